/*
 * Shows gift card recharge deals, fetched in the background for the card code passed in the
 * arguments, and lets the user either pick a deal or type a custom amount. Picking a deal goes to
 * payment at once. The recharge button uses the selected deal if one is still set, and otherwise
 * the typed amount. Typing and picking are kept apart: the text watcher clears the deal on any
 * edit, and picking a deal empties the field. Payment goes to the parent fragment through
 * onProceed2Payment.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;
import com.elvania.imenu4u.pos.commonapp.vo.GiftCardRechargeOptionData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.posapp.mediators.GiftCardMediator;
import com.elvania.imenu4u.pos.posapp.ui.adapters.GCRechargeDealsListBaseAdapter;
import com.elvania.imenu4u.pos.posapp.ui.adapters.GiftCardOptionsLisener;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

public class GiftcardRechargeFragment extends Fragment implements RestoCustomListener, GiftCardOptionsLisener {

    String gcCode;
    View rootView;
    ListView listivewDeals;
    EditText editTextRechargeAmt;
    /**
     * The deal picked from the list. It becomes null as soon as the amount field changes, and the
     * recharge button then falls back to the typed amount.
     */
    GiftCardRechargeOptionData selectedDeal;
    float rechargeAmount;
    /**
     * In the code shown, this is only ever reset to 0, in onDialogButtonClicked.
     */
    int currentDialogAction;

    GiftCardOptionsLisener callback;
    OrderData orderData;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The arguments must hold the card code under "gcCode". The same code is used for the
        // deals query and for every payment call.
        gcCode = bundle.getString("gcCode");
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_giftcardoption_recharge, container, false);

        listivewDeals = (ListView) rootView.findViewById(R.id.listViewRechargeDeals);
        View footerView = getActivity().getLayoutInflater().inflate(R.layout.footer_gcrecharge, null);
        listivewDeals.addFooterView( footerView );

        editTextRechargeAmt = (EditText) rootView.findViewById(R.id.editTextRechargeAmt);
        editTextRechargeAmt.addTextChangedListener(textWatcher);

        listivewDeals.setOnTouchListener(hideKeyboardTouchListener);
        rootView.setOnTouchListener(hideKeyboardTouchListener);

        return rootView;
    }	

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Button submitBtn = (Button) rootView.findViewById(R.id.btnRecharge4CustomAmt);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            	// A selected deal takes priority over the field: with a 50 deal selected, the
            	// button sends 50. Any typing nulls the deal through the watcher, so after an edit
            	// the parsed field value is used.
            	if (selectedDeal != null)
            		rechargeAmount = selectedDeal.getRechargeAmount();
            	else
            		rechargeAmount = AppUtil.parseFloat(editTextRechargeAmt.getText().toString());

            	// An amount of zero or below stops here, with an error shown on the input layout,
            	// and the callback is never reached.
            	if (rechargeAmount <= 0f) {
            		TextInputLayout  tl = (TextInputLayout) rootView.findViewById(R.id.textinputRechargeLayout);
            		tl.setError("Please enter amount to load your card");
            		return;
            	}
            		
            	AndroidAppUtil.hideEditTextKeyboard(getActivity(), editTextRechargeAmt);
            	callback.onProceed2Payment(selectedDeal, gcCode, rechargeAmount);
            }
        });

        // Deals are loaded only after the button is wired. The result fills the list in
        // onPostExecute.
        new GetRechargeDealsTask(getActivity()).execute();
    }
			
	/**
	 * Called by the deals adapter, which receives this fragment as its listener in onPostExecute.
	 */
	public void onRechargeOptionSelected(GiftCardRechargeOptionData deal) {
		// The watcher is detached while the field is cleared. If it stayed attached, its
		// onTextChanged would null the deal being selected and clear the list's checked row.
		editTextRechargeAmt.removeTextChangedListener(textWatcher);
		editTextRechargeAmt.setText("");
		editTextRechargeAmt.addTextChangedListener(textWatcher);
		
		selectedDeal = deal;
		rechargeAmount = deal.getRechargeAmount();

		AndroidAppUtil.hideEditTextKeyboard(getActivity(), editTextRechargeAmt);
     	// Passes the chosen deal's recharge amount.
     	callback.onProceed2Payment(selectedDeal, gcCode, rechargeAmount);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If the parent fragment does not implement GiftCardOptionsLisener, the failed cast is
			// caught and callback stays null.
			callback = (GiftCardOptionsLisener) getParentFragment();
		} catch (Exception e) {
		}
	}

   @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

    public class GetRechargeDealsTask extends RestoCommonTask {
    	String errorMsg;
    	ArrayList<GiftCardRechargeOptionData> list;

    	public GetRechargeDealsTask(Activity act) {
    		super(act, false);
    		errorMsg = null;
    	}

    	/**
    	 * On ApplicationException the list stays null and only errorMsg is set, so onPostExecute
    	 * shows the error dialog.
    	 */
    	protected Void doInBackground(Void... params) {
    		try {
    			GiftCardMediator med = new GiftCardMediator(appContext);
    			list = med.getGCRechargeDeals_sync(gcCode);
    		} catch (ApplicationException te) {
    			errorMsg = te.getMessage();
    		} 

    		return null;
    	}

        protected void onPostExecute(Void dummy) {
        	super.onPostExecute(dummy);

        	// All view work is skipped when the activity is gone or finishing, or when the parent
        	// fragment is being removed.
        	if (getActivity() == null || getActivity().isFinishing() || getParentFragment().isRemoving()) {
        		return;
        	}
        	
        	View prgView = rootView.findViewById(R.id.progressBarRechargeDeals);
        	prgView.setVisibility(View.GONE);

        	// Passing this fragment as the listener routes a tap on a deal to
        	// onRechargeOptionSelected.
        	GCRechargeDealsListBaseAdapter listAdapter = new GCRechargeDealsListBaseAdapter(list, getActivity(), GiftcardRechargeFragment.this);
        	listivewDeals.setAdapter(listAdapter);
        	
        	View orView = rootView.findViewById(R.id.txtViewOr);
        	// The txtViewOr view is shown only when at least one deal came back.
        	orView.setVisibility(list != null && list.size() > 0 ? View.VISIBLE : View.GONE);
        	
         	// The adapter is set even when the load failed; the error dialog opens after it.
         	if (!AndroidAppUtil.isBlank(errorMsg)) {
         		POSAlertDialog dialog = new POSAlertDialog();
            	dialog.showOkDialog(actContext, errorMsg);
            }         	
        }
    }
	
    public void onDialogButtonClicked(boolean yesButtonClicked) {
		currentDialogAction = 0;
	}	
    
    TextWatcher textWatcher = new TextWatcher() {
    	  
        public void afterTextChanged(Editable s) {}

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        // Any edit, including a programmatic setText, drops the deal and the list's checked row,
        // so the typed amount drives the button.
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        	listivewDeals.clearChoices();
        	selectedDeal = null;
        }
    };

    View.OnTouchListener hideKeyboardTouchListener = new View.OnTouchListener() {
     	@Override
        public boolean onTouch(View v, MotionEvent event) {
     		AndroidAppUtil.hideEditTextKeyboard(getActivity(), editTextRechargeAmt);
        	// Returning false leaves the touch unconsumed, so the list still scrolls and selects
        	// as usual after the keyboard hides.
        	return false;
        }
    };

	public void onItemSelected(int notificationType, int itemIdx, int itemCount) {
	}

	///Unused listener methods
	public void onApplyAdhocDiscount(float adhocOffAmt, String discountNote) {}
	public void onDeliveryOptionSelected(DelAddressData addressData) {}
	public void onDateTimeSelected(long dateTimeInLong) {}
	public void onPaymentTokenCreated(String encodedPaymentToken, String paymentTokenType) {}
	public void onProceed2Payment(GiftCardRechargeOptionData deal,String gcCode,float rechargeAmt) {}
	public void onShowAvailableCredit(float creditAvailable){}
	public void onBack() {}

}
