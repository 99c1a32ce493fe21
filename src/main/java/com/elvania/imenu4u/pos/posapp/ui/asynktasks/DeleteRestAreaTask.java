/*
 * Deletes the restaurant areas identified by the restAreaIds string through
 * RestaurantAreaMediator.deleteArea_sync in the background. It reports back to a
 * DeleteAreaTaskCompletedListener with the same ids and either null or an error message.
 */
package com.elvania.imenu4u.pos.posapp.ui.asynktasks;

import android.app.Activity;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.posapp.mediators.RestaurantAreaMediator;

public class DeleteRestAreaTask extends RestoCommonTask {
	
	DeleteAreaTaskCompletedListener callback;
	boolean result;
	String errorMsg;
	/**
	 * Passed unchanged to the mediator and the callback; its format is whatever deleteArea_sync
	 * accepts.
	 */
	String restAreaIds;

	public DeleteRestAreaTask(Activity act, String restAreaIds, DeleteAreaTaskCompletedListener callback) {
		
		super(act, true);
		this.restAreaIds = restAreaIds;
		this.callback = callback;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try{
			RestaurantAreaMediator mediator = new RestaurantAreaMediator(appContext);
			// The mediator's boolean is the outcome, so a false return without an exception
			// reaches the listener with the generic message.
			result = mediator.deleteArea_sync(restAreaIds);
		}catch(Throwable th){
			errorMsg = th.getMessage();
			AppLoggingUtility.logError(appContext, th, "DeleteTableTask : ");
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result1) {
		super.onPostExecute(result1);
		if(actContext == null || actContext.isFinishing()) return;
		
		try{
			if(result){
				callback.onRestAreaDeleted(restAreaIds, null);
			}else{
				if(AppUtil.isNotBlank(errorMsg))errorMsg = this.errorMsg;
				else errorMsg = "Something went wrong. Please try again.";
				// The ids are echoed on both paths so the listener can match the reply to its
				// request.
				callback.onRestAreaDeleted(restAreaIds, errorMsg);
			}
		}catch(Throwable th){
			AppLoggingUtility.logError(appContext, th, "DeleteTableTask : ");
		}
	}
	
	public interface DeleteAreaTaskCompletedListener {
		public void onRestAreaDeleted(String restAreaIds, String errorMsg);
	}
}
