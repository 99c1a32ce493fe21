/*
 * Shows a dialog with a currency-formatted input for a custom tip and hands the entered amount to
 * a listener as a float. showDialog builds the view, opens the keyboard on the field and wires the
 * close and submit buttons. Submit reads the field's cleaned numeric value, converts it to a float
 * through its string form, reports it and dismisses. Closing reports nothing.
 */
package com.elvania.imenu4u.pos.posapp.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.CurrencyEditText;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;

public class CustomTipInputDialog {

	private static final String CLASS_ID = "CustomTipInputDialog:";
	
	AlertDialog dialog;
	Activity activity;
	OnCustomTipAddedListner listener;
	String currency;
	CurrencyEditText editTxtTip;
	
	View view;
	OrderData orderData;
	
	public CustomTipInputDialog(Activity activity, OnCustomTipAddedListner listener, OrderData orderData){
		this.activity = activity;
		this.listener = listener;
		// Read from the cached app config once, when the dialog is constructed.
		this.currency = RestoAppCache.getAppConfig(activity).getCurrencyType();
		this.orderData = orderData;
	}

	public void showDialog(){
			LayoutInflater inflater = activity.getLayoutInflater();
			view = inflater.inflate(R.layout.popup_custom_tip_input, null);
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setView(view);
			builder.setCancelable(true);
			
			TextView txtViewHeaderTitle = view.findViewById(R.id.txtViewHeaderTitle);
			txtViewHeaderTitle.setText(R.string.lblAddTip);
			editTxtTip = view.findViewById(R.id.editTxtTip);
			POSAndroidAppUtil.setCurrencyEditTextAttributes(activity, editTxtTip);
			
			AndroidAppUtil.showKeyboardForEditText(activity, editTxtTip);
			
		    View.OnClickListener onClickListener = new View.OnClickListener() {
		    		@Override
		        public void onClick(View v) {
		    			AndroidAppUtil.hideEditTextKeyboard(activity, editTxtTip);
		    			dialog.dismiss();
		    		}
		    };
		    
		     view.findViewById(R.id.btnQuitPopup).setOnClickListener(onClickListener);
		     view.findViewById(R.id.btnSubmit).setOnClickListener(v -> {
	    			//hide keyboard
	    			AndroidAppUtil.hideEditTextKeyboard(activity, editTxtTip);
	    	    v.startAnimation(AndroidAppUtil.getClickAnimation());
	    	    // The cleaned double becomes a float via its string form. For example, 12.5
	    	    // becomes "12.5" and then 12.5f.
	    	    String tipStr = String.valueOf(editTxtTip.getCleanDoubleValue());
	    			float tip = AppUtil.parseFloat(tipStr);
	    			editTxtTip.setError(null);
	    			// No range check is made here; whatever value was parsed, zero included, goes
	    			// straight to the listener.
	    			listener.onTipAdded(tip);
	    			dialog.dismiss();
			   });
			
			// The click handlers read dialog only when clicked, so assigning it here, after they
			// are created, still gives them the built dialog.
			dialog = builder.create();
			
			// Avoids showing a window for an activity that is already closing.
			if(!activity.isFinishing())
				dialog.show();
	}
	
	public interface OnCustomTipAddedListner {
	    	public void onTipAdded(float tip);
	}
	
}
