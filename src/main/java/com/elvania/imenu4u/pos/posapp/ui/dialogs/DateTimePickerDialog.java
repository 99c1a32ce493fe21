/*
 * Shows a date picker with an optional time picker in an AlertDialog and returns the combined date
 * and time, plus the caller's dialogAction code, to an OnDateTimeSelectedListener. The
 * constructors choose the starting value, whether the time picker is visible, whether past times
 * are blocked and an optional latest date. showDialog wires the buttons, sets the title by
 * activity type, seeds both pickers and attaches change listeners. Those listeners route through
 * resetTimePickerTimeIfPastTimeSelected, which moves a time earlier than now up to the current
 * hour and minute. Only the set button calls the listener.
 */
package com.elvania.imenu4u.pos.posapp.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.AddSaleSummaryActivity;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.CommonMenuCheckoutActivity;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.MoreOptionsActivity;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.OrderCartActivity;

import java.util.Calendar;
import java.util.Date;

/**
 * Date picker plus optional time picker; when the time picker is shown and the min date is set,
 * times earlier than now are pushed forward to the current time.
 */
public class DateTimePickerDialog {

    Activity activity;
    TimePicker timePicker;
    DatePicker datePicker;
    OnDateTimeSelectedListener callback;
    AlertDialog alertDialog;
    Date selectedDateTime ;
    boolean showTimePicker;
    /**
     * Stays true unless the third constructor passes false; when true, past times are moved to
     * now, and days before today are blocked if the time picker is visible.
     */
    boolean setMinDate = true;
    /**
     * Set only by the second constructor; null leaves the date picker without an upper bound.
     */
    Date maxDateTime;
    /**
     * Set only by the third constructor (0 otherwise) and handed back unchanged in the callback.
     */
    int dialogAction;
    View rootView;
    /**
     * In every constructor, a dateTime of zero or less starts the pickers at the current moment.
     */
    public DateTimePickerDialog(Activity activity, OnDateTimeSelectedListener callback, long dateTime, boolean showTimePicker){
        this.activity = activity;
        this.callback = callback;
        if(dateTime>0)
            this.selectedDateTime = new Date(dateTime);
        else
            this.selectedDateTime = new Date();
        this.showTimePicker = showTimePicker;
    }

    public DateTimePickerDialog(Activity activity, OnDateTimeSelectedListener callback, long dateTime, boolean showTimePicker, Date maxDateTime){
        this.activity = activity;
        this.callback = callback;
        if(dateTime>0)
            this.selectedDateTime = new Date(dateTime);
        else
            this.selectedDateTime = new Date();
        this.showTimePicker = showTimePicker;
        this.maxDateTime = maxDateTime;
    }

    public DateTimePickerDialog(Activity activity, OnDateTimeSelectedListener callback, long dateTime, boolean showTimePicker
            , boolean setMinDate, int dialogAction){
        this.activity = activity;
        this.callback = callback;
        if(dateTime>0)
            this.selectedDateTime = new Date(dateTime);
        else
            this.selectedDateTime = new Date();
        this.showTimePicker = showTimePicker;
        this.dialogAction = dialogAction;
        this.setMinDate = setMinDate;
    }

    public void showDialog(){
        LayoutInflater inflater = activity.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_datetime_picker, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(true);
        alertDialog = dialogBuilder.create();
        //Submit
        Button btnSubmit = (Button) dialogView.findViewById(R.id.btnSetDateTime);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The time is read even when the time picker is hidden; it then holds the starting
                // hour and minute, or whatever a past-time reset put there. Seconds and
                // milliseconds are zeroed, so 14:05 picked on a day gives exactly 14:05:00.000.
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
                callback.onDateTimeSelected(selectedDateTime, dialogAction);
            }
        });

        // Title and button text depend on the hosting activity's class; any other activity keeps
        // the layout's own texts.
        if (activity instanceof CommonMenuCheckoutActivity || activity instanceof OrderCartActivity) {
            ((TextView) dialogView.findViewById(R.id.txtViewHeaderTitle)).setText(activity.getResources().getString(R.string.lblChangeTime));
            btnSubmit.setText(activity.getResources().getString(R.string.lblSave));
        }
        if (activity instanceof AddSaleSummaryActivity || activity instanceof MoreOptionsActivity) {
            ((TextView) dialogView.findViewById(R.id.txtViewHeaderTitle)).setText(activity.getResources().getString(R.string.lblSelectDate));
        }

        // Shared by Skip and Quit: both only dismiss, and the listener is not called.
        View.OnClickListener cancelClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        };

        //Skip
        View btnCancel = dialogView.findViewById(R.id.btnSkip);
        btnCancel.setOnClickListener(cancelClickListener);
        //Quit
        View btnQuit = dialogView.findViewById(R.id.btnQuitPopup);
        btnQuit.setOnClickListener(cancelClickListener);


        //Date and Time Picker initialization
        datePicker = (DatePicker)dialogView.findViewById(R.id.datePicker);
        timePicker = (TimePicker)dialogView.findViewById(R.id.timePicker);

        timePicker.setVisibility(showTimePicker ? View.VISIBLE : View.GONE);
        View separator = dialogView.findViewById(R.id.separator);
        separator.setVisibility(showTimePicker ? View.VISIBLE : View.GONE);

        // The minimum is two seconds before now and applies only when the time is shown and
        // blocking is on; days before today then cannot be chosen.
        if(showTimePicker && setMinDate)
            datePicker.setMinDate(System.currentTimeMillis() - 2000);

        Calendar cal = DateUtil.getCalendar(activity);
        cal.setTime(selectedDateTime);
        // timePicker has to be found before this call, because the date listener reads its hour
        // and minute.
        datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int i, int i1, int i2) {
                //Date Changed so adjust the timepicker
                resetTimePickerTimeIfPastTimeSelected(timePicker.getCurrentHour(), timePicker.getCurrentMinute());
            }
        });

        // The starting hour and minute are set before the time listener is attached, so the
        // initial value is not pulled forward even if it lies in the past.
        timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                resetTimePickerTimeIfPastTimeSelected(hourOfDay, minute);
            }
        });
        if(maxDateTime != null){
            datePicker.setMaxDate(maxDateTime.getTime());
        }
        alertDialog.show();
    }

    /**
     * Method will dynamically readjust the TimePicker if past Time is selected as compare to current time
     */
    private void resetTimePickerTimeIfPastTimeSelected(int currentHour, int currentMinute){
        int currentDay = datePicker.getDayOfMonth();
        int currentMonth = datePicker.getMonth();
        int currentYear = datePicker.getYear();

        // Combines the picker's date with the given hour and minute, while seconds and
        // milliseconds stay those of now. Example: with today's date, 09:15 chosen and now
        // 10:30:20, the result is 09:15:20, which is earlier, so the picker jumps to 10:30. A
        // future date, or setMinDate false, leaves the time alone.
        Calendar calendar = DateUtil.getCalendar(activity);
        calendar.setTime(new Date());
        calendar.set(currentYear, currentMonth, currentDay, currentHour, currentMinute);
        // The check runs even when the time picker is hidden, since the date listener calls this
        // method on every date change.
        if(setMinDate && calendar.getTime().getTime() < new Date().getTime()){
            Calendar currCalendar = DateUtil.getCalendar(activity);
            currCalendar.setTime(new Date());
            timePicker.setCurrentHour(currCalendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(currCalendar.get(Calendar.MINUTE));
        }
    }
    public interface OnDateTimeSelectedListener{
        public void onDateTimeSelected(Date dateTime, int dialogAction);
    }
}
