/*
 * Shows a modal dialog where staff enter a customer's mobile number and send a request to download
 * the app. The Send Text button strips formatting, validates the digits and starts RequestTask,
 * which calls the server off the UI thread. On success the task closes the dialog, shows a toast
 * and records the SMS locally; on failure the dialog stays open for another try. A back-key cancel
 * reports false to the caller's listener, while the quit button only dismisses, so the caller is
 * not told on that path.
 */
package com.elvania.imenu4u.pos.posapp.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidToastUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalSMSLogsService;
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;
import com.elvania.imenu4u.pos.posapp.mediators.UserMediator;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;

public class SendAppLinkDialog implements RestoCustomListener {

	Activity activity;
	AlertDialog dialog;
	/**
	 * Caller to be told about cancellation; only onDialogButtonClicked(false) is ever invoked on
	 * it here.
	 */
	RestoCustomListener listener;
	
	public SendAppLinkDialog(Activity activity, RestoCustomListener listener){
		this.activity = activity;
		this.listener = listener;
	}
	
	/**
	 * Needs a live activity; the dialog is built fresh on each call and kept in the dialog field,
	 * which RequestTask later dismisses.
	 */
	public void showDialog(){
		 
		 View view = activity.getLayoutInflater().inflate(R.layout.popup_send_applink_layout, null);
		 final EditText editTxtPhNum = (EditText)view.findViewById(R.id.editTxtPhNum);
		 
		 dialog = new AlertDialog.Builder(activity).create();
		 dialog.setView(view, 0, 0, 0, 0);
		 // Fires only on a true cancel, which here means the back key because outside touches are
		 // disabled below; dismiss() from the quit button or after a successful send skips it.
		 dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			 @Override
			public void onCancel(DialogInterface dialog) {
				 SendAppLinkDialog.this.listener.onDialogButtonClicked(false);
			}
		 });
		 // Runs on every close path, so the soft keyboard is hidden however the dialog goes away.
		 dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				AndroidAppUtil.hideEditTextKeyboard(activity, editTxtPhNum);
			}
		});
		View quitImgView = view.findViewById(R.id.btnQuitPopup);
		quitImgView.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				AndroidAppUtil.hideEditTextKeyboard(activity, editTxtPhNum);
				dialog.dismiss();
			}
		});

		TextView tvHeaderTitle = (TextView)view.findViewById(R.id.txtViewHeaderTitle);
		tvHeaderTitle.setText("Online Order Notification");
		
		Button btnFinish = (Button)view.findViewById(R.id.btnSubmit4CommonDialog);
		btnFinish.setText("Send Text");
		// Formats the number as it is typed, adding separators that the send handler strips again.
		editTxtPhNum.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
		btnFinish.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				// Keeps digits only, e.g. "(555) 123-4567" becomes "5551234567", so validation and
				// the server both see a plain digit string.
				String phNum = editTxtPhNum.getText().toString().replaceAll("\\D", "");
				// Clears an error left from an earlier failed attempt before validating again.
				editTxtPhNum.setError(null);
				if(!AndroidAppUtil.isValidMobile(phNum)) {
					POSAndroidAppUtil.setValidationError(editTxtPhNum, "Please enter valid mobile number.");
					return ;
				}
				AndroidAppUtil.hideEditTextKeyboard(activity, editTxtPhNum);
				new RequestTask(SendAppLinkDialog.this.activity, phNum).execute();
			}
		});
		
		dialog.setCanceledOnTouchOutside(false);
		// A dialog cannot be shown on a finishing activity, so in that case it is built but left
		// hidden.
		if(!activity.isFinishing()){
			dialog.show(); 
		}
	}
	
	/**
	 * Two-phase task: doInBackground only stores the outcome in isSuccess and errorMsg, and
	 * onPostExecute reads them back on the UI thread.
	 */
	public class RequestTask extends RestoCommonTask {

		String phNum;
		boolean isSuccess = false;
		String errorMsg = null;
		
		public RequestTask(Activity activity, String phNum) {
			super(activity, true);
			this.phNum = phNum;
		}

		@Override
		protected Void doInBackground(Void... unused) {
			try {
				isSuccess = new UserMediator(SendAppLinkDialog.this.activity).sendRequestToDownloadApp(phNum);
			} catch (Throwable e) {
				// The message is shown to the user later; isSuccess stays false, so the failure
				// branch runs.
				errorMsg = e.getMessage();
			} 
			return null;
		}

		protected void onPostExecute(Void unused) {
			try {
				super.onPostExecute(unused);
				if(isSuccess){
					// The dialog may already have been closed while the request was in flight.
					if (SendAppLinkDialog.this.dialog.isShowing()) {
						SendAppLinkDialog.this.dialog.dismiss();
					}
					AndroidToastUtil.showToast(actContext, "Request to download app sent successfully.");
					// Logged only after a successful send, under the label "App SMS", with the
					// digits-only number.
					new LocalSMSLogsService(actContext).createSMSRecord(phNum, "App SMS");
				}else{
					// Falls back to a generic text when the exception had no message or the server
					// returned false.
					new POSAlertDialog().showOkDialog(actContext, !AndroidAppUtil.isBlank(errorMsg) ? errorMsg : "Request failed.");
				}
			}catch (Throwable e) { }
		}
	}
	
	/**
	 * The listener methods below are required by RestoCustomListener and do nothing here.
	 */
	@Override
	public void onItemSelected(int adapterGroupIndex, int index, int userSelectedType) {
	}
	@Override
	public void onDateTimeSelected(long starttime) {
	}
	@Override
	public void onDialogButtonClicked(boolean isYesOrOkay) {
	}
	@Override
	public void onApplyAdhocDiscount(float discountval, String discountReason) {
	}
	@Override
	public void onDeliveryOptionSelected(DelAddressData delAddressData) {
	}
	@Override
	public void onPaymentTokenCreated(String token, String tokenRefId) {
	}
}
