/*
 * Lets the user redeem part of a gift card's balance. The card code and the available credit come
 * from the fragment arguments. The amount is checked locally, then a background task sends the
 * redemption. On success the task reports the new balance to the parent fragment through
 * onShowAvailableCredit and keeps it as the local limit for the next redemption; failures show an
 * alert dialog.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidToastUtil;
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;
import com.elvania.imenu4u.pos.posapp.mediators.GiftCardMediator;
import com.elvania.imenu4u.pos.posapp.ui.adapters.GiftCardOptionsLisener;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;

public class GiftcardRedeemFragment extends Fragment implements RestoCustomListener {

    String gcCode;
    float availableCredit;
    View rootView;

    GiftCardOptionsLisener callback;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        gcCode = bundle.getString("gcCode");
        // If "availableCredit" is absent, Bundle.getFloat returns 0, and every attempt ends at the
        // insufficient-credit dialog.
        availableCredit = getArguments().getFloat("availableCredit");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View submitBtn = rootView.findViewById(R.id.btnSubmitRedeemAmt);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            	EditText editText = (EditText) rootView.findViewById(R.id.editTextRedeemAmt);
                float redeemAmt = AppUtil.parseFloat(editText.getText().toString());

                // Clears any earlier error, so only the message from the current check is shown.
                editText.setError(null);
                // The checks run in order: a positive amount, some credit left, then the amount
                // within the credit. With a credit of 20, entering 25 passes the first two checks
                // and stops at the third with the currency and 20 in the message.
                if (redeemAmt <= 0) {
                	POSAndroidAppUtil.setValidationError(editText, "Please enter the amount to redeem.");
                	return;
                }
                
                if (availableCredit <= 0) {
	               	POSAlertDialog customDialog = new POSAlertDialog();
	   				customDialog.showOkDialog(getActivity(), "Insufficient credit balance to redeem.", getString(R.string.lblRedeemGC));
	   				return;
                }

                if (redeemAmt >availableCredit) {
	               	POSAlertDialog customDialog = new POSAlertDialog();
	   				customDialog.showOkDialog(getActivity(), "You can redeem only up to " + RestoAppCache.getAppConfig(getActivity()).getCurrencyType() + AppUtil.formatNumber(availableCredit), getString(R.string.lblRedeemGC));
	   				return;
                }
                
                // The field is emptied as soon as the request starts, and nothing refills it if
                // the redemption fails.
                editText.setText("");
                new RedeemGiftcardTask(getActivity(), redeemAmt).execute();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_giftcardoption_redeem, container, false);
        return rootView;
    }
	
    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If the parent does not implement GiftCardOptionsLisener, the failed cast is caught
			// and callback stays null.
			callback = (GiftCardOptionsLisener) getParentFragment();
		} catch (Exception e) {
		}
	}

    public class RedeemGiftcardTask extends RestoCommonTask {
    	String errorMsg;
    	float redeemAmt;
    	boolean result;
    	float creditAvailable;

    	public RedeemGiftcardTask(Activity act, float redeemAmt) {
    		super(act, true);
    		errorMsg = null;    		
    		result = false;
    		creditAvailable = 0;
    		this.redeemAmt = redeemAmt;
        }

		protected Void doInBackground(Void... params) {            
            try {
        		GiftCardMediator med = new GiftCardMediator(appContext);
        		// The reply is split on "~". Field 0 equal to "Y" marks success, and field 1 is
        		// the remaining credit: "Y~15.5" gives result true and creditAvailable 15.5. A
        		// blank reply leaves result false and creditAvailable 0.
        		String resultStr = med.redeemGiftCardManually_sync(gcCode, redeemAmt);
        		if (!AppUtil.isBlank(resultStr)) {
        			String[] arr = resultStr.split("~");
        			result = "Y".equals(AppUtil.getValAtIndex(arr, 0));
        			creditAvailable = AppUtil.getFloatValAtIndex(arr, 1);
        		}
            } catch (ApplicationException te) {
                errorMsg = te.getMessage();
            }
            
            return null;
        }

        protected void onPostExecute(Void dummy) {
        	super.onPostExecute(dummy);

        	// View and callback work is skipped when the activity is gone or finishing, or when
        	// the parent fragment is being removed.
        	if (getActivity() == null || getActivity().isFinishing() || getParentFragment().isRemoving()) {
        		return;
        	}
        	
        	// A false result, whether from a non-"Y" flag, a blank reply or an exception, goes to
        	// the dialog. errorMsg is set only when an ApplicationException was caught.
        	if (result) {
        		AndroidToastUtil.showToast(actContext, RestoAppCache.getAppConfig(getActivity()).getCurrencyType() + AppUtil.formatNumber(redeemAmt) + " redeemed successfully.");
        		callback.onShowAvailableCredit(creditAvailable);
        		// The next local check uses the server's balance. With a credit of 20 and 5
        		// redeemed, a reply of 15 caps the next redemption at 15.
        		availableCredit = creditAvailable;
        	} else {
            	POSAlertDialog customDialog = new POSAlertDialog();
    			customDialog.showOkDialog(actContext, errorMsg);
    		}
        }
    }
    
	@Override
	public void onItemSelected(int notificationType, int itemIdx, int itemCount) {
	}
  
	///Unused listener methods
	public void onApplyAdhocDiscount(float adhocOffAmt, String discountNote) {}
	public void onDeliveryOptionSelected(DelAddressData addressData) {}
	public void onDateTimeSelected(long dateTimeInLong) {}
	public void onDialogButtonClicked(boolean yesButtonClicked) {}
	public void onPaymentTokenCreated(String encodedPaymentToken, String paymentTokenType) {}
}
