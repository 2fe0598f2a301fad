/*
 * Alarm type codes held as strings. AlarmListBean stores alarmType as an int, so comparing it with
 * these needs a conversion: for example, String.valueOf(14) equals CODE_14.
 */
package com.dev.lei.constant;

public interface AlarmTypeCode {
    String CODE_14 = "14";
    String CODE_15 = "15";
    String CODE_18 = "18";
    String CODE_23 = "23";
    String CODE_28 = "28";
    String CODE_31 = "31";
    String CODE_32 = "32";
    String CODE_36 = "36";
    String CODE_45 = "45";
    String CODE_46 = "46";
    String CODE_47 = "47";
    String CODE_58 = "58";

    String CODE_1001 = "1001";
    String CODE_902 = "902";
    String CODE_903 = "903";
    String CODE_1000 = "1000";
    String CODE_8201 = "8201";
    String CODE_1004 = "1004";
    String CODE_1005 = "1005";

}
