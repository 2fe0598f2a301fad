// Stand-in for the Baidu security SDK (not served here): AES/CBC with a key derived (SHA-256) from the given bytes.
package com.baidu.xclient.gdid;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherCore {

    private static final int IV_LEN = 16;

    /**
     * 返回 IV(16 字节) + 密文
     */
    public static byte[] encrypt(byte[] data, byte[] key) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LEN];
        new SecureRandom().nextBytes(iv);
        byte[] body = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data);
        byte[] out = Arrays.copyOf(iv, IV_LEN + body.length);
        System.arraycopy(body, 0, out, IV_LEN, body.length);
        return out;
    }

    public static byte[] decrypt(byte[] data, byte[] key) throws GeneralSecurityException {
        if (data.length < IV_LEN) {
            throw new GeneralSecurityException("data too short");
        }
        byte[] iv = Arrays.copyOf(data, IV_LEN);
        return cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(data, IV_LEN, data.length - IV_LEN);
    }

    private static Cipher cipher(int mode, byte[] key, byte[] iv) throws GeneralSecurityException {
        byte[] k = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key), 16);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(k, "AES"), new IvParameterSpec(iv));
        return c;
    }
}
