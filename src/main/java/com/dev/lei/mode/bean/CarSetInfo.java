/*
 * Carries the settings of one car as plain fields with getters and setters and no logic. Most
 * switch-like settings are Strings with preset defaults of "0" or "-1". The GPS auto-lock, vibrate
 * type and key flag are ints, and the GPS switch and maintain mode are booleans. A fresh instance
 * reports those defaults until a setter or the code filling it replaces them, and readers must
 * compare the String fields as text, not as numbers.
 */
package com.dev.lei.mode.bean;

public class CarSetInfo extends BaseModel {

	/**
	 * Null until set, since no default is given.
	 */
	private String carId;
	/** 震动类型 */
	private int gpsVibrateType;
	/** 震动灵敏度 */
	private String vibrationSensitivity = "0";
	/**
	 * Int with no initializer, so it reads 0 until set, unlike the String settings that start at
	 * "0" or "-1".
	 */
	private int gpsAutoLock;
	/** 碰撞灵敏度 */
	private String collisionSensitivity = "0";
	/**
	 * Both booleans start false until set.
	 */
	private boolean gpsSwitch;
	private boolean maintainMode;
	/** 是否授权后台 */
	private String isAuthorizeBackend = "0";
	/** 是否静音模式 */
	private String muteMode = "-1";
	/** 是否洗车模式 */
	private String washMode = "-1";
	/** 解锁声音 */
	private String unlockVoice = "-1";
	/** 锁车声音 */
	private String lockVoice = "-1";
	/** 解锁闪灯 */
	private String unlockFlashLamp = "-1";
	/** 锁车闪灯 */
	private String lockFlashLamp = "-1";
	/** 开门闪灯 */
	private String openDoorFlashLamp = "-1";
	/** 是否允许手机遥控 */
	private String phoneControl = "0";
	/** 是否丰田车钥匙 */
	private int isToyotaKey = 0;
	/** 启动设置值 */
	private String ignitionValue;

	public String getCarId() {
		return carId;
	}

	public String getCollisionSensitivity() {
		return collisionSensitivity;
	}

	public int getGpsAutoLock() {
		return gpsAutoLock;
	}

	public int getGpsVibrateType() {
		return gpsVibrateType;
	}

	/**
	 * Returns null on a fresh instance: ignitionValue and carId are the only String fields with no
	 * default.
	 */
	public String getIgnitionValue() {
		return ignitionValue;
	}

	public String getIsAuthorizeBackend() {
		return isAuthorizeBackend;
	}

	public int getIsToyotaKey() {
		return isToyotaKey;
	}

	public String getLockFlashLamp() {
		return lockFlashLamp;
	}

	public String getLockVoice() {
		return lockVoice;
	}

	/**
	 * Compare as a string, for example "-1".equals(getMuteMode()); this "-1" default differs from
	 * the "0" default of phoneControl and the sensitivity fields.
	 */
	public String getMuteMode() {
		return muteMode;
	}

	public String getOpenDoorFlashLamp() {
		return openDoorFlashLamp;
	}

	public String getPhoneControl() {
		return phoneControl;
	}

	public String getUnlockFlashLamp() {
		return unlockFlashLamp;
	}

	public String getUnlockVoice() {
		return unlockVoice;
	}

	public String getVibrationSensitivity() {
		return vibrationSensitivity;
	}

	public String getWashMode() {
		return washMode;
	}

	public boolean isGpsSwitch() {
		return gpsSwitch;
	}

	public boolean isMaintainMode() {
		return maintainMode;
	}

	public void setCarId(String carId) {
		this.carId = carId;
	}

	public void setCollisionSensitivity(String collisionSensitivity) {
		this.collisionSensitivity = collisionSensitivity;
	}

	public void setGpsAutoLock(int gpsAutoLock) {
		this.gpsAutoLock = gpsAutoLock;
	}

	public void setGpsSwitch(boolean gpsSwitch) {
		this.gpsSwitch = gpsSwitch;
	}

	public void setGpsVibrateType(int gpsVibrateType) {
		this.gpsVibrateType = gpsVibrateType;
	}

	public void setIgnitionValue(String ignitionValue) {
		this.ignitionValue = ignitionValue;
	}

	public void setIsAuthorizeBackend(String isAuthorizeBackend) {
		this.isAuthorizeBackend = isAuthorizeBackend;
	}

	public void setIsToyotaKey(int isToyotaKey) {
		this.isToyotaKey = isToyotaKey;
	}

	public void setLockFlashLamp(String lockFlashLamp) {
		this.lockFlashLamp = lockFlashLamp;
	}

	public void setLockVoice(String lockVoice) {
		this.lockVoice = lockVoice;
	}

	public void setMaintainMode(boolean maintainMode) {
		this.maintainMode = maintainMode;
	}

	public void setMuteMode(String muteMode) {
		this.muteMode = muteMode;
	}

	public void setOpenDoorFlashLamp(String openDoorFlashLamp) {
		this.openDoorFlashLamp = openDoorFlashLamp;
	}

	public void setPhoneControl(String phoneControl) {
		this.phoneControl = phoneControl;
	}

	public void setUnlockFlashLamp(String unlockFlashLamp) {
		this.unlockFlashLamp = unlockFlashLamp;
	}

	public void setUnlockVoice(String unlockVoice) {
		this.unlockVoice = unlockVoice;
	}

	public void setVibrationSensitivity(String vibrationSensitivity) {
		this.vibrationSensitivity = vibrationSensitivity;
	}

	public void setWashMode(String washMode) {
		this.washMode = washMode;
	}
}
