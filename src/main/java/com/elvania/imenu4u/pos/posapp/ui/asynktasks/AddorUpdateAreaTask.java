/*
 * Saves one restaurant area through RestaurantAreaMediator on a background thread and reports the
 * outcome to an OnAreaAddUpdateTaskCompletedListener. doInBackground sets result and errorMsg, and
 * onPostExecute reads them to choose the success or error callback.
 */
package com.elvania.imenu4u.pos.posapp.ui.asynktasks;

import android.app.Activity;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.vo.RestaurantAreaData;
import com.elvania.imenu4u.pos.posapp.mediators.RestaurantAreaMediator;

public class AddorUpdateAreaTask extends RestoCommonTask {
	
	OnAreaAddUpdateTaskCompletedListener callback;
	/**
	 * Becomes true only when postRestAreas2Cloud_sync returns without throwing. A thrown error
	 * leaves it false and sends onPostExecute down the error path.
	 */
	boolean result;
	String errorMsg;
	RestaurantAreaData areaData;
	boolean isUpdateRequest;

	public AddorUpdateAreaTask(Activity act, OnAreaAddUpdateTaskCompletedListener callback, 
			RestaurantAreaData areaData, boolean isUpdateRequest) {
		
		super(act, true);
		this.areaData = areaData;
		this.isUpdateRequest = isUpdateRequest;
		this.callback = callback;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try{
			RestaurantAreaMediator mediator = new RestaurantAreaMediator(appContext);
			mediator.postRestAreas2Cloud_sync(areaData);
			result = true;
		}catch(Throwable th){
			errorMsg = th.getMessage();
			AppLoggingUtility.logError(appContext, th, "AddorUpdateTableTask : ");
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result1) {
		super.onPostExecute(result1);
		// No callback is made when the activity is gone or finishing, so the listener never
		// touches a closing screen.
		if(actContext == null || actContext.isFinishing()) return;
		
		try{
			if(result){
				callback.onAreaAdded(areaData, null, isUpdateRequest);
			}else{
				if(AppUtil.isNotBlank(errorMsg))errorMsg = this.errorMsg;
				else errorMsg = "Something went wrong. Please try again.";
				// The original area is passed back even on failure, with the message in place of
				// null.
				callback.onAreaAdded(areaData, errorMsg, isUpdateRequest);
			}
		}catch(Throwable th){
			AppLoggingUtility.logError(appContext, th, "AddorUpdateAreaTask : ");
		}
	}
	
	public interface OnAreaAddUpdateTaskCompletedListener {
		public void onAreaAdded(RestaurantAreaData areaData , String errorMsg, boolean isUpdateRequest);
	}
}
