/*
 * Lets the user pick a from-date and a to-date in one dialog and returns both as Date values to a
 * listener. Either constructor only stores its inputs. showDialog inflates the layout, presets
 * each picker from the optional start and end dates, and wires the confirm button to build both
 * dates from the pickers' year, month and day. Skip and close just dismiss without calling back.
 */
package com.elvania.imenu4u.pos.posapp.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

public class DatePicker4StartEndDateDialog {

	Activity activity;
	String title;
	String positiveBtnLbl;
	Date startDate;
	Date endDate;
	AlertDialog alertDialog;
	View rootView;
	DatePickerListener callback;
	
	DatePicker fromDatePicker;
	DatePicker toDatePicker;
	
	/**
	 * With no initial dates each picker keeps its own default date.
	 */
	public DatePicker4StartEndDateDialog(Activity activity, String title, String positiveBtnLbl,
			DatePickerListener callback) {
		this.activity = activity;
		this.callback = callback;
		this.title = title;
		this.positiveBtnLbl = positiveBtnLbl;
	}
	
	public DatePicker4StartEndDateDialog(Activity activity, String title, String positiveBtnLbl,
			DatePickerListener callback, Date startDate, Date endDate) {
		this.activity = activity;
		this.callback = callback;
		this.title = title;
		this.startDate = startDate;
		this.endDate = endDate;
		this.positiveBtnLbl = positiveBtnLbl;
	}
	
	public void showDialog(){
		rootView = activity.getLayoutInflater().inflate(R.layout.dialog_date4salesreport_picker, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setView(rootView);
		builder.setCancelable(true);
		alertDialog = builder.create();

		TextView txtViewHeaderTitle = rootView.findViewById(R.id.txtViewHeaderTitle);
		txtViewHeaderTitle.setText(title);
		
		((Button)rootView.findViewById(R.id.btnSetDateTime)).setText(positiveBtnLbl);

		fromDatePicker = rootView.findViewById(R.id.fromDatePicker);
		toDatePicker = rootView.findViewById(R.id.toDatePicker);

		if(startDate!=null){
    			Calendar calendar  = DateUtil.getCalendar(activity);
	    	    calendar.setTime(startDate);
	    		// Calendar months and DatePicker months are both zero-based, so the values pass
	    		// through unchanged. The listener is a no-op because the picked dates are read
	    		// only on confirm.
	    		fromDatePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
				@Override
				public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) { }
			});
		}
		
		if(endDate!=null){
    			Calendar calendar  = DateUtil.getCalendar(activity);
	    	    calendar.setTime(endDate);
	    		toDatePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
				@Override
				public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) { }
			});
		}
		
		
		rootView.findViewById(R.id.btnSetDateTime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        			// set(year, month, day) changes only those fields. The hour, minute and second
        			// come from the calendar DateUtil.getCalendar returns, not from the pickers.
        			Calendar fromDateCalendar = DateUtil.getCalendar(activity);
            	fromDateCalendar.set(fromDatePicker.getYear(), fromDatePicker.getMonth(), fromDatePicker.getDayOfMonth());
            	
        			Calendar toDateCalendar = DateUtil.getCalendar(activity);
        			toDateCalendar.set(toDatePicker.getYear(), toDatePicker.getMonth(), toDatePicker.getDayOfMonth());
            	// The dates are passed on exactly as picked, with no check that the to-date
            	// follows the from-date.
            	callback.onDatePicked(fromDateCalendar.getTime(), toDateCalendar.getTime());
                alertDialog.dismiss();
            }
        });
		
		 // Skip and the close button share this listener, so both dismiss without calling the
		 // callback.
		 View.OnClickListener onClickListener = new View.OnClickListener() {
			 @Override
	         public void onClick(View v) {
	        	     alertDialog.dismiss();
	         }
		 }; 
		 
		 //Skip Button
		 rootView.findViewById(R.id.btnSkip).setOnClickListener(onClickListener);
		 
		 //Cancel Button
		 rootView.findViewById(R.id.btnQuitPopup).setOnClickListener(onClickListener);
		 
		 alertDialog.show();
	}
	
	
	public interface DatePickerListener {
	    	public void onDatePicked(Date fromDate, Date toDate);
	}
	
	
}
