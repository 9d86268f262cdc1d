package org.prirotia.swe.webclient.sos.exception;

/**
 * Exception indicates that offering ID is not found.
 *
 *
 */
public class OfferingIDNotExistException extends Exception {


	/**
	 * Fixed serial id; keep it unless this exception's serialized form changes.
	 */
	private static final long serialVersionUID = -7179788023473437400L;

	/**
	 * A checked exception; callers must catch or declare it.
	 */
	public OfferingIDNotExistException() {
		super();
	}

	/**
	 * @param message
	 * @param cause
	 */
	public OfferingIDNotExistException(String message, Throwable cause) {
		super(message, cause);

	}

	/**
	 * @param message
	 */
	public OfferingIDNotExistException(String message) {
		super(message);

	}

	/**
	 * @param cause
	 */
	public OfferingIDNotExistException(Throwable cause) {
		super(cause);

	}

}
