/*
 * Describes one door record: its authorization id, building name, room number, city and the lock
 * entries that belong to it. All fields stay null until set.
 */
package com.dev.lei.mode.bean;

import java.util.List;

/** WiFi门锁信息model */
public class DoorInfoBean extends BaseModel {

	private String doorId;// 锁记录Id

	private String authorizeId;// 授权ID

	private String loupan;// 楼盘名称

	private String houseNo;// 房间号

	private String cityName;// 城市

	private List<LockInfoBean> lockInfos;// 锁信息

	public String getAuthorizeId() {
		return authorizeId;
	}

	public String getCityName() {
		return cityName;
	}

	public String getDoorId() {
		return doorId;
	}

	public String getHouseNo() {
		return houseNo;
	}

	/**
	 * Returns the stored list, not a copy, so edits made through it change this object; it is null
	 * until setLockInfos is called.
	 */
	public List<LockInfoBean> getLockInfos() {
		return lockInfos;
	}

	public String getLoupan() {
		return loupan;
	}

	public void setAuthorizeId(String authorizeId) {
		this.authorizeId = authorizeId;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setDoorId(String doorId) {
		this.doorId = doorId;
	}

	public void setHouseNo(String houseNo) {
		this.houseNo = houseNo;
	}

	public void setLockInfos(List<LockInfoBean> lockInfos) {
		this.lockInfos = lockInfos;
	}

	public void setLoupan(String loupan) {
		this.loupan = loupan;
	}
}
