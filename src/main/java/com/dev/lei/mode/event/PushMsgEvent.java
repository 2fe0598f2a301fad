/*
 * Mutable holder with public fields for a pushed message; fields start empty or at -1, so toString
 * prints no null unless one is reassigned.
 */
package com.dev.lei.mode.event;

public class PushMsgEvent {
	
	public String dataCate = "";
	public int dataType = -1;
	public String soundText = "";
	public String time = "";

	@Override
	public String toString() {

		return "PushMsgEvent{" +
				"dataCate='" + dataCate + '\'' +
				", dataType=" + dataType +
				", soundText='" + soundText + '\'' +
				", time='" + time + '\'' +
				'}';
	}
}
