/*
 * Parses numbers from text with defaults on failure, and encodes ints as two bytes or as at least
 * two hex digits.
 */
package com.dev.lei.utils;

import com.blankj.utilcode.util.ConvertUtils;

public class ValueFormatter {
    /**
     * Trims first; any failure, including null input, prints the error and returns 0. The float
     * version returns -1 instead.
     */
    public static double parseDoubleSafe(String str) {
        try {
            return Double.parseDouble(str.trim());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static float parseFloatSafe(String str) {
        try {
            return Float.parseFloat(str.trim());
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static int parseIntSafe(String str) {
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Keeps only the low 16 bits, high byte first: 0x1234 gives {0x12, 0x34}, and 70000 (0x11170)
     * gives {0x11, 0x70}.
     */
    public static byte[] toTwoBytes(int value) {
        return new byte[]{
                (byte) (value >> 8),
                (byte) (value)
        };
    }

    /**
     * Pads single-digit hex to two digits, so 5 gives "05"; longer results are returned as they
     * are.
     */
    public static String format(int value) {
        String result = ConvertUtils.int2HexString(value);
        if (result.length() == 1){
            return "0" + result;
        }
        return result;
    }
}
