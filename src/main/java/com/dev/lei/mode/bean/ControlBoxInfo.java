/*
 * Describes a control box: its car model name, box id, name, version and a list of DIP switch
 * settings, each a DipSwitchBean.
 */
package com.dev.lei.mode.bean;

import java.util.List;

public class ControlBoxInfo extends BaseModel {

	private String carModelName;
	private String controlBoxId;
	private String name;
	private String version;
	private List<DipSwitchBean> dipSwitches;

	public String getCarModelName() {
		return carModelName;
	}

	public String getControlBoxId() {
		return controlBoxId;
	}

	/**
	 * Returns the stored list itself, so changes made through it show up in this object; it is
	 * null until setDipSwitches is called.
	 */
	public List<DipSwitchBean> getDipSwitches() {
		return dipSwitches;
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	public void setCarModelName(String carModelName) {
		this.carModelName = carModelName;
	}

	public void setControlBoxId(String controlBoxId) {
		this.controlBoxId = controlBoxId;
	}

	public void setDipSwitches(List<DipSwitchBean> dipSwitches) {
		this.dipSwitches = dipSwitches;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
