/*
 * Looks up a gift card's balance from a code that is typed in or scanned. The scan button opens
 * QRCodeScannerActivity, and onActivityResult writes the returned code into the input field. The
 * submit button checks the field and starts QRCodeProsessTask, which fetches the card details in
 * the background. On success the task hides the input area, clears the field, and passes the code,
 * balance, sale data and restaurant id to the parent GiftCardFragment. The task and the fragment
 * share availableCredit and gcCode.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.ui.CommonFragment;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.vo.GiftCardSaleData;
import com.elvania.imenu4u.pos.posapp.mediators.GiftCardMediator;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;

public class CheckGiftCardBalanceFragment extends CommonFragment {

	/**
	 * Written by the task in the background and read in its onPostExecute.
	 */
	float availableCredit;
	String gcCode;
	
	public static CheckGiftCardBalanceFragment getInstance() {
		return new CheckGiftCardBalanceFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_check_gc_balance, container, false);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		rootView.findViewById(R.id.btnScanCreditCard).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent qrScanIntent = new Intent(getActivity(), QRCodeScannerActivity.class);
				qrScanIntent.setAction("getcode");
				// The request code is what lets onActivityResult recognise the scanner's reply.
				startActivityForResult(qrScanIntent, AndroidAppConstants.ACTIVITY_RequestCode4GiftCard);
			}
		});
		
		rootView.findViewById(R.id.btnSubmitCode).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				 EditText edittextviewEnterGCCode = (EditText)rootView.findViewById(R.id.edittextviewEnterGCCode);
				 // This local shadows the gcCode field; the field is set only after a successful
				 // lookup.
				 String gcCode = edittextviewEnterGCCode.getText().toString();
				 edittextviewEnterGCCode.setError(null);
				 // A blank code shows a field error and sends no request.
				 if(AppUtil.isBlank(gcCode) == false){
					 AndroidAppUtil.hideKeyboard(getActivity());
					 new QRCodeProsessTask(getActivity(), true, gcCode).execute();
				 } else {
					 POSAndroidAppUtil.setValidationError(edittextviewEnterGCCode, "Please Enter the Gift card number");
					 return;
				 }
			}
		});		
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only the gift card request with RESULT_OK, so a cancelled scan leaves the field
		// unchanged. It expects the code in the "gcCode" extra.
		if(requestCode == AndroidAppConstants.ACTIVITY_RequestCode4GiftCard && resultCode == Activity.RESULT_OK){
		    String uniqueCode = data.getStringExtra("gcCode");
		    EditText edittextviewEnterGCCode = (EditText)rootView.findViewById(R.id.edittextviewEnterGCCode);
		    edittextviewEnterGCCode.setText(uniqueCode);
		    edittextviewEnterGCCode.requestFocus();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	public class QRCodeProsessTask extends RestoCommonTask {
		String errorMsg = null, uniqueCode;
		GiftCardSaleData giftCardSaleData;
		int gcRestaurantId;

		public QRCodeProsessTask(Activity activity, boolean showProgressDialog, String uniqueCode) {
			super(activity, showProgressDialog);
			this.uniqueCode = uniqueCode;
		}
		@Override
		protected Void doInBackground(Void... params) {
			try {
				GiftCardMediator mediator = new GiftCardMediator(appContext);
				// Result positions: 0 is the balance, 1 is a "~"-separated sale record and 2 is
				// the card's restaurant id.
				String[] resultData = mediator.getGiftCardDetails_sync(uniqueCode); 
				availableCredit = AppUtil.getFloatValAtIndex(resultData, 0);
				// Sale data is built only when position 1 is non-blank; otherwise it stays null
				// and null is passed to the parent.
				if(AppUtil.isNotBlank(AppUtil.getValAtIndex(resultData, 1))){
					giftCardSaleData = mediator.getGiftCardSaleData(AppUtil.getValAtIndex(resultData, 1).split("~"));
				}
				gcRestaurantId = AppUtil.getIntValAtIndex(resultData, 2);
			} catch (ApplicationException e) {
				errorMsg = e.getMessage();
			}
			return null;
		}	
		@Override
		protected void onPostExecute(Void param) {
			super.onPostExecute(param);
			// Success is decided only by the absence of an error message.
			if(AndroidAppUtil.isBlank(errorMsg)){
				gcCode = uniqueCode;
				// The cast that follows requires this fragment to be hosted as a child of
				// GiftCardFragment.
				rootView.findViewById(R.id.layoutInputGCCode).setVisibility(View.GONE);
				((EditText)rootView.findViewById(R.id.edittextviewEnterGCCode)).setText("");
				((GiftCardFragment)getParentFragment()).loadCheckGiftCardBalanceFragment(gcCode, availableCredit, giftCardSaleData, gcRestaurantId);
			} else {
				new POSAlertDialog().showOkDialog(getActivity(), AndroidAppUtil.isBlank(errorMsg)? "Error Occurred.Please try again." : errorMsg);
			}
		}
	}
}
