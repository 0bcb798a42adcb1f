/*
 * Defines three fixed line kinds on the retroweaver Enum runtime, each created with its name and
 * ordinal.
 */
package com;

public final class LineKind extends net.sourceforge.retroweaver.runtime.java.lang.Enum {
	public static final LineKind STATUS_TEXT = new LineKind("STATUS_TEXT", 0);
	public static final LineKind FOOD_LINE = new LineKind("FOOD_LINE", 1);
	public static final LineKind EXERCISE_LINE = new LineKind("EXERCISE_LINE", 2);

	static {
		// Registers the constants with the runtime; their order here must match the ordinals 0, 1
		// and 2 given above.
		LineKind[] values = {
				LineKind.STATUS_TEXT, LineKind.FOOD_LINE, LineKind.EXERCISE_LINE
		};
		net.sourceforge.retroweaver.runtime.java.lang.Enum.setEnumValues(values, LineKind.class);
	}

	private LineKind(String name, int ordinal) {
		super(name, ordinal);
	}
}
