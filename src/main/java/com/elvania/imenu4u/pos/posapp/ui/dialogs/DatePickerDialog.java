/*
 * Shows a date-only picker in an AlertDialog and reports the chosen date to an
 * OnDateSelectedListener. The constructor stores the activity, the listener and an optional lower
 * bound. showDialog then builds the view, wires the buttons, applies the bound and shows the
 * dialog. Only the set button calls the listener; Skip, Quit and the back key close the dialog
 * without a result.
 */
package com.elvania.imenu4u.pos.posapp.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

public class DatePickerDialog {

    Activity activity;
    DatePicker datePicker;
    OnDateSelectedListener callback;
    AlertDialog alertDialog;
    /**
     * Written only by the set button, just before the listener receives it.
     */
    Date selectedDate ;
    /**
     * May be null, in which case the picker has no lower bound.
     */
    Date minDate;

    public DatePickerDialog(Activity activity, OnDateSelectedListener callback, Date minDate){
        this.activity = activity;
        this.callback = callback;
        this.minDate = minDate;
    }

    public void showDialog(){
        LayoutInflater inflater = activity.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_date_picker, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(true);
        alertDialog = dialogBuilder.create();
        Button btnSubmit = (Button) dialogView.findViewById(R.id.btnSetDateTime);

        // The handler reads datePicker, which is assigned further down; this works because a click
        // can only happen after show(), by which point the field is set.
        btnSubmit.setOnClickListener(view -> {
            datePicker.clearFocus();

            //Checking if date is not of today. Then set time with HH = 0, MM = 0 and SS=1
            Calendar calendar = DateUtil.getCalendar(activity);
            calendar.set(Calendar.DATE, datePicker.getDayOfMonth());
            calendar.set(Calendar.MONTH, datePicker.getMonth());
            calendar.set(Calendar.YEAR, datePicker.getYear());
            boolean isCurrentDate = DateUtil.isTodaysDate(activity, calendar.getTime().getTime());
            // A day other than today gets 00:00:01, while today keeps whatever time of day the
            // calendar from DateUtil.getCalendar already held; milliseconds are not reset in
            // either case.
            if (!isCurrentDate) {
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 1);
            }
            selectedDate = calendar.getTime();
            alertDialog.dismiss();
            callback.onDateSelected(selectedDate);
        });

        // Shared by Skip and Quit: both only dismiss, so the listener is never told that the
        // dialog was abandoned.
        View.OnClickListener cancelClickListener = view -> {
            alertDialog.dismiss();
        };

        //Skip
        View btnCancel = dialogView.findViewById(R.id.btnSkip);
        btnCancel.setOnClickListener(cancelClickListener);
        //Quit
        View btnQuit = dialogView.findViewById(R.id.btnQuitPopup);
        btnQuit.setOnClickListener(cancelClickListener);

        //Date and Time Picker initialization
        datePicker = (DatePicker)dialogView.findViewById(R.id.datePicker);

        if(minDate != null){
            datePicker.setMinDate(minDate.getTime());
        }

        alertDialog.show();
    }

    public interface OnDateSelectedListener{
        public void onDateSelected(Date dateTime);
    }
}
