/*
 * Deletes one station by id through StationMediator in the background. It reports through the
 * onStationDeleted method of the StationUpdateListener declared in AddorUpdateStationTask.
 */
package com.elvania.imenu4u.pos.posapp.ui.asynktasks;

import android.app.Activity;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.posapp.mediators.StationMediator;

public class DeleteStationTask extends RestoCommonTask {

	AddorUpdateStationTask.StationUpdateListener callback;
	boolean result;
	String errorMsg;
	int stationId;

	public DeleteStationTask(Activity act, int stationId, AddorUpdateStationTask.StationUpdateListener callback ) {
		super(act, true);
		this.stationId = stationId;
		this.callback = callback; 
	}

	@Override
	protected Void doInBackground(Void... params) {
		try{
			StationMediator mediator = new StationMediator(appContext);
			mediator.deleteStations(stationId);
			// Success means deleteStations returned without throwing; its return value, if any, is
			// not consulted.
			result = true;
		}catch(Throwable th){
			errorMsg = th.getMessage();
			AppLoggingUtility.logError(appContext, th, "DeleteStationTask : ");
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result1) {
		super.onPostExecute(result1);
		// No callback is made when the activity is missing or finishing.
		if(actContext == null || actContext.isFinishing()) return;
		
		try{
			if(result){
				callback.onStationDeleted(this.stationId, null);
			}else{
				if(AppUtil.isNotBlank(errorMsg))errorMsg = this.errorMsg;
				else errorMsg = "Something went wrong. Please try again.";
				// The station id is passed back on both paths, with null as the message on success
				// and a non-blank text on failure.
				callback.onStationDeleted(stationId, errorMsg);
			}
		}catch(Throwable th){
			AppLoggingUtility.logError(appContext, th, "DeleteStationTask : ");
		}
	}
	
}
