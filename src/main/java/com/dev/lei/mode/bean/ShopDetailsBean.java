/*
 * Full detail of one shop: id, name, two phone fields, opening begin and end times, address,
 * coordinates, service names and image paths. It implements Serializable so the whole object can
 * go through Java serialization, which needs every field value, including the list contents, to be
 * serializable as well. No serialVersionUID is declared, so the JVM derives one from the class
 * shape and changing the fields changes it. toString prints every field for logging.
 */
package com.dev.lei.mode.bean;

import java.io.Serializable;
import java.util.List;

public class ShopDetailsBean implements Serializable {

    private String shopId;
    private String name;
    private String mobile;
    /**
     * Kept apart from mobile; the bean itself never picks one over the other.
     */
    private String telephone;
    private String beginTime;
    private String endTime;
    private String address;
    /**
     * Plain doubles that read 0.0 until set, so an unset coordinate looks the same as a real 0.0.
     */
    private double lng;
    private double lat;
    /**
     * Both lists stay null until set; for serialization to work the List object itself must also
     * be serializable.
     */
    private List<String> serviceItemNames;
    private List<String> imagePaths;

    public String getAddress() {
        return address;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<String> getImagePaths() {
        return imagePaths;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public List<String> getServiceItemNames() {
        return serviceItemNames;
    }

    public String getShopId() {
        return shopId;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setImagePaths(List<String> imagePaths) {
        this.imagePaths = imagePaths;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setServiceItemNames(List<String> serviceItemNames) {
        this.serviceItemNames = serviceItemNames;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    /**
     * Prints all eleven fields; the lists appear through their own toString.
     */
    @Override
    public String toString() {
        return "ShopDetailsBean{" +
                "shopId='" + shopId + '\'' +
                ", name='" + name + '\'' +
                ", mobile='" + mobile + '\'' +
                ", telephone='" + telephone + '\'' +
                ", beginTime='" + beginTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", address='" + address + '\'' +
                ", lng=" + lng +
                ", lat=" + lat +
                ", serviceItemNames=" + serviceItemNames +
                ", imagePaths=" + imagePaths +
                '}';
    }
}
