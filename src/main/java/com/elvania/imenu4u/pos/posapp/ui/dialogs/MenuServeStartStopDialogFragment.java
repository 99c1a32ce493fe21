/*
 * Shows a dialog that cannot be cancelled by Back or an outside touch, in which the user picks one
 * of three ways to stop menu serving: for today, for a number of days, or for good. The choice is
 * reported back to a target fragment through onActivityResult. Touching an option row, or the days
 * field, updates the shared currentSelectedOption code, ticks the matching check box and gives
 * that row a green border. Proceed checks the day count for the days option, packs the choice into
 * Intent extras and dismisses the dialog. Cancel and the close button send a bare result and
 * dismiss. Every view is looked up in onActivityCreated through the rootView kept by onCreateView,
 * so that step must run first.
 */
package com.elvania.imenu4u.pos.posapp.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;

public class MenuServeStartStopDialogFragment extends DialogFragment {

    View rootView;
    CheckBox cbStop4Today, cbStop4NoOfDays, cbStop4Forever;
    EditText etNoOfDaysToStopServe;
    /**
     * Option code shared by the touch listeners and Proceed. onActivityCreated sets it to 11, so
     * Today counts as chosen until another row is touched; it is -1 only before that.
     */
    int currentSelectedOption = -1;
    View layoutStop4Today, layoutStop4NoOfDays, layoutStop4Forever;

    /**
     * Creates the dialog with an empty argument bundle and registers the caller as target under
     * requestCode; Proceed reports back under that same code through getTargetRequestCode().
     */
    public static void showDialog(FragmentActivity fragmentActivity, Fragment fragment, int requestCode) {
        DialogFragment postOrderWarningDialog = new MenuServeStartStopDialogFragment();
        postOrderWarningDialog.setArguments(new Bundle());
        postOrderWarningDialog.setTargetFragment(fragment, requestCode);
        postOrderWarningDialog.show(fragmentActivity.getSupportFragmentManager(),
                "MenuServeStartStopDialogFragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because onActivityCreated finds every child view through it.
        rootView = inflater.inflate(R.layout.popup_menusetup_startstop_serving, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((TextView) rootView.findViewById(R.id.txtViewHeaderTitle)).setText("Choose Option");
        etNoOfDaysToStopServe = rootView.findViewById(R.id.etNoOfDaysToStopServe);
        cbStop4Today = (CheckBox) rootView.findViewById(R.id.cbStop4Today);
        cbStop4NoOfDays = (CheckBox) rootView.findViewById(R.id.cbStop4NoOfDays);
        cbStop4Forever = (CheckBox) rootView.findViewById(R.id.cbStop4Forever);

        View.OnClickListener btnClickListener = new View.OnClickListener() {

            @Override public void onClick(View v) {
                // Cancel and close send RESULT_OK with the fixed code 14 and an empty Intent, not
                // the requestCode given to showDialog. The target can therefore tell this apart
                // from Proceed by the code and by the missing extras.
                getTargetFragment().onActivityResult(
                        14, Activity.RESULT_OK,
                        new Intent());

                AndroidAppUtil.hideKeyboard(getActivity(), getDialog());
                MenuServeStartStopDialogFragment.this.dismiss();
            }
        };

        // Tapping the dialog background only hides the soft keyboard; the selection does not
        // change.
        rootView.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                AndroidAppUtil.hideKeyboard(getActivity(), getDialog());
            }
        });

        // 11 = stop for today, 12 = stop for a number of days, 13 = stop forever
        currentSelectedOption = 11;

        View.OnTouchListener onTouchListener = new View.OnTouchListener() {

            // One listener serves all three option rows and switches on the touched view's id;
            // each case ticks one box, greens one border and sets the matching code.
            @Override public boolean onTouch(View v, MotionEvent event) {
                currentSelectedOption = v.getId();
                switch (v.getId()) {
                    case R.id.layoutStop4Today:
                        changeCheckButtonState(true, false, false);
                        setLayoutBackgrounds(R.drawable.checked_border_green,
                                R.drawable.border_gray, R.drawable.border_gray);
                        currentSelectedOption = 11;
                        v.requestFocus();
                        break;

                    case R.id.layoutStop4NoOfDays:
                        changeCheckButtonState(false, true, false);
                        setLayoutBackgrounds(R.drawable.border_gray,
                                R.drawable.checked_border_green,
                                R.drawable.border_gray);
                        currentSelectedOption = 12;
                        // For the days option, focus moves to the days field, since that option
                        // needs a count before Proceed accepts it.
                        etNoOfDaysToStopServe.requestFocus();
                        break;

                    case R.id.layoutStop4Forever:
                        changeCheckButtonState(false, false, true);
                        setLayoutBackgrounds(R.drawable.border_gray,
                                R.drawable.border_gray,
                                R.drawable.checked_border_green);
                        currentSelectedOption = 13;
                        v.requestFocus();
                        break;
                }
                // Every row touch clears an earlier error on the days field, including when the
                // user moves away from the days option.
                etNoOfDaysToStopServe.setError(null);
                // Returning true consumes every touch event on the row, so down, move and up each
                // rerun the selection, and no click listener on the rows would fire.
                return true;
            }
        };

        layoutStop4Today = rootView.findViewById(R.id.layoutStop4Today);
        layoutStop4NoOfDays = rootView.findViewById(R.id.layoutStop4NoOfDays);
        layoutStop4Forever = rootView.findViewById(R.id.layoutStop4Forever);

        layoutStop4Today.setOnTouchListener(onTouchListener);
        layoutStop4NoOfDays.setOnTouchListener(onTouchListener);
        layoutStop4Forever.setOnTouchListener(onTouchListener);

        rootView.findViewById(R.id.btnCancel).setOnClickListener(btnClickListener);
        rootView.findViewById(R.id.btnQuitPopup).setOnClickListener(btnClickListener);
        rootView.findViewById(R.id.btnProceed).setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                etNoOfDaysToStopServe.setError(null);
                // Stays 0 for options 11 and 13, so only the days option sends a non-zero count.
                int noOfDays = 0;
                if (12 == currentSelectedOption) {
                    noOfDays = AppUtil.parseInt(etNoOfDaysToStopServe.getText().toString());
                    // A parsed value of zero or less shows an error on the field and returns
                    // early, leaving the dialog open; for example, "3" passes with noOfDays 3.
                    if (noOfDays <= 0) {
                        POSAndroidAppUtil.setValidationError(etNoOfDaysToStopServe, "Enter the no of days to stop menu serving.");
                        return;
                    }
                }

                // Only option 13 sends "Y"; options 11 and 12 both send "N" and differ only in the
                // option code and noOfDays.
                String isMenuDisableFromPos = 13 == currentSelectedOption ? "Y" : "N";

                AndroidAppUtil.hideKeyboard(getActivity(), getDialog());
                Intent data = new Intent();
                data.putExtra("currentSelectedOption", currentSelectedOption);
                data.putExtra("noOfDays", noOfDays);
                data.putExtra("isMenuDisableFromPos", isMenuDisableFromPos);
                // Worked example: option 12 with 3 days sends currentSelectedOption 12, noOfDays 3
                // and isMenuDisableFromPos "N"; option 13 sends 13, 0 and "Y".
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
                MenuServeStartStopDialogFragment.this.dismiss();
            }
        });


        // Touching the days field also selects option 12, so a count typed without first touching
        // its row still counts as that option.
        etNoOfDaysToStopServe.setOnTouchListener(new View.OnTouchListener() {

            @Override public boolean onTouch(View v, MotionEvent event) {
                currentSelectedOption = 12;
                changeCheckButtonState(false, true, false);
                setLayoutBackgrounds(R.drawable.border_gray,
                        R.drawable.checked_border_green, R.drawable.border_gray);
                // Returning false lets the EditText handle the touch itself, so it still takes
                // focus and moves its cursor.
                return false;
            }
        });

    }


    /**
     * Every caller passes exactly one true, so the boxes mirror a single selection; they are
     * display only, because Proceed reads currentSelectedOption and never the boxes.
     */
    private void changeCheckButtonState(boolean isStop4Today, boolean isStop4NoOfDays, boolean isStop4Forever) {
        cbStop4Today.setChecked(isStop4Today);
        cbStop4NoOfDays.setChecked(isStop4NoOfDays);
        cbStop4Forever.setChecked(isStop4Forever);
    }

    /**
     * Sets one background per row and also hides the keyboard on every selection change.
     */
    private void setLayoutBackgrounds(int layerStop4Today, int layerStop4NoOfDays, int layoutStop4Forever) {
        this.layoutStop4Today.setBackgroundResource(layerStop4Today);
        this.layoutStop4NoOfDays.setBackgroundResource(layerStop4NoOfDays);
        this.layoutStop4Forever.setBackgroundResource(layoutStop4Forever);
        AndroidAppUtil.hideKeyboard(getActivity(), getDialog());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Neither an outside touch nor Back closes the dialog, so it ends only through Cancel,
        // close or a valid Proceed, each of which reports to the target.
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(false);
        // request a window without the title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

}
