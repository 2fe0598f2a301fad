/*
 * Holds one parsed key command as public fields: its tag, id, length, entry data, answer fields,
 * an optional menu page and flags for which buttons to show. Its only logic is toString, which
 * prints every field and nests the page's own toString.
 */
package com.dev.lei.mode.bean;

public class CmdKeyPair {
    public String tag;//响应tag
    public String id;//类型
    public int length;//数据长度

    public int number;//条目号码
    public String data;//条目内容
    public String source;//来源号码
    public String ansNumber;//当前答案号码
    public String ansId;//回应指令类型
    /**
     * Starts as an empty string, unlike the other String fields, which stay null until assigned.
     */
    public String result = "";//结果

    public byte d3;
    public CmdKeyPage page;//页面菜单数据
    /**
     * All the show flags and needEmptyAns start false, so only buttons explicitly set true are
     * flagged.
     */
    public boolean showBack;//返回按钮
    public boolean showConfirm;//确认按钮
    public boolean showCancel;//取消按钮
    public boolean showStart;//开始按钮
    public boolean showYes;//是按钮
    public boolean showNo;//否按钮
    public boolean showHelp;//帮助按钮
    public boolean needEmptyAns;//是否需要空应答

    public CmdKeyPair() {
    }

    @Override
    public String toString() {
        return "CmdKeyPair{" +
                "tag='" + tag + '\'' +
                ", id='" + id + '\'' +
                ", length=" + length +
                ", number=" + number +
                ", data='" + data + '\'' +
                ", source='" + source + '\'' +
                ", ansNumber='" + ansNumber + '\'' +
                ", ansId='" + ansId + '\'' +
                ", result='" + result + '\'' +
                ", d3=" + d3 +
                ", page=" + page +
                ", showBack=" + showBack +
                ", showConfirm=" + showConfirm +
                ", showCancel=" + showCancel +
                ", showStart=" + showStart +
                ", showYes=" + showYes +
                ", showNo=" + showNo +
                ", showHelp=" + showHelp +
                ", needEmptyAns=" + needEmptyAns +
                '}';
    }
}
