/*
 * Holds a title string given at construction, exposed through getTitle.
 */
package com.dev.lei.mode.event;

public class EventChangeAppTitle {

	String title;

	public EventChangeAppTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
