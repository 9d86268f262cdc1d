package org.prirotia.swe.webclient.sos.exception;

/**
 * Exception indicates that offering ID has not been set yet.
 *
 *
 */
public class OfferingIDNotSetException extends Exception {

	/**
	 * Fixed serial id; keep it unless this exception's serialized form changes.
	 */
	private static final long serialVersionUID = -3403684838195599362L;

	/**
	 * A checked exception; callers must catch or declare it.
	 */
	public OfferingIDNotSetException() {
		super();
	}

	/**
	 * @param message
	 * @param cause
	 */
	public OfferingIDNotSetException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param message
	 */
	public OfferingIDNotSetException(String message) {
		super(message);
	}

	/**
	 * @param cause
	 */
	public OfferingIDNotSetException(Throwable cause) {
		super(cause);
	}

}
