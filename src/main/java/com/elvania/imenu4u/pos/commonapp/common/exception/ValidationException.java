package com.elvania.imenu4u.pos.commonapp.common.exception;

/**
 * A rule the user's input or the order's state breaks; its message is shown to the user as it is.
 */
public class ValidationException extends Exception {

	/**
	 * Fixed serialization version; it changes only if the serialized form of the class changes.
	 */
	private static final long serialVersionUID = 1L;

	public ValidationException(String message) {
		super(message);
	}
}
