package com;

/**
 * Interface that defines a callback method.
 */
public interface Callback {
	/**
	 * Dispatch the firing of the callback.
	 * 
	 * @param args the arguments to the callback.
	 */
	void dispatch(Object... args);
}
