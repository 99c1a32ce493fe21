/*
 * Shows a popup where the user enters a discount as a currency amount or as a percentage of
 * totalAmt4Discount, with an optional note. The constructor stores the current discount, note and
 * type, and showDialog builds the view, prefills those values and wires the listeners. On submit,
 * a percentage is converted to an amount and checked: at most 100%, above zero, and not above the
 * total. The amount is then either handed to the listener cast to Add2OrderNewFragment
 * (menu-specific discounts) or sent through applyDiscount, which updates the current order via
 * OrderMediator. The remove button sends a zero discount down the same two paths.
 */
package com.elvania.imenu4u.pos.posapp.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidToastUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalCurrentOrderService;
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.Add2OrderNewFragment;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.CurrencyEditText;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;

public class AdhocDiscountDialog implements RestoCustomListener {

	View view ;
	EditText  editTxtDiscountNote;
	CurrencyEditText editTxtDiscount;
	Activity activity;
	RestoCustomListener listener;
	/**
	 * Always an amount, even when existingDiscountType is "P"; the percentage shown for it is
	 * derived from this value and totalAmt4Discount.
	 */
	float existingDiscount = 0.0f;
	String existingDiscountNote;
	/**
	 * Base for percent-to-amount conversion and the upper limit for any submitted discount.
	 */
	float totalAmt4Discount=0.0f;
	AlertDialog dialog;
	Button subBtn;
	RadioGroup rgDiscType;
	/**
	 * When true, listener must be an Add2OrderNewFragment, because it is cast to that type on
	 * submit and on remove.
	 */
	boolean isMenuSpecificDiscount = false;
	String currency;
	/**
	 * "P" (any case) selects percent mode; any other non-blank value selects amount mode; blank
	 * leaves the radio group as the layout defines it.
	 */
	String existingDiscountType ="";
	
	public AdhocDiscountDialog(Activity activity, RestoCustomListener listener, float totalAmt4Discount
			, float existingDiscount, String existingDiscountNote, boolean isMenuSpecificDiscount
			, String existingDiscountType){
		this.activity = activity;
		this.listener = listener;
		this.existingDiscount = existingDiscount;
		this.existingDiscountNote = existingDiscountNote;
		this.totalAmt4Discount = totalAmt4Discount;
		this.currency =  RestoAppCache.getAppConfig(activity).getCurrencyType();
		this.isMenuSpecificDiscount = isMenuSpecificDiscount;
		this.existingDiscountType = existingDiscountType;
	}
	
	
	
	public void showDialog (){
		LayoutInflater inflater = activity.getLayoutInflater();
		view = inflater.inflate(R.layout.popup_adhoc_discount_form,  null);

		AlertDialog.Builder  builder = new AlertDialog.Builder(activity);
		builder.setView(view);
	    dialog = builder.create();
	    // Hides the keyboard however the dialog closes, including back press and outside touch.
	    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				AndroidAppUtil.hideEditTextKeyboard(activity, editTxtDiscount);
			}
		});

		TextView txtViewHeaderTitle = (TextView)view.findViewById(R.id.txtViewHeaderTitle);
		txtViewHeaderTitle.setText("Apply Discount");
		editTxtDiscount = (CurrencyEditText)view.findViewById(R.id.editTxtAdhocDiscount);
		POSAndroidAppUtil.setCurrencyEditTextAttributes(activity,editTxtDiscount);
		editTxtDiscountNote = (EditText)view.findViewById(R.id.editTxtDiscountNote);
		
		
		View btnQuitPopup = view.findViewById(R.id.btnQuitPopup);
		btnQuitPopup.setVisibility(View.VISIBLE);
		btnQuitPopup.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AndroidAppUtil.hideEditTextKeyboard(activity, editTxtDiscount);
				dialog.dismiss();				
			}
		});
		editTxtDiscount.setSelected(false);
		editTxtDiscountNote.setSelected(false);
		
		final TextView txtViewAdhocDis = (TextView)view.findViewById(R.id.txtViewAdhocDis);
		txtViewAdhocDis.setText("Discount ("+RestoAppCache.getAppConfig(activity).getCurrencyType()+")");
		
		// Returning false lets the EditText still handle the touch normally; the listener only
		// tracks which field is marked selected.
		editTxtDiscount.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				editTxtDiscount.setSelected(true);	
				editTxtDiscountNote.setSelected(false);
				return false;
			}
		});

		editTxtDiscountNote.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Keeps the parent from intercepting this gesture while the note is touched, and
				// releases that hold on ACTION_UP.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
					v.getParent().requestDisallowInterceptTouchEvent(false);
				}
				editTxtDiscount.setSelected(false);	
				editTxtDiscountNote.setSelected(true);
				return false;
			}
		});
		// The radio button is checked before the change listener is attached below, so this
		// initial selection does not clear or refill the field; the prefill further down handles
		// that instead.
		if(!AppUtil.isBlankCheckNullStr(existingDiscountType)){
			if("P".equalsIgnoreCase(existingDiscountType)){
				RadioButton rbDiscInPercent = (RadioButton)view.findViewById(R.id.rbDiscInPercent);
				rbDiscInPercent.setChecked(true);
			}else{
				RadioButton rbDiscInAmt = (RadioButton)view.findViewById(R.id.rbDiscInAmt);
				rbDiscInAmt.setChecked(true);
			}
		}
		
		subBtn = (Button)view.findViewById(R.id.btnSubmit);
		rgDiscType  = (RadioGroup)view.findViewById(R.id.rgDiscType);
		rgDiscType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Switching type always clears the field first, then refills it with the existing
				// discount in the new unit, so a typed value never carries over between amount and
				// percent.
				editTxtDiscount.getText().clear();
				if(checkedId == R.id.rbDiscInAmt) {
					editTxtDiscount.setCurrency(RestoAppCache.getAppConfig(activity).getCurrencyType());
					editTxtDiscount.setDecimals(true);
					txtViewAdhocDis.setText("Discount ("+RestoAppCache.getAppConfig(activity).getCurrencyType()+")");
					editTxtDiscount.setHint("$0.00");
					if (existingDiscount > 0) {
						editTxtDiscount.setText(AppUtil.formatNumber(existingDiscount));
						POSAndroidAppUtil.setCurrencyEditTextAttributes(activity, editTxtDiscount);
					}
				}else{
					// Percent entry has no currency symbol and no decimals; decimals are turned
					// back on only when a stored discount is shown as a percentage, since that
					// value can be fractional.
					editTxtDiscount.setCurrency("");
					editTxtDiscount.setDecimals(false);
					txtViewAdhocDis.setText("Discount (%)");
					editTxtDiscount.setHint("Enter discount % here");
					if (existingDiscount > 0) {
						editTxtDiscount.setDecimals(true);
						float discPerc = AndroidAppUtil.findWhatPercentageOf(existingDiscount, totalAmt4Discount);
						editTxtDiscount.setText(AppUtil.formatNumber(discPerc));
					}
				}
				subBtn.setText("Apply");
			}
		});
		subBtn.setText("Apply");
		
		editTxtDiscount.addTextChangedListener(new TextWatcher() {   
	        public void afterTextChanged(Editable s) {
	        }
	        public void beforeTextChanged(CharSequence s, int start,int count, int after) {
	        }
	        // Also fires on programmatic setText, so the button label is updated by the prefill
	        // and by type switches, not only by typing.
	        public void onTextChanged(CharSequence s, int start,int before, int count) {
	        	String textVal = String.valueOf(s);
	        	// Removes any '$' characters before parsing.
	        	textVal=textVal.replaceAll("[$]","");
				float enteredVal = AppUtil.parseFloat(textVal);
				
	        	if(rgDiscType.getCheckedRadioButtonId() == R.id.rbDiscInPercent){
	        		// Once the user edits a prefilled percentage at a position past the start, the
	        		// field drops back to plain whole-number percent entry.
	        		if(existingDiscount > 0 && start > 0 ){
	     				editTxtDiscount.setCurrency("");
	     				editTxtDiscount.setDecimals(false);
		     		}
	        		// Preview of the amount the percentage yields, e.g. total 80 and entry 15 give
	        		// 80*15/100 = 12, shown as "Apply (" + currency + formatted 12 + ")".
	        		float discPerc = totalAmt4Discount*enteredVal/100;
	        		subBtn.setText("Apply ("+RestoAppCache.getAppConfig(activity).getCurrencyType()+AppUtil.formatNumber(discPerc)+")");
	        	}else{
	        		subBtn.setText("Apply");
	        	}
	        }                           
	    });
		
		// An existing discount is shown as the stored amount, or as its share of the total when
		// its type is "P".
		if (existingDiscount > 0) {
			if("P".equalsIgnoreCase(existingDiscountType)){
				editTxtDiscount.setCurrency("");
				editTxtDiscount.setDecimals(true);
			}else{
				editTxtDiscount.setCurrency(RestoAppCache.getAppConfig(activity).getCurrencyType());
			}
			
			editTxtDiscount.setText(AppUtil.formatNumber("P".equalsIgnoreCase(existingDiscountType)
					? AndroidAppUtil.findWhatPercentageOf(existingDiscount, totalAmt4Discount) : existingDiscount));
			// Puts the cursor after the prefilled text so typing appends to it.
			editTxtDiscount.setSelection(editTxtDiscount.getText().length());
			// The remove button appears only when a discount already exists.
			View btnRemoveDiscView = view.findViewById(R.id.btnRemoveDisc);
			btnRemoveDiscView.setVisibility(View.VISIBLE);
			btnRemoveDiscView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					if (isMenuSpecificDiscount) {
						Add2OrderNewFragment frag = (Add2OrderNewFragment)listener;
						// Menu-specific removal reports a zero amount, empty note, zero entered
						// value and blank type.
						frag.onDiscountApplied(0.0f, "", 0, "");
					} else {
						applyDiscount(LocalCurrentOrderService.getCurrentOrder(activity), 0.0f, "");
					}
				}
			});	
		}

		if(!AndroidAppUtil.isBlank(existingDiscountNote)) {
			editTxtDiscountNote.setText(existingDiscountNote);
		}
		
		subBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				v.startAnimation( AndroidAppUtil.getClickAnimation());
				
				AndroidAppUtil.hideEditTextKeyboard(activity, editTxtDiscount);
												
				String note = editTxtDiscountNote.getText().toString();
				// Reads the field's numeric value without formatting and converts it to float.
				float submitted = AppUtil.parseFloat(String.valueOf(editTxtDiscount.getCleanDoubleValue()));
				String discType = "A";
				if(rgDiscType.getCheckedRadioButtonId() == R.id.rbDiscInPercent) {
					// The 100% limit is checked on the entered percentage, before conversion; e.g.
					// total 80 and entry 25 become an amount of 20 with type "P".
					if(submitted > 100) {
						POSAlertDialog dialog = new POSAlertDialog(AdhocDiscountDialog.this);
					    dialog.showDialog(activity, "Maximum percentage can not be more than 100.", activity.getResources().getString(R.string.lblOk), null);
					    return;
					}
					discType = "P";
					submitted = submitted*totalAmt4Discount/100;
				}
				// Rejects zero and negative amounts; the message names "amount" or "%" from the
				// selected radio button.
				if(submitted <= 0) {
					POSAlertDialog dialog = new POSAlertDialog(AdhocDiscountDialog.this);
				    dialog.showDialog(activity, "Please enter discount "+(rgDiscType.getCheckedRadioButtonId() == R.id.rbDiscInAmt?"amount":"%"), activity.getResources().getString(R.string.lblOk), null);
				    return;
				}
				// Both modes are compared here as amounts, after the percentage conversion above.
				if(Float.compare(submitted, totalAmt4Discount) > 0) {
					POSAlertDialog dialog = new POSAlertDialog(AdhocDiscountDialog.this);
				    dialog.showDialog(activity, "Discount amount can not be greater than order amount " +RestoAppCache.getAppConfig(activity).getCurrencyType()+AppUtil.formatNumber(totalAmt4Discount)+".", activity.getResources().getString(R.string.lblOk), null);
				    return;
				}
				// The dialog closes before the discount is reported, so the callbacks run with it
				// already gone.
				dialog.dismiss();
				if (isMenuSpecificDiscount) {
					 Add2OrderNewFragment frag = (Add2OrderNewFragment)listener;
					 
					 // The menu path gets the converted amount, the value as typed (amount or
					 // percent), and the type "A" or "P".
					 frag.onDiscountApplied(submitted, note
							 , AppUtil.parseFloat(String.valueOf(editTxtDiscount.getCleanDoubleValue())), discType);
				} else {
					// The order-level path passes only the amount and note; the type is not sent.
					applyDiscount(LocalCurrentOrderService.getCurrentOrder(activity), submitted, note);
				}
			}
		});
		
		// Skips showing the window if the activity is already finishing.
		if(!activity.isFinishing()){
			dialog.show();
		}
	}
	
	/**
	 * Calls OrderMediator directly on the calling thread; any ApplicationException or other
	 * Throwable is logged and its message kept for the alert. On success the in-memory OrderData
	 * and the listener are both updated, and the toast says "applied" for a positive amount or
	 * "removed" for zero. On failure the alert shows the caught message, or a generic one when it
	 * is blank.
	 */
	private void applyDiscount(OrderData orderData, float discount, String discountNote){
		boolean isSuccess = false;
		String errMsg = null;
		try {
			OrderMediator orderMediator = new OrderMediator(activity.getApplicationContext());
			String ORDER_ID = orderData.getOrdUID();
			isSuccess = orderMediator.applyAdhocDiscount(ORDER_ID, discount, discountNote);
		} catch (ApplicationException pe) {
			isSuccess = false;
			errMsg = pe.getMessage();
			AppLoggingUtility.logError(activity, pe, "ApplyAdhocDiscountTask");
		} catch (Throwable t) {
			isSuccess = false;
			errMsg = t.getMessage();
			AppLoggingUtility.logError(activity, t, "ApplyAdhocDiscountTask");
		}
		if (isSuccess) {
			orderData.setAdhocDiscount(discount);
			orderData.setAdhocDiscountNote(discountNote);
			listener.onApplyAdhocDiscount(discount, discountNote);
			if (discount > 0) {
				AndroidToastUtil.
				showToast(activity, AppUtil.formatWithCurrency(discount, RestoAppCache.getAppConfig(activity.getApplicationContext()).getCurrencyType())+" discount applied successfully.");
			} else {
				AndroidToastUtil.
				showToast(activity, "Discount removed successfully.");
			}
		} else {
		    POSAlertDialog posAlertDialog = new POSAlertDialog();
			posAlertDialog.showOkDialog(activity, AppUtil.isBlank(errMsg)?"Discount couldn't apply. Please try again.":errMsg, false);
		}
	}

	/**
	 * The RestoCustomListener callbacks are implemented empty; this object implements the
	 * interface so it can be passed to POSAlertDialog.
	 */
	@Override
	public void onItemSelected(int position, int subPosition, int groupId) {

	}
	
	@Override
	public void onDialogButtonClicked(boolean isSuuccess) {
	}
	

	@Override
	public void onApplyAdhocDiscount(float adhocDisc, String fadhocDiscountNote) {
		
	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData deliveryAddress) {
		
	}

	@Override
	public void onPaymentTokenCreated(String transactionPayToken, String expiryDate) {
	}

	@Override
	public void onDateTimeSelected(long selectedTime) {
	}
	
}
