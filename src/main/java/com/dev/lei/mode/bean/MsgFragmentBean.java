package com.dev.lei.mode.bean;

import java.io.Serializable;
import java.util.List;

/** 消息推送开关的分类（_type 2 车辆，100 门锁） */
public class MsgFragmentBean implements Serializable {

    private int cateId;
    private String cateName;
    private String carId;//车辆或门锁id
    private List<ItemsBean> items;
    private int _type = 2;

    public int getCateId() {
        return cateId;
    }

    public String getCateName() {
        return cateName;
    }

    public String getCarId() {
        return carId;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public int get_type() {
        return _type;
    }

    public void setCateId(int cateId) {
        this.cateId = cateId;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public void set_type(int _type) {
        this._type = _type;
    }

    /** 一个推送开关 */
    public static class ItemsBean implements Serializable {

        private int alarmId;
        private String name;
        private boolean isOpen;
        private String carId;
        private int _type = 2;

        public int getAlarmId() {
            return alarmId;
        }

        public String getName() {
            return name;
        }

        public boolean isIsOpen() {
            return isOpen;
        }

        public String getCarId() {
            return carId;
        }

        public int get_type() {
            return _type;
        }

        public void setAlarmId(int alarmId) {
            this.alarmId = alarmId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setIsOpen(boolean isOpen) {
            this.isOpen = isOpen;
        }

        public void setCarId(String carId) {
            this.carId = carId;
        }

        public void set_type(int _type) {
            this._type = _type;
        }
    }
}
