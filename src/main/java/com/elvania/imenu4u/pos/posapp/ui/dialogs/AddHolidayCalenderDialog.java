/*
 * Lets the user enter a holiday description and a from/to date range. Save turns the range into
 * one RestaurantCalData record per day and hands the whole list to
 * CommonCalenderFragment.addHolidayCalender. When an existing entry is passed in, its date seeds
 * both pickers and its tag fills the description. Its calendar id goes to the first generated
 * record only. Both pickers refuse dates before the start of today.
 */
package com.elvania.imenu4u.pos.posapp.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.vo.RestaurantCalData;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.CommonCalenderFragment;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AddHolidayCalenderDialog {
	Activity activity;
	AlertDialog alertDialog;
	CommonCalenderFragment calenderFragment;
	RestaurantCalData calenderData;
	DatePicker datePickerFrom;
	DatePicker datePickerTo;
	View rootView;

	public AddHolidayCalenderDialog(CommonCalenderFragment calenderFragment, RestaurantCalData calenderData){
		this.calenderFragment = calenderFragment;
		this.activity = calenderFragment.getActivity();
		this.calenderData = calenderData;
	}

	public void showDialog(){
		View rootView = activity.getLayoutInflater().inflate(R.layout.dialog_add_holiday_cal, null);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setView(rootView);
		builder.setCancelable(true);
		alertDialog = builder.create();
		
		datePickerFrom = rootView.findViewById(R.id.datePicker);
		datePickerTo = rootView.findViewById(R.id.datePickerTo);
	
	
    	((TextView)rootView.findViewById(R.id.txtViewHeaderTitle)).setText("Add Holiday");
    	((TextView)rootView.findViewById(R.id.tvLblHDDesc)).setText("Holiday Details");
				
    	Date dt = new Date();
    	
		if(this.calenderData != null){
			// getHolidayDate is a millisecond timestamp, since it feeds new Date(long).
			dt = new Date(this.calenderData.getHolidayDate());
		}
		
		if(this.calenderData != null){
			EditText etHolidayDesc = rootView.findViewById(R.id.etHolidayDesc);
			etHolidayDesc.setText(calenderData.getCalendarTag());  
		}
		 
		Calendar cal = DateUtil.getCalendar(this.activity);
		cal.setTime(dt);
		
		datePickerFrom.setMinDate(DateUtil.getTodaysStartTime(this.activity));
		datePickerTo.setMinDate(DateUtil.getTodaysStartTime(this.activity));
		
		// Both listeners do nothing. The chosen dates are read from the pickers only when Save is
		// pressed.
		datePickerFrom.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
				@Override
				public void onDateChanged(DatePicker view, int year, int monthOfYear,
						int dayOfMonth) {
				}
		}); 
		
		datePickerTo.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
			}
		}); 

		rootView.findViewById(R.id.btnQuitPopup).setOnClickListener(v -> {
			AndroidAppUtil.hideKeyboard(activity, alertDialog);
			alertDialog.dismiss();
		});
		
		rootView.findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {						
			@Override
			public void onClick(View v) {
				EditText etHolidayDesc = rootView.findViewById(R.id.etHolidayDesc);
    			String desc = etHolidayDesc.getText().toString();
    			// Clears any earlier error before validating again.
    			etHolidayDesc.setError(null);
            	// With a blank description, Save shows the error and exits before any dates are
            	// read.
            	if(AppUtil.isBlank(desc)){
            		POSAndroidAppUtil.setValidationError(etHolidayDesc,"Please enter holiday information");
					return;
				}

            	// Clearing focus makes each picker commit any value still being edited before its
            	// fields are read.
            	datePickerFrom.clearFocus();
            	datePickerTo.clearFocus();
            	
            	int toYear = datePickerTo.getYear();
            	int toMonth = datePickerTo.getMonth();
        		int toDay_of_month = datePickerTo.getDayOfMonth();
        		Calendar calTo = DateUtil.getCalendar(activity);
        		// Both ends get the time 00:00:01.001 so they differ only by date. The later
        		// set(year, month, day) changes only the date fields.
        		calTo.set(Calendar.HOUR_OF_DAY, 0);
        		calTo.set(Calendar.MINUTE, 0);
        		calTo.set(Calendar.SECOND, 1);
        		calTo.set(Calendar.MILLISECOND, 1);
        		calTo.set(toYear, toMonth, toDay_of_month);
        		
        		int fromYear = datePickerFrom.getYear();
            	int fromMonth = datePickerFrom.getMonth();
        		int fromDay_of_month = datePickerFrom.getDayOfMonth();
        		Calendar calFrom = DateUtil.getCalendar(activity);
        		calFrom.set(Calendar.HOUR_OF_DAY, 0);
        		calFrom.set(Calendar.MINUTE, 0);
        		calFrom.set(Calendar.SECOND, 1);
        		calFrom.set(Calendar.MILLISECOND, 1);
        		calFrom.set(fromYear, fromMonth, fromDay_of_month);

            	ArrayList<RestaurantCalData> calData = new ArrayList<RestaurantCalData>();

            	// Equal dates pass this check and give a single-day holiday. Only a from date
            	// after the to date is rejected.
            	if(calFrom.getTimeInMillis() > calTo.getTimeInMillis()){
					POSAlertDialog alertDialog = new POSAlertDialog();
					alertDialog.showOkDialog(activity,"Please select valid date. To date must be greater than from date","Add Holiday");
					return ;
				}
            	
            	// Example: from 3 May to 5 May loops three times, making records for 3, 4 and 5
            	// May at 00:00:01.001. The <= keeps the last day.
            	while(calFrom.getTimeInMillis()  <= calTo.getTimeInMillis()) {
            		RestaurantCalData rcd = new RestaurantCalData();
   				 	if(calenderData != null){
   				 		rcd.setCalendarId(calenderData.getCalendarId());
   				 		// Setting the field to null after its first use gives the existing id to
   				 		// the first day only. Later days carry no id, and a later Save in the same
   				 		// dialog carries none either.
   				 		calenderData = null;
   				 	}
   				 	rcd.setHolidayDate(calFrom.getTime().getTime());
   				 	rcd.setCalendarTag(desc);
   				 	// Each generated record is typed HL.
   				 	rcd.setCalendarType("HL");
   				 	calData.add(rcd);

   				 	calFrom.add(Calendar.DAY_OF_YEAR,1);
            	}
				// The whole range goes over in a single call. Only then are the keyboard hidden
				// and the dialog closed.
				calenderFragment.addHolidayCalender(calData, -1);
				AndroidAppUtil.hideKeyboard(activity, alertDialog);
             	alertDialog.dismiss();
			}
		}); 
    	
        alertDialog.show();
	}
}
