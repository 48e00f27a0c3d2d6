package com.melnotro.dictn;

/**
 * General exception indicating failure in access to Glosbe
 *
 */
@SuppressWarnings("serial")
public final class GlosbeException extends Exception {

	/**
	 * Create exception with given message
	 * @param message description of problem
	 */
	public GlosbeException(String message) {
		super(message);

	}

	/**
	 * Create exception with given error message and reason
	 * @param message
	 * @param cause
	 */
	public GlosbeException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Create exception with given reason
	 * @param cause
	 */
	public GlosbeException(Throwable cause) {
		// GlosbeApi uses this to wrap JSONExceptions raised while parsing responses.
		super(cause);
	}
}
