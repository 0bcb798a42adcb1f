/*
 * Unchecked exception that carries a message and a cause, or neither.
 */
package com;

public final class AppException extends RuntimeException
{
	public AppException( final String msg, final Throwable cause ) {
		super( msg, cause );
	}

	public AppException() {}
}
