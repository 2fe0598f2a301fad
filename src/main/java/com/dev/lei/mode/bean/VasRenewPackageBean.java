/*
 * Describes one renewal package: display name, content, remark, identifier, price and two integer
 * markers for recommended and selected state.
 */
package com.dev.lei.mode.bean;

public class VasRenewPackageBean  extends BaseModel{
    private String content;
    /**
     * These markers are ints, not booleans, so callers compare them against numeric values.
     */
    private int isRecommend;
    private int isSelection;
    private String name;
    private String packageId;
    /**
     * The price is a string, so any arithmetic on it needs parsing first.
     */
    private String price;
    private String remark;

    public String getContent() {
        return content;
    }

    public int getIsRecommend() {
        return isRecommend;
    }

    public int getIsSelection() {
        return isSelection;
    }

    public String getName() {
        return name;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getPrice() {
        return price;
    }

    public String getRemark() {
        return remark;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIsRecommend(int isRecommend) {
        this.isRecommend = isRecommend;
    }

    public void setIsSelection(int isSelection) {
        this.isSelection = isSelection;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
