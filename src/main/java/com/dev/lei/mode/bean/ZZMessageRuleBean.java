/*
 * Holds one alarm rule with its SMS and phone notify flags. getMax, getMin and getUnit each split
 * thresholdRange on the pipe and use a part only when exactly three parts come out; otherwise they
 * fall back to -1 or an empty string.
 */
package com.dev.lei.mode.bean;

public class ZZMessageRuleBean {
    private String  alarmId;
    private String alarmName; // 告警名称
    /**
     * Empty by default, which getAlarmName reads as no threshold, so it returns the bare name.
     */
    private String threshold = "";
    private int isSmsNotify;
    private int isPhoneNotify;
    // 格式: 最大值|最小值|单位
    private String thresholdRange = "";

    public String getAlarmId() {
        return alarmId;
    }

    public String getAlarmName() {
        // Example: name "Speed", threshold "120" and range "200|0|km/h" give "Speed(120km/h)";
        // with an empty range the unit is empty, giving "Speed(120)".
        if (!"".equals(threshold)){
            return alarmName+"("+threshold+getUnit()+")";
        }
        return alarmName;
    }

    public int getIsPhoneNotify() {
        return isPhoneNotify;
    }

    public int getIsSmsNotify() {
        return isSmsNotify;
    }

    /**
     * Parses the first part, 200 for "200|0|km/h"; a non-numeric part throws inside the try and
     * also yields -1.
     */
    public int getMax(){
        try {
            if (!"".equals(thresholdRange)){
                // The pipe is escaped because split takes a regex; "200|0|" loses its trailing
                // empty part and splits into only two parts.
                String[] ranges = thresholdRange.split("\\|");
                if (ranges.length == 3){
                    return Integer.parseInt(ranges[0]);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Same as getMax but parses the second part, which is 0 in that example.
     */
    public int getMin(){
        try {
            if (!"".equals(thresholdRange)){
                String[] ranges = thresholdRange.split("\\|");
                if (ranges.length == 3){
                    return Integer.parseInt(ranges[1]);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return -1;
    }

    public String getThreshold() {
        return threshold;
    }

    public String getThresholdRange() {
        return thresholdRange;
    }

    /**
     * Returns the third part, "km/h" in that example, or an empty string when the range is empty
     * or splits into any other count.
     */
    public String getUnit(){
        try {
            if (!"".equals(thresholdRange)){
                String[] ranges = thresholdRange.split("\\|");
                if (ranges.length == 3){
                    return ranges[2];
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public void setAlarmName(String alarmName) {
        this.alarmName = alarmName;
    }

    public void setIsPhoneNotify(int isPhoneNotify) {
        this.isPhoneNotify = isPhoneNotify;
    }

    public void setIsSmsNotify(int isSmsNotify) {
        this.isSmsNotify = isSmsNotify;
    }

    public void setThreshold(String threshold) {
        this.threshold = threshold;
    }

    public void setThresholdRange(String thresholdRange) {
        this.thresholdRange = thresholdRange;
    }
}
