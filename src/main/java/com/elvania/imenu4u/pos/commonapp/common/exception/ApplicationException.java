package com.elvania.imenu4u.pos.commonapp.common.exception;

/**
 * An error the user is told about; its message is shown as it is. A message may start with a
 * server error code such as "APP_EXCEP_VAL01  " or "APP_EXCEP_IVU01  " (session invalidated),
 * which the callers strip or act on. isNetworkError() tells a failure to reach the server from
 * an error the server reported.
 */
public class ApplicationException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * False unless the two-argument constructor sets it, so an exception built from a message
	 * alone counts as reported by the server.
	 */
	private boolean networkError;

	public ApplicationException(String message) {
		super(message);
	}

	public ApplicationException(String message, boolean networkError) {
		super(message);
		this.networkError = networkError;
	}

	public boolean isNetworkError() {
		return networkError;
	}
}
