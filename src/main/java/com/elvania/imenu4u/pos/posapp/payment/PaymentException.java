/*
 * Checked exception carrying a user-facing message about a failed card payment, optionally
 * wrapping the underlying exception.
 */
package com.elvania.imenu4u.pos.posapp.payment;

public class PaymentException extends Exception {
		
	private static final long serialVersionUID = 11L;

	public PaymentException(Exception e, String msg) {
		super(msg, e);
	}
	public PaymentException(String msg) {
		super(msg, new Exception());
	}
		
}
