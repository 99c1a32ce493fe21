/*
 * Shows the current order's share message in a dialog fragment that cannot be cancelled, with four
 * ways to pass the message on: copy it to the clipboard, send it as an SMS to a number staff type
 * in, show it as a QR code, or hand it to a share chooser. The message travels in the fragment
 * arguments, so onCreate reads it again whenever the fragment is recreated. Send SMS opens
 * CommonInputDialog with this fragment as its listener. The entered number comes back through
 * onUserInputEntered, which starts SendSmsTask to have the server send the SMS for the current
 * order.
 */
package com.elvania.imenu4u.pos.posapp.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidToastUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalCurrentOrderService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.IntentChooserBottomSheetFragment;
import com.elvania.imenu4u.pos.posapp.ui.asynktasks.LocServiceCommonTask;

public class ShareOrderSmsDialogFragment extends DialogFragment implements CommonInputDialog.onUserInputListener {

	private static final String CLASS_ID = "ShareOrderSmsDialogFragment" + ": ";

	String orderSMS;
	View rootView;
	OrderData orderData;

	/**
	 * Entry point; orderSMS must be non-null, because renderUI splits it without a check.
	 */
	public static void showDialogFragment(FragmentActivity activity, String orderSMS){
		ShareOrderSmsDialogFragment dialogFragment = new ShareOrderSmsDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putString("orderSMS", orderSMS);
		dialogFragment.setArguments(bundle);
		dialogFragment.show(activity.getSupportFragmentManager(), "ShareOrderSmsDialogFragment");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read from the arguments, which the fragment manager restores when it recreates the
		// fragment.
		orderSMS = getArguments().getString("orderSMS");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.dialog_share_ordersms, null);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loaded here because the local service needs the activity as its context.
		orderData = LocalCurrentOrderService.getCurrentOrder(getActivity());
		renderUI();
	}

	private void renderUI() {
		final String title = getResources().getString(R.string.lblShareOrderSMS);
		TextView titleView = rootView.findViewById(R.id.txtViewHeaderTitle);
		titleView.setText(title);

		// Splits around every "You". For "Order 12 is ready. You can track it here" the preview is
		// "Order 12 is ready. " in bold, two line breaks, then "You can track it here". Only the
		// first two pieces are displayed, so any text after a second "You" is left out of the
		// preview.
		String args[] = orderSMS.split("You");
		String formattedOrderSMS = "<b>" + AppUtil.getValAtIndex(args, 0) + "</b><br><br>" + "You" + AppUtil.getValAtIndex(args, 1);
		TextView tvOrderSmsMsg = rootView.findViewById(R.id.tvOrderSmsMsg);
		tvOrderSmsMsg.setText(Html.fromHtml(formattedOrderSMS));

		View.OnClickListener quitListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		};

		View closeImgView = rootView.findViewById(R.id.btnQuitPopup);
		closeImgView.setVisibility(View.VISIBLE);
		closeImgView.setOnClickListener(quitListener);

		rootView.findViewById(R.id.btnCopyMsg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copies the raw message, not the bold HTML preview.
				AndroidAppUtil.copyText2Clipboard(getActivity(), "Order SMS", orderSMS);
				AndroidToastUtil.showToast(getActivity(), "Order SMS copied.");
			}
		});

		rootView.findViewById(R.id.btnSendSMS).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The phone input type brings up a numeric keyboard; the entered text arrives in
				// onUserInputEntered.
				new CommonInputDialog(getActivity(), ShareOrderSmsDialogFragment.this, false, 0, 0, InputType.TYPE_CLASS_PHONE).showDialog("Send SMS", null, getString(R.string.lblEnterCustPhone), R.string.lblSubmit);
			}
		});

		rootView.findViewById(R.id.btnScanQRCode).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ShowQRCodeDialog(getActivity(), orderSMS, "Scan QR Code to share Order").showDialog();
			}
		});

		rootView.findViewById(R.id.btnShareSms).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hands the same raw text to the chooser sheet.
				IntentChooserBottomSheetFragment.showDialogFragment(getActivity(), orderSMS);
			}
		});
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Together with setCancelable(false), this stops both the back key and outside touches
		// from closing the dialog; only the quit button's dismiss() closes it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		// A window feature must be requested before content is set, which is why this happens here
		// and not in renderUI.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	@Override
	public void onUserInputEntered(String input, int requestId, int extra) {
		// Passes the number exactly as typed; nothing strips or validates it on this path.
		new SendSmsTask(getActivity(), input).executeParallelly();
	}

	@Override
	public void onUserInputCancelled(int requestId) {

	}

	public class SendSmsTask extends LocServiceCommonTask {

		String mobileNo;
		boolean result = false;

		public SendSmsTask(Activity activity, String mobileNo) {
			super(activity, true);
			this.mobileNo = mobileNo;
		}

		protected Void doInBackground(Void... unused) {
			try {
				// The current order is read again when the task runs, not taken from orderData, so
				// the SMS is sent for whichever order is current at that moment.
				OrderData currentOrder = LocalCurrentOrderService.getCurrentOrder(ShareOrderSmsDialogFragment.this.getActivity());
				result = new OrderMediator(appContext).sendOrderSMSManually_sync(currentOrder.getOrdUID(), mobileNo);
			} catch (Throwable e) {
				// errorMsg is inherited from LocServiceCommonTask; result stays false, so the
				// failure alert shows this message.
				errorMsg = e.getMessage();
				AppLoggingUtility.logError(appContext, e, "SendSmsTask:");
			}
			return null;
		}

		protected void onPostExecute(Void unused) {
			// getActivity() returns null once the fragment is detached, so the outcome is dropped
			// if the user has left the screen during the request.
			if(ShareOrderSmsDialogFragment.this.getActivity() == null || ShareOrderSmsDialogFragment.this.getActivity().isFinishing()) return;

			try {
				super.onPostExecute(unused);
				if (result) {
					AndroidToastUtil.showToast(actContext, "SMS sent successfully.");
				} else {
					new POSAlertDialog().showOkDialog(actContext, AppUtil.isNotBlank(errorMsg) ? errorMsg : "Something went wrong. Please try again");
				}
			} catch (Throwable e) {
				AppLoggingUtility.logError(appContext, e, "SendSmsTask");
			}
		}
	}

}
