/*
 * Pairs a display label with an arbitrary value; getDisplayName and toString both return only the
 * label.
 */
package com;

public final class NamedValue implements NamedItem2 
{
	private String label;
	public Object value;
	public NamedValue(String label, Object value)
	{
		this.label = label;
		this.value = value;
	}
	public final String getDisplayName()
	{
		return label;
	}
	public final String toString()
	{
		return label;
	}
}
