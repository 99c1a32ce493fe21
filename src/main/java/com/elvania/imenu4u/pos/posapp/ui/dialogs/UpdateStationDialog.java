/*
 * Edits an existing station's description, short code and type in a popup. showDialog fills the
 * fields from the given StationData and selects the matching type in the spinner. Save checks the
 * fields, writes them into that same StationData, and starts AddorUpdateStationTask in update
 * mode. The task reports back through onStationUpdated, which either shows the error and leaves
 * the popup open, or passes the result to the fragment and closes the popup.
 */
package com.elvania.imenu4u.pos.posapp.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidToastUtil;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.vo.StationData;
import com.elvania.imenu4u.pos.posapp.mediators.StationMediator;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.StationSetupFragment;
import com.elvania.imenu4u.pos.posapp.ui.asynktasks.AddorUpdateStationTask;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;
import com.elvania.imenu4u.pos.posapp.vo.DropdownData;

import java.util.ArrayList;

public class UpdateStationDialog implements AddorUpdateStationTask.StationUpdateListener {
    StationSetupFragment stationSetupFragment;
    StationData stationData;
    Activity activity;
    View rootView;
    AlertDialog alertDialog;
    Spinner spinnerStationType;
    /**
     * Set from the station at start and replaced by the spinner's selected value when Save is
     * pressed.
     */
    String stationType;

    public UpdateStationDialog(StationSetupFragment stationSetupFragment, StationData stationData) {
        this.stationSetupFragment = stationSetupFragment;
        this.activity = stationSetupFragment.getActivity();
        this.stationData = stationData;
    }

    /**
     * alertDialog is set in showDialog, so this callback depends on showDialog having run before
     * the task finishes. On an error the popup stays open so the user can correct the values and
     * save again.
     */
    @Override
    public void onStationUpdated(StationData stationData, String errorMessage, boolean isUpdate) {
        if(AppUtil.isNotBlank(errorMessage)) {
            new POSAlertDialog().showOkDialog(activity, errorMessage);
        }else {
            stationSetupFragment.onStationUpdated(stationData, errorMessage, isUpdate);
            alertDialog.dismiss();
        }
    }

    /**
     * Left empty because this dialog only starts update tasks.
     */
    @Override
    public void onStationDeleted(int stationEntityId, String errorMessage) {
    }

    public void showDialog(){
        rootView = activity.getLayoutInflater().inflate(R.layout.dialog_update_station, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setView(rootView);
        alertDialogBuilder.setCancelable(true);
        alertDialog = alertDialogBuilder.create();
        EditText etUpdateStDesc =(EditText) rootView.findViewById(R.id.etUpdateStDesc);
        etUpdateStDesc.setText(stationData.getStationDesc());
        // Puts the cursor after the existing description, which requires the description to be
        // non-null.
        etUpdateStDesc.setSelection(stationData.getStationDesc().length());
        TextView txtViewHeaderTitle = (TextView) rootView.findViewById(R.id.txtViewHeaderTitle);
        txtViewHeaderTitle.setText(activity.getResources().getString(R.string.lblUpdateStation));
        EditText etUpdateStShortCode =(EditText) rootView.findViewById(R.id.etUpdateStShortCode);
        // The short code field shows the station name, and Save writes the short code back through
        // setStationName.
        etUpdateStShortCode.setText(stationData.getStationName());
        rootView.findViewById(R.id.btnQuitPopup).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AndroidAppUtil.hideKeyboard(activity, alertDialog);
                alertDialog.dismiss();
            }
        });

        StationMediator stationMediator = new StationMediator(activity.getApplicationContext());
        ArrayList<DropdownData> stationTypeDropdownList= stationMediator.getStationTypeDropdownList();
        ArrayAdapter<DropdownData> adapter = new ArrayAdapter<DropdownData>(rootView.getContext(), R.layout.spinner_row, stationTypeDropdownList);
        spinnerStationType =(Spinner) rootView.findViewById(R.id.spinner_station_type);
        spinnerStationType.setAdapter(adapter); // this will set list of values to spinner
        stationType = stationData.getStationType();
        //To set existing Station Type
        for(int i=0; i<stationTypeDropdownList.size(); i++){
            // The first entry whose value matches the station's type, ignoring case, is selected.
            // If nothing matches, the spinner keeps its default position, which is the first item.
            DropdownData dropdownData = stationTypeDropdownList.get(i);
            if(dropdownData.getValue().equalsIgnoreCase(stationData.getStationType())){
                spinnerStationType.setSelection(i);
                break;
            }
        }

        View btnSave = rootView.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                EditText etUpdateStDesc = (EditText)  rootView.findViewById(R.id.etUpdateStDesc);
                EditText etUpdateStShortCode = (EditText)  rootView.findViewById(R.id.etUpdateStShortCode);
                String stationDesc = etUpdateStDesc.getText().toString().trim();
                String shortCode = etUpdateStShortCode.getText().toString().trim();
                // The stored type is the selected entry's value, not its displayed text.
                DropdownData selectedStationData = (DropdownData) spinnerStationType.getSelectedItem();
                stationType = selectedStationData.getValue();

                etUpdateStDesc.setError(null);
                etUpdateStShortCode.setError(null);
                // The checks run in order and stop at the first failure, so only one message is
                // shown at a time: description, then short code, then type.
                if(AppUtil.isBlank(stationDesc)) {
                    POSAndroidAppUtil.setValidationError(etUpdateStDesc, "Please enter station name.");
                    return;
                } else if(AppUtil.isBlank(shortCode)) {
                    POSAndroidAppUtil.setValidationError(etUpdateStShortCode, "Please enter short code for station");
                    return;
                }else if(AppUtil.isBlank(stationType)){
                    AndroidToastUtil.showErrorToast(activity, "Please enter station type for station");
                    return;
                }
                AndroidAppUtil.hideKeyboard(activity, alertDialog);
                // The caller's StationData is changed in place before the task runs. The same
                // object is sent to the task and, on success, returned to the fragment.
                stationData.setStationDesc(stationDesc);
                stationData.setStationName(shortCode);
                stationData.setStationType(stationType);

                // true marks this as an update. The outcome arrives through onStationUpdated on
                // this dialog.
                new AddorUpdateStationTask(activity, UpdateStationDialog.this, stationData, true).execute();
            }
        });

        alertDialog.show();
    }
}
