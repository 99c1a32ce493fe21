/*
 * Shows a dialog that cannot be cancelled and that confirms the current order's phone number. The
 * number is confirmed either by checking an OTP the customer reads out or by marking it valid
 * without one, and success is reported to a target fragment. showDialog attaches that target with
 * the OTP request code, onCreate loads the current order, and onActivityCreated wires the buttons
 * once the view exists. On a "Y" result the validation task calls the target's onActivityResult
 * with RESULT_OK and dismisses; otherwise it shows an alert and leaves the dialog open for another
 * try.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalCurrentOrderService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.ui.asynktasks.LocServiceCommonTask;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;

import java.util.Locale;

public class OTPAuthDialogFragment extends DialogFragment{

	View parentView;
	OrderData orderData;

	/**
	 * The passed fragment is the one that later receives the RESULT_OK callback. The tag lets the
	 * fragment manager find this instance after it is shown.
	 */
	public static void showDialog(FragmentActivity actContext, Fragment fragment) {
		OTPAuthDialogFragment newFragment = new OTPAuthDialogFragment();
		newFragment.setArguments(new Bundle());
		newFragment.setTargetFragment(fragment, AndroidAppConstants.REQUESTCODE_OTP_VALIDATION);
		newFragment.show(actContext.getSupportFragmentManager(), "OTPAuthDialogFragment");
	}

	//-------------------------------------------------------
	// START: Handlers for activity life cycle
	//-------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order must be loaded here, before renderUI runs, because rendering formats this
		// order's phone number.
		orderData = LocalCurrentOrderService.getCurrentOrder(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated with a null parent, so no container layout params are applied to
		// its root.
		parentView = inflater.inflate(R.layout.popup_otp_auth, null);
		return parentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		renderUI();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Together with the next line, this stops an outside tap or the back key from closing the
		// dialog. It then closes only through the quit or cancel buttons or after a successful
		// validation.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	//-------------------------------------------------------
	// START: User Events
	//-------------------------------------------------------
	private void renderUI() {
		// The number is formatted for the US country code, so 5551234567 becomes (555) 123-4567.
		// The span then colors the whole formatted string blue.
		SpannableString phoneStr = new SpannableString(PhoneNumberUtils.formatNumber(orderData.getPhoneNumber(), Locale.US.getCountry()));
		phoneStr.setSpan(new ForegroundColorSpan(Color.BLUE), 0, phoneStr.length(), 0);
		((TextView) parentView.findViewById(R.id.tvLblOtp)).setText(TextUtils.concat("OTP sent to ", phoneStr,". Ask customer for OTP to use LoyaltyPoints."));

		parentView.findViewById(R.id.btnAuthenticateOtp).setOnClickListener((v)-> {
				EditText etOtp = (EditText)parentView.findViewById(R.id.etOTP);
				String otpStr = etOtp.getText().toString().trim();
				// Clearing any earlier error first means a stale message does not stay on the
				// field after a corrected retry.
				etOtp.setError(null);
				if(AppUtil.isBlank(otpStr)){
					POSAndroidAppUtil.setValidationError(etOtp, "Please enter OTP");
					return;
				}
				AndroidAppUtil.hideKeyboard(getActivity(), getDialog());
				// Blank input has already returned above, so this path always sends a non-blank,
				// trimmed OTP for checking.
				new MarkValidPhNoTask(getActivity(), otpStr).executeParallelly();
		});
		parentView.findViewById(R.id.btnResendOTP).setOnClickListener((v)->sendOTP());
		parentView.findViewById(R.id.btnMarkValid).setOnClickListener((v)->{
				AndroidAppUtil.hideKeyboard(getActivity(), getDialog());
				// A null OTP runs the same validation call but asks for the number to be marked
				// valid without checking an OTP.
				new MarkValidPhNoTask(getActivity(), null).executeParallelly();
		});

		// Quit and cancel share this listener, which closes the dialog without notifying the
		// target fragment.
		View.OnClickListener clickListener = (view)->{
				AndroidAppUtil.hideKeyboard(getActivity(), getDialog());
				dismiss();
		};
		parentView.findViewById(R.id.btnQuitPopup).setOnClickListener(clickListener);
		parentView.findViewById(R.id.btnCancel).setOnClickListener(clickListener);
	}

	/**
	 * The send is called directly from the click handler rather than from a task.
	 */
	private void sendOTP() {
		try {
			OrderMediator orderMediator = new OrderMediator(getActivity().getApplicationContext());
			String[] result = orderMediator.sendPhNoValidationLink(orderData.getOrdUID(), orderData.getPhoneNumber(), orderData.getCustomerName(), orderData.getEmailId()
					, "Y", orderData.getOrderSource(), "N", orderData.getCeleberationType());
			// Success means the first element is "Y", in any case; any other result shows the
			// generic error alert.
			if ("Y".equalsIgnoreCase(AppUtil.getValAtIndex(result, 0))) {
				// The order is reloaded so the confirmation shows the phone number as it is stored
				// after the send.
				orderData = LocalCurrentOrderService.getCurrentOrder(getActivity());
				final TextView tvLblSmsSentMsg = (TextView)parentView.findViewById(R.id.tvLblSmsSentMsg);
				SpannableString phoneStr = new SpannableString(PhoneNumberUtils.formatNumber(orderData.getPhoneNumber(), Locale.US.getCountry()));
				phoneStr.setSpan(new ForegroundColorSpan(Color.BLUE), 0, phoneStr.length(), 0);
				tvLblSmsSentMsg.setText(TextUtils.concat("OTP sent successfully to  ", phoneStr));
				tvLblSmsSentMsg.setVisibility(View.VISIBLE);
				// The confirmation label is hidden again 5000 ms after it is shown.
				tvLblSmsSentMsg.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(parentView != null){
							parentView.findViewById(R.id.tvLblSmsSentMsg).setVisibility(View.GONE);
						}
					}
				}, 5000);
			}else{
				new POSAlertDialog().showOkDialog(getActivity(), "Error occurred. Please try again.");
			}
		} catch (Throwable t) {
			// Any Throwable from the send, not only application errors, ends in the same generic
			// alert.
			new POSAlertDialog().showOkDialog(getActivity(), "Error occurred. Please try again.");
		}
	}

	//-------------------------------------------------------
	// START: Asynctask
	//-------------------------------------------------------
	public class MarkValidPhNoTask extends LocServiceCommonTask {
		boolean result;
		String enteredOtp;
		boolean isNetworkError;

		public MarkValidPhNoTask(Activity actCtx, String enteredOtp) {
			super(actCtx, true);
			this.enteredOtp = enteredOtp;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				OrderMediator orderMediator = new OrderMediator(actContext);
				String[] res = orderMediator.markValidPhoneNo4Order(orderData.getOrdUID(), orderData.getPhoneNumber(), orderData.getCustomerName(), orderData.getEmailId()
						, "N", enteredOtp, true);
				// Validation succeeds only when the first element of the response is "Y", ignoring
				// case.
				result = "Y".equalsIgnoreCase(AppUtil.getValAtIndex(res, 0));
			}catch(ApplicationException ae){
				errorMsg = ae.getMessage();
				result = false;
				// The network flag is passed to the alert so the alert can treat connectivity
				// failures differently.
				isNetworkError = ae.isNetworkError();
			}catch(Throwable t){
				errorMsg = t.getMessage();
				result = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void voidObj) {
			super.onPostExecute(voidObj);
			// Handling stops if the activity is gone or this fragment is detached, since the
			// result steps below need both.
			if(actContext == null || actContext.isFinishing() || getActivity() == null){
				return;
			}
			try {
				if (result) {
					// The target gets only the request code and RESULT_OK, with no data intent.
					getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
					dismiss();
				} else {
					// The server's message is shown when present; a blank message falls back to
					// the generic text.
					new POSAlertDialog().showOkDialog(actContext, AppUtil.isBlank(errorMsg)?"Error occured while user validation. Please try again.":errorMsg, isNetworkError);
				}
			}catch (Throwable t){}
		}
	}
}
