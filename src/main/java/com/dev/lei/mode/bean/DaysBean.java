/*
 * Holds a single check flag, false until set_check is called.
 */
package com.dev.lei.mode.bean;

public class DaysBean extends BaseModel {

	private boolean _check;

	public boolean is_check() {
		return _check;
	}

	public void set_check(boolean _check) {
		this._check = _check;
	}
}
