package com.dev.lei.mode.bean.response;

/**
 * Every field starts as an empty string rather than null, and coordinates and radius are kept as
 * text.
 */
public class LbsBean {

    public String carId = "";
    public String lng = "";
    public String lat = "";
    public String radius = "";
    public String address = "";
}
