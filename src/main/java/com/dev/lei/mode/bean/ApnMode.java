package com.dev.lei.mode.bean;

/** APN分类/APN */
public class ApnMode {

    private String id;
    private String name;
    private int children;//子分类个数
    private String apn;
    private String apnName;
    private String apnPassword;
    private int _type = 1;//0 具体的apn，其它为分类
    private String _parent;//上级分类id

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getChildren() {
        return children;
    }

    public String getApn() {
        return apn;
    }

    public String getApnName() {
        return apnName;
    }

    public String getApnPassword() {
        return apnPassword;
    }

    public int get_type() {
        return _type;
    }

    public String get_parent() {
        return _parent;
    }

    public void set_type(int _type) {
        this._type = _type;
    }

    public void set_parent(String _parent) {
        this._parent = _parent;
    }
}
