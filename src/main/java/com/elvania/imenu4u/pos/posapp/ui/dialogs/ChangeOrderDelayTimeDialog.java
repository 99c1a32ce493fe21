/*
 * Adds a delay in minutes to an order's expected delivery, dine-in or pickup time. showDialog
 * shows the order time and the expected time, and previews the new expected time as the minute
 * field changes through typing or the plus and minus buttons. Submit runs
 * ChangeOrderDelayTimeTask, which calls OrderMediator.addOrderDelayTime in the background. On
 * success it shows the expected time read from OrderData and notifies the RestoCustomListener. On
 * failure it shows the error message, or a generic one.
 */
package com.elvania.imenu4u.pos.posapp.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ChangeOrderDelayTimeDialog {
	
	Activity activity;
	EditText editText;
	OrderData orderData;
	RestoCustomListener listener;
	AlertDialog dialog;
	TextView txtViewExpTime;
	/**
	 * Built once in the constructor from DateUtil's time pattern and reused for every time shown
	 * in the dialog.
	 */
	SimpleDateFormat dateFormat;
	
	public ChangeOrderDelayTimeDialog(Activity activity, OrderData orderData, RestoCustomListener listener) {
		this.activity = activity;
		this.orderData = orderData;
		this.listener = listener;
		String formatStr = DateUtil.getTimeFormat();
		dateFormat = DateUtil.getSimpleDateFormat(activity, formatStr);
	}
	
	public void showDialog() {
		LayoutInflater inflater = activity.getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.popup_add_delay, null);
		
		// The dialog is created from an empty builder and the view is attached with zero padding.
		// Outside touches are ignored, so only the three buttons or back close it.
		dialog = new AlertDialog.Builder(activity).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setView(dialogView, 0, 0, 0, 0);
		// Every way of closing, whether submit, cancel, quit or back, passes through dismiss, so
		// the keyboard is hidden in one place.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				AndroidAppUtil.hideKeyboard(activity);										
			}
		});
		
		txtViewExpTime = (TextView)dialogView.findViewById(R.id.textViewExpDelTime);
		txtViewExpTime.setText(dateFormat.format(new Date(orderData.getExpDeliveryTime())));
		String lblType = "";
		// Each delivery-type code picks its own label resource. For any other code lblType stays
		// empty and the label reads just "Expected ".
		if("D".equalsIgnoreCase(orderData.getDeliveryType())) {
			lblType = activity.getResources().getString(R.string.lblSelectDineTime);
		} else if("T".equalsIgnoreCase(orderData.getDeliveryType())) {
			lblType = activity.getResources().getString(R.string.lblSelectPickupTime);
		} else if("H".equalsIgnoreCase(orderData.getDeliveryType())) {
			lblType = activity.getResources().getString(R.string.lblSelectDelTime);
		}
		TextView txtViewLblType = (TextView)dialogView.findViewById(R.id.txtViewLblType);
		txtViewLblType.setText("Expected " + lblType);
		
		TextView orderTimeTxtView = (TextView)dialogView.findViewById(R.id.textViewOrderTime);
		orderTimeTxtView.setText(dateFormat.format(new Date(orderData.getOrderTime())));
		
		editText = (EditText)dialogView.findViewById(R.id.editTxtDelayTime);
		// Starts the minute field empty, so the preview begins at the unchanged expected time.
		editText.getText().clear();

		TextView txtViewTitle = (TextView)dialogView.findViewById(R.id.txtViewHeaderTitle);
		txtViewTitle.setText("Add Order Delay Time");
		
		Button btnSave = (Button)dialogView.findViewById(R.id.btnSave);
		btnSave.setText(activity.getString(R.string.lblSubmit));
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(AndroidAppUtil.getClickAnimation());
				
				AndroidAppUtil.hideEditTextKeyboard(activity, editText);
				
				// A delay of zero or less keeps the dialog open with an error. A positive delay
				// starts the task and closes the dialog at once, and the task shows its result in
				// a separate alert later.
				int delayTime = AndroidAppUtil.parseInt(editText.getText().toString());
				editText.setError(null);
				//Validating data
				if (delayTime <= 0) {
					String message = "Please set delay time in minute.";
					POSAndroidAppUtil.setValidationError(editText, message);
				} else {
					ChangeOrderDelayTimeTask orderDelayTimeTask = new ChangeOrderDelayTimeTask(activity, true, delayTime, orderData);
					orderDelayTimeTask.execute();
					dialog.dismiss();
				}

			}
		});
		View btnCancel = dialogView.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(AndroidAppUtil.getClickAnimation());
				AndroidAppUtil.hideEditTextKeyboard(activity, editText);
				dialog.dismiss();
			}
		});
		
		View btnQuit = dialogView.findViewById(R.id.btnQuitPopup);
		btnQuit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AndroidAppUtil.hideEditTextKeyboard(activity, editText);
				dialog.dismiss();
			}
		});
		
		editText.addTextChangedListener(new TextWatcher() {
			// Keeps the last previewed time in epoch milliseconds; it is only displayed, never
			// saved.
			long currentExpTime;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An empty field or a lone "." resets the preview to the stored expected time.
				if(s.toString().length() <= 0 || s.toString().equals(".")) {
					editText.getText().clear();
					txtViewExpTime.setText(dateFormat.format(orderData.getExpDeliveryTime()));
				}else{
					int minute = AppUtil.parseInt(s.toString());
					if(minute == 0) {
						txtViewExpTime.setText(dateFormat.format(orderData.getExpDeliveryTime()));
					} else{
						// The minutes are converted to milliseconds and added to the stored
						// expected time. For example, 15 minutes adds 15 * 60 * 1000 = 900000 ms,
						// so 12:00 previews as 12:15.
						currentExpTime = orderData.getExpDeliveryTime() + (minute * 60 * 1000);
						txtViewExpTime.setText(dateFormat.format(new Date(currentExpTime)));
					}
				}
			}			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		View plusBtn = dialogView.findViewById(R.id.btnPlus);
		plusBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(AndroidAppUtil.getClickAnimation());
				// Adds one to whatever the field parses to and moves the cursor to the end, which
				// fires the watcher and updates the preview.
				int val = AppUtil.parseInt(editText.getText().toString());
				editText.setText(String.valueOf(val+1));
				editText.setSelection(editText.getText().length());				
			}
		});

		View minusBtn = dialogView.findViewById(R.id.btnMinus);
		minusBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int val = AppUtil.parseInt(editText.getText().toString());
				// Counts down only while the value is positive. At zero or below the field is
				// cleared, and the watcher then shows the original expected time.
				if(val > 0) {
					v.startAnimation(AndroidAppUtil.getClickAnimation());
					editText.setText(String.valueOf(val-1));
					editText.setSelection(editText.getText().length());
				} else {
					editText.getText().clear();					
				}
			}
		});
		// Showing a dialog on a finishing activity is skipped, so nothing appears if the screen is
		// closing.
		if (!activity.isFinishing()) {
			dialog.show();
		}
	}
	
	
	/**
	 * Runs the delay update off the UI thread. result stays false unless the mediator returns
	 * true, and error holds the message of anything thrown.
	 */
	class ChangeOrderDelayTimeTask extends RestoCommonTask {
		
		String error;
		boolean result;
		int delayTime;
		OrderData orderData;

		public ChangeOrderDelayTimeTask(Activity activity, boolean showProgressBar, int delayTime, OrderData orderData) {			
			super(activity, showProgressBar);			
			this.delayTime = delayTime;
			this.orderData = orderData;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				OrderMediator ordMediator = new OrderMediator(appContext);				
				result = ordMediator.addOrderDelayTime(orderData, delayTime);				
			} catch (Throwable e) {				
				error = e.getMessage();				
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void r) {
			try {
				super.onPostExecute(r);
				// The type prefix follows the same codes as the label in showDialog. The new time
				// comes from orderData at this point, after the mediator call.
				if(result) {
					String type = "Delivery time ";
					if("D".equalsIgnoreCase(orderData.getDeliveryType())) {
						type =  "Dine In Time ";
					} else if("T".equalsIgnoreCase(orderData.getDeliveryType())) {
						type = "Carry Out Time ";
					}
					new POSAlertDialog().showOkDialog(activity, "Order delayed by " + delayTime + " minute. Now " + type +" is : "+  DateUtil.getDateTimeStr(appContext, orderData.getExpDeliveryTime()));					
					// Tells the opening screen the delay was applied, and only on success.
					listener.onItemSelected(0, 7, 0);					
				} else {
					String message = "Something went wrong. Please try again.";
					// A non-blank exception message replaces the generic text.
					if(!AndroidAppUtil.isBlank(error)){
						message = error;
					}
					new POSAlertDialog().showOkDialog(activity, message);
				}
			} catch (Throwable e) {

			}
		}
	}

}
