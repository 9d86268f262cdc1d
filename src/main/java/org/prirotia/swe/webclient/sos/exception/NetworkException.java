package org.prirotia.swe.webclient.sos.exception;

/**
 * Exception indicates that the SOS service can not be reached or the network fails.
 *
 *
 */
public class NetworkException extends Exception {

	/**
	 * Fixed serial id; keep it unless the serialized form of this exception changes.
	 */
	private static final long serialVersionUID = 3411526473165540812L;

	/**
	 * @param message
	 */
	public NetworkException(String message) {
		super(message);
	}

}
