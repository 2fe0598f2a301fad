/*
 * A service category that Android can pass between components as a Parcelable: an id, a display
 * name and an int icon. The constants give fixed id values: 1 to 6, then 99 and 100. writeToParcel
 * and the Parcel constructor must read and write the same fields in the same order, int then
 * string then int.
 */
package com.dev.lei.mode.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ServerCategoryBean implements Parcelable {
    /**
     * The same numbers appear as constants in ShopListBean, so a value can be checked against
     * either set.
     */
    public static final int CATEGORY_WEIXIU = 1;//汽车维修
    public static final int CATEGORY_JIUYUAN = 2;//救援
    public static final int CATEGORY_XICHE = 3;//洗车
    public static final int CATEGORY_BAOYANG = 4;//保养
    public static final int CATEGORY_LUNTAIFUWU = 5;//轮胎服务
    public static final int CATEGORY_QITA = 6;//其他
    public static final int CATEGORY_WEIZHANG = 99;//违章
    public static final int CATEGORY_SHANGJIARUZHU = 100;//商家入住

    /**
     * Android calls this to rebuild instances and arrays when unparcelling; it just hands the
     * Parcel to the Parcel constructor.
     */
    public static final Creator<ServerCategoryBean> CREATOR = new Creator<ServerCategoryBean>() {
        @Override
        public ServerCategoryBean createFromParcel(Parcel source) {
            return new ServerCategoryBean(source);
        }

        @Override
        public ServerCategoryBean[] newArray(int size) {
            return new ServerCategoryBean[size];
        }
    };
    private int serviceItemId;
    private String name;
    private int icon;

    /**
     * Reads serviceItemId, name and icon in the order writeToParcel writes them; reordering only
     * one side would put values into the wrong fields.
     */
    public ServerCategoryBean(Parcel source) {
        this.serviceItemId = source.readInt();
        this.name = source.readString();
        this.icon = source.readInt();
    }

    /**
     * Leaves all fields at defaults (0, null, 0) for callers that fill it by setters.
     */
    public ServerCategoryBean() {
    }

    @Override
    public int describeContents() {
        // Returns 0, meaning the parcel holds no special objects such as file descriptors.
        return 0;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public int getServiceItemId() {
        return serviceItemId;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setServiceItemId(int serviceItemId) {
        this.serviceItemId = serviceItemId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.serviceItemId);
        dest.writeString(this.name);
        dest.writeInt(this.icon);
    }
}
