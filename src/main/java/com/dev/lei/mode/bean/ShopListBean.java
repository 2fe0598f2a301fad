/*
 * One row for a list adapter, via the MultiItemEntity interface from the
 * BaseRecyclerViewAdapterHelper library: getItemType returns item_type, which starts at 1, and the
 * adapter uses it to choose a row layout. The fields cover shop data (id, name, path, address,
 * hours, mobile, distance), share data (title, description, pageUrl, thumbUrl) and a category
 * (serviceItemId, icon). Coordinates are held twice as strings, in lat/lng and in _lat/_lng, with
 * separate accessors, and nothing here copies one pair into the other. The class is Serializable,
 * with no serialVersionUID declared.
 */
package com.dev.lei.mode.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class ShopListBean implements Serializable, MultiItemEntity {

    /**
     * The same values as ServerCategoryBean's constants: 1 to 6 for the listed services, then 99
     * and 100.
     */
    public static final int CATEGORY_WEIXIU = 1;//汽车维修
    public static final int CATEGORY_JIUYUAN = 2;//救援
    public static final int CATEGORY_XICHE = 3;//洗车
    public static final int CATEGORY_BAOYANG = 4;//保养
    public static final int CATEGORY_LUNTAIFUWU = 5;//轮胎服务
    public static final int CATEGORY_QITA = 6;//其他
    public static final int CATEGORY_WEIZHANG = 99;//违章
    public static final int CATEGORY_SHANGJIARUZHU = 100;//商家入住
    private String shopId;
    private String name;
    private String path;
    private String serviceItemName;
    /**
     * A double in whatever unit it is given; it reads 0.0 until set.
     */
    private double distance;
    private String description;
    private String pageUrl;
    private String thumbUrl;
    private String title;
    /**
     * Reads 0 until set; with the constants above, 0 matches no category.
     */
    private int serviceItemId;
    private int icon;
    /**
     * Starts at 1, so a row built without setItem_type reports type 1 to the adapter.
     */
    private int item_type = 1;
    /**
     * A separate string pair from lat and lng below; the two pairs are set and read independently.
     */
    private String _lng;
    private String _lat;
    private String beginTime;
    private String endTime;
    private String mobile;
    private String address;
    /**
     * Starts false; only set_empty changes it.
     */
    private boolean _empty;
    private String lat;
    private String lng;

    public String getAddress() {
        return address;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getDescription() {
        return description;
    }

    public double getDistance() {
        return distance;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getIcon() {
        return icon;
    }

    /**
     * Both getItemType and getItem_type read item_type, so setItem_type changes what the adapter
     * sees.
     */
    @Override
    public int getItemType() {
        return item_type;
    }

    public int getItem_type() {
        return item_type;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public String getPath() {
        return path;
    }

    public int getServiceItemId() {
        return serviceItemId;
    }

    public String getServiceItemName() {
        return serviceItemName;
    }

    public String getShopId() {
        return shopId;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getTitle() {
        return title;
    }

    public String get_lat() {
        return _lat;
    }

    public String get_lng() {
        return _lng;
    }

    public boolean is_empty() {
        return _empty;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setItem_type(int item_type) {
        this.item_type = item_type;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setServiceItemId(int serviceItemId) {
        this.serviceItemId = serviceItemId;
    }

    public void setServiceItemName(String serviceItemName) {
        this.serviceItemName = serviceItemName;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void set_empty(boolean _empty) {
        this._empty = _empty;
    }

    public void set_lat(String _lat) {
        this._lat = _lat;
    }

    public void set_lng(String _lng) {
        this._lng = _lng;
    }

    /**
     * Prints most fields, but _empty, lat and lng are not part of the text.
     */
    @Override
    public String toString() {
        return "ShopListBean{" +
                "shopId='" + shopId + '\'' +
                ", name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", serviceItemName='" + serviceItemName + '\'' +
                ", distance=" + distance +
                ", description='" + description + '\'' +
                ", pageUrl='" + pageUrl + '\'' +
                ", thumbUrl='" + thumbUrl + '\'' +
                ", title='" + title + '\'' +
                ", serviceItemId=" + serviceItemId +
                ", icon=" + icon +
                ", item_type=" + item_type +
                ", _lng='" + _lng + '\'' +
                ", _lat='" + _lat + '\'' +
                ", beginTime='" + beginTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", mobile='" + mobile + '\'' +
                ", address='" + address + '\'' +
                '}';
    }
}
