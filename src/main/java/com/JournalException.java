/*
 * Checked exception with three forms: no details, a message with a cause, or only a cause.
 */
package com;

public final class JournalException extends Exception {

	public JournalException() {
		super();
	}

	public JournalException(String message, Throwable exception) {
		super(message, exception);
	}

	public JournalException(Throwable exception) {
		super(exception);
	}
}
