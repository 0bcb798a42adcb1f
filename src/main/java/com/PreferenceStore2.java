/*
 * Keeps preferences in a name-value table with an in-memory map loaded once at construction; reads
 * use only the map, while writes and removals go to the table first and then to the map.
 */
package com;

import java.util.Iterator;
import java.util.Map;

public final class PreferenceStore2 implements PropertyStore {
	private NameValueTable backing;
	private Map cache;

	public PreferenceStore2(NameValueTable nvt) {
		this.backing = nvt;
		this.cache = nvt.toMap();
	}

	public final String getProperty(String name) {
		return (String)cache.get(name);
	}

	public final void setProperty(String name, String value) {
		// A null from findValue leads to an insert, any other value to an update.
		String oldValue = backing.findValue(name);
		if (oldValue == null) {
			backing.insertEntry(name, value);
		} else {
			backing.updateEntry(name, value);
		}
		cache.put(name, value);
	}

	public final void removeProperty(String name) {
		backing.deleteEntry(name);
		cache.remove(name);
	}

	public final String toString() {
		ToStringBuilder builder = new ToStringBuilder("Preferences");
		builder.append("\n");
		for (Iterator i = cache.keySet().iterator(); i.hasNext();) {
			String key = (String)i.next();
			builder.appendField(key, cache.get(key));
			builder.append("\n");
		}
		return builder.toString();
	}
}
