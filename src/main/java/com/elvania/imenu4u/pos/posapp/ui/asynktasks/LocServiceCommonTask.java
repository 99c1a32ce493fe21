/*
 * Base class for the local service tasks. It holds the activity and application contexts, an
 * optional progress dialog, and a shared errorMsg that subclasses fill in doInBackground.
 * onPreExecute opens the dialog. onPostExecute closes it and, when errorMsg carries the
 * session-invalid marker, logs the user out, clears cached auth codes and moves to the admin login
 * screen. While an order manager is logged in, the execute methods can also run a task directly on
 * the calling thread.
 */
package com.elvania.imenu4u.pos.posapp.ui.asynktasks;

import android.app.Activity;
import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.common.task.CommonAsynkTask;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.common.util.RestoProgressBar;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.posapp.mediators.UserMediator;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.FlashScreenActivity;
import com.elvania.imenu4u.pos.posapp.util.NavigationUtil;
import com.elvania.imenu4u.pos.posapp.util.UserAuthorizationUtil;

public abstract class LocServiceCommonTask extends CommonAsynkTask implements AndroidAppConstants {

	protected Activity actContext;
	protected Context appContext;
	protected boolean showProgressBar;
	/**
	 * Passed to the progress dialog; it is true unless the three-argument constructor sets it.
	 */
	protected boolean isDialogCancelOnOutsideTouch = true;
	protected RestoProgressBar progressBar;
	protected String errorMsg;

	public LocServiceCommonTask(Activity actContext, boolean showProgressBar) {
		super(actContext.getApplicationContext());
		this.actContext = actContext;
		this.appContext = actContext.getApplicationContext();
		this.showProgressBar = showProgressBar;
	}

	public LocServiceCommonTask(Activity actContext, boolean showProgressBar, boolean isDialogCancelOnOutsideTouch) {
		super(actContext.getApplicationContext());
		this.actContext = actContext;
		this.appContext = actContext.getApplicationContext();
		this.showProgressBar = showProgressBar;
		this.isDialogCancelOnOutsideTouch = isDialogCancelOnOutsideTouch;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (showProgressBar && (actContext != null) && (!actContext.isFinishing())) {
			progressBar = new RestoProgressBar(actContext, isDialogCancelOnOutsideTouch);
		}
	}

	@Override
	protected void onPostExecute(Void empty) {
		super.onPostExecute(empty);
		dismissProgressBar();
		if (actContext != null) {
			// Server marks an invalidated user session with this prefix in the error message
			if (errorMsg != null && errorMsg.contains("APP_EXCEP_IVU01  ")) {
				errorMsg = errorMsg.replaceAll("APP_EXCEP_IVU01  ", "");
				UserMediator um = new UserMediator(appContext);
				um.clearAllUserData4Logout();
				UserAuthorizationUtil.clearUserAccessAuthCodeCache();
				if (!(actContext instanceof FlashScreenActivity)) {
					NavigationUtil.navigate2AdminLoginActivity(actContext, errorMsg);
				}
				// Cleared so that subclasses checking errorMsg after calling this method do not
				// report the expired session as an ordinary error. The stripped message was
				// already given to the login screen whenever navigation happened.
				errorMsg = null;
			}
		}
	}

	protected void dismissProgressBar() {
		try {
			if (progressBar != null && !actContext.isFinishing()) {
				progressBar.stop();
				// Setting the field to null makes a second call do nothing.
				progressBar = null;
			}
		} catch (Throwable exp) {
			// Ignore this error.
		}
	}

	/**
	 * Empty here, so subclasses may override it to show a message.
	 */
	public void showProgress(String message) {

	}

	@Override
	public void executeSerially() {
		executeSerially(true);
	}

	public void executeSerially(boolean executeSerially) {
		if (executeSerially) {
			super.executeSerially();
		} else {
			// The direct path below skips onPreExecute, so no progress dialog is shown, and it
			// blocks the caller until the work ends.
			if (AndroidAppUtil.isOrderManagerLoggedIn(appContext)) {
				// Run synchronously on the calling thread
				doInBackground(new Void[0]);
				onPostExecute(null);
			} else {
				super.executeSerially();
			}
		}
	}

	@Override
	public void executeParallelly() {
		executeParallelly(true);
	}

	private void executeParallelly(boolean executeParallelly) {
		// The direct run needs both an order manager login and a false flag; otherwise the base
		// class parallel executor is used.
		if (AndroidAppUtil.isOrderManagerLoggedIn(appContext) && !executeParallelly) {
			doInBackground(new Void[0]);
			onPostExecute(null);
		} else {
			super.executeParallelly();
		}
	}
}
