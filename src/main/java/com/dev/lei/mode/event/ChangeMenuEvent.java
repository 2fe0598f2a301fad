/*
 * Carries one reCreate flag fixed at construction, read via isReCreate.
 */
package com.dev.lei.mode.event;

public class ChangeMenuEvent {

	private boolean reCreate;
	public ChangeMenuEvent(boolean reCreate){
		this.reCreate = reCreate;
	}
	
	public boolean isReCreate() {
		return reCreate;
	}
}
