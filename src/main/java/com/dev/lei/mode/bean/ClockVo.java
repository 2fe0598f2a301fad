package com.dev.lei.mode.bean;

/** 新增定时启动的请求参数（ClockItem 为返回的定时项） */
public class ClockVo {

    private String carId;
    private String hour;
    private String minute;
    private String weekday;//周期，见 ClockUtil.getModelString

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    public void setWeekday(String weekday) {
        this.weekday = weekday;
    }

    @Override
    public String toString() {
        return "ClockVo{" +
                "carId='" + carId + '\'' +
                ", hour='" + hour + '\'' +
                ", minute='" + minute + '\'' +
                ", weekday='" + weekday + '\'' +
                '}';
    }
}
