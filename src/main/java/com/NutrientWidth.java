/*
 * Pairs a nutrient id with a width, both held as mutable public ints, and toString renders both
 * fields through ToStringBuilder after boxing each one.
 */
package com;

public final class NutrientWidth {
	public int nutrientId;
	public int width;

	public NutrientWidth(int nutrientId, int width) {
		this.nutrientId = nutrientId;
		this.width = width;
	}

	public final String toString() {
		ToStringBuilder builder;
		(builder = new ToStringBuilder(getClass())).appendField("nutrientId", net.sourceforge.retroweaver.runtime.java.lang.Integer_.valueOf(nutrientId));
		builder.appendField("width", net.sourceforge.retroweaver.runtime.java.lang.Integer_.valueOf(width));
		return builder.toString();
	}
}
