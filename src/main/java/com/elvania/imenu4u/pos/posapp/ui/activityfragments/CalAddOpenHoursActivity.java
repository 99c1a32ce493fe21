/*
 * Edits one open-hours record in a form, then saves or deletes it through background tasks.
 * onCreate reads an optional "calData" extra. When it is present, the form is filled from it and
 * the screen edits that record. When it is absent, the delete button is hidden and a new record is
 * built on save. Saving first checks that a day is ticked and that the times match HH:mm, then
 * copies the form into the record and runs SaveOpenHoursTask. Both tasks call CalendarMediator off
 * the main thread and, on success, put the record in the result intent and finish.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.RestaurantCalData;
import com.elvania.imenu4u.pos.posapp.mediators.CalendarMediator;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Adds or edits one open-hours calendar ("OP"): its days, open and close times ("HH:mm"), first and
 * last order times and order types. It is saved to (or deleted from) the cloud, then handed back to
 * the open hours list: RESULT_OK with "calData" and "isUpdatingCalender", or "deleted".
 */
public class CalAddOpenHoursActivity extends CommonActionBarActivity {

	/**
	 * Accepts only 24-hour times with two-digit hours: "09:30" and "23:59" match, while "9:30" and
	 * "24:00" do not.
	 */
	private static final Pattern TIME_PATTERN = Pattern.compile("([01]\\d|2[0-3]):[0-5]\\d");
	/**
	 * Ordered Monday to Sunday; index i here must match index i of the day arrays in onCreate and
	 * saveOpenHours, so reordering one means reordering all three.
	 */
	private static final int[] DAY_IDS = {R.id.cbMonday, R.id.cbTuesday, R.id.cbWednesday, R.id.cbThursday, R.id.cbFriday, R.id.cbSaturday, R.id.cbSunday};

	/**
	 * Null when adding; when editing it is the received record, and saveOpenHours writes the form
	 * onto this same object.
	 */
	RestaurantCalData calData;
	boolean isUpdatingCalender;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cal_add_open_hours);
		calData = getIntent().getParcelableExtra("calData");
		// Fixed once here, so the result tells the list whether the saved record replaces an entry
		// or is new.
		isUpdatingCalender = calData != null;
		setUpToolbar(getString(R.string.lblAddOpenHours));

		if (calData != null) {
			((EditText) findViewById(R.id.etCalTag)).setText(calData.getCalendarTag());
			String[] days = {calData.getMonday(), calData.getTuesday(), calData.getWednesday(), calData.getThursday(),
					calData.getFriday(), calData.getSaturday(), calData.getSunday()};
			for (int i = 0; i < DAY_IDS.length; i++) {
				((CheckBox) findViewById(DAY_IDS[i])).setChecked("Y".equalsIgnoreCase(days[i]));
			}
			((EditText) findViewById(R.id.etOpenTime)).setText(calData.getRestStartTime());
			((EditText) findViewById(R.id.etCloseTime)).setText(calData.getRestEndTime());
			((EditText) findViewById(R.id.etFirstOrderTime)).setText(calData.getFirstOrderTime());
			((EditText) findViewById(R.id.etLastOrderTime)).setText(calData.getLastOrderTime());
			((CheckBox) findViewById(R.id.cbDineIn)).setChecked("Y".equalsIgnoreCase(calData.getDelOptionDineIn()));
			((CheckBox) findViewById(R.id.cbCarryOut)).setChecked("Y".equalsIgnoreCase(calData.getDelOptionCarryOut()));
			((CheckBox) findViewById(R.id.cbDelivery)).setChecked("Y".equalsIgnoreCase(calData.getDelOptionDelivery()));
		} else {
			// Hidden when adding, so the delete listener below, which reads calData, only runs
			// when a record exists.
			findViewById(R.id.btnDeleteOpenHours).setVisibility(View.GONE);
		}

		findViewById(R.id.btnSaveOpenHours).setOnClickListener(v -> saveOpenHours());
		findViewById(R.id.btnDeleteOpenHours).setOnClickListener(v -> {
			Set<Integer> calIds = new HashSet<>();
			calIds.add(calData.getCalendarId());
			new DeleteOpenHoursTask(this, calIds).execute();
		});
	}

	private String getFieldText(int id) {
		return ((EditText) findViewById(id)).getText().toString().trim();
	}

	/**
	 * Clears any earlier error first, so a corrected field loses its mark; returns false and marks
	 * the field when the text does not match.
	 */
	private boolean isValidTime(int id, boolean required) {
		EditText editText = findViewById(id);
		editText.setError(null);
		String time = getFieldText(id);
		// A required field must match even when blank; an optional field passes when blank ("" is
		// fine), but "7:00" fails either way.
		if ((required || AppUtil.isNotBlank(time)) && !TIME_PATTERN.matcher(time).matches()) {
			POSAndroidAppUtil.setValidationError(editText, "Please enter the time as HH:mm, e.g. 09:30.");
			return false;
		}
		return true;
	}

	private void saveOpenHours() {
		boolean anyDay = false;
		for (int dayId : DAY_IDS) {
			anyDay |= ((CheckBox) findViewById(dayId)).isChecked();
		}
		if (!anyDay) {
			new POSAlertDialog().showOkDialog(this, "Please select at least one open day.");
			return;
		}
		// The || chain stops at the first bad field, so only that field is marked and the later
		// fields are neither checked nor cleared.
		if (!isValidTime(R.id.etOpenTime, true) || !isValidTime(R.id.etCloseTime, true)
				|| !isValidTime(R.id.etFirstOrderTime, false) || !isValidTime(R.id.etLastOrderTime, false)) {
			return;
		}

		// A new record gets the restaurant id from the app config and type "OP"; an edited record
		// keeps its own.
		RestaurantCalData data = calData != null ? calData : new RestaurantCalData();
		if (calData == null) {
			data.setRestaurantId(RestoAppCache.getAppConfig(this).getRestaurantId());
			data.setCalendarType("OP");
		}
		data.setCalendarTag(getFieldText(R.id.etCalTag));
		String[] days = new String[DAY_IDS.length];
		for (int i = 0; i < DAY_IDS.length; i++) {
			// Days and order types are stored as "Y"/"N" strings, the same form onCreate reads
			// back.
			days[i] = ((CheckBox) findViewById(DAY_IDS[i])).isChecked() ? "Y" : "N";
		}
		data.setMonday(days[0]);
		data.setTuesday(days[1]);
		data.setWednesday(days[2]);
		data.setThursday(days[3]);
		data.setFriday(days[4]);
		data.setSaturday(days[5]);
		data.setSunday(days[6]);
		data.setRestStartTime(getFieldText(R.id.etOpenTime));
		data.setRestEndTime(getFieldText(R.id.etCloseTime));
		data.setFirstOrderTime(getFieldText(R.id.etFirstOrderTime));
		data.setLastOrderTime(getFieldText(R.id.etLastOrderTime));
		data.setDelOptionDineIn(((CheckBox) findViewById(R.id.cbDineIn)).isChecked() ? "Y" : "N");
		data.setDelOptionCarryOut(((CheckBox) findViewById(R.id.cbCarryOut)).isChecked() ? "Y" : "N");
		data.setDelOptionDelivery(((CheckBox) findViewById(R.id.cbDelivery)).isChecked() ? "Y" : "N");
		AndroidAppUtil.hideKeyboard(this);
		new SaveOpenHoursTask(this, data).execute();
	}

	private class SaveOpenHoursTask extends RestoCommonTask {
		RestaurantCalData data;
		boolean result;
		String errorMsg;

		SaveOpenHoursTask(Activity activity, RestaurantCalData data) {
			// true is the showProgress flag, as UpdateDeliveryDoneByTask names it.
			super(activity, true);
			this.data = data;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				ArrayList<RestaurantCalData> list = new ArrayList<>();
				list.add(data);
				// The mediator takes a list, so the single record is wrapped; if it throws, result
				// stays false.
				result = new CalendarMediator(appContext).createOrUpdateCalender_sync(list, false);
			} catch (Throwable t) {
				// The message may be null, and then the generic text is shown in onPostExecute.
				errorMsg = t.getMessage();
				AppLoggingUtility.logError(appContext, t, "SaveOpenHoursTask : ");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
			// Skips setResult and dialogs when the screen was closed during the call.
			if (AndroidAppUtil.isActivityDestroyed(actContext)) {
				return;
			}
			if (result) {
				Intent intent = new Intent();
				intent.putExtra("calData", data);
				intent.putExtra("isUpdatingCalender", isUpdatingCalender);
				// The caller receives the saved record together with the add-or-update flag.
				setResult(Activity.RESULT_OK, intent);
				finish();
			} else {
				new POSAlertDialog().showOkDialog(actContext, AppUtil.isNotBlank(errorMsg) ? errorMsg : "Something went wrong. Please try again.");
			}
		}
	}

	private class DeleteOpenHoursTask extends RestoCommonTask {
		Set<Integer> calIds;
		boolean result;
		String errorMsg;

		DeleteOpenHoursTask(Activity activity, Set<Integer> calIds) {
			super(activity, true);
			this.calIds = calIds;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// A set of one id is sent, built by the delete button's listener.
				result = new CalendarMediator(appContext).deleteCalender_sync(calIds, true);
			} catch (Throwable t) {
				errorMsg = t.getMessage();
				AppLoggingUtility.logError(appContext, t, "DeleteOpenHoursTask : ");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
			if (AndroidAppUtil.isActivityDestroyed(actContext)) {
				return;
			}
			if (result) {
				Intent intent = new Intent();
				// The deleted record goes back to the caller with "deleted", so the caller can
				// drop it from its list.
				intent.putExtra("calData", calData);
				intent.putExtra("deleted", true);
				setResult(Activity.RESULT_OK, intent);
				finish();
			} else {
				new POSAlertDialog().showOkDialog(actContext, AppUtil.isNotBlank(errorMsg) ? errorMsg : "Something went wrong. Please try again.");
			}
		}
	}
}
