package com.elvania.imenu4u.pos.commonapp.common.task;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Base of the app's background tasks: work in doInBackground, progress texts through
 * publishProgress(String), results handed to onPostExecute on the main thread. Started with
 * executeSerially() (one task after another, on AsyncTask's serial executor) or
 * executeParallelly() (on its thread pool).
 */
public abstract class CommonAsynkTask extends AsyncTask<Void, String, Void> {

	protected Context appContext;

	public CommonAsynkTask(Context appContext) {
		this.appContext = appContext;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Does nothing by default, so a subclass that only needs the main-thread callbacks need
		// not override it.
		return null;
	}

	public void executeSerially() {
		// On the serial executor, tasks started this way run one at a time, in start order, across
		// the whole process.
		executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
	}

	public void executeParallelly() {
		executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
