/*
 * Splits a hex string into fixed slices: the first 32 characters form the NFC part and six more
 * sections follow. The constructor pads short input with '0' and cuts the slices. Each getD method
 * decodes its slice to bytes with ConvertUtils, and getNFC returns its slice as text.
 */
package com.dev.lei.mode.bean;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;

public class HostAWBean {

    private String src;
    private String nfcSection = "";
    private String section11 = "";
    private String section12 = "";
    private String section13 = "";
    private String section14 = "";
    private String section15 = "";
    private String section16 = "";

    public HostAWBean(String src) {
        // This keeps the caller's unpadded string, because the padding below only changes the
        // local src; a null argument throws at src.length().
        this.src = src;
        int len = src.length();
        // pad with '0' up to the 122 hex characters the sections below need
        int liu = 122 - len;
        if (liu > 0) {
            for (int i = 0; i < liu; i++) {
                src += "0";
            }
        }
        // The offsets cover characters 0 to 122 without gaps: 32, then 24, 16, 22, 10, 10 and 8
        // characters, which decode to 12, 8, 11, 5, 5 and 4 bytes. Characters past 122 are
        // ignored, and a 100-character input puts 6 real and 4 padded characters into section14.
        nfcSection = src.substring(0, 32);
        section11 = src.substring(32, 56);
        section12 = src.substring(56, 72);
        section13 = src.substring(72, 94);
        section14 = src.substring(94, 104);
        section15 = src.substring(104, 114);
        section16 = src.substring(114, 122);
        // Every slice is written to the log at error level on each construction.
        LogUtils.e("dNfc:" + nfcSection);
        LogUtils.e("d11:" + section11);
        LogUtils.e("d12:" + section12);
        LogUtils.e("d13:" + section13);
        LogUtils.e("d14:" + section14);
        LogUtils.e("d15:" + section15);
        LogUtils.e("d16:" + section16);
    }

    /**
     * Each call decodes the stored slice again, two hex characters per byte.
     */
    public byte[] getD11() {
        return ConvertUtils.hexString2Bytes(section11);
    }

    public byte[] getD12() {
        return ConvertUtils.hexString2Bytes(section12);
    }

    public byte[] getD13() {
        return ConvertUtils.hexString2Bytes(section13);
    }

    public byte[] getD14() {
        return ConvertUtils.hexString2Bytes(section14);
    }

    public byte[] getD15() {
        return ConvertUtils.hexString2Bytes(section15);
    }

    public byte[] getD16() {
        return ConvertUtils.hexString2Bytes(section16);
    }

    /**
     * Unlike the getD methods, this returns the raw 32-character hex text instead of bytes.
     */
    public String getNFC() {
        return nfcSection;
    }

}
