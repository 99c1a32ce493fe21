/*
 * Loads the list of orders for a delivery type and order type without a progress bar, and returns
 * the orders and the table history map to a listener. The fetch stores either the response or the
 * error message. After the base class handles any expired session, the listener is called only
 * while the activity is not finishing.
 */
package com.elvania.imenu4u.pos.posapp.ui.asynktasks;

import android.app.Activity;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderListResponse;
import com.elvania.imenu4u.pos.commonapp.vo.TableHistoryData;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;

import java.util.ArrayList;
import java.util.HashMap;

public class GetOrderListFromPosTak extends LocServiceCommonTask {

	OnGetOrderListTaskListener callback;
	/**
	 * Set only by the longer constructor and false otherwise.
	 */
	boolean getTableChangeHistory;
	OrderListResponse orderListResponse;
	String deliveryType;
	String orderType;
	boolean showErrorDialog;

	public GetOrderListFromPosTak(Activity actContext, OnGetOrderListTaskListener callback, boolean showErrorDialog, String deliveryType, String orderType) {
		super(actContext, false);
		this.deliveryType = deliveryType;
		this.orderType = orderType;
		this.callback = callback;
		this.showErrorDialog = showErrorDialog;
	}

	public GetOrderListFromPosTak(Activity actContext, OnGetOrderListTaskListener callback, boolean showErrorDialog, String deliveryType, String orderType, boolean getTableChangeHistory) {
		super(actContext, false);
		this.deliveryType = deliveryType;
		this.orderType = orderType;
		this.callback = callback;
		this.getTableChangeHistory = getTableChangeHistory;
		this.showErrorDialog = showErrorDialog;
	}

	private static final String CLASS_ID = "GetOrderListFromPosTak" + ": ";

	@Override
	protected Void doInBackground(Void... params) {
		try {
			orderListResponse = new OrderMediator(appContext).getOrderList(deliveryType, orderType);
		} catch (Throwable exp) {
			// The order type is added to the log tag so that failures for different order lists
			// can be told apart.
			AppLoggingUtility.logError(appContext, exp, CLASS_ID + "-" + orderType + " : ");
			errorMsg = exp.getMessage();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void empty) {
		super.onPostExecute(empty);
		if ((actContext != null) && (!actContext.isFinishing())) {
			// Success needs both a blank error and a response. An exception without a message
			// leaves errorMsg null and the response null, so it still reaches the failure
			// callback, with a null message.
			if (!AppUtil.isNotBlank(errorMsg) && orderListResponse != null) {
				callback.onGetOrderListTaskCompleted(orderListResponse.listOrders, orderListResponse.tableHistoryMap);
			} else {
				// showErrorDialog is passed through so that the listener decides whether to show
				// an error.
				callback.onGetOrderListTaskFailed(errorMsg, showErrorDialog);
			}
		}
	}

	public interface OnGetOrderListTaskListener {
		public void onGetOrderListTaskCompleted(ArrayList<OrderData> listOrders, HashMap<Integer, TableHistoryData> tableHistoryMap);

		public void onGetOrderListTaskFailed(String errorMsg, boolean showErrorDialog);
	}

}
