/*
 * Builds a one-line debug description: a name followed by name=value pairs. Each appendField adds
 * a space, the field name, '=' and the value in a form chosen by its type; toString returns
 * everything appended so far.
 */
package com;

import java.util.Date;
import java.util.Iterator;

public final class ToStringBuilder {
	private StringBuffer buffer = new StringBuffer();

	public ToStringBuilder(String name) {
		this.buffer.append(name);
		this.buffer.append(":");
	}

	public ToStringBuilder(Class c) {
		String name = c.getSimpleName();
		this.buffer.append(name);
		this.buffer.append(":");
	}

	/**
	 * Adds text as is, with no separator before it.
	 */
	public final void append(String argValue) {
		this.buffer.append(argValue);
	}

	public final void appendField(String name, Object value) {
		this.buffer.append(" ");
		this.buffer.append(name);
		this.buffer.append("=");
		if (value == null) {
			this.buffer.append("null");
		} else if (((value instanceof Integer))
				|| ((value instanceof Long))
				|| ((value instanceof Float))
				|| ((value instanceof Double))
				|| ((value instanceof Boolean))
				|| ((value instanceof Date))) {
			// Numbers, booleans and dates appear unquoted, through their own toString.
			this.buffer.append(value);
		} else if ((value instanceof String)) {
			this.buffer.append("'");
			this.buffer.append(value);
			this.buffer.append("'");
		} else if ((value instanceof Iterable)) {
			// Collections and arrays are bracketed with a comma after every element, so an int[]
			// of 1 and 2 prints as [1,2,] and an empty one as [].
			this.buffer.append("[");
			Iterator it = net.sourceforge.retroweaver.runtime.java.lang.Iterable_
					.iterator((Iterable) value);
			while (it.hasNext()) {
				Object o = it.next();
				this.buffer.append(o.toString());
				this.buffer.append(",");
			}
			this.buffer.append("]");
		} else if ((value instanceof int[])) {
			this.buffer.append("[");
			for (int n : (int[]) value) {
				this.buffer.append(n);
				this.buffer.append(",");
			}
			this.buffer.append("]");
		} else if ((value instanceof float[])) {
			this.buffer.append("[");
			for (float n : (float[]) value) {
				this.buffer.append(n);
				this.buffer.append(",");
			}
			this.buffer.append("]");
		} else if ((value instanceof String[])) {
			this.buffer.append("[");
			for (String s : (String[]) value) {
				this.buffer.append(s);
				this.buffer.append(",");
			}
			this.buffer.append("]");
		} else if ((value instanceof double[])) {
			this.buffer.append("[");
			for (double n : (double[]) value) {
				this.buffer.append(n);
				this.buffer.append(",");
			}
			this.buffer.append("]");
		} else {
			// Any other object, such as a Character or a custom class, is shown as its toString
			// inside braces.
			this.buffer.append("{");
			this.buffer.append(value.toString());
			this.buffer.append("}");
		}
	}

	public final String toString() {
		return this.buffer.toString();
	}
}
