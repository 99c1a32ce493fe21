/*
 * Asks the server for the SMS text of one order in the background, then hands the text and any
 * error message to a listener together.
 */
package com.elvania.imenu4u.pos.posapp.ui.asynktasks;

import android.app.Activity;

import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;

public class GetOrderSmsMsgTask extends LocServiceCommonTask {

	OrderData orderData;
	OnGetOrderSmsMsgCallback callback;
	String errorMsg = null;
	String orderSmsMsg;

	public GetOrderSmsMsgTask(Activity actContext, OrderData orderData, OnGetOrderSmsMsgCallback callback) {
		super(actContext, true);
		this.orderData = orderData;
		this.callback = callback;
	}

	@Override
	protected Void doInBackground(Void... args) {
		try {
			// On failure orderSmsMsg stays null and errorMsg holds the exception message, which
			// may itself be null.
			orderSmsMsg = new OrderMediator(appContext).getOrderSMSFromServer(orderData.getOrdUID());
		} catch (Throwable exp) {
			errorMsg = exp.getMessage();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void empty) {
		try {
			super.onPostExecute(empty);
			if ((actContext != null) && (!actContext.isFinishing())) {
				// Both values are passed, so the listener checks errorMsg itself; any exception it
				// throws is logged rather than propagated.
				callback.onGetOrderSmsMsg(orderSmsMsg, errorMsg);
			}
		} catch (Throwable exp) {
			AppLoggingUtility.logError(appContext, exp);
		}
	}

	public interface OnGetOrderSmsMsgCallback {
		public void onGetOrderSmsMsg(String orderSmsMsg, String errorMsg);
	}
}
