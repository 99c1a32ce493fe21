/*
 * Shows the settlement report for a chosen business date inside an embedded WebViewFragment and,
 * for an order manager, lets the day be marked closed. bussinessDate starts as the current date.
 * The date label opens a picker, onDateTimeSelected stores the new date and relabels it, and the
 * search button reloads the report for whatever date is stored. MarkDayCloseTask sends the stored
 * date through OrderMediator in the background and, on success, clicks search again so the report
 * refreshes.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.exception.ValidationException;
import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidToastUtil;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.ui.CommonFragment;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.DateTimePickerDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;

import java.util.Date;

public class DayClosingFragment extends CommonFragment implements DateTimePickerDialog.OnDateTimeSelectedListener{
	/**
	 * Constants
	 */
	private static final String CLASS_ID = "DayClosingActivity: ";
	/**
	 * Global Variables
	 */
	Date bussinessDate;
	/**
	 * Created in onActivityCreated; the search button and the close task both reach the report
	 * through this field.
	 */
	WebViewFragment settlementReportFragment;

	public static DayClosingFragment getInstance() {
		return new DayClosingFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	 @Override
	 public void onActivityCreated(Bundle savedInstanceState) {
		 super.onActivityCreated(savedInstanceState);
		 // Set before any listener or report link reads it, so the first report is for today.
		 bussinessDate = new Date();
		 getView().findViewById(R.id.tvBussinessDate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The cast requires the hosting activity to implement OnDateTimeSelectedListener;
				// the stored date's millis seed the picker.
				new DateTimePickerDialog(getActivity(), (DateTimePickerDialog.OnDateTimeSelectedListener) getActivity(),
						bussinessDate.getTime(),false,new Date()).showDialog();
			}
		});

		 // Users who are not order managers never see the close button, so MarkDayCloseTask is
		 // only started for order managers.
		 if(AndroidAppUtil.isOrderManagerLoggedIn(getActivity()) ) {
			 getView().findViewById(R.id.btnMarkDayClose).setOnClickListener(new View.OnClickListener() {
				 @Override
				 public void onClick(View v) {
					 new MarkDayCloseTask(getActivity()).executeParallelly();
				 }
			 });
		 }else{
			 getView().findViewById(R.id.btnMarkDayClose).setVisibility(View.GONE);
		 }

		 getView().findViewById(R.id.btnSearch).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				settlementReportFragment.loadUrl(AndroidAppUtil.getSettlementReportLink(getActivity(),bussinessDate));
			}
		});

		 // The report link is built from bussinessDate at this moment; later date changes only
		 // reach the report through the search button.
		 settlementReportFragment = WebViewFragment.getInstance(AndroidAppUtil.getSettlementReportLink(getActivity(),bussinessDate),getString(R.string.lblDayClosing));
		 getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.layoutSettlementReport,settlementReportFragment).commit();
		 showBusineesDate();
	 }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_day_closing, container, false);
		return view;
	}

	private void showBusineesDate(){
		TextView tvDate = (TextView) getView().findViewById(R.id.tvBussinessDate);
		tvDate.setText(DateUtil.getDateStr(getActivity(),bussinessDate));
	}

	@Override
	public void onDateTimeSelected(Date dateSelected, int businessDateOption) {
		bussinessDate = dateSelected;
		showBusineesDate();
	}

	public class MarkDayCloseTask extends RestoCommonTask {
		boolean result;
		String errorMsg;


		public MarkDayCloseTask(Activity activity) {
			super(activity,true);
		}

		@Override
		protected Void doInBackground(Void... voidInDoInBack) {
			try {
				OrderMediator orderMediator = new OrderMediator(appContext);
				// result stays false when either exception is caught, so onPostExecute takes the
				// failure branch and can show errorMsg.
				result = orderMediator.markDayClose( bussinessDate);
			} catch (ValidationException e) {
				errorMsg = e.getMessage();
			} catch (ApplicationException ae) {
				errorMsg = ae.getMessage();
			}
			return super.doInBackground(voidInDoInBack);
		}

		@Override
		public void showProgress(String msg){
			super.showProgress(msg);
			// Also pushes the message through publishProgress so that onProgressUpdate receives
			// it.
			publishProgress(msg);
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Skips all UI work when the activity is gone or finishing, since the toast and dialog
			// need a live activity context.
			if (actContext == null || actContext.isFinishing()) {
				return;
			}

			// this.result is the task's boolean field; this method's parameter with the same name
			// is the Void return value.
			if(this.result) {
				AndroidToastUtil.showToast(actContext, "Day Closed Successfully.");
				View fragmentView = getView();
				if (fragmentView != null) {
					fragmentView.findViewById(R.id.btnSearch).performClick();
				}

			}else{
				String msg = "Something went wrong. Please try again.";
	    		// A blank or null exception message falls back to the generic text.
	    		if(AppUtil.isNotBlank(errorMsg)) {
					msg = errorMsg;
				}
				new POSAlertDialog().showOkDialog(actContext, msg);
			}
		}
	}
}
