/*
 * Cancels one order by its UID through OrderMediator in the background. On success it shows a
 * toast and navigates to the real-time activity; otherwise it shows an OK dialog with the error.
 * errorMsg comes from LocServiceCommonTask, and isNetworkError is only set from an
 * ApplicationException.
 */
package com.elvania.imenu4u.pos.posapp.ui.asynktasks;

import android.app.Activity;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidToastUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.util.NavigationUtil;

public class CancelOrderTask extends LocServiceCommonTask {
	
	String ordUID;
	
	boolean isNetworkError;
	
	boolean result;

	public CancelOrderTask(Activity activity, String ordUID) {
		super(activity, true);
		this.ordUID = ordUID;
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		
		try{
			OrderMediator mediator = new OrderMediator(actContext);
			// The mediator's boolean decides the outcome, so a false return with no exception
			// shows the generic message in onPostExecute.
			result = mediator.cancelOrder(ordUID, "");
		}catch (ApplicationException appEx) {
			errorMsg = appEx.getMessage();
			AppLoggingUtility.logError(appContext, appEx, "CancelOrderTask");
			// Forwarded to showOkDialog along with the message.
			isNetworkError = appEx.isNetworkError();
		}catch(Throwable th){
			errorMsg = th.getMessage();
			AppLoggingUtility.logError(appContext, th, "CancelOrderTask");
		}
		
		return null;
	}

	@Override
	protected void onPostExecute(Void result1) {
		if(actContext == null || actContext.isFinishing()) return;
		try{
			// The parent's post-execute step runs after the finishing check here, while the other
			// tasks in this package call it first.
			super.onPostExecute(result1);
			if(result){
				AndroidToastUtil.showToast(actContext, "Order has been cancelled successfully.");
				NavigationUtil.navigate2RealTimeActivity(actContext, null, true);
			}else{
				new POSAlertDialog().showOkDialog(actContext, !AppUtil.isBlank(errorMsg) ?
						errorMsg : "Error occurred while cancelling order. Please try again...", isNetworkError);
			}
		}catch(Throwable th){
			AppLoggingUtility.logError(appContext, th, "CancelOrderTask");
		}
	}

}
