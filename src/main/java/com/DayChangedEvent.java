package com;

/**
 * Event that carries only its source object.
 */
public final class DayChangedEvent extends ObjectHolder2 {
	
	public DayChangedEvent(Object object, Exercise f) {
		super(object);
	}

}
