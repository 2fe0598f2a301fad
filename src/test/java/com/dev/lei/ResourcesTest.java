package com.dev.lei;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The manifest, aapt's resource table and Robolectric meet: the app's R (com.dev.lei.R) and the BLE library's
 * hand-written R (fixed ids, public.xml) name the same resources.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    @Test
    public void appAndLibraryRReadTheSameStrings() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("com.rennefen.remotecontrol.v4", context.getPackageName());
        assertEquals(com.rennefen.zllib.ble.R.string.zl_ble_reason_3, R.string.zl_ble_reason_3);
        assertEquals("蓝牙校验失败，请检查密钥", context.getString(com.rennefen.zllib.ble.R.string.zl_ble_reason_3));
        assertEquals(com.rennefen.zl.widget.R.layout.widget_car, R.layout.widget_car);
        assertEquals("关于我们", context.getString(R.string.about));
    }
}
