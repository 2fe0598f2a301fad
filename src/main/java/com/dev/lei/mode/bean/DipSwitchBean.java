/*
 * Maps one DIP switch setting to a function by id and name. All three fields are Strings that stay
 * null until set, and ControlBoxInfo keeps a list of these.
 */
package com.dev.lei.mode.bean;

public class DipSwitchBean extends BaseModel {

	private String dipSwitch;
	private String functionId;
	private String functionName;

	public String getDipSwitch() {
		return dipSwitch;
	}

	public String getFunctionId() {
		return functionId;
	}

	public String getFunctionName() {
		return functionName;
	}

	public void setDipSwitch(String dipSwitch) {
		this.dipSwitch = dipSwitch;
	}

	public void setFunctionId(String functionId) {
		this.functionId = functionId;
	}

	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}
}
