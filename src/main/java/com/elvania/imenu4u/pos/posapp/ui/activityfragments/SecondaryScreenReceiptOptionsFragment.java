/*
 * Receipt choice panel shown once an order is fully paid. newInstance packs the order and the paid
 * amount into the fragment arguments, and onCreate reads them back. "No receipt" navigates to the
 * real-time activity. "Email" sends at once when the order already has an email address; otherwise
 * it opens an input dialog tagged with usage id 62, whose answer sets the address and then sends.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidToastUtil;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.CommonInputDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.util.NavigationUtil;

public class SecondaryScreenReceiptOptionsFragment extends Fragment implements CommonInputDialog.onUserInputListener {

	private static final String ARG_PARAM_OrdData = "argOrdData";
	private static final String ARG_PARAM_TotalPaidAmt = "argTtlPaidAmt";

	OrderData orderData;

	/**
	 * Stays 0 when the fragment is created without arguments.
	 */
	float totalActualPaidAmt = 0f;

	private final static String CLASS_ID = "SecondaryScreenReceiptOptionsFragment"+": ";

	public static SecondaryScreenReceiptOptionsFragment newInstance(OrderData od, float actualPaidAmt) {
		SecondaryScreenReceiptOptionsFragment fragment = new SecondaryScreenReceiptOptionsFragment();
		Bundle args = new Bundle();
		args.putFloat(ARG_PARAM_TotalPaidAmt, actualPaidAmt);
		// The order travels as a Parcelable in the arguments bundle, so OrderData must implement
		// Parcelable.
		args.putParcelable(ARG_PARAM_OrdData,od);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			orderData = getArguments().getParcelable(ARG_PARAM_OrdData);
			totalActualPaidAmt = getArguments().getFloat(ARG_PARAM_TotalPaidAmt);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_secondaryscreen_receipt_options_new, container, false);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initReceiptOptions();
	}

	private void initReceiptOptions() {
		// One listener serves both checkboxes and branches on the clicked view's id.
		View.OnClickListener clickListener = view -> {
			switch (view.getId()) {
				case R.id.chbxNoReceipt:
					NavigationUtil.navigate2RealTimeActivity(getActivity(), true);
					break;
				case R.id.chbxRecptOptEmail:
					AndroidAppUtil.hideKeyboard(getActivity());
					// When an address is present the send happens immediately. Otherwise the
					// dialog opens prefilled with the current, blank, value.
					if(!AppUtil.isBlankCheckNullStr(orderData.getEmailId())){
						orderData.setSendEmail("Y");
						sendReceiptEmail(view);
					}else{
						// Usage id 62 is echoed back to onUserInputEntered, which uses it to tell
						// this request apart from others.
						CommonInputDialog textInputDialog = new CommonInputDialog(getActivity(), this, true, 62, 0);
						textInputDialog.showDialog("Send Receipt", orderData.getEmailId(), getString(R.string.lblEmailId), R.string.lblSend );
					}
					break;
			}
		};

		getView().findViewById(R.id.chbxRecptOptEmail).setOnClickListener(clickListener);
		getView().findViewById(R.id.chbxNoReceipt).setOnClickListener(clickListener);
	}

	private void sendReceiptEmail(View view) {
		try {
			OrderMediator orderMediator = new OrderMediator(getActivity().getApplicationContext());
			// The mediator call runs on the calling thread. Only a true result produces a toast,
			// and false passes silently.
			boolean isSuccess = orderMediator.setSendReceiptEmailFlag(orderData);
			if (isSuccess) {
				AndroidToastUtil.showToast(getActivity(), "Receipt has been sent successfully.");
			}
			// view is null when the send comes from the input dialog, so there is no checkbox to
			// re-enable.
			if(view!=null) {
				view.setEnabled(true);
			}
		}catch(Throwable e) {
			String errMsg = e.getLocalizedMessage();
			// Exceptions without a localized message get a generic retry text before the dialog is
			// shown.
			if(AndroidAppUtil.isBlank(errMsg)) {
				errMsg = "Error occurred while sending receipt. Please try again";
			}
			new POSAlertDialog().showOkDialog(getActivity(), errMsg);
			AppLoggingUtility.logError(getActivity().getApplicationContext(), e, CLASS_ID + "setSendReceiptEmailFlag ");
		}
	}

	@Override
	public void onUserInputEntered(String inputStr, int usageId, int inputType) {
		// Only usage id 62 is handled; any other id is ignored.
		switch(usageId) {
			case 62:
				orderData.setSendEmail("Y");
				orderData.setEmailId(inputStr);
				sendReceiptEmail(null);
				break;
		}
	}

	@Override
	public void onUserInputCancelled(int usageId) { }


}
