/*
 * Simple holder for an id and a name, whose toString lists both fields through ToStringBuilder.
 */
package com;

import java.util.logging.Logger;

public final class NamedEntity {
	
	private static Class loggerClass;
	public int id;
	public String name;
	
	static {
		if (loggerClass == null) { loggerClass = (new NamedEntity[0]).getClass().getComponentType(); }
		
		Logger.getLogger(loggerClass.getName());
	}
	
	public NamedEntity(int id, String name) {
		this.id = id;
		this.name = name;
	}
	
	/**
	 * ToStringBuilder decides the output layout; the int id is boxed before it is passed.
	 */
	public final String toString() {
		ToStringBuilder toStringBuilder;
		(toStringBuilder = new ToStringBuilder(this.getClass())).appendField("id", net.sourceforge.retroweaver.runtime.java.lang.Integer_.valueOf(id));
		toStringBuilder.appendField("name", this.name);
		return toStringBuilder.toString();
	}
	
}
