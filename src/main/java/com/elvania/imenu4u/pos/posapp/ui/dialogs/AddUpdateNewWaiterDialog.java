/*
 * Builds a form for adding or editing a waiter record, which doubles as a kitchen screen or a
 * connection-typed device depending on the usage type passed in. showDialog fills the fields, the
 * connection and printer spinners and the station label, loading the station list the name lookup
 * depends on. Station choices come back from AllocatedStationDialog through the listener methods,
 * which rewrite the shared selected-id set. On submit the inputs are validated, copied into
 * selectedWaiterData (a new object when adding), and saved by AddorUpdateWaiterTask in the
 * background. On success, the callback hears of an update or a creation, decided by the waiter id,
 * and the dialog closes.
 */
package com.elvania.imenu4u.pos.posapp.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalMenuStationService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.PrinterData;
import com.elvania.imenu4u.pos.commonapp.vo.StationData;
import com.elvania.imenu4u.pos.commonapp.vo.WaiterData;
import com.elvania.imenu4u.pos.posapp.mediators.WaiterMediator;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;
import com.elvania.imenu4u.pos.posapp.vo.DropdownData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class AddUpdateNewWaiterDialog implements AllocatedStationDialog.NewStationSelectAddedListener {

	public interface NewWaiterAddedListener {
		public void onNewWaiterCreated(WaiterData newWaiterData);
		public void onWaiterUpdated(int listPosition, WaiterData waiterData);
	}

	Activity activity;
	AlertDialog dialog;
	NewWaiterAddedListener callback;
	WaiterData selectedWaiterData;
	View rootView;
	/**
	 * Not used for lookups here; it is handed back unchanged in onWaiterUpdated.
	 */
	int listPosition;
	TextView txtAllocatedStations;
	/**
	 * Station ids kept as strings; both listener callbacks replace its contents, and on submit it
	 * is joined into the saved station list.
	 */
	Set<String> setSelectedStationIds = new HashSet<>();
	/**
	 * Rebuilt in place by getStationNameById, which returns this same set.
	 */
	Set<String> setSelectedStationNames = new HashSet<>();
	ArrayList<StationData> listStations;
	/**
	 * "K" shows the station section and "N" shows the connection type section; any other value
	 * shows neither.
	 */
	String usageType;
	boolean showOnlyCustomerFacDevices;
	
	public AddUpdateNewWaiterDialog(Activity activity, NewWaiterAddedListener callback, WaiterData selectedWaiterData, int listPosition, boolean showOnlyCustomerFacDevices, String usageType) {
		this.activity = activity;
		this.selectedWaiterData = selectedWaiterData;
		this.callback = callback;
		this.listPosition = listPosition;
		this.showOnlyCustomerFacDevices = showOnlyCustomerFacDevices;
		this.usageType = usageType;
	}

	@Override
	public void onNewStationCheckboxSelected(Set<String> setSelectedIds) {
		setSelectedStationIds.clear();
		setSelectedStationIds.addAll(setSelectedIds);
		setSelectedStationNames = getStationNameById(setSelectedStationIds);
		if(!AndroidAppUtil.isBlank(TextUtils.join(",", setSelectedStationNames)))
			txtAllocatedStations.setText(TextUtils.join(",", setSelectedStationNames));
		else
			txtAllocatedStations.setText("Select Station");
	}

	@Override
	public void onNewStationCheckboxUnSelected(Set<String> setSelectedIds) {
		setSelectedStationIds.clear();
		setSelectedStationIds.addAll(setSelectedIds);
	}

	public void showDialog() {
		rootView = activity.getLayoutInflater().inflate(R.layout.popup_addnew_waiter, null);

		TextView txtViewHeaderTitle = (TextView) rootView.findViewById(R.id.txtViewHeaderTitle);
		txtViewHeaderTitle.setText((selectedWaiterData != null) ? "Update Waiter Details" : "Add New Waiter");

		// Both branches fall back to the waiter wording for "C" and for any unrecognised usage
		// type.
		if(selectedWaiterData == null){
			if("C".equalsIgnoreCase(usageType))
				txtViewHeaderTitle.setText("Add New Waiter");
			else if ("K".equalsIgnoreCase(usageType))
				txtViewHeaderTitle.setText("Add Kitchen Screen");
			else
				txtViewHeaderTitle.setText("Add New Waiter");
		}else{
			if("C".equalsIgnoreCase(usageType))
				txtViewHeaderTitle.setText("Update New Waiter");
			else if ("K".equalsIgnoreCase(usageType))
				txtViewHeaderTitle.setText("Update Kitchen Screen");
			else
				txtViewHeaderTitle.setText("Update New Waiter");
		}

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
		dialog = alertDialogBuilder.create();
		dialog.setView(rootView, 0, 0, 0, 0);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				AndroidAppUtil.hideKeyboard(activity, dialog);
			}
		});

		final EditText editTxtWName = (EditText) rootView.findViewById(R.id.editTxtWName);
		final EditText editTxtWEmailId = (EditText) rootView.findViewById(R.id.editTxtWEmailId);
		final EditText editTxtWPhNo = (EditText) rootView.findViewById(R.id.editTxtWPhNo);
		final Button btnAddUpdateWaiter = (Button) rootView.findViewById(R.id.btnAddUpdateWaiter);
		final Spinner spinnerConnType = (Spinner) rootView.findViewById(R.id.spinnerConnType);
		txtAllocatedStations = (TextView) rootView.findViewById(R.id.txtAllocatedStation);

		// Both optional sections start hidden and at most one is shown again, based on usageType.
		rootView.findViewById(R.id.layoutConnType).setVisibility(View.GONE);
		rootView.findViewById(R.id.layoutAllocatedStation).setVisibility(View.GONE);

		if("K".equalsIgnoreCase(usageType)) {
			rootView.findViewById(R.id.layoutAllocatedStation).setVisibility(View.VISIBLE);
		}else if("N".equalsIgnoreCase(usageType)) {
			rootView.findViewById(R.id.layoutConnType).setVisibility(View.VISIBLE);
		}

		// The spinner's positions pair with the stored codes: position 1 means "R" and every other
		// position means "L", both when loading and on submit.
		ArrayAdapter<CharSequence> arryAdptSpinnerConn = new ArrayAdapter<CharSequence>(this.activity,
				R.layout.simple_dropdown_item_settings, activity.getResources().getStringArray(R.array.ConnectionType));
		spinnerConnType.setAdapter(arryAdptSpinnerConn);


		final Spinner spinnerPrinters = (Spinner) rootView.findViewById(R.id.spinnerPrinters);
		//populate printers
		ArrayList<PrinterData> listAllPrinters = DatabaseManager.getInstance(activity).getPrinterConfigDBHandler().getPrinterList(null, false);
		ArrayList<DropdownData> listPrinters = new ArrayList<DropdownData>();
		for (PrinterData printerData : listAllPrinters) {
			listPrinters.add(new DropdownData(printerData.getPrinterName(), printerData.getMacAddress()));
		}
		// The placeholder at index 0 has an empty value, so leaving it selected saves an empty
		// printer address.
		listPrinters.add(0, new DropdownData("Select Default Printer", ""));
		
		ArrayAdapter<DropdownData> arryAdptSpinner = new ArrayAdapter<DropdownData>(this.activity, R.layout.simple_dropdown_item_settings, listPrinters);
		spinnerPrinters.setAdapter(arryAdptSpinner);

		if (selectedWaiterData != null) {
			editTxtWName.setText(selectedWaiterData.getWaiterName());
			editTxtWEmailId.setText(selectedWaiterData.getEmailId());
			// The stored digits are formatted with US rules for display only; non-digits are
			// stripped again before saving.
			editTxtWPhNo.setText(AppUtil.isNotBlank(selectedWaiterData.getWaiterPhNumber()) ? PhoneNumberUtils.formatNumber(selectedWaiterData.getWaiterPhNumber(), Locale.US.getCountry()) : "");
			btnAddUpdateWaiter.setText("Update");

			spinnerConnType.setSelection("R".equalsIgnoreCase(selectedWaiterData.getConnectionType()) ? 1 : 0);

			if(!AppUtil.isBlankCheckNullStr(selectedWaiterData.getStationIds())){
				// A stored list such as "3,7" becomes the set {"3","7"}, which seeds the label and
				// the saved value.
				setSelectedStationIds = new HashSet<>(Arrays.asList(selectedWaiterData.getStationIds().split(",")));
			}

			// If no printer's address matches the saved one, the spinner stays on the placeholder.
			for (int i = 0; i < listPrinters.size(); i++) {
				DropdownData dropdownData = (DropdownData)listPrinters.get(i);
				if(dropdownData.getValue().equalsIgnoreCase(selectedWaiterData.getDefaultPrinterMacAddress())){
					spinnerPrinters.setSelection(i);
					break;
				}
			}
		}

		LocalMenuStationService menuStationService = new LocalMenuStationService(rootView.getContext());
		// The station list has to be loaded before getStationNameById runs, since the lookup walks
		// this list; the selection callbacks can only arrive after this point.
		listStations = menuStationService.getAllStationList();
		setSelectedStationNames = getStationNameById(setSelectedStationIds);
		if(!AndroidAppUtil.isBlank(TextUtils.join(",", setSelectedStationNames)))
			txtAllocatedStations.setText(TextUtils.join(",", setSelectedStationNames));
		else
			txtAllocatedStations.setText("Select Station");

		txtAllocatedStations.setOnClickListener((View view) -> {
			// Passes this dialog as the listener, so the station picks come back through the two
			// callback methods above.
			AllocatedStationDialog allocatedStationDialog = new AllocatedStationDialog(activity, AddUpdateNewWaiterDialog.this, selectedWaiterData);
			allocatedStationDialog.showDialog();
		});

		btnAddUpdateWaiter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fields are looked up again through rootView; they are the same views as the
				// final locals above.
				EditText editTxtWName = (EditText) rootView.findViewById(R.id.editTxtWName);
				final String waiterName = editTxtWName.getText().toString().trim();

				EditText editTxtWEmailId = (EditText) rootView.findViewById(R.id.editTxtWEmailId);
				final String emailId = editTxtWEmailId.getText().toString().trim();

				EditText editTxtWPhNo = (EditText) rootView.findViewById(R.id.editTxtWPhNo);
				final String contactPhoneNum = editTxtWPhNo.getText().toString().trim();

				Spinner spinnerConnType = (Spinner) rootView.findViewById(R.id.spinnerConnType);
				String connectionType = (spinnerConnType.getSelectedItemPosition() == 1) ? "R" : "L";

				Spinner spinnerPrinters = (Spinner) rootView.findViewById(R.id.spinnerPrinters);
				String printerAddress = "";
				if(spinnerPrinters.getSelectedItemPosition() != 0){
					DropdownData ddData = (DropdownData)spinnerPrinters.getSelectedItem();
					printerAddress = ddData.getValue();
				}
				editTxtWName.setError(null);
				editTxtWEmailId.setError(null);
				editTxtWPhNo.setError(null);
				// Only the first failing check sets an error, in the order name, email, phone;
				// email and phone may be empty. The phone check uses digits only, so "(555)
				// 123-4567" is tested as "5551234567".
				if (AppUtil.isBlankCheckNullStr(waiterName)) {
					POSAndroidAppUtil.setValidationError(editTxtWName, "Please enter Name");
				} else if(AppUtil.isNotBlank(emailId) && !AndroidAppUtil.isvalidEmailAddress(emailId)){
					POSAndroidAppUtil.setValidationError(editTxtWEmailId, "Please enter valid Email ID");
				} else if(AppUtil.isNotBlank(contactPhoneNum.replaceAll("\\D","")) && !AndroidAppUtil.isValidMobile(contactPhoneNum.replaceAll("\\D",""))){
					POSAndroidAppUtil.setValidationError(editTxtWPhNo, "Please enter valid Mobile Number");
				} else {
					AndroidAppUtil.hideKeyboard(activity, dialog);
					// In edit mode the caller's object is changed in place, so its fields already
					// hold the new values before the save finishes.
					if (selectedWaiterData == null) {
						selectedWaiterData = new WaiterData();
					}
					selectedWaiterData.setRestaurantId(RestoAppCache.getAppState(activity).getSelectedRestoId());
					selectedWaiterData.setWaiterName(waiterName);
					selectedWaiterData.setEmailId(emailId);
					selectedWaiterData.setWaiterPhNumber(contactPhoneNum.replaceAll("\\D",""));
					selectedWaiterData.setUsageType(usageType);
					selectedWaiterData.setConnectionType(connectionType);
					// Ids are joined in the set's iteration order, for example "3,7" or "7,3".
					selectedWaiterData.setStationIds(TextUtils.join(",", setSelectedStationIds));
					selectedWaiterData.setDefaultPrinterMacAddress(printerAddress);
					AddorUpdateWaiterTask addOrUpdateWaiterTask = new AddorUpdateWaiterTask(activity);
					addOrUpdateWaiterTask.execute();
				}
			}
		});

		View btnQuitPopup = rootView.findViewById(R.id.btnQuitPopup);
		btnQuitPopup.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				AndroidAppUtil.hideKeyboard(activity, dialog);
				dialog.dismiss();
			}
		});

		// Outside taps can't close the form; only cancel, the quit button or a successful save end
		// it.
		dialog.setCanceledOnTouchOutside(false);
		if (!activity.isFinishing()) {
			dialog.show();
		}
	}

	public class AddorUpdateWaiterTask extends RestoCommonTask {

		boolean result;
		String errorMsg;
		boolean updateWaiter;

		public AddorUpdateWaiterTask(Activity context) {
			super(context, true);
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				// Any id above 0 is treated as an update, and 0 or less as a new waiter; this is
				// read before the mediator call.
				updateWaiter = (selectedWaiterData.getWaiterId() > 0) ? true : false;
				WaiterMediator waiterMediator = new WaiterMediator(appContext);
				result = waiterMediator.createOrUpdateWaiter_sync(selectedWaiterData, true,false);
			} catch (Throwable e) {
				errorMsg = e.getMessage();
				AppLoggingUtility.logError(appContext, e, "AddorUpdateWaiterTask : ");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// UI work is skipped once the activity is finishing, so neither the callback nor the
			// dialog is touched.
			if(activity.isFinishing()) {
				return;
			}
			try {
				if (this.result) {
					if (updateWaiter) {
						callback.onWaiterUpdated(listPosition, selectedWaiterData);
						dialog.dismiss();
					} else {
						callback.onNewWaiterCreated(selectedWaiterData);
						dialog.dismiss();
					}
				} else {
					// Falls back to a generic message when the error text is blank or the save
					// returned false without an exception.
					new POSAlertDialog().showOkDialog(actContext, AppUtil.isNotBlank(errorMsg) ? errorMsg : "Error occured. Please try again.");
				}
			} catch (Throwable e) {
				AppLoggingUtility.logError(appContext, e, "AddorUpdateWaiterTask : ");
			}
		}
	}

	/**
	 * Clears the shared name set and refills it, so the returned set is the same object as
	 * setSelectedStationNames. Ids with no matching station are dropped, and stations sharing a
	 * description appear once.
	 */
	public Set<String> getStationNameById(Set<String> setStationIdString){

		setSelectedStationNames.clear();
		for(String stationId: setStationIdString){
			for (int j = 0; j < listStations.size(); j++) {
				// Uses an exact match, so an id such as "12" matches only station 12.
				if(stationId.equals(String.valueOf(listStations.get(j).getStationId()))){
					setSelectedStationNames.add(listStations.get(j).getStationDesc());
				}
			}
		}
		return setSelectedStationNames;
	}

}
