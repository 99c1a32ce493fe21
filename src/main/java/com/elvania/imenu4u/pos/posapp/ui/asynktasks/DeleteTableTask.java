/*
 * Deletes one or more restaurant tables off the UI thread and reports the outcome to a listener,
 * along with the list position and ids it was given. doInBackground records success or the
 * exception message in fields. onPostExecute reads those fields once the work ends and calls the
 * listener only while the activity is still alive.
 */
package com.elvania.imenu4u.pos.posapp.ui.asynktasks;

import android.app.Activity;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.posapp.mediators.RestaurantTableMediator;

public class DeleteTableTask extends RestoCommonTask {

	public interface TableDeleteTaskCompletedListener {
		public void onTableDeleted(int selectedPos4Delete, String tablesIds, String errorMsg);
	}

	String errorMsg;
	boolean result;
	String tablesIds;
	int selectedPos4Delete;
	TableDeleteTaskCompletedListener callback;

	public DeleteTableTask(Activity actContext, String tablesIds, int selectedPos4Delete,
			TableDeleteTaskCompletedListener callback) {
		super(actContext, true);
		this.tablesIds = tablesIds;
		this.selectedPos4Delete = selectedPos4Delete;
		this.callback = callback;
	}

	@Override
	protected Void doInBackground(Void... args) {
		try {
			if (AppUtil.isNotBlank(tablesIds)) {
				new RestaurantTableMediator(appContext).deleteTables_sync(tablesIds);
			}
			// Also reached when tablesIds is blank, so an empty request counts as a successful
			// delete and no server call is made.
			result = true;
		} catch (Throwable exp) {
			this.errorMsg = exp.getMessage();
			AppLoggingUtility.logError(appContext, exp, "DeleteTableTask : ");
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void empty) {
		super.onPostExecute(empty);
		if ((actContext != null) && (!actContext.isFinishing())) {
			try {
				if (result) {
					callback.onTableDeleted(selectedPos4Delete, tablesIds, null);
				} else {
					String tmpErrMsg = errorMsg;
					// A failure whose exception had no message, for example a null message, still
					// gives the listener a readable text.
					if (!AppUtil.isNotBlank(errorMsg))
						tmpErrMsg = "Something went wrong. Please try again.";
					callback.onTableDeleted(selectedPos4Delete, tablesIds, tmpErrMsg);
				}
			} catch (Throwable exp) {
				AppLoggingUtility.logError(appContext, exp, "DeleteTableTask : ");
			}
		}
	}
}
