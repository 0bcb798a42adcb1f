/*
 * Event sent before a new day replaces the current one; it carries only its source.
 */
package com;

public final class DayLoadingEvent extends ObjectHolder2 {
	
	public DayLoadingEvent(Object source) {
		super(source);
	}
	
	
}
