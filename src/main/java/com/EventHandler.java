package com;

/**
 * Receives events derived from ObjectHolder2, such as DayLoadingEvent.
 */
public interface EventHandler {
	
	public abstract void handleEvent(ObjectHolder2 objectHolder2);

}
