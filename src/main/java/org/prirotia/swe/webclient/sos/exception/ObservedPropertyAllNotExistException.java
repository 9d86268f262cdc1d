package org.prirotia.swe.webclient.sos.exception;

/**
 * Exception indicates that all observed properties are not found inside the request.
 *
 *
 */
public class ObservedPropertyAllNotExistException extends Exception {

	/**
	 * Fixed serial id; keep it unless the serialized form of this exception changes.
	 */
	private static final long serialVersionUID = -3428049227568693957L;

	/**
	 * A checked exception, so every caller must catch it or declare it.
	 */
	public ObservedPropertyAllNotExistException() {
		super();
	}

	/**
	 * @param message
	 * @param cause
	 */
	public ObservedPropertyAllNotExistException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param message
	 */
	public ObservedPropertyAllNotExistException(String message) {
		super(message);
	}

	/**
	 * @param cause
	 */
	public ObservedPropertyAllNotExistException(Throwable cause) {
		super(cause);
	}

}
