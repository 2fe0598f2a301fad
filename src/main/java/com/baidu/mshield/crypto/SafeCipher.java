/*
 * Wraps two cipher back ends behind the same guards. A null or empty key or data returns null
 * without calling the back end. Any throwable is logged, and the method returns whatever result
 * held. The first pair goes through CipherHelper's raw methods and the Alt pair through RawCipher.
 */
package com.baidu.mshield.crypto;

import com.baidu.mshield.common.log.ErrorLogger;

public class SafeCipher {
    public static byte[] safeEncrypt(byte[] bytes, byte[] keyBytes) {
        byte[] result = null;
        try {
            // The key is checked before the data, and both checks return null.
            if ((keyBytes == null) || (keyBytes.length <= 0))
                return result;
            if ((bytes == null) || (bytes.length <= 0))
                return result;
            // encryptRaw takes the key first and catches its own errors, returning null.
            result = CipherHelper.encryptRaw(keyBytes, bytes);
            if (result == null)
                return result;

            int len = result.length;
        } catch (Throwable t) {
            ErrorLogger.logError(t);
        }

        return result;
    }

    public static byte[] safeDecrypt(byte[] bytes, byte[] keyBytes) {
        byte[] result = null;
        try {
            if ((keyBytes == null) || (keyBytes.length <= 0))
                return result;
            if ((bytes == null) || (bytes.length <= 0))
                return result;
            // decryptRaw also takes the key first and returns null on its own failures.
            result = CipherHelper.decryptRaw(keyBytes, bytes);
            if (result == null)
                return result;

            int len = result.length;
        } catch (Throwable t) {
            ErrorLogger.logError(t);
        }

        return result;
    }

    public static byte[] safeEncryptAlt(byte[] bytes, byte[] keyBytes) {
        byte[] result = null;
        try {
            if ((keyBytes == null) || (keyBytes.length <= 0))
                return result;
            if ((bytes == null) || (bytes.length <= 0))
                return result;
            // RawCipher receives data first and key second.
            result = RawCipher.encrypt(bytes, keyBytes);
            if (result == null)
                return result;
            int len = result.length;
        } catch (Throwable t) {
            ErrorLogger.logError(t);
        }
        return result;
    }

    public static byte[] safeDecryptAlt(byte[] bytes, byte[] keyBytes) {
        byte[] result = null;
        try {
            if ((keyBytes == null) || (keyBytes.length <= 0))
                return result;
            if ((bytes == null) || (bytes.length <= 0))
                return result;
            // Same argument order as safeEncryptAlt: data, then key.
            result = RawCipher.decrypt(bytes, keyBytes);
            if (result == null)
                return result;
            int len = result.length;
        } catch (Throwable t) {
            ErrorLogger.logError(t);
        }
        return result;
    }
}
