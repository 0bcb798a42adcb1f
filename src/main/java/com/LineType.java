/*
 * Enum-style type with three line kinds, MEAL, FOODLINE and TOTAL, built on the retroweaver Enum
 * base class.
 */
package com;

public final class LineType extends net.sourceforge.retroweaver.runtime.java.lang.Enum
{

	private LineType(String name, int ordinal)
	{
		super(name, ordinal);
	}

	public static final LineType MEAL = new LineType("MEAL", 0);
	public static final LineType FOODLINE = new LineType("FOODLINE", 1);
	public static final LineType TOTAL = new LineType("TOTAL", 2);
	private static final LineType[] VALUES = {MEAL, FOODLINE, TOTAL};
	static {
		setEnumValues(values(), LineType.class);
	};

	public static final LineType[] values()
	{
		// A copy is returned so callers cannot replace entries in the shared array.
		return (LineType[]) VALUES.clone();
	}

}
