package com.dev.lei.mode.bean;

import java.io.Serializable;

/** 授权页面的参数：type 2 车辆(CarInfoBean)，100 门锁(DoorInfoBean) */
public class AuthorData<T> implements Serializable {

    private int type;
    private T data;

    public AuthorData(int type, T data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public T getData() {
        return data;
    }
}
