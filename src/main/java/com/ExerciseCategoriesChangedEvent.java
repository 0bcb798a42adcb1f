/*
 * Event for a changed exercise category; the exercise is not kept.
 */
package com;

public final class ExerciseCategoriesChangedEvent extends ObjectHolder2 {
	
	public ExerciseCategoriesChangedEvent(Object object, Exercise f) {
		super(object);
	}

}
