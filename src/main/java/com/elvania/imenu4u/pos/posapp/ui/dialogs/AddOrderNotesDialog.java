/*
 * Edits the free-text notes on one order. showDialog fills a popup with the order's current
 * comments and display id. Save sends the typed text to addNote, and Remove, shown only when
 * comments exist, sends an empty string. addNote saves through OrderMediator.addOrderNotes. Only
 * on success does it update the OrderData, the current-order copy on checkout or cart screens, and
 * the optional callback. On a false result or any thrown error, it shows a retry message instead.
 */
package com.elvania.imenu4u.pos.posapp.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalCurrentOrderService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.CommonMenuCheckoutActivity;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.OrderCartActivity;

public class AddOrderNotesDialog {
	private static final String CLASS_ID = "AddOrderNotesDialog: ";
	Activity activity;
	AlertDialog dialog;
	View view;
	OrderData orderData;
	OnAddOrderNotes callback;
	
	public interface OnAddOrderNotes {
		 public void onOrderNotesAdded(String notes);
	}
	
	/**
	 * callback may be null, but orderData is read as soon as showDialog runs.
	 */
	public AddOrderNotesDialog(Activity activity, OnAddOrderNotes callback, OrderData orderData){
		this.activity = activity;
		 this.orderData = orderData;
		 this.callback = callback;
	}
	
	public void showDialog(){

        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        view = layoutInflater.inflate(R.layout.popup_addordernotes, null);
        TextView txtViewHeaderTitle = (TextView)view.findViewById(R.id.txtViewHeaderTitle);
        txtViewHeaderTitle.setText("Add Order Notes");
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setView(view);
        dialog = builder.create();

        View btnCancel = view.findViewById(R.id.btnQuitPopup);
        btnCancel.setVisibility(View.VISIBLE);
        // Closing with the quit button discards any edits without saving.
        btnCancel.setOnClickListener(v -> {
            EditText etOrdNotes = (EditText)view.findViewById(R.id.editTxtOrderNotes);
            AndroidAppUtil.hideEditTextKeyboard(activity,etOrdNotes);
            dialog.dismiss();
        });
        
        // Remove appears only when there are existing comments to clear.
        if(AppUtil.isNotBlank(orderData.getComments())){
        	EditText etOrdNotes = (EditText)view.findViewById(R.id.editTxtOrderNotes);
        	etOrdNotes.setText(orderData.getComments());
        	View btnRemoveNotes = view.findViewById(R.id.btnRemoveNotes);
        	btnRemoveNotes.setVisibility(View.VISIBLE);
        	btnRemoveNotes.setOnClickListener(v -> {
                // Here the dialog is dismissed before saving, so a failed save shows its error
                // with the popup already gone.
                dialog.dismiss();
                AndroidAppUtil.hideKeyboard(activity);
                addNote("");
            });
        }
        
        TextView txtViewOrderNotes = (TextView)view.findViewById(R.id.txtViewOrderNotes);
        txtViewOrderNotes.setText("Order " + orderData.getDisplayOrderIdToShow());

        View btnSaveOrderNote = view.findViewById(R.id.btnSaveOrdNotes);
        btnSaveOrderNote.setOnClickListener(v -> {
            EditText etOrdNotes = (EditText)view.findViewById(R.id.editTxtOrderNotes);
            String ordNotes = etOrdNotes.getText().toString();
            // Save leaves the dialog open until addNote succeeds, so after a failure the typed
            // text is still there for a retry.
            AndroidAppUtil.hideEditTextKeyboard(activity,etOrdNotes);
            addNote(ordNotes);
        });

        // Cancelling with back or an outside touch also hides the keyboard, as the buttons do.
        dialog.setOnCancelListener(dialogInterface -> AndroidAppUtil.hideKeyboard(activity));
        
        
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
	 }

	private void addNote(String notes){
		try {
            OrderMediator ordMediator = new OrderMediator(activity.getApplicationContext());
            if(ordMediator.addOrderNotes(orderData.getOrdUID(),notes)==true){
				// The in-memory order is changed only after the store accepts the notes, so a
				// failure leaves it as it was.
				orderData.setComments(notes);
				dialog.dismiss();
				// Checkout and cart screens hold a local current-order copy. It is updated as
				// well, so its comments match what was just saved.
				if(activity instanceof CommonMenuCheckoutActivity || activity instanceof OrderCartActivity){
					LocalCurrentOrderService.getCurrentOrder(activity).setComments(notes);
				}
				if(callback !=null){
					callback.onOrderNotesAdded(notes);
				}
			}else{
				POSAlertDialog alertDialog = new POSAlertDialog();
				alertDialog.showOkDialog(activity,"Error occurred while saving order notes. Please try again");
			}
	    }catch (Throwable t){
			// Errors are logged with the class tag and then reported with the same message as a
			// failed save.
			AppLoggingUtility.logError(activity, t, CLASS_ID);
			POSAlertDialog alertDialog = new POSAlertDialog();
			alertDialog.showOkDialog(activity,"Error occurred while saving order notes. Please try again");
	    }
    }
}
