/*
 * Encrypts and decrypts UTF-8 strings with AES in GCM mode and a 128-bit authentication tag,
 * carrying the results as Base64 text. Before each cipher call, getSecretKey and toMakeKey turn
 * the string key into fixed-length key bytes. encrypt puts a random 12-byte IV in front of the
 * ciphertext, and decrypt splits that prefix off again, so decrypt expects input in exactly that
 * layout. Any exception is printed and gives a null result.
 */
package com.baidu.mapauto.auth.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESGCMPKCS5PaddingUtil {
    public static final int SECRET_KEY_LENGTH = 32;
    private static final String KEY_ALGORITHM = "AES";
    private static final String CIPHER_ALGORITHM = "AES/GCM/NoPadding";
    private static final Charset CHARSET_UTF8 = StandardCharsets.UTF_8;
    private static final String DEFAULT_VALUE = "0";

    public AESGCMPKCS5PaddingUtil() {
    }

    // Output is Base64 of the 12-byte IV followed by the ciphertext and tag.
    public static String encrypt(String content, String key) {
        try {
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            // A new random 12-byte IV is made on each call, and decrypt reads back exactly this
            // many bytes from the front.
            byte[] iv = new byte[12];
            SecureRandom random = new SecureRandom();
            random.nextBytes(iv);
            // 128 is the tag length in bits, so doFinal appends a 16-byte tag; a 5-byte message
            // gives 12 + 5 + 16 = 33 bytes before Base64.
            GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(128, iv);
            SecretKeySpec secretKey = getSecretKey(key);
            // Mode 1 is Cipher.ENCRYPT_MODE.
            cipher.init(1, secretKey, gcmParameterSpec);
            byte[] encrypted = cipher.doFinal(content.getBytes(CHARSET_UTF8));
            byte[] result = new byte[12 + encrypted.length];
            System.arraycopy(iv, 0, result, 0, 12);
            System.arraycopy(encrypted, 0, result, 12, encrypted.length);
            return base64Encode(result);
        } catch (Exception e) {
            handleException(e);
            return null;
        }
    }

    public static String decrypt(String content, String key) {
        try {
            byte[] data = base64Decode(content);
            // A null decode result, or data too short to hold the IV, returns an empty string and
            // skips the cipher.
            if (data != null && data.length >= 12) {
                byte[] iv = new byte[12];
                byte[] encryptedData = new byte[data.length - 12];
                System.arraycopy(data, 0, iv, 0, 12);
                System.arraycopy(data, 12, encryptedData, 0, encryptedData.length);
                Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
                GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(128, iv);
                SecretKeySpec secretKey = getSecretKey(key);
                // Mode 2 is Cipher.DECRYPT_MODE; doFinal checks the tag and throws if the key or
                // data do not match, which leads to the null return.
                cipher.init(2, secretKey, gcmParameterSpec);
                byte[] decrypted = cipher.doFinal(encryptedData);
                return new String(decrypted, CHARSET_UTF8);
            } else {
                return "";
            }
        } catch (Exception e) {
            handleException(e);
            return null;
        }
    }

    public static String base64Encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] base64Decode(String content) {
        // Malformed Base64 makes decode throw, and decrypt catches that.
        return Base64.decode(content, Base64.NO_WRAP);
    }

    public static SecretKeySpec getSecretKey(String key) {
        // For an ASCII key this gives 32 bytes, an AES-256 key; for example, "abc" becomes "abc"
        // followed by 29 "0" characters.
        String keyStr = toMakeKey(key, 32, "0");
        return new SecretKeySpec(keyStr.getBytes(CHARSET_UTF8), KEY_ALGORITHM);
    }

    // Pads the key with revertData up to the given length, then cuts it to 32 characters.
    private static String toMakeKey(String key, int length, String revertData) {
        int dataLength = key.length();
        if (dataLength < length) {
            StringBuilder temp = new StringBuilder();
            temp.append(key);
            for(int i = 0; i < length - dataLength; ++i) {
                temp.append(revertData);
            }

            key = temp.toString();
        }

        // A key longer than 32 characters keeps only its first 32.
        return key.substring(0, 32);
    }

    private static void handleException(Exception e) {
        e.printStackTrace();
    }
}
