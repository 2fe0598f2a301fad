/*
 * Int codes for device types; the values 1 to 5 are not declared in numeric order.
 */
package com.dev.lei.mode.bean;

public interface DeviceType {

	int TYPE_BLE = 1;

	int TYPE_SKEY = 3;

	int TYPE_GPS = 2;

	int TYPE_BLE_NFC = 5;

	int TYPE_LOCATOR = 4;
	
	/** WiFi门锁融合机 */
	int TYPE_WIFI_DOOR_GPS = 100;
}
