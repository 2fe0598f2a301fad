package com.dev.lei.mode.bean;

/** 主机车型/版本分类 */
public class ZJCarModel {

    private String id;
    private String name;
    private String description;
    private String url;//固件/文件地址
    private int children;//子分类个数
    private int _type = 1;//0 具体车型，其它为分类
    private String _parent;//上级分类id

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public int getChildren() {
        return children;
    }

    public int get_type() {
        return _type;
    }

    public void set_type(int _type) {
        this._type = _type;
    }

    public void set_parent(String _parent) {
        this._parent = _parent;
    }
}
