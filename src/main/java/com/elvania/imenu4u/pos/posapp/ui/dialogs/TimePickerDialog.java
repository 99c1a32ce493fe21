/*
 * Shows a 24-hour TimePicker, filled from an "hour:minute" string or else the current time, and
 * passes the chosen time to OnTimePickerListener with the caller's view id. On submit, the picked
 * hour and minute go into a Calendar from DateUtil.getCalendar, with seconds and milliseconds
 * zeroed. The timePicker field is assigned after the submit listener is created; this works
 * because the listener reads it only when clicked.
 */
package com.elvania.imenu4u.pos.posapp.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

public class TimePickerDialog {
    Activity activity;
    TimePicker timePicker;
    String lastSelectedTime;
    View rootView;
    AlertDialog alertDialog;
    OnTimePickerListener callback;
    /**
     * Returned unchanged with the time, so one listener can tell which caller view the time is
     * for.
     */
    int viewId4SelectedTime;

    public TimePickerDialog(Activity activity, OnTimePickerListener callback, String lastSelectedTime, int viewId4SelectedTime) {
        this.activity = activity;
        this.callback = callback;
        this.lastSelectedTime = lastSelectedTime;
        this.viewId4SelectedTime = viewId4SelectedTime;
    }

    public void showDialog() {
        LayoutInflater inflater = activity.getLayoutInflater();

        View view = inflater.inflate(R.layout.dialog_cal_time_picker, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);
        builder.setCancelable(true);
        alertDialog = builder.create();

        Button btnSubmit = view.findViewById(R.id.btnSetDateTime);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clearing focus commits a value still being typed into the picker before the hour
                // and minute are read.
                timePicker.clearFocus();
                // Only the time fields are set here; the date fields are whatever
                // DateUtil.getCalendar returns.
                Calendar calendar = DateUtil.getCalendar(activity);
                calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);

                alertDialog.dismiss();
                callback.onTimeSelected(calendar.getTime(), viewId4SelectedTime);
            }
        });

        TextView txtViewHeaderTitle = view.findViewById(R.id.txtViewHeaderTitle);
        txtViewHeaderTitle.setText("Select Time");

        // The close button, and the back action allowed by setCancelable(true), dismiss without
        // calling the callback.
        View.OnClickListener listener = (view1) -> {
            alertDialog.dismiss();
        };

        View btnClose = view.findViewById(R.id.btnQuitPopup);
        btnClose.setOnClickListener(listener);

        timePicker = (TimePicker) view.findViewById(R.id.timePicker);
        timePicker.setIs24HourView(true);
        Calendar calendar = DateUtil.getCalendar(activity);
        calendar.setTime(new Date());
        // For example, "9:30" sets hour 9 and minute 30; a blank string or one with no ":" leaves
        // the current time.
        if(AppUtil.isNotBlank(lastSelectedTime) && lastSelectedTime.contains(":")) {
            int hour = AppUtil.getIntValAtIndex(lastSelectedTime.split(":"), 0);
            int min = AppUtil.getIntValAtIndex(lastSelectedTime.split(":"), 1);
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, min);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
        }
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

        alertDialog.show();
    }

    public static interface OnTimePickerListener {
        void onTimeSelected(Date date, int viewId);
    }
}
