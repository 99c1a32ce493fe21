/*
 * Carries a message, the name of the method it relates to, an error flag and a step-completed
 * flag. All but the step-completed flag are fixed at construction, and only that flag can be
 * changed afterwards.
 */
package com.elvania.imenu4u.pos.posapp.vo;

public class Event {
	
	private final String mMessage;
	private final String mMethod;
	private final boolean isErrorMessage;
	private boolean isStepCompleted;

	public Event(String message, String method, boolean isErrorMessage, boolean isStepCompleted) {
	    mMessage = message;
	    mMethod = method;
	    this.isErrorMessage = isErrorMessage;
	    this.isStepCompleted = isStepCompleted;
    }
	
	/**
	 * Leaves both flags false, so the event is neither an error nor a completed step.
	 */
	public Event(String message, String method) {
	    mMessage = message;
	    mMethod = method;
	    this.isErrorMessage = false;
	    this.isStepCompleted = false;
    }

	public String getMessage() {
		return mMessage;
	}
	public String getMethod() {
		return mMethod;
	}
	public boolean isErrorMessage() {
		return isErrorMessage;
	}
	public boolean isStepCompleted() {
		return isStepCompleted;
	}
	public void setIsStepCompleted(boolean isStepCompleted) {
		this.isStepCompleted = isStepCompleted;
	}
	
}
