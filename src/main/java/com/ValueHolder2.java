package com;

/**
 * Holds one value that can be read and replaced.
 */
public interface ValueHolder2 {
	/**
	 * Get the value held by this holder.
	 * 
	 * @return the value being held.
	 */
	Object getValue();
	
	/**
	 * Set the value of the holder.
	 * 
	 * @param value the value to set.
	 */
	void setValue(Object value);
}
