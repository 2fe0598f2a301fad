/*
 * Caches key material for two lengths plus an IV, and delegates encryption and decryption to
 * CipherCore. encrypt and decrypt take data first and key second, then swap the order for
 * encryptRaw and decryptRaw, which take the key first. The raw methods log any throwable and
 * return null.
 */
package com.baidu.mshield.crypto;

import android.util.Base64;

import com.baidu.mshield.common.log.ErrorLogger;
import com.baidu.sec.privacy.util.PrivacyLogger;
import com.baidu.xclient.gdid.CipherCore;

public class CipherHelper {

    /**
     * These caches are public and filled lazily by getKey and getIv. A value of the wrong length
     * is replaced on the next call.
     */
    public static byte[] key24;
    public static byte[] key16;
    public static byte[] defaultIv;

    /**
     * Returns the cached key for a length of 16 or 24, or an empty array for any other length.
     */
    public synchronized static byte[] getKey(int len) {
        try {
            switch (len) {
                case 16:
                    // The length is checked as well as null, so an array of another length written
                    // to the field is refilled. Synchronization keeps two threads from filling it
                    // at once.
                    if ((key16 == null) || (key16.length != len)) {
                        key16 = Base64.decode(new byte[]{}, Base64.DEFAULT);
                    }
                    return key16;
                case 24:
                    if ((key24 == null) || (key24.length != len)) {
                        key24 = Base64.decode(new byte[]{}, Base64.DEFAULT);
                    }
                    return key24;
            }
        } catch (Throwable t) {
            PrivacyLogger.logError(t);
        }

        return new byte[0];
    }

    public synchronized static byte[] getIv() {
        try {
            // Same rule as getKey with a fixed length of 16. On failure a fresh empty array is
            // returned and nothing is cached.
            if ((defaultIv == null) || (defaultIv.length != 16)) {
                defaultIv = Base64.decode(new byte[]{}, Base64.DEFAULT);
            }
            return defaultIv;
        } catch (Throwable t) {
            PrivacyLogger.logError(t);
        }

        return new byte[0];
    }

    public static byte[] encrypt(byte[] bytes, byte[] keyBytes) {
        // Only the argument order changes on the way to encryptRaw.
        return encryptRaw(keyBytes, bytes);
    }

    public static byte[] decrypt(byte[] bytes, byte[] keyBytes) {
        return decryptRaw(keyBytes, bytes);
    }

    public static byte[] encryptRaw(byte[] keyBytes, byte[] bytes) {
        byte[] result = null;
        try {
            // CipherCore receives data first and key second, the reverse of this method's
            // parameters.
            result = CipherCore.encrypt(bytes, keyBytes);
        } catch (Throwable t) {
            ErrorLogger.logError(t);
        }

        return result;
    }

    public static byte[] decryptRaw(byte[] keyBytes, byte[] bytes) {
        byte[] result = null;
        try {
            result = CipherCore.decrypt(bytes, keyBytes);
        } catch (Throwable t) {
            ErrorLogger.logError(t);
        }

        return result;
    }
}
