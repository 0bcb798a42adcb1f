/*
 * Listener contract for change notifications delivered through stateChanged2.
 */
package com;

import java.util.EventListener;

import javax.swing.event.ChangeEvent;

public interface ChangeHandler extends EventListener {
	
	public abstract void stateChanged2(ChangeEvent changeEvent);

}
