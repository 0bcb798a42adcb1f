/*
 * Pairs a display name with a float value and shares one static comparator that orders such pairs
 * by value, lowest first.
 */
package com;

import java.util.Comparator;
import java.util.logging.Logger;

public final class NamedFloat implements NamedItem2 {

	public String name;

	public float value;

	public static Comparator valueComparator = null;

	static {
		Logger.getLogger(NamedFloat.class.getName());
		// Float.compare keeps the ordering consistent for NaN and signed zeros.
		valueComparator = new Comparator() {

			public final int compare(Object o1, Object o2) {
				NamedFloat e1 = (NamedFloat) o1;
				NamedFloat e2 = (NamedFloat) o2;

				return Float.compare(e1.value, e2.value);
			}
		};
	}

	public NamedFloat(String name, float value) {
		this.name = name;
		this.value = value;
	}

	public final String getDisplayName() {
		return name;
	}

	public final String toString() {
		return name + "=" + value;
	}
}
