/*
 * Carries a LockState value, set by the constructor or setData and read with getData.
 */
package com.dev.lei.mode.event;

import com.dev.lei.mode.bean.LockState;

public class EventUpdateLockState {

	private LockState data;

	public EventUpdateLockState(LockState data) {
		this.data = data;
	}

	public LockState getData() {
		return data;
	}

	public void setData(LockState data) {
		this.data = data;
	}
}
