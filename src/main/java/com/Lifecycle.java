package com;

/**
 * A Task that can be undone and redone. Either step may throw any exception.
 */
public interface Lifecycle extends Task {
	public void undo() throws Exception;
	public void redo() throws Exception;
}
