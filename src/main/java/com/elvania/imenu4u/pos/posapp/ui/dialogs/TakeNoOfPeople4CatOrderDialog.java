/*
 * A DialogFragment that collects a number of people and a per-person price and hands them back to
 * a target fragment. showDialog stores the starting values and a new-order flag as arguments, sets
 * the target with REQUEST_CODE_NoOfPeople, and shows the fragment. onActivityCreated reads those
 * arguments, fills the fields, hides the price row for a new order, and wires the buttons. OK
 * calls the target's onActivityResult directly with the extras "noOfPeople" and "pricePP"; cancel
 * only hides the keyboard and dismisses without a result.
 */
package com.elvania.imenu4u.pos.posapp.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.CurrencyEditText;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.OrderCartFragment;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;

public class TakeNoOfPeople4CatOrderDialog extends DialogFragment {

    EditText editTxtNoOfGuest;
    CurrencyEditText etPricePP;
    boolean isNewOrderStart;

    /**
     * Values travel in the arguments Bundle, which the fragment reads back in onActivityCreated;
     * the fragment is shown with an empty tag.
     */
    public static void showDialog(FragmentActivity activity, Fragment targetFragment, int existingNoOfPeople, float pricePP, boolean isNewOrderStart) {
        TakeNoOfPeople4CatOrderDialog takeNoOfPeople4CatOrderDialog = new TakeNoOfPeople4CatOrderDialog();

        Bundle args = new Bundle();
        args.putInt("existingNoOfPeople", existingNoOfPeople);
        args.putFloat("pricePP", pricePP);
        args.putBoolean("isNewOrderStart", isNewOrderStart);
        takeNoOfPeople4CatOrderDialog.setArguments(args);

        // The OK handler calls getTargetFragment() without a null check, so a non-null target must
        // be passed here.
        takeNoOfPeople4CatOrderDialog.setTargetFragment(targetFragment, AndroidAppConstants.REQUEST_CODE_NoOfPeople);
        takeNoOfPeople4CatOrderDialog.show(activity.getSupportFragmentManager(), "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent; DialogFragment places the returned view in its
        // dialog.
        View view = inflater.inflate(R.layout.dialog_takenoofppl_catorder, null, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // A missing key reads as false, so the price row stays visible.
        isNewOrderStart = bundle.getBoolean("isNewOrderStart", false);

        // Hiding the row does not stop OK from reading etPricePP, so a price filled in below is
        // still returned.
        if(isNewOrderStart) {
            getView().findViewById(R.id.llPricePP).setVisibility(View.GONE);
        }

        editTxtNoOfGuest = getView().findViewById(R.id.editTxtNoOfGuest);
        etPricePP = getView().findViewById(R.id.etPricePP);
        POSAndroidAppUtil.setCurrencyEditTextAttributes(getActivity(), etPricePP);

        int existingNoOfPeople = bundle.getInt("existingNoOfPeople");
        // Only a positive count is filled in, with the cursor placed at the end; for example, 12
        // puts the cursor at 2.
        if(existingNoOfPeople > 0) {
            editTxtNoOfGuest.setText(String.valueOf(existingNoOfPeople));
            editTxtNoOfGuest.setSelection(editTxtNoOfGuest.getText().toString().length());
        }

        float pricePP = bundle.getFloat("pricePP");
        // The cursor position is the length of String.valueOf of the clean double, not of the
        // formatted text; for example, 12.5 gives "12.5" and position 4.
        if(pricePP > 0) {
            etPricePP.setText(AppUtil.formatNumber(pricePP));
            etPricePP.setSelection(String.valueOf(etPricePP.getCleanDoubleValue()).length());
        }

        Button btnOk = getView().findViewById(R.id.btnOk);
        // When the target is OrderCartFragment, the OK label changes to the update string.
        if(getTargetFragment() instanceof OrderCartFragment) {
            btnOk.setText(getString(R.string.lblUpdate));
        }
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int noOfPeople = AppUtil.parseInt(editTxtNoOfGuest.getText().toString());
                // The price goes from double to string to float; for example, 12.5 becomes "12.5"
                // and then 12.5f.
                float pricePP = AppUtil.parseFloat(String.valueOf(etPricePP.getCleanDoubleValue()));

                editTxtNoOfGuest.setError(null);
                // Only the people count is checked; the price is not, so 0 is returned as is.
                if(noOfPeople <= 0) {
                    POSAndroidAppUtil.setValidationError(editTxtNoOfGuest, "Enter number of people");
                    return;
                } else {
                    AndroidAppUtil.hideEditTextKeyboard(getActivity(), editTxtNoOfGuest);
                    Intent intent = new Intent();
                    intent.putExtra("noOfPeople", noOfPeople);
                    intent.putExtra("pricePP", pricePP);
                    // The result is delivered by a direct method call, so the target receives it
                    // synchronously before dismiss runs.
                    getTargetFragment().onActivityResult(AndroidAppConstants.REQUEST_CODE_NoOfPeople, Activity.RESULT_OK, intent);
                    dismiss();
                }
            }
        });

        Button btnCancelStartOrder = getView().findViewById(R.id.btnCancelStartOrder);
        btnCancelStartOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidAppUtil.hideEditTextKeyboard(getActivity(), editTxtNoOfGuest);
                dismiss();
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Hides the title bar; requestFeature must precede setting the window content, which the
        // dialog does only later.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
}
