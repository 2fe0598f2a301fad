/*
 * Hashes strings, byte arrays and files with MessageDigest and renders digests as text. Two hex
 * renderers exist. byteToHex and bytesToHex look up DIGITS, while bytesToHexFast uses its own
 * lowercase table. digestFile uses the fast one and the other digests use bytesToHex. Failures are
 * caught and printed or logged, then null or a fallback is returned.
 */
package com.baidu.mshield.crypto;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

import com.baidu.mshield.common.log.ErrorLogger;

public final class DigestUtil {
    /**
     * Indexed by a 4-bit value, 0 to 15.
     */
    public static final String[] DIGITS = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "", "", "", "", "", ""};

    public static String byteToHex(byte b) {
        // Widening sign-extends, so adding 256 maps -128..-1 to 128..255. Example: b = -1 gives i
        // = 255, i1 = 15 and i2 = 15.
        int i = b;
        if (i < 0)
            i += 256;
        int i1 = i / 16;
        int i2 = i % 16;
        return DIGITS[i1] + DIGITS[i2];
    }

    public static String bytesToHex(byte[] paramArrayOfByte) {
        StringBuffer sb = new StringBuffer();
        try {
            // A null array throws inside the try, is logged, and yields "". Text appended before a
            // failure is kept.
            for (int i = 0; i < paramArrayOfByte.length; i++)
                sb.append(byteToHex(paramArrayOfByte[i]));
        } catch (Throwable t) {
            ErrorLogger.logError(t);
        }

        return sb.toString();
    }

    public static String digestString(String paramString) {
        // Null or empty input gives null.
        if (TextUtils.isEmpty(paramString))
            return null;
        String str = null;
        try {
            str = new String(paramString);
            return bytesToHex(MessageDigest.getInstance("").digest(str.getBytes()));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // If hashing fails after the copy, the input text comes back instead of null.
        return str;

    }


    public static String digestFile(File file) {
        // A null or missing file gives null. A read or digest failure also leaves null.
        if (file == null || !file.exists()) {
            return null;
        }
        FileInputStream fis = null;
        String digestValue = null;
        try {
            MessageDigest digester = MessageDigest.getInstance("");
            fis = new FileInputStream(file);
            // The file is read in 8 KiB chunks, and only bytesRead bytes of each chunk are fed, so
            // a short last read adds no stale bytes.
            byte[] buffer = new byte[8192];
            int bytesRead;
            while ((bytesRead = fis.read(buffer)) != -1) {
                digester.update(buffer, 0, bytesRead);
            }
            digestValue = DigestUtil.bytesToHexFast(digester.digest());
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            // The stream is closed even when hashing fails. Close errors are only printed.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return digestValue;
    }

    public static String bytesToHexFast(final byte[] input) {
        final char[] digit = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        // Input must be non-null, and n bytes give 2n characters.
        final char[] buf = new char[2 * input.length];
        for (int i = 0; i < input.length; i++) {
            final byte byt = input[i];
            // >>> works on the sign-extended int, so the mask is needed. Example: byte 0xAB gives
            // high nibble 0xA, written 'a', and low nibble 0xB, written 'b'.
            buf[2 * i] = digit[(byt >>> 4) & 0x0F];
            buf[2 * i + 1] = digit[byt & 0x0F];
        }
        return new String(buf);
    }


    public static String digestBytes(byte[] buf) {
        // Null, empty input or a hashing failure all give null.
        if (buf == null || buf.length <= 0) {
            return null;
        }
        try {
            return bytesToHex(MessageDigest.getInstance("").digest(buf));
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }
}
