/*
 * Encrypts and decrypts strings with AES/CBC/PKCS5Padding, taking the key and IV as strings and
 * passing ciphertext around as Base64 text. decryptAes undoes encryptAes: it Base64-decodes the
 * input, decrypts it, then reads the plaintext as UTF-8.
 */
package com.dev.lei.utils;

import com.google.android.gms.common.util.Base64Utils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
    //  解密过程
    public static String decryptAes(String content, String password,String ivkey) {
        try {
            //  实例化AES密钥材料，密码转换为字节数组，然后根据你添加的字节数组来创建一个SecretKey的AES密钥
            byte[] passwordbyte = password.getBytes("ASCII");
            SecretKeySpec secretKey = new SecretKeySpec(passwordbyte, "AES");
            //  AES加密，通过Cipher.getInstance()实例化加密实例，然后getInstance（）传入加密算法-使用的工作模式-填充方式三个参数来确定加密算法
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            //  解密是传入init解密模式-密钥-随机数对象AlgorithmParameterSpec
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(ivkey.getBytes()));
            //  得到解密结果，然后重新组成字符串
            byte[] decoded = Base64Utils.decode(content);
            byte[] bb = cipher.doFinal(decoded);
            return new String(bb, "utf-8");
        } catch (Exception e) {
            // Any failure comes back as null instead of an exception, such as malformed Base64, a
            // bad key or IV length, or a padding error.
            return null;
        }
    }

    //  加密过程
    public static String encryptAes(String content, String password,String ivkey) throws Exception {
        if (password == null) {
            return null;
        }
        // Only a 16-character password passes; with single-byte characters that gives the 16-byte
        // key AES-128 needs.
        if (password.length() != 16) {
            return null;
        }
        //  其他与解密过程类似，需要注意的是在cipher.init()方法中传入第一个参数时改为Cipher.ENCRYPT_MODE，表示是加密模式即可
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

        byte[] enCodeFormat = password.getBytes();
        SecretKeySpec key = new SecretKeySpec(enCodeFormat, "AES");
        // The IV string must encode to exactly 16 bytes, the AES block size, or init throws.
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(ivkey.getBytes()));// 初始化
        byte[] result = cipher.doFinal(content.getBytes("utf-8"));
        //  返回Base64编码后的密文
        return Base64Utils.encode(result);
    }
}
