package org.prirotia.swe.webclient.sos.exception;

/**
 * Exception indicates that Spatial Operator required by the request is not supported.
 *
 *
 */
public class SpatialOperatorNotSupportedException extends Exception {

	/**
	 * Fixed serial id; keep it unless this exception's serialized form changes.
	 */
	private static final long serialVersionUID = 7457264977368613385L;

	/**
	 * A checked exception, so every caller must catch it or declare it.
	 */
	public SpatialOperatorNotSupportedException() {
		super();
	}

	/**
	 * @param message
	 * @param cause
	 */
	public SpatialOperatorNotSupportedException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param message
	 */
	public SpatialOperatorNotSupportedException(String message) {
		super(message);

	}

	/**
	 * @param cause
	 */
	public SpatialOperatorNotSupportedException(Throwable cause) {
		super(cause);

	}

}
