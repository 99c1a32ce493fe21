/*
 * Modal dialog that collects a gift card code, typed or scanned, and hands it to the hosting
 * activity. onAttach takes the activity as the GiftcardCodeReceiver. Proceed rejects a blank entry
 * with an inline error; otherwise it dismisses the dialog and passes the code with spaces removed.
 * The scan button starts QRCodeScannerActivity with action "getcode", and onActivityResult copies
 * the returned "gcCode" extra into the field, so the user still has to press Proceed. The
 * RestoCustomListener callbacks are all empty.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;

public class GiftCardCodeDialogFragment extends DialogFragment implements RestoCustomListener					{
	EditText editTxtGCCode;
	/**
	 * Set in onAttach from the host activity; Proceed delivers the code through it.
	 */
	GiftcardCodeReceiver callback;
	View parentView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.popup_gccode, null);

		parentView.findViewById(R.id.btnScanQRCode).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AndroidAppUtil.hideEditTextKeyboard(getActivity(), editTxtGCCode);
				Intent intent = new Intent(getActivity(), com.elvania.imenu4u.pos.posapp.ui.activityfragments.QRCodeScannerActivity.class);
				intent.setAction("getcode");
				startActivityForResult(intent, AndroidAppConstants.ACTIVITY_RequestCode4GiftCard);
			}
		});

		parentView.findViewById(R.id.btnProceed).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String gcCode = editTxtGCCode.getText().toString();
				// A blank entry shows the error text and keeps the dialog open.
				if(AndroidAppUtil.isBlank(gcCode)){
					TextView txtViewError = (TextView)parentView.findViewById(R.id.txtViewError);
					txtViewError.setVisibility(View.VISIBLE);
					txtViewError.setText("Please enter your Gift Card Number or Scan Gift Card.");
					return;
				}
				dismiss();
				// Only plain spaces are removed, after the blank check: "1234 5678" is delivered
				// as "12345678".
				gcCode = gcCode.replaceAll(" ", "");
				callback.onGiftcardCodeRead(gcCode);
			}
		});

		parentView.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// Looked up after the listeners are registered; they read it only when clicked, by which
		// time it is set.
		editTxtGCCode = (EditText)parentView.findViewById(R.id.editTxtGCCode);

		return parentView;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Both calls are needed: setCancelable(false) blocks the back key and
		// setCanceledOnTouchOutside(false) blocks outside taps, so only Cancel or Proceed close
		// the dialog.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		// Removes the title bar. requestFeature must run before the dialog's content is added,
		// which DialogFragment does after onCreateDialog returns.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	@Override
	public void onDialogButtonClicked(boolean btnType) {}

	@Override
	public void onItemSelected(int groupId, int childId, int count) {}

	@Override
	public void onApplyAdhocDiscount(float discount, String discountOn) {}

	@Override
	public void onDeliveryOptionSelected(DelAddressData delAddressData) {}

	@Override
	public void onDateTimeSelected(long pickupTime) {}

	@Override
	public void onPaymentTokenCreated(String paymentToken, String cardType) {}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			callback = (GiftcardCodeReceiver) activity;
		} catch (Exception e) {	}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result is applied only for this request code with RESULT_OK, so a cancelled scan
		// leaves the field unchanged.
		if(requestCode == AndroidAppConstants.ACTIVITY_RequestCode4GiftCard && Activity.RESULT_OK==resultCode){
			editTxtGCCode.setText(data.getStringExtra("gcCode"));
		}
	}
	/**
	 * Implemented by the host activity to receive the final code.
	 */
	public static interface GiftcardCodeReceiver {
		public void onGiftcardCodeRead(String gcCode);
	}
}
