package org.prirotia.swe.webclient.sos.exception;

/**
 * Exception indicates that request parameters are not correct.
 *
 *
 */
public class GetObservationParaNotCorrectException extends Exception {

	/**
	 * Fixed serial id; keep it unless the serialized form of this exception changes.
	 */
	private static final long serialVersionUID = -1757256680136822059L;

	/**
	 * A checked exception: callers must catch it or declare it.
	 */
	public GetObservationParaNotCorrectException() {
		super();
	}

	/**
	 * @param message
	 * @param cause
	 */
	public GetObservationParaNotCorrectException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param message
	 */
	public GetObservationParaNotCorrectException(String message) {
		super(message);
	}

	/**
	 * @param cause
	 */
	public GetObservationParaNotCorrectException(Throwable cause) {
		super(cause);
	}

}
