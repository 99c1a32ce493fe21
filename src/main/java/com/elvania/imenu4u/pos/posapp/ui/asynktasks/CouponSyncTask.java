/*
 * Fetches the coupon list for the order's customer through CouponMediator in the background, then
 * opens a CouponDialog with that list, the order and the given OnCouponApplyListener. A fetch
 * error does not block the dialog: it opens with a null list, and the error appears in a separate
 * alert.
 */
package com.elvania.imenu4u.pos.posapp.ui.asynktasks;

import android.app.Activity;

import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.vo.CouponData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.posapp.mediators.CouponMediator;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.CouponDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;

import java.util.ArrayList;

public class CouponSyncTask extends RestoCommonTask {

	private static final String CLASS_ID = "CouponSyncTask:";
	CouponDialog.OnCouponApplyListener listener;
	OrderData orderData;
	String errorMsg = null;
	ArrayList<CouponData> couponList = null;

	public CouponSyncTask(Activity activity,
			CouponDialog.OnCouponApplyListener listener, OrderData orderData) {
		super(activity, true);
		this.listener = listener;
		this.orderData = orderData;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			CouponMediator mediator = new CouponMediator(appContext);
			// The first argument is passed as null. The customer id is read from orderData, so a
			// null orderData throws here and is logged.
			couponList = mediator.getCouponList_sync(null, orderData.getCustomerId());
		} catch (Throwable th) {
			errorMsg = th.getMessage();
			AppLoggingUtility.logError(appContext, th, CLASS_ID);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		try {
			super.onPostExecute(result);
			
			if(!actContext.isFinishing()){
				new CouponDialog(actContext, listener, couponList, orderData).showDialog();
			}
			
			// Runs regardless of the finishing check above, so the alert is attempted even when
			// the coupon dialog was skipped.
			if (!AndroidAppUtil.isBlank(errorMsg)) {
				new POSAlertDialog().showOkDialog(actContext, errorMsg);
			}

		} catch (Throwable th) {
			AppLoggingUtility.logError(appContext, th, CLASS_ID);
		}
	}
}
