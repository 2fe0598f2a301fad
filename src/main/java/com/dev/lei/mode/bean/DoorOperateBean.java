/*
 * Holds one door-open record: time, building, room, phone number, description, city and door id.
 * All are Strings that stay null until set. Unlike DoorPushBean in the same package, it extends
 * nothing and is not Serializable.
 */
package com.dev.lei.mode.bean;

/**
 * 开门记录
 */
public class DoorOperateBean {

	private String createTime;//记录时间
	private String loupan;//楼盘
	private String houseNo;//房间号
	private String mobile;//电话
	private String comment;//描述
	private String cityName;
	private String doorId;

	public String getCityName() {
		return cityName;
	}

	public String getComment() {
		return comment;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getDoorId() {
		return doorId;
	}

	public String getHouseNo() {
		return houseNo;
	}

	public String getLoupan() {
		return loupan;
	}

	public String getMobile() {
		return mobile;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setDoorId(String doorId) {
		this.doorId = doorId;
	}

	public void setHouseNo(String houseNo) {
		this.houseNo = houseNo;
	}

	public void setLoupan(String loupan) {
		this.loupan = loupan;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
