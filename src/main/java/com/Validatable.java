/*
 * Contract for objects that can report whether their state is valid.
 */
package com;

public interface Validatable {

	public abstract boolean isValid();

}
