/*
 * Describes one alarm clock entry: an id, a name, an hour and minute, a weekday string and two int
 * flags for enabled and repeating. The setters store values as given, with no range check on hour
 * or minute and no format rule for weekday.
 */
package com.dev.lei.mode.bean;

public class ClockItem extends BaseModel {

	private String clockId;
	/** 名称 */
	private String name;
	/** 时间：小时 */
	private int hour;
	/** 时间：分 */
	private int minute;
	/** 星期 */
	private String weekday;
	/** 是否可用 */
	private int isEnable;
	/** 是否周期性 */
	private int isRepeat;

	public String getClockId() {
		return clockId;
	}

	public int getHour() {
		return hour;
	}

	/**
	 * An int, not a boolean; callers decide which values count as on.
	 */
	public int getIsEnable() {
		return isEnable;
	}

	public int getIsRepeat() {
		return isRepeat;
	}

	public int getMinute() {
		return minute;
	}

	public String getName() {
		return name;
	}

	public String getWeekday() {
		return weekday;
	}

	public void setClockId(String clockId) {
		this.clockId = clockId;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public void setIsEnable(int isEnable) {
		this.isEnable = isEnable;
	}

	public void setIsRepeat(int isRepeat) {
		this.isRepeat = isRepeat;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setWeekday(String weekday) {
		this.weekday = weekday;
	}
}
