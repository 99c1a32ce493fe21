/*
 * Collects a new guest count for a dine-in order and saves it. showDialog inflates the popup,
 * fills the field with the order's current count and wires the quit and save buttons. A save with
 * a count of one or more writes the count through OrderMediator, copies it into the shared
 * OrderData and then calls the listener so the caller can refresh.
 */
package com.elvania.imenu4u.pos.posapp.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;

public class ChangeNoOfGuestsDialog {
	
	private static final String CLASS_ID = "ChangeNoOfGuestsDialog: ";

	Activity activity;
	OrderData orderData;
	/**
	 * Called only after a successful save, so the listener can read the new count from the same
	 * OrderData it passed in.
	 */
	NumberOfGuestChangeListener callback;	
	/**
	 * Holds the last value parsed on save; it is read only inside that click handler.
	 */
	int noOfGuests = 0;
	View view;
	AlertDialog dialog;
	EditText editTxtNoOfGuest;
	
	public ChangeNoOfGuestsDialog(Activity activity, OrderData orderData, NumberOfGuestChangeListener listener) {
		this.activity = activity;	
		this.orderData = orderData;
		this.callback = listener;
	}

	public void showDialog() {
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.popup_changenoofguests, null);
		TextView txtViewHeaderTitle = (TextView)view.findViewById(R.id.txtViewHeaderTitle);
		txtViewHeaderTitle.setText(R.string.lblNoOfGuest);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
		alertDialogBuilder.setView(view);

		dialog = alertDialogBuilder.create();
	    editTxtNoOfGuest = (EditText) view.findViewById(R.id.editTxtNoOfGuest);
		
	    View btnQuit = view.findViewById(R.id.btnQuitPopup);
	    btnQuit.setVisibility(View.VISIBLE);
	    btnQuit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AndroidAppUtil.hideEditTextKeyboard(activity, editTxtNoOfGuest);
				dialog.dismiss();
			}
		});
	    
	    // Pre-fills the current count, so saving without editing rewrites the same value.
	    editTxtNoOfGuest.setText(String.valueOf(orderData.getDineInNumberofGuest()));
		View btnSaveNumberOfGuest = view.findViewById(R.id.btnSaveNoOfGuests);
		btnSaveNumberOfGuest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				noOfGuests = AppUtil.parseInt(editTxtNoOfGuest.getText().toString());
				AndroidAppUtil.hideEditTextKeyboard(activity, editTxtNoOfGuest);
				editTxtNoOfGuest.setError(null);

				//Validating data
				if (noOfGuests <= 0) {
					String message = POSAndroidAppUtil.getString(activity, R.string.lblHintchangenoofguests);
					POSAndroidAppUtil.setValidationError(editTxtNoOfGuest, message);
					return;
				}
				// Order matters here: the count is stored through the mediator first, then
				// mirrored into orderData, so the callback sees the saved value before the dialog
				// closes.
				OrderMediator orderMediator = new OrderMediator(activity.getApplicationContext());
				orderMediator.updateDinIneNoOfGuests(orderData.getOrdUID(), noOfGuests);
				orderData.setDineInNumberofGuest(noOfGuests);
				callback.onNoOfGuestUpdated();
				dialog.dismiss();
			}
		});
		// Back-press and outside-touch close by cancelling, which skips the button handlers, so
		// the keyboard is hidden here.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				AndroidAppUtil.hideKeyboard(activity);	
			}
		});
		dialog.show();
		// Set after show(): a tap outside the popup cancels it and runs the cancel listener above.
		dialog.setCanceledOnTouchOutside(true);
	}
	
	public interface NumberOfGuestChangeListener {
		public void onNoOfGuestUpdated();
	}

}
