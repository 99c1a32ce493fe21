/*
 * Pushes a list of restaurant table setups to the cloud through
 * RestaurantTableMediator.syncTableSetup2Cloud in the background. It then hands the same list, or
 * an error message, to an OnTableAddUpdateTaskCompletedListener. result and errorMsg, written in
 * doInBackground, decide which callback form onPostExecute uses.
 */
package com.elvania.imenu4u.pos.posapp.ui.asynktasks;

import android.app.Activity;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.vo.RestaurantTableData;
import com.elvania.imenu4u.pos.posapp.mediators.RestaurantTableMediator;

import java.util.ArrayList;

public class AddorUpdateTableTask extends RestoCommonTask {
	
	OnTableAddUpdateTaskCompletedListener callback;
	boolean result;
	String errorMsg;
	/**
	 * The list is sent as is and returned unchanged to the listener on success. The return value
	 * of syncTableSetup2Cloud is not read.
	 */
	ArrayList<RestaurantTableData> listTableSetup = null;
	boolean isUpdateRequest;

	public AddorUpdateTableTask(Activity act, OnTableAddUpdateTaskCompletedListener callback, 
			ArrayList<RestaurantTableData> listTableSetup, boolean isUpdateRequest) {
		
		super(act, true);
		this.listTableSetup = listTableSetup;
		this.isUpdateRequest = isUpdateRequest;
		this.callback = callback;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try{
			RestaurantTableMediator mediator = new RestaurantTableMediator(appContext);
			mediator.syncTableSetup2Cloud(listTableSetup);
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
		if(actContext == null || actContext.isFinishing()) return;
		
		try{
			if(result){
				callback.onTableAdded(listTableSetup, null, isUpdateRequest);
			}else{
				if(AppUtil.isNotBlank(errorMsg))errorMsg = this.errorMsg;
				else errorMsg = "Error occured. Please try again.";
				// Failure passes a null list, so listeners must check errorMsg before using the
				// list. The default text here differs from the area and station tasks.
				callback.onTableAdded(null, errorMsg, isUpdateRequest);
			}
		}catch(Throwable th){
			AppLoggingUtility.logError(appContext, th, "AddorUpdateTableTask : ");
		}
	}
	
	public interface OnTableAddUpdateTaskCompletedListener {
		public void onTableAdded(ArrayList<RestaurantTableData> list , String errorMsg, boolean isUpdateRequest);
	}
}
