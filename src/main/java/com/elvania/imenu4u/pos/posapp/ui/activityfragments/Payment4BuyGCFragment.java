/*
 * Payment screen for buying a gift card, built on CommonGCPaymentFragment. It sets the pay button
 * to the total amount, fills in the buyer email and makes the name required when recipient emails
 * are given. processPayment runs ProcessPaymentTask. Its onPostExecute either passes the payment
 * response, plus the purchase details, to the callback or shows an error dialog.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;

public class Payment4BuyGCFragment extends CommonGCPaymentFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// "totalAmt" comes in as a String and is parsed to a float before formatting. "gcAmount"
		// is read as a float further down.
		btnPayNow.setText("Pay $" + AppUtil.formatNumber(AppUtil.parseFloat(getArguments().getString("totalAmt"))));
		
		String buyerEmail = getArguments().getString("buyerEmail");
		((EditText)rootView.findViewById(R.id.editTxtEmailId)).setText(AndroidAppUtil.isBlank(buyerEmail) ? "" : buyerEmail);
		
		String toEmailIds = getArguments().getString("toEmailIds");
		// The inherited flag makes the name optional when no recipient emails were given. With
		// recipients, the name field gets the name hint.
		isCustomerNameOptional = AndroidAppUtil.isBlank(toEmailIds);
		if(!isCustomerNameOptional){
			((EditText)rootView.findViewById(R.id.editTxtName)).setHint(getString(R.string.lblHintName));
		}
		
		rootView.findViewById(R.id.txtTitle).setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void processPayment(String token){
		new ProcessPaymentTask(getActivity(), token).execute();
	}
	
	public class ProcessPaymentTask extends RestoCommonTask {

		String token, errorMsg = null;
		Bundle response;		

		public ProcessPaymentTask(Activity context, String token){
			super(context, true);
			this.token = token;
		}

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// The progress indicator is closed before the response is checked, so it is gone for
			// both the success path and the error paths.
			finishProgress();
			
			if (response != null) {
				Object paymentStatus = response.get("paymentStatus");
				// A "paymentStatus" of "D" is the only value treated as success. The response is
				// then given the buyer email, the recipient emails and the gift card amount from
				// the arguments before it goes to onPaymentDone.
				if("D".equals(paymentStatus)){
					response.putString("buyerEmail", getArguments().getString("buyerEmail"));
					response.putString("toEmailIds", getArguments().getString("toEmailIds"));
					response.putFloat("gcAmount", getArguments().getFloat("gcAmount"));
					callback.onPaymentDone(true, 0, null, response);
					
				}else{
					// Resets the inherited dialog-action marker before showing an alert that
					// reports its button back to this fragment.
					currentDialogAction = 0;
					new POSAlertDialog(Payment4BuyGCFragment.this).showDialog(getActivity(), "Error occurred while buying gift card.Please try again", getString(R.string.lblOk), null);
				}
			}else{
				// With no response at all, a plain OK dialog shows errorMsg.
				POSAlertDialog alert = new POSAlertDialog();
				alert.showOkDialog(actContext,errorMsg);
			}
		}
	}

	@Override
	public void onApplyAdhocDiscount(float discountAmt, String discountReason) {}

}
