/*
 * Drives a gift-card payment form in which the card number, holder name, email, CVC and an MM/YY
 * expiry are typed or filled from a CardIO camera scan. Pressing Pay Now validates the email and
 * the optional name, builds a fresh OrderData and hands the card fields to PaymentProcessorUtil
 * with this fragment as listener. The processor answers through onPaymentTokenCreated, which ends
 * the progress dialog and either shows the error or passes the token to the subclass's
 * processPayment. The back button asks for confirmation first and, on Yes, tells the parent
 * fragment the payment was cancelled. The InputValidator text watcher keeps the expiry field in
 * MM/YY form while the user types.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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

import androidx.fragment.app.Fragment;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.posapp.payment.PaymentException;
import com.elvania.imenu4u.pos.posapp.payment.PaymentProcessorUtil;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.util.Calendar;
import java.util.regex.Pattern;

public abstract class CommonGCPaymentFragment extends Fragment implements RestoCustomListener  {
	
	/**
	 * Tags the pending confirmation as the cancel-payment prompt; onDialogButtonClicked checks
	 * currentDialogAction against it and then resets the field to 0.
	 */
	protected static final int DIALOG_ACTION_BackKeyPressed = 1;
	protected int currentDialogAction;

	/**
	 * Returning false leaves the touch unconsumed, so the views still handle it after the keyboard
	 * is hidden.
	 */
	View.OnTouchListener hideKeyboardTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			AndroidAppUtil.hideKeyboard(getActivity());
			return false;
		}
	};

	/**
	 * progressDialog is only created in onActivityCreated, so both progress methods depend on that
	 * having run first.
	 */
	protected void startProgress() {
		progressDialog.show();
	}
	
	protected void finishProgress() {
		progressDialog.dismiss();
	}
	
	
	protected ProgressDialog progressDialog;
	protected View rootView;
	protected Button btnPayNow;
	/**
	 * When true, saveCreditCard accepts a blank cardholder name.
	 */
	boolean isCustomerNameOptional = true;
	
	/**
	 * Called only after a token arrives without an error message, and after the progress dialog
	 * has been dismissed.
	 */
	protected abstract void processPayment(String token);
	
    /**
     * Within this class, only onPaymentCancelled is ever called on the listener.
     */
    public interface GiftcardPaymentListener {

        void onProceed4Payment(Bundle outState);
    	
    	void onPaymentDone(boolean isSuccess, float payAmount, String payAmountStr, Bundle outState);
    	
    	void onPaymentCancelled();
    }
    
    protected GiftcardPaymentListener callback;
   
	protected EditText editTxtExpiryDate ;
	
	OrderData orderData;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        // Every later view lookup goes through rootView, so onActivityCreated and the click
        // handlers rely on it being inflated here.
        rootView = inflater.inflate(R.layout.fragment_giftcardpaymentscreen, container, false);
		rootView.findViewById(R.id.paymentForm).setOnTouchListener(hideKeyboardTouchListener);
		rootView.setOnTouchListener(hideKeyboardTouchListener);
	
        return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		btnPayNow=(Button)rootView.findViewById(R.id.btnPayNow);
		btnPayNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveCreditCard();
			}
		});
		
		
		Button btnBack4Deals = (Button) rootView.findViewById(R.id.btnBack4Deals);
		btnBack4Deals.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The action is stored before the dialog is shown so that onDialogButtonClicked
				// can tell which question was answered.
				currentDialogAction = DIALOG_ACTION_BackKeyPressed;
				POSAlertDialog poAlertDialog = new POSAlertDialog(CommonGCPaymentFragment.this);
				poAlertDialog.showDialog( getActivity(),
						getString(R.string.lblMsgCancelPayment), 
						getString(R.string.lblYesNo_Yes), getString(R.string.lblYesNo_NO) );
			}
		});

		
		editTxtExpiryDate = (EditText)rootView.findViewById(R.id.editTxtExpiryDate) ; 
		editTxtExpiryDate.addTextChangedListener(new InputValidator()) ;
        
		progressDialog = new ProgressDialog(this.getActivity());
		progressDialog.setMessage("Please wait...");
		
		rootView.findViewById(R.id.btnScanCreditCard).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent scanIntent = new Intent(getActivity(), CardIOActivity.class);
				// The scanner is told to ask for the cardholder name only when the name field is
				// still blank.
				boolean getCardHolerName = AndroidAppUtil.isBlank(((EditText)rootView.findViewById(R.id.editTxtName)).getText().toString());
				scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CARDHOLDER_NAME, getCardHolerName);
				scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true);
				scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, true);
				scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, false);
				scanIntent.putExtra(CardIOActivity.EXTRA_RESTRICT_POSTAL_CODE_TO_NUMERIC_ONLY, false);
				// Manual entry is turned off inside the scanner, so the user returns here to type
				// the card by hand.
				scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, true);
				scanIntent.putExtra(CardIOActivity.EXTRA_USE_CARDIO_LOGO, true);
				scanIntent.putExtra(CardIOActivity.EXTRA_KEEP_APPLICATION_THEME, false);
				scanIntent.putExtra("io.card.payment.capturedCardImage", true);
				startActivityForResult(scanIntent, AndroidAppConstants.ACTIVITY_RequestCode4ScanCard);

			}
		});
	}
	
	/**
	 * Runs when Pay Now is pressed. If the email fails validation, or a required name is blank, it
	 * alerts and returns before any progress is shown.
	 */
	public void saveCreditCard() {

		EditText editTxtName = ((EditText)rootView.findViewById(R.id.editTxtName));
		String cardHolderName = editTxtName.getText().toString() ;
		
		String cardnumber = ((EditText)rootView.findViewById(R.id.editTxtCardNumber)).getText().toString() ;
		String emailId = ((EditText)rootView.findViewById(R.id.editTxtEmailId)).getText().toString() ;
		String cvc = ((EditText)rootView.findViewById(R.id.editTxtCVC)).getText().toString() ;
		
		String expiryDate = ((EditText)rootView.findViewById(R.id.editTxtExpiryDate)).getText().toString() ;
		// "07/27" splits into month 7 and year 27; the year stays two-digit exactly as typed.
		String[] strArr = expiryDate.split("/");
		
		int month = AppUtil.parseInt(AndroidAppUtil.getValueAtIndex(strArr, 0));
		int year = AppUtil.parseInt(AndroidAppUtil.getValueAtIndex(strArr, 1));
		
		// Email is optional: only a non-blank value is validated.
		if( !AndroidAppUtil.isBlank(emailId) ) {
			if( !AndroidAppUtil.isvalidEmailAddress(emailId) ) {
				new POSAlertDialog(this).showDialog( getActivity(), "Please enter valid email addresses.", getResources().getString(R.string.lblOk), null );
				return;
			}
		}
		
		// A new OrderData is built on every attempt and keeps the receipt email and the name for
		// the later payment steps.
		orderData = new OrderData();
		orderData.setReceiptEmail(emailId);

        if( !isCustomerNameOptional && AndroidAppUtil.isBlank(cardHolderName) ) {
        	new POSAlertDialog(this).showDialog( getActivity(), "Please enter your name", 
					getResources().getString(R.string.lblOk), null );
        	
			return;
        }
        
        orderData.setCustomerLName(cardHolderName);
        
		
		try {
			
			// The dialog stays open until onPaymentTokenCreated runs or initTransaction throws.
			startProgress();
			initTransaction(cardHolderName, cardnumber, month, year, cvc);
			
		} catch(PaymentException pe) {
			new POSAlertDialog(this).showDialog( getActivity(), pe.getMessage(), 
					getResources().getString(R.string.lblOk), null );
			pe.printStackTrace();
			
			finishProgress();
		}
	}
	
	
	/**
	 * Flags the order as an ad hoc payment before handing the card fields to the processor, which
	 * reports back through onPaymentTokenCreated.
	 */
	private void initTransaction(String cardHolderName, String cardnumber, int month, int year, String cvc) throws PaymentException {
		
		orderData.setAdhocPaymentFlag(true);
		PaymentProcessorUtil.initiateTransaction(orderData, getActivity(), this, cardHolderName, cardnumber, month, year, cvc);
	}
	
	/**
	 * A non-blank errMsg takes priority: the token is ignored and processPayment is not called.
	 */
	@Override
	public void onPaymentTokenCreated(String token, String errMsg) {
		
		if( !AndroidAppUtil.isBlank(errMsg) ) {
			new POSAlertDialog(this).showDialog( getActivity(), errMsg, getResources().getString(R.string.lblOk), null );
			finishProgress();
		} else {
			finishProgress();
			processPayment(token);
		}
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The listener is the parent fragment, not the activity; a failed cast is swallowed
			// and leaves callback unchanged.
			callback = (GiftcardPaymentListener) getParentFragment();
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

    }
	
	/**
	 * No-op implementations of RestoCustomListener callbacks that this form does not use.
	 */
	@Override
	public void onDeliveryOptionSelected(DelAddressData satelliteData) {
	}

    @Override
    public void onDateTimeSelected(long dateTimeInMillies) {
    }
    
	@Override
	public void onItemSelected(int pos, int itemId, int qty) {
	}
	
	@Override
	public void onDialogButtonClicked(boolean isBtnPositive) {
		
		if(isBtnPositive) 
		{
			if( currentDialogAction == DIALOG_ACTION_BackKeyPressed ) {
				callback.onPaymentCancelled();
			}
		}
		
		// Reset after every answer, Yes or No, so a later dialog is not mistaken for the back
		// prompt.
		currentDialogAction = 0;
	}

	
	
	/**
	 * Fills the form from a CardIO scan. An expiry of month 3, year 2027 becomes "03/27"; the
	 * setText goes back through InputValidator, which leaves that text as it is.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	       super.onActivityResult(requestCode, resultCode, data);
	       
	       if (requestCode == AndroidAppConstants.ACTIVITY_RequestCode4ScanCard) {
	           if (data != null && data.hasExtra(io.card.payment.CardIOActivity.EXTRA_SCAN_RESULT)) {
	               CreditCard scanResult = data.getParcelableExtra(io.card.payment.CardIOActivity.EXTRA_SCAN_RESULT);
	               
	               // A scanned name overwrites the field only when the scanner returned one.
	               if( !AndroidAppUtil.isBlank(scanResult.cardholderName) ) {
	            	   ((EditText)rootView.findViewById(R.id.editTxtName)).setText(scanResult.cardholderName);
	               }
	               ((EditText)rootView.findViewById(R.id.editTxtCardNumber)).setText(scanResult.getFormattedCardNumber());
	               ((EditText)rootView.findViewById(R.id.editTxtCVC)).setText( AndroidAppUtil.isBlank(scanResult.cvv)? "":scanResult.cvv );
	               ((EditText)rootView.findViewById(R.id.editTxtExpiryDate)).setText(  scanResult.isExpiryValid()? String.format("%02d/%s", scanResult.expiryMonth, (scanResult.expiryYear % 100)):"" );
	           } 
	           else 
	           {
	        	   // Shown both when data is null and when the result has no scan extra.
	        	   POSAlertDialog posAlertDialog = new POSAlertDialog();
					posAlertDialog.showOkDialog( getActivity(), "Scanning cancelled");
	           }
	       } 
	   }
	
	
	/**
	 * Reformats every edit of the expiry field into MM/YY, with unfilled positions shown as the
	 * letters M and Y.
	 */
	class InputValidator implements TextWatcher {
	    /**
	     * Holds the last text this watcher wrote, so the afterTextChanged call caused by its own
	     * setText can be spotted and skipped.
	     */
	    private String current = "";
	    /**
	     * Placeholder tail: with two digits entered, "MMYY".substring(2) appends "YY".
	     */
	    private String mmyyyy = "MMYY";
	    private Calendar cal = DateUtil.getCalendar( getActivity() );

	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) { }

	    @Override
	    public void afterTextChanged(Editable s) {
	    	
	    	String str = s.toString();
	    	// Once every digit is deleted, formatting yields "MM/YY"; this branch clears the field
	    	// instead.
	    	if( str.equals("MM/YY") ) {
	    		editTxtExpiryDate.setText("");
	    		return;
	    	}
	    	
	    	if( str.equals("") ) 
	    		return;
	    	
	    	// skip the change made by setText below
	    	if( s.toString().equals(current) )
	    		return;
	    	
	        // Keeps digits and dots only, so "1M/YY" becomes "1".
	        String clean = s.toString().replaceAll("[^\\d.]", "");
	        String cleanC = current.replaceAll("[^\\d.]", "");


	        // The cursor position counts one extra place for each completed pair of digits. Typing
	        // "12": cl=2, the loop adds 1, so sel=3, just past the slash in "12/YY".
	        int cl = clean.length();
	        int sel = cl;
	        for (int i = 2; i <= cl && i < 6; i += 2) {
	            sel++;
	        }
	        //Fix for pressing delete next to a forward slash
	        if (clean.equals(cleanC)) sel--;

	        // Pads short input with placeholders: "1" becomes "1MYY", shown as "1M/YY".
	        if (clean.length() < 5){
	            clean = clean + mmyyyy.substring(clean.length());
	        }else{
	            //This part makes sure that when we finish entering numbers
	            //the date is correct, fixing it otherwise
	        	
	        	Pattern specialCharPatten = Pattern.compile( "[$&+,:;=?@#|'<>.^*()%!-]" );
	        	
	        	// If the raw text holds any listed symbol, including a dot, the input is replaced
	        	// with the current month and two-digit year. For example March 2026 gives "326",
	        	// which is then padded to "0326".
	        	if( specialCharPatten.matcher(s).find() ) {
	        		Calendar currentCal = DateUtil.getCalendar(getActivity());
	        		clean = ( ( currentCal.get(Calendar.MONTH) + 1 ) +  String.valueOf(currentCal.get(Calendar.YEAR) ).substring(2, 4));
	        	}
	        	
	        	//clean format MMYY so, it will have max 4 digits.
	        	//if length is 3 digits add 0 in front ( pre-fix )
	        	
	        	if( clean.length() <=3 ) {
	        		// Only reachable after the replacement above, because this branch otherwise
	        		// has at least five characters.
	        		clean = "0" + clean;	        		
	        	}
	        	
	        	// Only the first four digits are used: "12275" gives mm=12 and yy=27, and the
	        	// extra digit is dropped.
	        	int mm = Integer.parseInt(clean.substring(0, 2));
	        	int yy = Integer.parseInt(clean.substring(2, 4));
	        	

	            // A month above 12 is clamped, so "1527" becomes "12/27".
	            if (mm > 12) mm = 12;
	            cal.set(Calendar.MONTH, mm - 1);

	            int fullYear = yy + (2000);
	            if (fullYear < 1900) yy = 1900;
	            else if (fullYear > 2100) yy = 2100;

	            clean = String.format("%02d%02d", mm, yy);
	        }

	        clean = String.format("%s/%s", clean.substring(0, 2),
	                              clean.substring(2, 4));

	        // current is set before setText, so the nested afterTextChanged call sees the text
	        // equal to current and returns.
	        current = clean;
	        editTxtExpiryDate.setText(current);
	        
	        try {
	        	// After the placeholder branch clears the field, the text is empty, charAt(0)
	        	// throws, and the catch skips moving the cursor.
	        	if( !Character.isSpaceChar(editTxtExpiryDate.getText().charAt(0)) ) {
	        		sel = sel >= current.length() ? current.length() : sel;
		            editTxtExpiryDate.setSelection(sel);
	        	}
	        } catch(Exception e ) {
	        	
	        }
	    }
	}
}
