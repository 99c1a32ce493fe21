/*
 * Edits an existing table's number and capacity in a popup. showDialog fills the fields from the
 * given RestaurantTableData. Save requires a table number, writes the number and capacity into
 * that same object, wraps it in a one-element list, and starts AddorUpdateTableTask in update
 * mode. The task replies through onTableAdded: an error is shown in an OK dialog and the popup
 * stays open, while a success is passed to the fragment and closes the popup.
 */
package com.elvania.imenu4u.pos.posapp.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.vo.RestaurantTableData;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.TableSetup4AreaFragment;
import com.elvania.imenu4u.pos.posapp.ui.asynktasks.AddorUpdateTableTask;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;

import java.util.ArrayList;

public class UpdateTableDialog implements AddorUpdateTableTask.OnTableAddUpdateTaskCompletedListener {
    TableSetup4AreaFragment tableSetup4AreaFragment;
    Activity activity;
    RestaurantTableData tableData;
    View rootView;
    AlertDialog alertDialog;

    public UpdateTableDialog(TableSetup4AreaFragment tableSetup4AreaFragment, RestaurantTableData tableData) {
        this.tableSetup4AreaFragment = tableSetup4AreaFragment;
        this.activity = tableSetup4AreaFragment.getActivity();
        this.tableData = tableData;
    }

    /**
     * alertDialog is created in showDialog, so that method has to have run before the task reports
     * back.
     */
    @Override
    public void onTableAdded(ArrayList<RestaurantTableData> tableDataList, String errorMessage, boolean isUpdate) {
        if (AppUtil.isNotBlank(errorMessage)) {
            new POSAlertDialog().showOkDialog(activity, errorMessage);
        } else {
            tableSetup4AreaFragment.onTableAdded(tableDataList, errorMessage, isUpdate);
            alertDialog.dismiss();
        }
    }

    public void showDialog() {
        rootView = activity.getLayoutInflater().inflate(R.layout.dialog_update_table, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setView(rootView);
        alertDialogBuilder.setCancelable(true);
        alertDialog = alertDialogBuilder.create();

        TextView txtViewHeaderTitle = (TextView) rootView.findViewById(R.id.txtViewHeaderTitle);
        txtViewHeaderTitle.setText(activity.getResources().getString(R.string.lblUpdateTable));
        EditText etTableNo = (EditText) rootView.findViewById(R.id.etTableNo);
        etTableNo.setText(tableData.getTableNo());
        // Puts the cursor at the end of the current table number, which requires the number to be
        // non-null.
        etTableNo.setSelection(tableData.getTableNo().length());

        // A capacity of zero or less is not shown, so the field stays empty for tables without
        // one.
        if (tableData.getCapacity() > 0) {
            EditText etCapacity = (EditText) rootView.findViewById(R.id.etCapacity);
            etCapacity.setText("" + tableData.getCapacity());
        }

        rootView.findViewById(R.id.btnQuitPopup).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AndroidAppUtil.hideKeyboard(activity, alertDialog);
                alertDialog.dismiss();
            }
        });

        rootView.findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                EditText etTableNo = (EditText) rootView.findViewById(R.id.etTableNo);
                String tableNo = etTableNo.getText().toString().trim();
                EditText etCapacity = (EditText) rootView.findViewById(R.id.etCapacity);
                // Capacity is optional. Whatever AppUtil.parseInt returns for the field's text is
                // stored as is.
                int capacity = AppUtil.parseInt(etCapacity.getText().toString());

                // Clears any earlier error before the check, so a corrected number no longer shows
                // the old message.
                etTableNo.setError(null);
                if (AppUtil.isBlank(tableNo)) {
                    POSAndroidAppUtil.setValidationError(etTableNo, "Please enter table number");
                } else {
                    tableData.setTableNo(tableNo);
                    tableData.setCapacity(capacity);

                    // The task takes a list, so the single edited table is wrapped in a
                    // one-element list. The object in it is the caller's own, already updated.
                    ArrayList<RestaurantTableData> tableDataList = new ArrayList<RestaurantTableData>();
                    tableDataList.add(tableData);
                    AndroidAppUtil.hideKeyboard(activity, alertDialog);
                    // true marks this as an update, and this dialog receives the result through
                    // onTableAdded.
                    new AddorUpdateTableTask(activity, UpdateTableDialog.this, tableDataList, true).execute();
                }
            }
        });

        alertDialog.show();
    }
}
