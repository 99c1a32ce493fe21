/*
 * A ProgressDialog that shows itself from every constructor with an indeterminate spinner and the
 * given message; stop dismisses it only while it is showing.
 */
package com.elvania.imenu4u.pos.commonapp.common.util;

import android.app.ProgressDialog;
import android.content.Context;

public class RestoProgressBar extends ProgressDialog{
	
	Context context;
	/**
	 * Read by start, so a constructor must set it before calling start; it stays true unless false
	 * is passed.
	 */
	boolean isDialogCancelOnOutsideTouch = true;
	
	public RestoProgressBar(Context context) {
		super(context);
		this.context = context;
    	start("Request is in progress...");	
	}
	
	public RestoProgressBar(Context context, String msg, boolean isDialogCancelOnOutsideTouch) {
		super(context);
		this.context = context;
		this.isDialogCancelOnOutsideTouch = isDialogCancelOnOutsideTouch;
    	start(msg);	
    }
	
	public RestoProgressBar(Context context, boolean isDialogCancelOnOutsideTouch) {
		this(context, "Request is in progress...", isDialogCancelOnOutsideTouch);
    }

    public void start(String msg) {
        setMessage(msg);
        setIndeterminate(true);
        setCanceledOnTouchOutside(isDialogCancelOnOutsideTouch);
        show();
    }

    public void stop() {
        if(isShowing())
           dismiss();
    }

}
