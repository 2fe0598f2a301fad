/*
 * Holds one day's driving statistics: speeds and date as strings, mileage as a float, duration as
 * a double, plus a selection flag, all through plain accessors.
 */
package com.dev.lei.mode.bean;

public class CarDayStatistics extends BaseModel{
	private String avgSpeed;//平均车速
	private String date;//日期
	private String maxSpeed;//最大车速

	private float totalMileage;//里程

	private double totalSecond;//时间秒

	/**
	 * A selection flag, separate from the statistics values; it starts false and is read by
	 * is_check and written by set_check.
	 */
	private boolean _check;

	public String getAvgSpeed() {
		return avgSpeed;
	}

	public String getDate() {
		return date;
	}

	public String getMaxSpeed() {
		return maxSpeed;
	}

	public float getTotalMileage() {
		return totalMileage;
	}

	public double getTotalSecond() {
		return totalSecond;
	}

	public boolean is_check() {
		return _check;
	}

	public void setAvgSpeed(String avgSpeed) {
		this.avgSpeed = avgSpeed;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setMaxSpeed(String maxSpeed) {
		this.maxSpeed = maxSpeed;
	}

	public void setTotalMileage(float totalMileage) {
		this.totalMileage = totalMileage;
	}

	public void setTotalSecond(double totalSecond) {
		this.totalSecond = totalSecond;
	}

	public void set_check(boolean _check) {
		this._check = _check;
	}
}
