/*
 * Holds a ValueSource together with an AggregateType; both are set once in the constructor and
 * only read afterwards.
 */
package com;

public final class EntryPair {
	
	private ValueSource first;
	private AggregateType second;
	
	public EntryPair(ValueSource first, AggregateType second) {
		this.first = first;
		this.second = second;
	}
	
	public final ValueSource getFirst() {
		return this.first;
	}
	
	public final AggregateType getSecond() {
		return this.second;
	}
	
}
