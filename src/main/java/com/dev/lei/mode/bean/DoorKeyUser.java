/*
 * Holds a user id together with authorizeIds and mobiles, each kept as one String; this class does
 * not split or check them.
 */
package com.dev.lei.mode.bean;

public class DoorKeyUser {
	private String id;
	private String authorizeIds;
	private String mobiles;

	public String getAuthorizeIds() {
		return authorizeIds;
	}

	public String getId() {
		return id;
	}

	public String getMobiles() {
		return mobiles;
	}

	public void setAuthorizeIds(String authorizeIds) {
		this.authorizeIds = authorizeIds;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMobiles(String mobiles) {
		this.mobiles = mobiles;
	}
}
