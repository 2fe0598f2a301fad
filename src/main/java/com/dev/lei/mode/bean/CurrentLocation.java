/*
 * Static, process-wide last location values; each starts at zero until some code assigns it.
 */
package com.dev.lei.mode.bean;

public class CurrentLocation {
	public static double longitude;
	public static double latitude;
	public static long locTime;

}
