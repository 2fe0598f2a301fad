/*
 * Holds one car's service-renewal payment data: its identifiers, plate, expiry time, a state code
 * with tip text, and two lists, accepted payment methods as PaymentsBean and buyable options as
 * the nested ServicePackagesBean. All state is plain fields behind getters and setters with no
 * checks, so the lists and id strings stay null until a setter runs. The two tip strings start as
 * empty strings instead of null, so they can be read as text before they are set, unless a caller
 * sets them to null.
 */
package com.dev.lei.mode.bean;

import java.util.List;

public class PayItemBean {
    private String carId;//汽车id
    private String deviceId;//设备id
    private String plateNo;//车牌号
    /**
     * The getter hands back this same list object, so a caller that edits it changes the bean's
     * list.
     */
    private List<PaymentsBean> payments;//支持的支付方式
    /**
     * Starts as "" so an unset tip reads as empty text rather than null.
     */
    private String renewalTip = "";//续费提示
    /**
     * Kept as the raw string; nothing here parses or compares it as a time.
     */
    private String serviceExpireTime;//过期时间
    private List<ServicePackagesBean> servicePackages;//支付套餐item
    private String terminalNo;//终端号
    /**
     * An int that reads 0 until setWlkState runs; wlkStateTip carries its matching text
     * separately, and nothing here keeps the two in step.
     */
    private int wlkState;//过期状态id
    private String wlkStateTip = "";//过期状态

    public String getCarId() {
        return carId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public List<PaymentsBean> getPayments() {
        return payments;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public String getRenewalTip() {
        return renewalTip;
    }

    public String getServiceExpireTime() {
        return serviceExpireTime;
    }

    public List<ServicePackagesBean> getServicePackages() {
        return servicePackages;
    }

    public String getTerminalNo() {
        return terminalNo;
    }

    public int getWlkState() {
        return wlkState;
    }

    public String getWlkStateTip() {
        return wlkStateTip;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPayments(List<PaymentsBean> payments) {
        this.payments = payments;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public void setRenewalTip(String renewalTip) {
        this.renewalTip = renewalTip;
    }

    public void setServiceExpireTime(String serviceExpireTime) {
        this.serviceExpireTime = serviceExpireTime;
    }

    public void setServicePackages(List<ServicePackagesBean> servicePackages) {
        this.servicePackages = servicePackages;
    }

    public void setTerminalNo(String terminalNo) {
        this.terminalNo = terminalNo;
    }

    public void setWlkState(int wlkState) {
        this.wlkState = wlkState;
    }

    public void setWlkStateTip(String wlkStateTip) {
        this.wlkStateTip = wlkStateTip;
    }

    /**
     * One selectable package with a name, id and price, plus two flags that both start false. The
     * fields are named isRecommend and isSelected, while the setters drop the prefix
     * (setRecommend, setSelected) and the getters are isRecommend() and isSelected().
     */
    public static class ServicePackagesBean {
        private boolean isRecommend;
        private boolean isSelected;
        private String name;//服务名称
        private String packageId;//服务id
        /**
         * Stored as a double, so prices such as 0.1 are held as binary approximations.
         */
        private double price;//服务价格

        public String getName() {
            return name;
        }

        public String getPackageId() {
            return packageId;
        }

        public double getPrice() {
            return price;
        }

        public boolean isRecommend() {
            return isRecommend;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPackageId(String packageId) {
            this.packageId = packageId;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public void setRecommend(boolean recommend) {
            isRecommend = recommend;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }
}
