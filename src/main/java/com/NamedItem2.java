/*
 * Anything that can supply a name to display to the user.
 */
package com;

public abstract interface NamedItem2 {
	public abstract String getDisplayName();
}
