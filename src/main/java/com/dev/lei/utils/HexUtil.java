/*
 * Provides bit and hex helpers: the XNOR of two byte arrays, splitting bytes into bits, turning
 * hex text into a list of flags, and fixed-width hex strings.
 */
package com.dev.lei.utils;

import com.blankj.utilcode.util.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

public class HexUtil {
    /**
     * Writes the inverted XOR of the first six bytes, so all three arrays need at least six
     * elements. 0x0F and 0x33 XOR to 0x3C, which inverts to 0xC3.
     */
    public static void xorInverted(byte[] result, byte[] data1, byte[] data2) {
        for (int i = 0; i < 6; i++) {
            result[i] = (byte) (data1[i] ^ data2[i]);
            result[i] = (byte) (result[i] ^ 0xff);
        }
    }


    public static String bytesToHex(byte[] bytes) {
        return ConvertUtils.bytes2HexString(bytes);
    }


    /**
     * bits[0] is the most significant bit, so 0xA0 gives 1,0,1,0,0,0,0,0. Sign extension from the
     * shift never reaches the eight bits that are read.
     */
    public static byte[] byteToBits(byte value) {
        byte[] bits = new byte[8];

        for (int i = 7; i >= 0; i--) {
            bits[i] = (byte) (value & 0x01);
            value >>= 1;
        }

        return bits;
    }

    public static List<Boolean> hexToBooleanBits(String hexString) {
        List<Boolean> list = new ArrayList<>();
        if (hexString == null) {
            return list;
        }
        byte[] bytes = ConvertUtils.hexString2Bytes(hexString);
        for (int i = 0; i < bytes.length; i ++) {
            byte[] bits = byteToBits(bytes[i]);
            // Reading from index 7 down makes each byte's flags start at its least significant
            // bit, so "01" yields true followed by seven false.
            for (int j = 7; j >= 0; j --) {
                list.add(bits[j] == (byte) 0x01);
            }
        }
        return list;
    }

    /**
     * Left-pads to eight hex digits and keeps the last bytes·2 of them, so (255, 2) gives "00FF"
     * and (0x1234, 1) keeps only "34".
     */
    public static String toHexPadded(int number, int bytes) {
        int hexLength = bytes * 2;

        String hex = Integer.toHexString(number).toUpperCase();

        String padding = "00000000" + hex;

        return padding.substring(padding.length() - hexLength);
    }

}
