/*
 * Collects one line of text for the split-bill screen in a modal dialog whose header shows the
 * given title. Each showDialog call inflates a fresh layout and replaces the stored dialog. The OK
 * button hands the typed text, together with the position array captured at construction, to the
 * fragment's setSplitLabel, while the quit button only closes the dialog. Both buttons hide the
 * soft keyboard before dismissing.
 */
package com.elvania.imenu4u.pos.posapp.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.SplitBillFragment;

public class UserInputDialog {

	private static final String CLASS_ID = "UserInputDialog: ";
	AlertDialog alertDialog;
	private Activity activity;
	SplitBillFragment splitOrderDialog;
	/**
	 * Stored as given and forwarded unchanged to setSplitLabel; this class never reads its
	 * elements.
	 */
	String[] lblPosition;

	public UserInputDialog(Activity activity, SplitBillFragment splitOrderDialog, String[] lblPosition) {
		this.activity = activity;
		this.splitOrderDialog=splitOrderDialog;
		this.lblPosition = lblPosition;
	}

	public void showDialog(final String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		LayoutInflater inflater = LayoutInflater.from(activity);
		View view = inflater.inflate(R.layout.dialog_inputbox, null, false);
		builder.setView(view);
		alertDialog = builder.create();
		final EditText editTxtInput = (EditText) view.findViewById(R.id.editTxtInput);
		((TextView)view.findViewById(R.id.txtViewHeaderTitle)).setText(title);

		view.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text goes over exactly as typed, with no trimming and no check for an empty
				// entry, so the fragment receives an empty string if nothing was entered.
				splitOrderDialog.setSplitLabel(editTxtInput.getText().toString(), lblPosition);
				AndroidAppUtil.hideEditTextKeyboard(activity, editTxtInput);
				alertDialog.dismiss();
			}
		});
		view.findViewById(R.id.btnQuitPopup).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AndroidAppUtil.hideEditTextKeyboard(activity, editTxtInput);
				alertDialog.dismiss();
			}
		});

		alertDialog.show();
	}

}
