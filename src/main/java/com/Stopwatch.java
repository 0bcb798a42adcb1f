/*
 * Measures wall-clock milliseconds between reset and stop, adding each interval to elapsedTime.
 */
package com;

import java.util.logging.Logger;

public final class Stopwatch {
	private long startTime;
	private long stopTime;
	public long elapsedTime;

	private final static Class logClass = (new Stopwatch[0]).getClass().getComponentType();

	static {
		Logger.getLogger(logClass.getName());
	}

	public final void reset(boolean clear) {
		this.startTime = System.currentTimeMillis();
		Runtime.getRuntime().totalMemory();
		Runtime.getRuntime().freeMemory();
		this.stopTime = 0;
		// With clear false the running total is kept, so reset(false)/stop pairs of 100 and 250 ms
		// leave 350.
		if (clear) {
			this.elapsedTime = 0;
		}
	}

	public final void stop() {
		this.stopTime = System.currentTimeMillis();
		Runtime.getRuntime().totalMemory();
		Runtime.getRuntime().freeMemory();
		this.elapsedTime += (this.stopTime - this.startTime);
	}
}
