package org.prirotia.swe.webclient.sos.exception;

/**
 * Exception indicates that offeringID and SensorID are not found inside the server.
 *
 *
 */
public class SensorIDAllNotExistException extends Exception {

	/**
	 * Fixed serial id; keep it unless this exception's serialized form changes.
	 */
	private static final long serialVersionUID = 4571352397567113706L;

	/**
	 * A checked exception, so callers must catch or declare it.
	 */
	public SensorIDAllNotExistException() {
		super();
	}

	/**
	 * @param message
	 * @param cause
	 */
	public SensorIDAllNotExistException(String message, Throwable cause) {
		super(message, cause);

	}

	/**
	 * @param message
	 */
	public SensorIDAllNotExistException(String message) {
		super(message);

	}

	/**
	 * @param cause
	 */
	public SensorIDAllNotExistException(Throwable cause) {
		super(cause);

	}

}
