package com.elvania.imenu4u.pos.commonapp.common.task;

import android.app.Activity;

import com.elvania.imenu4u.pos.posapp.ui.asynktasks.LocServiceCommonTask;

/**
 * The name the screens' tasks use for LocServiceCommonTask (progress dialog, session-expiry
 * logout); it only adds a progress dialog with a message of its own.
 */
public abstract class RestoCommonTask extends LocServiceCommonTask {

	private String progressMsg;

	public RestoCommonTask(Activity actContext, boolean showProgressBar) {
		super(actContext, showProgressBar);
	}

	public RestoCommonTask(Activity actContext, boolean showProgressBar, String progressMsg) {
		super(actContext, showProgressBar);
		this.progressMsg = progressMsg;
	}

	@Override
	protected void onPreExecute() {
		// The message is applied after the parent's setup. With no dialog, or no message of its
		// own, the parent's dialog is left as it is.
		super.onPreExecute();
		if (progressBar != null && progressMsg != null) {
			progressBar.setMessage(progressMsg);
		}
	}
}
