/*
 * Adds or updates one station by wrapping it in a one-element list for
 * StationMediator.addNewStations on a background thread. It then reports the station the mediator
 * returned to a StationUpdateListener. The same listener type also carries delete results from
 * DeleteStationTask.
 */
package com.elvania.imenu4u.pos.posapp.ui.asynktasks;

import android.app.Activity;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.vo.StationData;
import com.elvania.imenu4u.pos.posapp.mediators.StationMediator;

import java.util.ArrayList;

public class AddorUpdateStationTask extends RestoCommonTask {
	
	StationUpdateListener callback;
	boolean result;
	String errorMsg;
	StationData stationData;
	boolean isUpdateRequest;

	public AddorUpdateStationTask(Activity act, StationUpdateListener callback,
			StationData stationData, boolean isUpdateRequest) {
		super(act, true);
		this.callback = callback;
		this.stationData = stationData;
		this.isUpdateRequest = isUpdateRequest;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try{
			ArrayList<StationData> listStationData = new ArrayList<StationData>();
			listStationData.add(stationData);
			StationMediator mediator = new StationMediator(appContext);
			// The first element of the mediator's reply replaces the station passed in, so the
			// listener receives the returned copy. A null or empty reply leaves stationData null,
			// yet result is still set true.
			ArrayList<StationData> updatedStationData = mediator.addNewStations(listStationData);
			if(updatedStationData != null && updatedStationData.size() > 0){
				stationData = updatedStationData.get(0);
			}else{
				stationData = null;
			}
			result = true;
		}catch(Throwable th){
			errorMsg = th.getMessage();
			AppLoggingUtility.logError(appContext, th, "AddorUpdateStationTask : ");
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result1) {
		super.onPostExecute(result1);
		if(actContext.isFinishing()) return;
		
		try{
			if(result){
				callback.onStationUpdated(stationData, null, isUpdateRequest);
			}else{
				if(AppUtil.isNotBlank(errorMsg))errorMsg = this.errorMsg;
				else errorMsg = "Something went wrong. Please try again.";
				// On failure the listener gets a null station and a non-blank message, which falls
				// back to a generic text when the exception had none.
				callback.onStationUpdated(null, errorMsg, isUpdateRequest);
			}
		}catch(Throwable th){
			AppLoggingUtility.logError(appContext, th, "AddorUpdateStationTask : ");
		}
	}
	
	public interface StationUpdateListener {
		public void onStationUpdated(StationData stationData, String errorMsg, boolean isUpdateRequest);
		public void onStationDeleted(int stationId, String errorMsg);
	}

}
