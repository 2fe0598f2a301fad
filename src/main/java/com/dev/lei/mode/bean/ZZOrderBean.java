/*
 * Order record, extending BaseModel, whose vasType selects both a description text and a
 * background drawable for display. getDesc and getDescRes branch on the same value but group the
 * values differently, as traced on each method.
 */
package com.dev.lei.mode.bean;

import com.dev.lei.R;

public class ZZOrderBean extends BaseModel{

    private String id;
    private String orderNo;
    private String packageName;
    private String payServiceExpireTime;
    private String plateNo;
    /**
     * Kept as a string and concatenated unchanged into the text getDesc builds.
     */
    private String quantity;
    private String terminalNo;
    private String totalAmount;
    // 1.信息 2.电话 3.录音
    private int vasType;

    /**
     * Type 1 gives the SMS alert wording and type 2 the phone alert wording; every other value,
     * including 3 and 0, keeps the storage-duration wording, so quantity "6" gives 存储时长6个月.
     */
    public String getDesc(){
        String res = "存储时长"+quantity+"个月";
        if (vasType ==1){
            res = "共" + quantity + "条短信告警服务";
        }else if (vasType == 2){
            res = "共" + quantity + "条电话告警服务";
        }
        return res;
    }

    /**
     * Type 2 gives the phone background and type 3 the record background; every other value,
     * including 1 and 0, keeps the message background.
     */
    public int getDescRes(){
        int res = R.drawable.zz_order_message_bg;
        if (vasType ==2){
            res = R.drawable.zz_order_phone_bg;
        }else if (vasType == 3){
            res = R.drawable.zz_order_record_bg;
        }
        return res;
    }

    public String getId() {
        return id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPayServiceExpireTime() {
        return payServiceExpireTime;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getTerminalNo() {
        return terminalNo;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public int getVasType() {
        return vasType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPayServiceExpireTime(String payServiceExpireTime) {
        this.payServiceExpireTime = payServiceExpireTime;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setTerminalNo(String terminalNo) {
        this.terminalNo = terminalNo;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setVasType(int vasType) {
        this.vasType = vasType;
    }
}
