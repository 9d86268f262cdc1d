package org.prirotia.swe.webclient.sos.exception;

/**
 * Exception indicates that the SOS service returns no observation for the request.
 *
 *
 */
public class NoResultException extends Exception {

	/**
	 * Fixed serial id; keep it unless the serialized form of this exception changes.
	 */
	private static final long serialVersionUID = -6059346518012447723L;

	/**
	 * @param message
	 */
	public NoResultException(String message) {
		super(message);
	}

}
