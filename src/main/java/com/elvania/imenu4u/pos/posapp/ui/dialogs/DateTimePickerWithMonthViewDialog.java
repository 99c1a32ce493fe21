/*
 * Shows a date picker with an optional time picker, using a second dialog layout, and returns the
 * chosen date and time to an OnDateTimeSelectedListener. Unlike DateTimePickerDialog it has no
 * dialogAction or max date, always pushes past times forward to now, and can serve as a skip step
 * when a new order is started. showDialog wires the buttons, sets texts by activity type, seeds
 * the pickers from the starting value and attaches change listeners that call
 * resetTimePickerTimeIfPastTimeSelected.
 */
package com.elvania.imenu4u.pos.posapp.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.AddSaleSummaryActivity;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.CommonMenuCheckoutActivity;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.OrderCartActivity;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.RealTimeOrderActivity;

import java.util.Calendar;
import java.util.Date;

public class DateTimePickerWithMonthViewDialog {

    Activity activity;
    TimePicker timePicker;
    DatePicker datePicker;
    OnDateTimeSelectedListener callback;
    AlertDialog alertDialog;
    Date selectedDateTime ;
    boolean showTimePicker;
    View rootView;
    /**
     * Decides the Skip/Cancel button's label and whether pressing it reports the current time.
     */
    boolean startNewOrder;

    /**
     * A dateTime of zero or less starts the pickers at the current moment.
     */
    public DateTimePickerWithMonthViewDialog(Activity activity, OnDateTimeSelectedListener callback, long dateTime, boolean showTimePicker, boolean startNewOrder){
        this.activity = activity;
        this.callback = callback;
        if(dateTime>0) {
            this.selectedDateTime = new Date(dateTime);
        } else {
            this.selectedDateTime = new Date();
        }
        this.showTimePicker = showTimePicker;
        this.startNewOrder = startNewOrder;
    }

    public void showDialog(){
        LayoutInflater inflater = activity.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_datetime_picker2, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(true);
        alertDialog = dialogBuilder.create();



        //Submit
        Button btnSubmit = (Button) dialogView.findViewById(R.id.btnSetDateTime);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The time picker is read even when hidden, and seconds and milliseconds are
                // zeroed before the value is reported.
                datePicker.clearFocus();
                timePicker.clearFocus();
                int selHour = timePicker.getCurrentHour();
                int selMinutes = timePicker.getCurrentMinute();

                Calendar cal = DateUtil.getCalendar(activity);
                cal.set(Calendar.DATE, datePicker.getDayOfMonth());
                cal.set(Calendar.MONTH, datePicker.getMonth());
                cal.set(Calendar.YEAR, datePicker.getYear());
                cal.set(Calendar.HOUR_OF_DAY, selHour);
                cal.set(Calendar.MINUTE, selMinutes);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);

                selectedDateTime = cal.getTime();
                alertDialog.dismiss();
                callback.onDateTimeSelected(selectedDateTime);
            }
        });

        // The first two branches set the same title; only the checkout and cart activities also
        // relabel the button to Save.
        if(activity instanceof RealTimeOrderActivity ) {
            ((TextView)dialogView.findViewById(R.id.txtViewHeaderTitle)).setText(activity.getResources().getString(R.string.lblSelectDateTime));
        } else if ( (activity instanceof CommonMenuCheckoutActivity) || (activity instanceof OrderCartActivity ) ) {
            ((TextView)dialogView.findViewById(R.id.txtViewHeaderTitle)).setText(activity.getResources().getString(R.string.lblSelectDateTime));
            btnSubmit.setText(activity.getResources().getString(R.string.lblSave));
        }
        if(activity instanceof AddSaleSummaryActivity) {
            ((TextView)dialogView.findViewById(R.id.txtViewHeaderTitle)).setText(activity.getResources().getString(R.string.lblSelectDate));
        }

        //Skip button
        Button btnSkip = (Button) dialogView.findViewById(R.id.btnSkip);
        //Quit
        ImageButton btnQuit = (ImageButton) dialogView.findViewById(R.id.btnQuitPopup);

        if (startNewOrder) {
            btnSkip.setText(activity.getString(R.string.lblSkip));
        } else {
            btnSkip.setText(activity.getString(R.string.lblCancel));
        }

        btnSkip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // When a new order is being started, skipping still reports a value: the current
                // moment, with seconds and milliseconds not zeroed as the set button does.
                // Otherwise the button only dismisses.
                if (startNewOrder) {
                    callback.onDateTimeSelected(new Date());
                }
                alertDialog.dismiss();
            }
        });

        // Quit only dismisses, even when a new order is being started, so the listener gets no
        // value.
        btnQuit.setOnClickListener(view -> {
            alertDialog.dismiss();
        });


        //Date and Time Picker initialization
        datePicker = (DatePicker)dialogView.findViewById(R.id.datePicker);
        timePicker = (TimePicker)dialogView.findViewById(R.id.timePicker);
        TextView txtSelectTime = (TextView)dialogView.findViewById(R.id.txtSelectTime);

        timePicker.setVisibility(showTimePicker ? View.VISIBLE : View.GONE);
        txtSelectTime.setVisibility(!showTimePicker ? View.GONE : View.VISIBLE);


        // There is no flag here: a visible time picker always blocks days before today, with the
        // minimum two seconds before now.
        if(showTimePicker)
            datePicker.setMinDate(System.currentTimeMillis() - 2000);

        Calendar cal = DateUtil.getCalendar(activity);
        cal.setTime(selectedDateTime);
        datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int i, int i1, int i2) {
                //Date Changed so adjust the timepicker
                resetTimePickerTimeIfPastTimeSelected(timePicker.getCurrentHour(), timePicker.getCurrentMinute());
            }
        });

        // Set before the time listener is attached, so the starting value is not pulled forward
        // even if it lies in the past.
        timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                resetTimePickerTimeIfPastTimeSelected(hourOfDay, minute);
            }
        });
        alertDialog.show();
    }

    /**
     * Method will dynamically readjust the TimePicker if past Time is selected as compare to current time
     */
    private void resetTimePickerTimeIfPastTimeSelected(int currentHour, int currentMinute){
        int currentDay = datePicker.getDayOfMonth();
        int currentMonth = datePicker.getMonth();
        int currentYear = datePicker.getYear();

        // Same check as in DateTimePickerDialog but without a flag: with today's date, 09:15
        // chosen and now 10:30:20, the picker moves to 10:30. When the time picker is hidden, no
        // min date is set, so a past day can be picked; only the hidden time then jumps to the
        // current hour and minute, and the date stays in the past.
        Calendar calendar = DateUtil.getCalendar(activity);
        calendar.setTime(new Date());
        calendar.set(currentYear, currentMonth, currentDay, currentHour, currentMinute);
        if(calendar.getTime().getTime() < new Date().getTime()){
            Calendar currCalendar = DateUtil.getCalendar(activity);
            currCalendar.setTime(new Date());
            timePicker.setCurrentHour(currCalendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(currCalendar.get(Calendar.MINUTE));
        }
    }
    public interface OnDateTimeSelectedListener{
        public void onDateTimeSelected(Date dateTime);
    }
}
