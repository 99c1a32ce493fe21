/*
 * Shows a modal dialog with two 24-hour time pickers for choosing a start and end time, and
 * reports the choice back to the fragment that opened it. showDialog packs the title, button
 * labels and initial times into the arguments. Once the view exists, renderUI seeds both pickers
 * and keeps every picker change in the startTime and endTime fields as epoch milliseconds on the
 * current date. The confirm button passes the pair to the target fragment's onActivityResult only
 * when the end is not earlier than the start, the skip button reports 0 and 0, and the close
 * button dismisses with no result.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;

import java.util.Calendar;
import java.util.Date;

public class TimeRangePickerDialogFragment extends DialogFragment {

    /**
     * Epoch milliseconds of the chosen start and end; they begin as the arguments or the defaults,
     * the picker listeners overwrite them, and the confirm button sends whatever they hold.
     */
    long startTime;
    long endTime;
    View rootView;

    /**
     * Display the dialog
     */
    public static void showDialog(FragmentManager fragmentManager, Fragment targetFragment, String title,
                                  long startTime, long endTime, String positiveBtnLbl, String negativeBtnLbl) {
        // The request code set below comes back as getTargetRequestCode() in setResult, which lets
        // the target tell this result apart from its other results.
        Bundle b = new Bundle();
        b.putString("title", title);
        b.putString("positiveBtnLbl", positiveBtnLbl);
        b.putString("negativeBtnLbl", negativeBtnLbl);
        b.putLong("startTime", startTime);
        b.putLong("endTime", endTime);

        TimeRangePickerDialogFragment dlgFrag = new TimeRangePickerDialogFragment();
        dlgFrag.setArguments(b);
        dlgFrag.setTargetFragment(targetFragment, AndroidAppConstants.REQUESTCODE_PICK_TIME_RANGE);
        dlgFrag.show(fragmentManager, "TimeRangePickerDialogFragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_time_range_picker, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // renderUI reads rootView, which is only assigned in onCreateView, so it has to run after
        // that callback.
        renderUI();
    }

    /**
     * Render the views
     */
    private void renderUI() {
        Bundle b = getArguments();

        Button btnSetTime = (Button) rootView.findViewById(R.id.btnSetDateTime);
        Button btnSkip = (Button) rootView.findViewById(R.id.btnSkip);
        ((TextView) rootView.findViewById(R.id.txtViewHeaderTitle)).setText(b.getString("title"));
        btnSetTime.setText(b.getString("positiveBtnLbl"));
        btnSkip.setText(b.getString("negativeBtnLbl"));

        startTime = getArguments().getLong("startTime");
        endTime = getArguments().getLong("endTime");

        TimePicker fromTime = (TimePicker) rootView.findViewById(R.id.fromTimePicker);
        TimePicker toTime = (TimePicker) rootView.findViewById(R.id.toTimePicker);

        // set time picker as 24 hour clock
        fromTime.setIs24HourView(true);
        toTime.setIs24HourView(true);

        // A start of zero or less means there is no previous choice. The default is today at
        // 09:00:59, and below the end defaults to today at 23:00:59, so an untouched dialog
        // confirms a range from 09:00 to 23:00.
        Calendar calFromTime = null;
        if (startTime > 0) {
            calFromTime = DateUtil.getCalendar(getActivity());
            calFromTime.setTimeInMillis(startTime);
        } else {
            calFromTime = DateUtil.getCalendar(getActivity());
            calFromTime.setTime(new Date());
            calFromTime.set(Calendar.HOUR_OF_DAY, 9);
            calFromTime.set(Calendar.MINUTE, 0);
            calFromTime.set(Calendar.SECOND, 59);
            startTime = calFromTime.getTimeInMillis();
        }
        fromTime.setCurrentHour(calFromTime.get(Calendar.HOUR_OF_DAY));
        fromTime.setCurrentMinute(calFromTime.get(Calendar.MINUTE));

        Calendar calToTime = null;
        if (endTime > 0) {
            calToTime = DateUtil.getCalendar(getActivity());
            calToTime.setTimeInMillis(endTime);
        } else {
            calToTime = DateUtil.getCalendar(getActivity());
            calToTime.setTime(new Date());
            calToTime.set(Calendar.HOUR_OF_DAY, 23);
            calToTime.set(Calendar.MINUTE, 0);
            calToTime.set(Calendar.SECOND, 59);
            endTime = calToTime.getTimeInMillis();
        }
        toTime.setCurrentHour(calToTime.get(Calendar.HOUR_OF_DAY));
        toTime.setCurrentMinute(calToTime.get(Calendar.MINUTE));

        fromTime.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                // Each change rebuilds the start on today's date with seconds fixed at 59, as in
                // the defaults, so only the hour and minute come from the picker.
                Calendar timeSet = DateUtil.getCalendar(getActivity());
                timeSet.setTime(new Date());
                timeSet.set(Calendar.HOUR_OF_DAY, hourOfDay);
                timeSet.set(Calendar.MINUTE, minute);
                timeSet.set(Calendar.SECOND, 59);
                startTime = timeSet.getTimeInMillis();
            }
        });

        toTime.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                Calendar timeSet = DateUtil.getCalendar(getActivity());
                timeSet.setTime(new Date());
                timeSet.set(Calendar.HOUR_OF_DAY, hourOfDay);
                timeSet.set(Calendar.MINUTE, minute);
                timeSet.set(Calendar.SECOND, 59);
                endTime = timeSet.getTimeInMillis();
                // After the end is set on today, the start keeps its hour, minute and second but
                // moves to today's date, so both ends share a day before the check on confirm; for
                // example, a start passed in on an earlier day at 10:00 and a new end of 18:30
                // give today 10:00 to today 18:30.
                Calendar startSet = DateUtil.getCalendar(getActivity());
                startSet.setTimeInMillis(startTime);
                startSet.set(timeSet.get(Calendar.YEAR), timeSet.get(Calendar.MONTH), timeSet.get(Calendar.DAY_OF_MONTH));
                startTime = startSet.getTimeInMillis();
            }
        });

        // save new values
        btnSetTime.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only an end strictly before the start is rejected and equal times pass; for
                // example, 14:00 to 13:30 shows the alert and keeps the dialog open.
                if (endTime < startTime) {
                    new POSAlertDialog().showOkDialog(getActivity(), "Please select valid time range", getString(R.string.lblSelectDateTime));
                    return;
                }
                setResult(startTime, endTime);            // Inform target fragment of the selected time range
                dismiss();                // dismiss alert
            }
        });

        // Skip scheduling
        rootView.findViewById(R.id.btnSkip).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Zero for both times is the skip signal sent with RESULT_OK; zero is also the
                // value renderUI treats as no previous choice.
                setResult(0, 0);
                dismiss();                // dismiss alert
            }
        });

        // Close dialog
        rootView.findViewById(R.id.btnQuitPopup).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Closing sends nothing, so the target's onActivityResult is not called.
                dismiss();
            }
        });

    }

    /**
     * Send the selected time range to the target fragment
     */
    private void setResult(long startTime, long endTime) {
        // Calls the target's onActivityResult directly with the request code from showDialog and
        // always RESULT_OK, so skip and confirm differ only in the two time values.
        Fragment targetFrag = getTargetFragment();
        Intent data = new Intent();
        data.putExtra("startTime", startTime);
        data.putExtra("endTime", endTime);
        targetFrag.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
    }

    /**
     * Builds a non-cancelable dialog without a title bar.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        Window window = dialog.getWindow();
        // requestFeature has to be called before the dialog's content view is set, which is why
        // the no-title flag is applied here, before the inflated view is attached to the dialog.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;

    }
}
