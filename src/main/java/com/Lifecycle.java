package com;

/**
 * A Task with a setup step and a teardown step. Either step may throw any exception.
 */
public interface Lifecycle extends Task {
	public void prepare() throws Exception;
	public void finish() throws Exception;
}
