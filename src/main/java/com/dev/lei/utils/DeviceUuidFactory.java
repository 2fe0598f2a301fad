/*
 * Provides one UUID per installation, shared through a static field and kept in a private
 * preferences file. The first constructor call reads a stored value. Otherwise it derives a
 * name-based UUID from ANDROID_ID, falling back to the telephony device id when ANDROID_ID is
 * empty or a specific rejected constant, and to a random UUID when neither is usable. It then
 * saves the result.
 */
package com.dev.lei.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.blankj.utilcode.util.StringUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * 生成UUID，设备唯一id
 */
public class DeviceUuidFactory {
    protected static final String PREFS_FILE_NAME = "device_id.xml";
    protected static final String PREF_KEY_DEVICE_ID = "device_id";
    protected static UUID uuid;

    public DeviceUuidFactory(Context context) {

        if (uuid == null) {
            // Double-checked so concurrent first calls compute and store only one value.
            synchronized (DeviceUuidFactory.class) {
                if (uuid == null) {
                    final SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
                    final String id = prefs.getString(PREF_KEY_DEVICE_ID, null);
                    if (id != null) {
                        uuid = UUID.fromString(id);
                    } else {
                        try {
                            final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                            if (StringUtils.isEmpty(androidId) || "9774d56d682e549c".equals(androidId)) {
                                // getDeviceId can throw SecurityException without phone
                                // permission; the catch and finally then fall back to a random
                                // UUID.
                                final String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                                uuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes(StandardCharsets.UTF_8)) : UUID.randomUUID();
                            } else {
                                uuid = UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (uuid == null) {
                                uuid = UUID.randomUUID();
                            }
                        }
                        // commit writes synchronously, so the same id is read back on every later
                        // start.
                        prefs.edit().putString(PREF_KEY_DEVICE_ID, uuid.toString()).commit();
                    }
                }
            }
        }
    }

    public UUID getUuid() {
        return uuid;
    }
}
