/*
 * Wraps a single authorization id, which is null until set.
 */
package com.dev.lei.mode.bean;

public class DoorKeyAlarmUser {
	private String authorizeId;

	public String getAuthorizeId() {
		return authorizeId;
	}

	public void setAuthorizeId(String authorizeId) {
		this.authorizeId = authorizeId;
	}
}
