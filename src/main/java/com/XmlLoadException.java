/*
 * Checked exception for XML loading, carrying an optional message and cause.
 */
package com;

public final class XmlLoadException extends Exception {

	public XmlLoadException() {
		super();
	}

	public XmlLoadException(String message, Throwable exception) {
		super(message, exception);
	}

	public XmlLoadException(Throwable exception) {
		super(exception);
	}
}
