package com.dev.lei.mode.bean.response;

/**
 * A begin and end address pair identified by id. Each field stays null until its setter runs.
 */
public class ParseBean  {
    private String id;
    private String beginAddress;
    private String endAddress;

    public String getBeginAddress() {
        return beginAddress;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public String getId() {
        return id;
    }

    public void setBeginAddress(String beginAddress) {
        this.beginAddress = beginAddress;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    public void setId(String id) {
        this.id = id;
    }
}
