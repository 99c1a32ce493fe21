/*
 * Shows a popup where the user sets the delivery charge on the current order, either as an amount
 * or as a percentage of the order total, together with a note. The constructor loads the current
 * order and the currency; showDialog then builds the view, wires the listeners, fills in any
 * existing charge and note, and shows the dialog. On Apply the entry is turned into an amount and
 * passed with the note to the listener. A remove button, shown only when the order already has a
 * charge, reports zero instead. When a dim view was given, every close path hides it and shows the
 * action bar again.
 */
package com.elvania.imenu4u.pos.posapp.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalCurrentOrderService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;

public class UpdateDeliveryChargesDialog {

	public interface UpdateDelChargesListener {
		/**
		 * Receives the final charge as a currency amount, with any percentage already converted,
		 * plus the note text. A value of 0 comes only from the remove button.
		 */
		public void onUpdateDeliveryCharges(float delCharges, String chargesNote);
	}
	
	Activity activity;
	AlertDialog dialog;
	UpdateDelChargesListener callback;
	OrderData orderData;
	EditText editTxtDelCharge;
	EditText editTxtDelChargeNote;
	/**
	 * Set when Apply is pressed, from the parsed field and, in percent mode, the order total.
	 */
	float deliveryCharges = 0f;
	String deliveryChargesNotes = "";
	Button subBtn;
	RadioGroup rgDiscType;
	View view;
	String currency;
	View dimView;
	ActionBar actionBar;
	
	public UpdateDeliveryChargesDialog(Activity activity, UpdateDelChargesListener callback, AlertDialog dialog, OrderData orderData, View dimView, ActionBar actionBar) {
		this.activity = activity;
		this.callback = callback;
		this.dialog = dialog;
		// Percentage conversions and the prefilled values both use the current order returned by
		// LocalCurrentOrderService.
		this.orderData = LocalCurrentOrderService.getCurrentOrder(activity);
		this.currency = RestoAppCache.getAppConfig(this.activity).getCurrencyType();
		this.dimView = dimView;
		this.actionBar = actionBar;
	}

	
	public void showDialog() {
		
		view = activity.getLayoutInflater().inflate(R.layout.popup_deliverycharges, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setView(view);
		// Replaces the dialog field with the newly built dialog. Every listener below reads the
		// field, so they all dismiss this instance.
		dialog = builder.create();

		TextView txtViewHeaderTitle = (TextView) view.findViewById(R.id.txtViewHeaderTitle);
		txtViewHeaderTitle.setText(activity.getString(R.string.lblAddDelCharges));
		
		editTxtDelCharge = (EditText) view.findViewById(R.id.editTxtDelCharge);
		editTxtDelChargeNote = (EditText) view.findViewById(R.id.editTxtDelChargeNote);
		
        View quitPopupBtn = view.findViewById(R.id.btnQuitPopup);
        quitPopupBtn.setVisibility(View.VISIBLE);
        quitPopupBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AndroidAppUtil.hideEditTextKeyboard(activity, editTxtDelCharge);
                if(dimView != null) {
					dimView.setVisibility(View.GONE);
					actionBar.show();
				}
				dialog.dismiss();
            }
        });
        // The selected flag marks which of the two fields is active. The touch listeners below
        // move it to whichever field was touched and return false so normal editing still happens.
        editTxtDelCharge.setSelected(false);
        editTxtDelChargeNote.setSelected(false);
        
        final TextView tv = (TextView) view.findViewById(R.id.txtViewLblDelCharge);
        tv.setText("Delivery Charges (" + RestoAppCache.getAppConfig(activity).getCurrencyType() +")");
		editTxtDelCharge.setOnTouchListener(new View.OnTouchListener() {  
            public boolean onTouch(View v, MotionEvent event) {
                editTxtDelCharge.setSelected(true);
                editTxtDelChargeNote.setSelected(false);
                return false;  
            }  
        });  
		//if the EditText is inside a a ScrollView below two lines is necessary
		editTxtDelChargeNote.setOnTouchListener(new View.OnTouchListener() {  
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the parent from taking the touch while the note is being scrolled, and
                // hands control back on ACTION_UP.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                editTxtDelCharge.setSelected(false);
                editTxtDelChargeNote.setSelected(true);
                return false;  
            }  
        }); 
        
		rgDiscType = (RadioGroup) view.findViewById(R.id.rgDiscType);
		rgDiscType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The old number is cleared because its meaning changes with the type. The label,
				// hint and button text are then reset to match the new mode.
				editTxtDelCharge.getText().clear();
				if(checkedId == R.id.rbDiscInAmt){
					tv.setText("Delivery Charges (" + RestoAppCache.getAppConfig(activity).getCurrencyType() +"):");
					editTxtDelCharge.setHint("Enter Delivery Charges amount here");
				}else{
					tv.setText("Delivery Charges (%):");
					editTxtDelCharge.setHint("Enter Delivery Charges in % here");
				}
				subBtn.setText("Apply");
			}
		});

		subBtn = (Button) view.findViewById(R.id.btnSubmit);
		subBtn.setText("Apply");
		
		editTxtDelCharge.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	// In percent mode the button previews the resulting amount. For example, an order
            	// total of 200 and an entry of 5 give "Apply (" + currency + formatNumber(10) +
            	// ")".
            	float discAmt = AppUtil.parseFloat(String.valueOf(s));
				if(rgDiscType.getCheckedRadioButtonId() == R.id.rbDiscInPercent){
					subBtn.setText("Apply (" + RestoAppCache.getAppConfig(activity).getCurrencyType() +AppUtil.formatNumber(orderData.getTotalAmount() * discAmt / 100) + ")");
				}else{
					subBtn.setText("Apply");
				}
            }

            @Override
            public void afterTextChanged(Editable s) {
				if(rgDiscType.getCheckedRadioButtonId() == R.id.rbDiscInPercent){
					String input = s.toString();
					float inputFloat = AppUtil.parseFloat(input);
					// An entry above 100 loses its last typed character, so "105" becomes "10".
					// Because setText fires this watcher again, the shortened value is checked
					// too, and the cursor is moved to the end.
					if(inputFloat > 100){
						new POSAlertDialog().showOkDialog(activity, "Maximum percentage can be more than 100.");
						editTxtDelCharge.setText(input.substring(0, input.length() - 1));
						editTxtDelCharge.setSelection(editTxtDelCharge.getText().length());
					}
				}
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
		
		// Only a positive existing charge is prefilled. Since the watcher is already attached,
		// this also updates the button text.
		if(orderData.getDeliveryCharges() > 0) {
			editTxtDelCharge.setText(AppUtil.formatNumber(orderData.getDeliveryCharges()));
			editTxtDelCharge.setSelection(editTxtDelCharge.getText().length());
		}
		if(!AndroidAppUtil.isBlank(orderData.getDeliveryChargeNotes())) {
			editTxtDelChargeNote.setText(orderData.getDeliveryChargeNotes());
		}
		subBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				v.startAnimation(AndroidAppUtil.getClickAnimation());

				AndroidAppUtil.hideEditTextKeyboard(activity, editTxtDelCharge);
				deliveryChargesNotes = editTxtDelChargeNote.getText().toString();
				// In percent mode the entry becomes an amount: with a total of 200 and an entry of
				// 5, the charge is 200 * 5 / 100 = 10.
				deliveryCharges = AppUtil.parseFloat(editTxtDelCharge.getText().toString());
				if(rgDiscType.getCheckedRadioButtonId() == R.id.rbDiscInPercent){
					deliveryCharges =  orderData.getTotalAmount() * deliveryCharges/100;
				}
				editTxtDelCharge.setError(null);
				
				// A result of zero or less keeps the dialog open and marks the field, asking for
				// an amount or a % depending on the selected type.
				if(deliveryCharges <= 0) {
					POSAndroidAppUtil.setValidationError(editTxtDelCharge, "Please enter Delivery Charges " + (rgDiscType.getCheckedRadioButtonId() == R.id.rbDiscInAmt?"amount":"%"));
					return;
				}else {
					// The dialog is dismissed and the overlay restored before the listener is told
					// the new charge.
					dialog.dismiss();
					if(dimView != null) {
						dimView.setVisibility(View.GONE);
						actionBar.show();
					}
					callback.onUpdateDeliveryCharges(deliveryCharges, deliveryChargesNotes);
				}
				
				
			}
		});
		
		// The remove path exists only when a charge is already set. It reports 0 with the order's
		// stored note, not with any edits made to the note field.
		if(orderData.getDeliveryCharges() > 0) {
			View removeDelChargesBtn = view.findViewById(R.id.btnRemoveDelCharges);
			removeDelChargesBtn.setVisibility(View.VISIBLE);
			removeDelChargesBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					if(dimView != null) {
						dimView.setVisibility(View.GONE);
						actionBar.show();
					}
					callback.onUpdateDeliveryCharges(0, orderData.getDeliveryChargeNotes());
				}
			});
		}
		
		// Showing a dialog on an activity that is finishing can fail, so the dialog is shown only
		// while the activity is still active.
		if(!activity.isFinishing())
			dialog.show();
		
	}
}
