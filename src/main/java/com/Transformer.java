/*
 * Converts one Object into another through its single transform method.
 */
package com;

public interface Transformer {
	public Object transform(Object value);
}
