/*
 * Lets the user pick a restaurant table from a spinner and reports the chosen id to the listener
 * as onItemSelected(0, 5, id). showDialog loads the tables for the restaurant id in
 * RestoAppCache's config and builds the dialog and its buttons. It then hands off to
 * getActiveTableOrderMap, which fills the spinner using the id set from OrderMediator, preselects
 * the current table and only then shows the dialog. selectedTableId is shared state: the
 * constructor sets it, spinner selections overwrite it and the OK button reads it.
 */
package com.elvania.imenu4u.pos.posapp.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalRestaurantTableService;
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;
import com.elvania.imenu4u.pos.commonapp.vo.RestaurantTableData;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.ui.adapters.TableListBaseAdapter;

import java.util.ArrayList;
import java.util.Set;

public class TableSelectionDialog implements RestoCustomListener {
    AlertDialog dialog;
    RestoCustomListener listener;
    Activity activity;
    /**
     * Overwritten whenever the spinner reports a selection, so OK sends the last table the spinner
     * selected, not necessarily the constructor's value.
     */
    int selectedTableId;
    View rootView;
    ArrayList<RestaurantTableData> listTables;

    public TableSelectionDialog(Activity activity, RestoCustomListener listener, int selectedTableId) {
        this.activity = activity;
        this.listener = listener;
        this.selectedTableId = selectedTableId;
    }

    public void showDialog() {
        LocalRestaurantTableService localRestaurantTableService = new LocalRestaurantTableService(activity);
        listTables = localRestaurantTableService.getRestaurantTableList_app(RestoAppCache.getAppConfig(activity).getRestaurantId());
        // With no tables the listener is told at once with the current id and no dialog is shown.
        if (listTables.size() <= 0) {
            listener.onItemSelected(0, 5, selectedTableId);
            return;
        }

        rootView = activity.getLayoutInflater().inflate(R.layout.popup_tableselection_layout, null);
        dialog = new AlertDialog.Builder(activity).create();
        // Zero spacing on all four sides lets the custom layout fill the dialog frame.
        dialog.setView(rootView, 0, 0, 0, 0);

        // The close button and the cancel button both dismiss without calling the listener, so no
        // table change is reported.
        View.OnClickListener closeListener = view -> dialog.dismiss();

        View btnClose = rootView.findViewById(R.id.btnQuitPopup);
        btnClose.setVisibility(View.VISIBLE);
        btnClose.setOnClickListener(closeListener);

        TextView txtViewHeaderTitle = rootView.findViewById(R.id.txtViewHeaderTitle);
        txtViewHeaderTitle.setText("Select Table");

        Button btnSubmit = rootView.findViewById(R.id.btnSubmit);
        btnSubmit.setText("OK");
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so the listener may open
                // another dialog without this one still on screen.
                dialog.dismiss();
                listener.onItemSelected(0, 5, selectedTableId);
            }
        });

        Button btnCancel = rootView.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The dialog is shown only inside this call, after the spinner is filled; if that step
        // throws, an error alert appears instead and the dialog never shows.
        getActiveTableOrderMap();
    }

    private void getActiveTableOrderMap() {
        try {
            OrderMediator orderMediator = new OrderMediator(activity.getApplicationContext());
            // The id set goes unchanged to the adapter together with selectedTableId.
            Set<Integer> integerSet = orderMediator.getActiveTableOrderMap();
            int spinnerListPosition = 0;
            // The search runs only for a positive id, and the spinner starts at position 0 when no
            // table matches. For example, with table ids [3, 7, 9] and a selected id of 7, the
            // loop stops at i = 1.
            if (selectedTableId > 0) {
                int size = listTables.size();
                for (int i = 0; i < size; i++) {
                    if (selectedTableId == listTables.get(i).getRestaurantTableId()) {
                        spinnerListPosition = i;
                        break;
                    }
                }
            }
            TableListBaseAdapter tableListBaseAdapter2 = new TableListBaseAdapter(activity, listTables, integerSet,selectedTableId);
            Spinner spinnerTabelList = rootView.findViewById(R.id.spinnerTabelList);
            spinnerTabelList.setAdapter(tableListBaseAdapter2);
            spinnerTabelList.setSelection(spinnerListPosition);
            spinnerTabelList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    RestaurantTableData restaurantTableData = (RestaurantTableData) parent.getItemAtPosition(position);
                    selectedTableId = restaurantTableData.getRestaurantTableId();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            if (!activity.isFinishing()) dialog.show();
        } catch (Throwable t) {
            AppLoggingUtility.logError(activity, t, "GetActiveTableOrderMapTask");
            new POSAlertDialog().showOkDialog(activity, "Something went wrong. Please try again.");
        }
    }

    /**
     * These RestoCustomListener callbacks have empty bodies; results go out only through the
     * wrapped listener.
     */
    @Override
    public void onApplyAdhocDiscount(float discAmt, String txtDisReason) {

    }

    @Override
    public void onDateTimeSelected(long dateTime) {

    }

    @Override
    public void onDeliveryOptionSelected(DelAddressData delAddressData) {

    }

    @Override
    public void onDialogButtonClicked(boolean selection) {

    }

    @Override
    public void onItemSelected(int requestCode, int itemId, int extraId) {

    }

    @Override
    public void onPaymentTokenCreated(String paymentToken4Order, String notoPaymentOpted) {

    }
}
