/*
 * Publishes values by key. Producers registered with addNotifier compute a value for a key,
 * publish asks them for it, and listeners registered with addValueListener are told only about
 * changes. The last value for each key is remembered, so an equal value is not sent again. Keys
 * are compared by identity, not equals.
 */
package com;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class EventDispatcher {
	
	private List valueListeners;
	private List notifiers;
	private Map values;
	
	public EventDispatcher() {
		this.valueListeners = new ArrayList();
		this.notifiers = new ArrayList();
		this.values = new HashMap();
	}
	
	/**
	 * The first notifier for the key that returns non-null wins, and later notifiers are not
	 * asked. If all return null or none exists, a remembered value is cleared and listeners get
	 * null. For example, with "Ready" stored, a new "Ready" sends nothing, while "Saving" is sent
	 * and then stored.
	 */
	public final void publish(Object key) {
		Object old = this.values.get(key);
		Iterator iterator = this.notifiers.iterator();
		while (iterator.hasNext()) {
			NotifierEntry tmpNotifierEntry = (NotifierEntry) iterator.next();
			Object value;
			if (tmpNotifierEntry.key == key && (value = tmpNotifierEntry.notifier.transform(key)) != null) {
				if (old == null || !value.equals(old)) {
					this.dispatch(key, value);
					this.values.put(key, value);
				}
				return;
			}
		}
		if (old != null) {
			this.dispatch(key, null);
			this.values.remove(key);
		}
	}
	
	private void dispatch(Object key, Object value) {
		Iterator iterator;
		for (iterator = this.valueListeners.iterator(); iterator.hasNext(); ) {
			ValueEntry tmpValueEntry;
			if ((tmpValueEntry = (ValueEntry) iterator.next()).key == key) {
				tmpValueEntry.listener.accept(key, value);
			}
		}
	}
	
	public final void addValueListener(PairListener pairListener, Object key) {
		this.valueListeners.add(new ValueEntry(key, pairListener));
			
		// A listener added late receives the current value at once, if one is stored.
		if (this.values.containsKey(key)) {
			pairListener.accept(key, this.values.get(key));
		}
	}
	
	public final void addNotifier(Transformer value, Object key) {
		this.notifiers.add(new NotifierEntry(key, value));
	}
	
	private static final class NotifierEntry {
		
		public Object key;
		public Transformer notifier;
		
		NotifierEntry(Object key, Transformer notifier) {
			this.key = key;
			this.notifier = notifier;
		}
		
	}
	
	private static final class ValueEntry {
		
		public Object key;
		public PairListener listener;
		
		ValueEntry(Object key, PairListener listener) {
			this.key = key;
			this.listener = listener;
		}
		
	}
	
}
