/*
 * Forwards each call to a private HashMap, so keys, nulls and duplicates behave exactly as in
 * HashMap.
 */
package com;

import java.util.HashMap;
import java.util.Map;

public final class SimpleMap {
	private Map map;

	public SimpleMap(int size) {
		this.map = new HashMap();
	}

	public final boolean containsKey(Object key) {
		return map.containsKey(key);
	}

	public final Object get(Object key) {
		return map.get(key);
	}

	public final void put(Object key, Object value) {
		map.put(key, value);
	}

	public final void remove(Object key) {
		map.remove(key);
	}

	public final void clear() {
		map.clear();
	}
}
