package org.prirotia.swe.webclient.sos.exception;

/**
 * This class is used to indicate all other exceptions.
 *
 *
 */
public class OtherException extends Exception {

	/**
	 * Fixed serial id; keep it unless the serialized form changes.
	 */
	private static final long serialVersionUID = -2696922461602779877L;

	/**
	 * Thrown by the parse methods of VideoResultType and RemoteSensingResultType when input fields
	 * are wrong.
	 */
	public OtherException() {
		super();
	}

	/**
	 * @param message
	 * @param cause
	 */
	public OtherException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param message
	 */
	public OtherException(String message) {
		super(message);
	}

	/**
	 * @param cause
	 */
	public OtherException(Throwable cause) {
		super(cause);
	}

}
