/*
 * Wraps one CarInfoBean fixed at construction and read through getmCar; there is no setter.
 */
package com.dev.lei.mode.event;

import com.dev.lei.mode.bean.CarInfoBean;

public class ChangeCurrentCarEvent {

	private CarInfoBean mCar;

	public ChangeCurrentCarEvent(CarInfoBean mCar) {
		this.mCar = mCar;
	}

	public CarInfoBean getmCar() {
		return mCar;
	}
}
