/*
 * Describes one door-lock key: its server id, type code, user type, nickname, alarm flag, creation
 * date and the key's id inside the lock. The fields prefixed with an underscore (a checked flag, a
 * door id and a lock id) are extra state held alongside these.
 */
package com.dev.lei.mode.bean;

/** 门锁密钥model */
public class DoorKeyBean extends BaseModel {

	/** 钥匙ID */
	private String id;

	/** 钥匙类型; 0x01：指纹 0x02 密码 0x04 卡片 0x08 遥控 0x20 机械 */
	private int keyType;

	/** 钥匙用户类型 */
	private int keyUserType;

	/** 昵称 */
	private String nickname;

	/** 是否报警 */
	private int isAlarm;

	private String createTime;// 创建日期

	private int lockKeyId;// 锁里密钥ID

	/**
	 * False until set_checked is called.
	 */
	private boolean _checked;

	private String _doorId;

	private String _lockId;

	/** 获取日期 */
	public String getCreateTime() {
		return createTime;
	}

	public String getId() {
		return id;
	}

	public int getIsAlarm() {
		return isAlarm;
	}

	public int getKeyType() {
		return keyType;
	}

	/**
	 * Matches keyType by equality, so only the five single codes get their own label. Any other
	 * value, such as 0 or a combined 0x03, falls through to the last label.
	 */
	public String getKeyTypeName() {
		if (keyType == 0x01) {
			return "指纹";
		} else if (keyType == 0x02) {
			return "密码";
		} else if (keyType == 0x04) {
			return "卡片";
		} else if (keyType == 0x08) {
			return "遥控";
		} else if (keyType == 0x20) {
			return "机械";
		}
		return "APP远程";
	}

	public int getKeyUserType() {
		return keyUserType;
	}

	public int getLockKeyId() {
		return lockKeyId;
	}

	public String getNickname() {
		return nickname;
	}

	public boolean is_checked() {
		return _checked;
	}

	public String get_doorId() {
		return _doorId;
	}

	public String get_lockId() {
		return _lockId;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIsAlarm(int isAlarm) {
		this.isAlarm = isAlarm;
	}

	public void setKeyType(int keyType) {
		this.keyType = keyType;
	}

	public void setKeyUserType(int keyUserType) {
		this.keyUserType = keyUserType;
	}

	public void setLockKeyId(int lockKeyId) {
		this.lockKeyId = lockKeyId;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void set_checked(boolean _checked) {
		this._checked = _checked;
	}

	public void set_doorId(String _doorId) {
		this._doorId = _doorId;
	}

	public void set_lockId(String _lockId) {
		this._lockId = _lockId;
	}
}
