/*
 * Collects a refund amount and comment for one payment and checks them against what is still
 * refundable, then hands off to RefundAuthDialogFragment for the code check. The payment arrives
 * in the arguments, and the maximum is computed when the view is built. refundPayment writes the
 * amount and comment into that same payment object before opening the auth dialog with this
 * fragment as its target. The auth dialog returns the refunded payment through onActivityResult,
 * which forwards it to the hosting activity's callback and closes this dialog. Screen orientation
 * is locked when the auth step starts and unlocked when this dialog is dismissed.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.PartialPaymentData;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;

public class RefundDialogFragment extends DialogFragment  {
	private final static String CLASS_ID = "RefundDialogFragment: ";

    PartialPaymentData partialPaymentData;
	/**
	 * Remaining refundable amount, set in onViewCreated and used as the upper limit in
	 * refundPayment.
	 */
	float refundAmtUpto;
	/**
	 * The hosting activity, cast in onAttach. It receives the original and the refunded payment.
	 */
	OnPaymentRefundedCallback callback;
	CurrencyEditText etRefundAmount;

    /**
     * The payment travels in the arguments so it survives re-creation, and the request code is
     * stored alongside it.
     */
    public static void showDialog(FragmentManager fragmentManager, PartialPaymentData paymentData) {
		RefundDialogFragment dialogFragment = new RefundDialogFragment();
		Bundle args = new Bundle();
		args.putParcelable("partialPaymentData", paymentData);
		args.putInt("requestCode", AndroidAppConstants.REQUEST_CODE_RefundPmt);
		dialogFragment.setArguments(args);
		dialogFragment.show(fragmentManager, "RefundDialogFragment");
    }

	public RefundDialogFragment() { }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        partialPaymentData = getArguments().getParcelable("partialPaymentData");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.popup_refund_payment, null);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		etRefundAmount = (CurrencyEditText)getView().findViewById(R.id.etRefundAmount);
		POSAndroidAppUtil.setCurrencyEditTextAttributes(getContext(), etRefundAmount);
		AndroidAppUtil.showKeyboardForcefully(getActivity());

		view.findViewById(R.id.btnRefund).setOnClickListener(view1 -> refundPayment());
		view.findViewById(R.id.btnQuitPopup).setOnClickListener(view12 -> {
			AndroidAppUtil.hideKeyboard(getActivity(), getDialog());
			dismiss();
		});

		// Example: 50.00 paid with 20.00 already refunded allows up to 30.00.
		refundAmtUpto = partialPaymentData.getAmountPaid() - partialPaymentData.getTotalAmtRefunded();

		String refundMsg = getString(R.string.lblRefundUptoMsg, AppUtil.formatWithCurrency(refundAmtUpto, RestoAppCache.getAppConfig(getActivity()).getCurrencyType()));
		TextView tvRefundUptoMsg = (TextView)getView().findViewById(R.id.tvRefundUptoMsg);
		tvRefundUptoMsg.setText(refundMsg);
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void refundPayment() {

        // The cleaned double value is turned into a float through its string form.
        float refundAmount = AppUtil.parseFloat(String.valueOf(etRefundAmount.getCleanDoubleValue()));
        EditText etRefundComments = (EditText)getView().findViewById(R.id.etRefundComments);
        String refundComments = etRefundComments.getText().toString();

        etRefundAmount.setError(null);
        etRefundComments.setError(null);
		// Checks run in order and stop at the first failure: a positive amount, then no more than
		// the rounded remaining amount, then a non-blank comment.
		if(refundAmount <= 0) {
			POSAndroidAppUtil.setValidationError(etRefundAmount, getString(R.string.msgEnterAmt2Refund));
			return;
		} else if(AndroidAppUtil.compareFloat(refundAmount, AndroidAppUtil.roundDecimalNumber(refundAmtUpto)) > 0 ) {
            String msg = getString(R.string.lblRefundUptoMsg, AppUtil.formatWithCurrency(refundAmtUpto, RestoAppCache.getAppConfig(getActivity()).getCurrencyType()));
            new POSAlertDialog().showOkDialog(getActivity(), msg, getString(R.string.lblRefundPayment));
            return;
        } else if(AppUtil.isBlank(refundComments)) {
            POSAndroidAppUtil.setValidationError(etRefundComments, getString(R.string.msgEnterRefundComments));
			return;
        }

        // Changes the same payment object that onActivityResult later passes back as the original,
        // so that object carries the requested amount and comment.
        partialPaymentData.setAmountToRefund(refundAmount);
        partialPaymentData.setRefundComments(refundComments);
        AndroidAppUtil.hideKeyboard(getActivity(), getDialog());

        // Orientation stays locked while the auth dialog is open; this dialog's onDismiss releases
        // it.
        AndroidAppUtil.lockScreenOrientation(getActivity());
		// This fragment becomes the target, so the auth dialog's result arrives in
		// onActivityResult below.
		RefundAuthDialogFragment.showDialog(getActivity(),
                this, AndroidAppConstants.REQUEST_CODE_SendOtp4Refund, partialPaymentData);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	@Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // If the activity does not implement the callback, the cast error is logged and
            // callback stays null.
            callback = (OnPaymentRefundedCallback) context;
        } catch (Throwable t) {
           AppLoggingUtility.logError(context, t, "SendEmailReceiptAfterCloseOrderTask : onAttach: ");
        }
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful result from the auth dialog is handled, and data must then carry the
		// refunded payment.
		if(requestCode == AndroidAppConstants.REQUEST_CODE_SendOtp4Refund && resultCode == Activity.RESULT_OK) {
            PartialPaymentData refundedData = data.getParcelableExtra("pmtDta4Refund");
            callback.onPaymentRefunded(partialPaymentData, refundedData);
            dismiss();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
        // Runs on every dismiss path, whether the user quit or the refund succeeded.
        AndroidAppUtil.unlockScreenOrientation(getActivity());
	}
}
