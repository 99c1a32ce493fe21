/*
 * Shows a popup that records a tip on an already closed order, either typed in by staff or
 * prefilled with change the customer left behind. showDialog builds the view, stores the amount
 * field and dialog in fields, and wires the payment buttons, so it must run before addTip2Order
 * can be reached. Each payment button passes a payment code to addTip2Order, which validates the
 * amount, works out how much change to adjust, sends both to OrderMediator, writes an audit entry
 * in keep-change mode, updates the local order and notifies the caller. Mediator failures are
 * logged and shown in an alert while the popup stays open.
 */
package com.elvania.imenu4u.pos.posapp.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.CurrencyEditText;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;

public class AddTip2OrderDialog {

	private Activity activity;
	private OrderData orderData;
	private OnAddTipAfterCloseOrderListener callback;
	private View view;
	private CurrencyEditText editTxtAddTipAmt;
	/**
	 * Stays 0 when the three-argument constructor is used, which selects the normal tip mode; any
	 * positive value switches the popup into keep-change mode.
	 */
	private float keepChangeAsTipAmt;

	public interface OnAddTipAfterCloseOrderListener {
		public void onTipAddedAfterCloseOrder();
	}

	private AlertDialog dialog;
	public AddTip2OrderDialog(Activity activity, OrderData orderData, OnAddTipAfterCloseOrderListener callback) {
		this.activity = activity;
		this.orderData = orderData;
		this.callback = callback;
	}
	
	/**
	 * Used when change is being kept as a tip; the amount prefills the field and changes both the
	 * visible buttons and the amounts sent in addTip2Order.
	 */
	public AddTip2OrderDialog(Activity activity, OrderData orderData, OnAddTipAfterCloseOrderListener callback, float keepChangeAsTipAmt) {
		this.activity = activity;
		this.orderData = orderData;
		this.callback = callback;
		this.keepChangeAsTipAmt = keepChangeAsTipAmt;
	}

	public void showDialog() {

		view = activity.getLayoutInflater().inflate(R.layout.popup_addtip2order, null);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
		alertDialogBuilder.setView(view);
		alertDialogBuilder.setCancelable(true);
		dialog = alertDialogBuilder.create();

		TextView txtViewHeaderTitle = (TextView) view.findViewById(R.id.txtViewHeaderTitle);
		txtViewHeaderTitle.setText("Add Tip");

		editTxtAddTipAmt = (CurrencyEditText) view.findViewById(R.id.editTxtAddTipAmt);
		POSAndroidAppUtil.setCurrencyEditTextAttributes(activity, editTxtAddTipAmt);
		
		View btnQuitPopup = view.findViewById(R.id.btnQuitPopup);
		btnQuitPopup.setVisibility(View.VISIBLE);
		btnQuitPopup.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				AndroidAppUtil.hideEditTextKeyboard(activity, editTxtAddTipAmt);
				dialog.dismiss();
			}
		});

		editTxtAddTipAmt.setSelected(false);
		// Returning false lets the touch continue to the field's normal handling, so focus and
		// cursor placement still work after the selected flag is set.
		editTxtAddTipAmt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	editTxtAddTipAmt.setSelected(true);
                return false;
            }
        });
		
		// Keep-change mode hides the normal button row and shows a single button that always
		// records the tip with the "CA" code.
		if(keepChangeAsTipAmt > 0) {
			editTxtAddTipAmt.setText(AppUtil.formatNumber(keepChangeAsTipAmt));
			view.findViewById(R.id.layoutBtn1).setVisibility(View.GONE);
			view.findViewById(R.id.layoutBtn4KeepChgeAsTip).setVisibility(View.VISIBLE);
			view.findViewById(R.id.btnPaidTip4KeepAsChange).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					addTip2Order("CA");
				}
			});
			
			AndroidAppUtil.hideEditTextKeyboard(activity, editTxtAddTipAmt);
		} else if(orderData.getTipAmount() > 0) {
			editTxtAddTipAmt.setText(AppUtil.formatNumber(orderData.getTipAmount()));
		}
		
		View.OnClickListener btnClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				// One listener serves both buttons: the cash button maps to "CA" and any other
				// view using it maps to "EC".
				String paidTipByCode = (v.getId() == R.id.btnPaidTipByCash) ? "CA" : "EC";
				addTip2Order(paidTipByCode);
			}
		};

		View btnPaidTipByCash = view.findViewById(R.id.btnPaidTipByCash);
		btnPaidTipByCash.setOnClickListener(btnClickListener);

		View btnPaidTipByCard = view.findViewById(R.id.btnPaidTipByCard);
		btnPaidTipByCard.setOnClickListener(btnClickListener);
		
		if (!activity.isFinishing()) {
			// requestFeature has to be applied before the dialog's content is created, so it stays
			// ahead of show().
			dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
			wmlp.windowAnimations = R.style.AnimationPopup2;
			dialog.show();
		}
	}
	
	private void addTip2Order(String paidTipByCode) {
		// The field's double value is turned into a string and parsed back into a float for the
		// amount.
		float tipAmount = AppUtil.parseFloat(String.valueOf(editTxtAddTipAmt.getCleanDoubleValue()));
		editTxtAddTipAmt.setError(null);
		// Zero or negative amounts only set an inline error and leave the popup open.
		if(tipAmount <= 0){
			POSAndroidAppUtil.setValidationError(editTxtAddTipAmt, "Please enter the tip amount");
		} else {
			AndroidAppUtil.hideEditTextKeyboard(activity, editTxtAddTipAmt);
			float changeAmountToAdjust = 0;
			// Example: kept change 2.50 with an existing tip of 3.00 and 2.50 entered sends a tip
			// of 5.50 and a change adjustment of 2.50.
			if(keepChangeAsTipAmt > 0 && orderData.getTipAmount() > 0){ //Adding change amount to tip
				changeAmountToAdjust = tipAmount;
				tipAmount += orderData.getTipAmount();
			} else if(keepChangeAsTipAmt > 0) { //Same change amount as tip
				changeAmountToAdjust = tipAmount;
			}
			try {
				OrderMediator mediator = new OrderMediator(activity.getApplicationContext());
				// Only a true result updates anything; a false result leaves the popup open with
				// no message.
				if(mediator.addTip2OrderAfterCloseOrder(orderData.getOrdUID(), tipAmount, paidTipByCode, changeAmountToAdjust)) {
					if(keepChangeAsTipAmt > 0) {
						LocalDeviceAuditService auditService = new LocalDeviceAuditService(activity.getApplicationContext());
						// This runs before setTipAmount below, so "Previous Tip" still shows the
						// old tip, while "Change Amount" is read again from the field.
						String notes = "Order "+orderData.getDisplayOrderIdToShow()+": Kept change as Tip. Change Amount= "+AppUtil.formatWithCurrency(AppUtil.parseFloat(String.valueOf(editTxtAddTipAmt.getCleanDoubleValue())), RestoAppCache.getAppConfig(activity.getApplicationContext()).getCurrencyType())
								+ ",  Previous Tip= "+AppUtil.formatWithCurrency(orderData.getTipAmount(), RestoAppCache.getAppConfig(activity.getApplicationContext()).getCurrencyType());
						auditService.createDeviceAuditEntry(notes, "Z", orderData.getOrderId(), "P");
					}
					
					// The local order takes the combined total that was sent, so the caller sees
					// the new tip once the callback fires.
					orderData.setTipAmount(tipAmount);
					dialog.dismiss();
					callback.onTipAddedAfterCloseOrder();
				}
			} catch (ApplicationException e) {
				AppLoggingUtility.logError(activity.getApplicationContext(),"addTip2OrderAfterCloseOrder: " + e.getMessage());
				// A blank exception message is replaced with a generic retry text.
				new POSAlertDialog().showOkDialog(activity, (AppUtil.isBlank(e.getMessage()) ? "Tip couldn't apply. Please try again." : e.getMessage()), false);
			}
		}
	}
	
}
