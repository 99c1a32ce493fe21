/*
 * Shows a popup summarising a customer's loyalty points, built from a string array: entry 0 is the
 * available points, 1 goes in the expiring-points field, 2 is a '~'-separated description and 3 is
 * the points needed for a reward. showDialog inflates and colours the layout, creates the
 * AlertDialog and then hands off to showLoyaltyDialog, which fills in the values and displays it.
 * The RestoCustomListener callbacks have empty bodies, so dialog events change nothing here.
 */
package com.elvania.imenu4u.pos.posapp.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.CustomTableLayout;

public class LoyaltiPointDialog implements RestoCustomListener{
	private Activity activity;
	private AlertDialog dialog;
	private View view;
	int currentDialogAction = 0;
	/**
	 * Must hold at least four entries, because showLoyaltyDialog reads indexes 0 to 3.
	 */
	private String[] result;

	public LoyaltiPointDialog(Activity activity, String[] result) {
		this.activity = activity;
		this.result = result;
	}
	
	/**
	 * Entry point: it sets view and dialog, which showLoyaltyDialog uses, so call this rather than
	 * showLoyaltyDialog directly.
	 */
	public void showDialog() {
		view = activity.getLayoutInflater().inflate(R.layout.popup_loyaltipoint_layout, null);
		view.findViewById(R.id.popupLoyatipointLinearLayout2).setBackgroundColor(Color.WHITE);
		view.setBackgroundColor(Color.WHITE);
		((TextView)view.findViewById(R.id.txtLblAvailablePoint)).setTextColor(Color.BLACK);
		((TextView)view.findViewById(R.id.txtLblPointExpIn30Days)).setTextColor(Color.BLACK);
		((TextView)view.findViewById(R.id.txtViewPointExpIn30Days)).setTextColor(Color.BLACK);
		((TextView)view.findViewById(R.id.txtViewLPDescription)).setTextColor(Color.BLACK);
		((TextView)view.findViewById(R.id.txtViewAvailablePoint)).setTextColor(Color.BLACK);
		dialog = new AlertDialog.Builder(activity).create();
		// Zero padding lets the inflated layout fill the dialog edge to edge.
		dialog.setView(view, 0, 0, 0, 0);
		
		TextView txViewTitle = view.findViewById(R.id.txtViewHeaderTitle);
		txViewTitle.setTextColor(Color.WHITE);
		txViewTitle.setText("LoyaltyPoints");
		
		view.findViewById(R.id.btnQuitPopup).setVisibility(View.VISIBLE);
		view.findViewById(R.id.btnQuitPopup).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		showLoyaltyDialog();
	}
	
	public void showLoyaltyDialog() {
		int availablePoints, requiredPoints;
		String description;
        
		((TextView)view.findViewById(R.id.txtViewAvailablePoint)).setText(result[0]);
		((TextView)view.findViewById(R.id.txtViewPointExpIn30Days)).setText(result[1]);
		// The raw strings are displayed as given, but the comparison and the star table use these
		// parsed values.
		availablePoints = AppUtil.parseInt(result[0]);
		requiredPoints = AppUtil.parseInt(result[3]);
		CustomTableLayout tableLayout = (CustomTableLayout)view.findViewById(R.id.tableLayoutLP);
		tableLayout.setVisibility(View.VISIBLE);
		tableLayout.showLoyaltyPointStar(requiredPoints, availablePoints);	
		TextView messageTextView = (TextView)view.findViewById(R.id.txtLblLPMsg);
		messageTextView.setVisibility(View.VISIBLE);
		String msg;
		// With 40 available and 100 required, the message reads "60 points away for free food.";
		// with exactly 100 available the redeem message is shown.
		if(availablePoints >= requiredPoints)
			msg = "You can now redeem these points to get free foods.";
		else 
			msg = (requiredPoints - availablePoints) + " points away for free food.";
		messageTextView.setText(msg);

		description = result[2];
		if(!AppUtil.isBlank(description)){
			// The first token becomes a bold headline, and each later token goes on its own line
			// after a newline and a space, so "Free meal~Mains only" shows a bold "Free meal"
			// followed by " Mains only".
			String[] descriptionTokens = description.split("~");
			SpannableString headline = new SpannableString(descriptionTokens[0]);
			headline.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, headline.length(), 0);
			StringBuilder builder = new StringBuilder();
			for(int i =1; i<descriptionTokens.length; i++){
				builder.append("\n "+descriptionTokens[i]);
			}
			CharSequence details = builder.toString();
			CharSequence descriptionText = TextUtils.concat(headline, details);
			
			((TextView)view.findViewById(R.id.txtViewLPDescription)).setText(descriptionText);
		}else{
			// With a blank description the text view is hidden so no empty gap is left.
			view.findViewById(R.id.txtViewLPDescription).setVisibility(View.GONE);
		}
		
		// Showing a dialog on an activity that is finishing can fail with a window error, so
		// nothing is shown in that case.
		if(!activity.isFinishing()){
			dialog.show();
			// The shortfall notice opens as a second popup on top of the main dialog.
			if(availablePoints < requiredPoints){
				POSAlertDialog posAlertDialog = new POSAlertDialog();
				posAlertDialog.showOkDialog(activity, "Insufficient Loyalty Points. Order more to gain Loyalty Points.",
						activity.getString(R.string.lblLoyaltyPoints));
			}
		}
	}

	/**
	 * Each listener callback has an empty body, so these events are ignored.
	 */
	@Override
	public void onDialogButtonClicked(boolean okClicked) {
	}

	@Override
	public void onDateTimeSelected(long time) {
	}
	
	public static final int DIALOG_ACTION_login = 1;
	
	@Override
	public void onDeliveryOptionSelected(DelAddressData selectedAddress) {
	}

	@Override
	public void onItemSelected(int dialogAction, int selectedRow, int value) {
	}

	@Override
	public void onApplyAdhocDiscount(float finalTransAdhocDiscountPer, String finalTransAdhocDiscountName) {
	}

	@Override
	public void onPaymentTokenCreated(String paymentNonce, String paymentGateway) {
	}

}
