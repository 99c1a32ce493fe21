/*
 * Lets the user choose one of a customer's delivery addresses, delete addresses, or ask the host
 * to add or edit one, then returns the choice as the activity result. The host activity must
 * implement DeliveryAddressActionListener, which onAttach enforces by casting. onActivityCreated
 * reads customerId and ordUID from the arguments and calls init. init wires the list and buttons
 * and starts GetAllDeliveryAddressTask, whose completion calls showAddressList to bind the
 * adapter. Row actions come back through onItemSelected. Deleting first needs a confirmation
 * dialog, answered in onDialogButtonClicked, and then runs DeleteAddressTask, which reloads the
 * list.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidToastUtil;
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.ui.adapters.DelAddressListBaseAdapter;
import com.elvania.imenu4u.pos.posapp.ui.asynktasks.LocServiceCommonTask;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;

import java.util.ArrayList;

/**
 * View Address listView and select one address.
 */
public class DeliveryAddressListFragment extends Fragment implements RestoCustomListener {

    /**
     * Marks a pending delete confirmation in currentDialogAction, so onDialogButtonClicked can
     * tell which dialog answered.
     */
    private static final int DIALOG_ACTION_DeleteAddress = 1;
    DeliveryAddressActionListener callback;
    /**
     * Set in onItemSelected before the confirmation dialog, then read by DeleteAddressTask.
     */
    String delAddrUID4Delete = null;
    /**
     * Set by a list click or by the load task when it matches the "daUID" argument. Cleared when
     * that address is deleted.
     */
    DelAddressData selectedAddressData;
    int customerId;
    String ordUID;

    ListView listviewAddressList;

    /**
     * Zero means no dialog is pending. It is reset after every dialog answer.
     */
    protected int currentDialogAction = 0;

    View rootView;

    ArrayList<DelAddressData> listAddress;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // Defaults to -1 when no "customerId" argument was given.
        customerId = bundle.getInt("customerId", -1);
        ordUID = bundle.getString("ordUID");
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_delivery_address_list, null);
        return rootView;
    }

    /**
     * Initialize components and create listeners
     */
    private void init(){
        LayoutInflater inflater=(LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listviewAddressList = (ListView)rootView.findViewById(R.id.listviewAddressList);
        listviewAddressList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listviewAddressList.addFooterView(inflater.inflate(R.layout.listview_address_footer, null));

        listviewAddressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Stores the clicked row's data as the current selection, which setResult later
                // returns.
                selectedAddressData = (position >= 0) ? (DelAddressData)adapterView.getItemAtPosition(position) : null;
            }
        } );

        TextView txtViewAddNewAddress= (TextView)rootView.findViewById(R.id.txtViewAddNewAddress);
        txtViewAddNewAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty UID with false asks the host for a new address without going to
                // checkout.
                callback.addNewAddress("", false);
            }
        });

        Button btnDoneAddress = (Button)rootView.findViewById(R.id.btnDoneAddress);
        btnDoneAddress.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                setResult();
            }
        });

        // The list is bound only when this task finishes and calls showAddressList.
        new GetAllDeliveryAddressTask(getActivity(), true).executeParallelly();
    }

    private void showAddressList(boolean isAddressUpdated){
        if(selectedAddressData != null){
            Bundle bundle = getArguments();
            // The "delCharges" argument overrides the selected address's charges only when it is
            // positive. With the default 0, the address keeps its own charges.
            float deliveryCharges = bundle.getFloat("delCharges", 0);
            if(deliveryCharges > 0){
                selectedAddressData.setDelCharges(deliveryCharges);
            }

            // Move the selected address to the top of the list
            int doneIndex =-1;
            // Moves the selected address to the front. With [A, B, C] and C selected, C is removed
            // at index 2 and reinserted at 0, giving [C, A, B]. The loop breaks right after
            // changing the list, so iteration never continues over the modified list.
            for(DelAddressData addrObj : listAddress){
                doneIndex++;
                if(addrObj.getDaUID().equalsIgnoreCase(selectedAddressData.getDaUID())){
                    listAddress.remove(doneIndex);
                    listAddress.add(0, selectedAddressData);
                    break;
                }
            }
        }

        boolean noAddress = setAddressListAdapter(listAddress);
        // Only the initial load asks the host to add an address (with checkout set) when none
        // exist. Reloads after a delete pass true and handle the empty case themselves.
        if(noAddress && !isAddressUpdated){
            callback.addNewAddress("", true);
        }
    }

    public boolean setAddressListAdapter(ArrayList<DelAddressData> listAddressTemp){
        boolean noAddress = false;
        // The adapter receives the selected UID, or an empty string when nothing is selected.
        DelAddressListBaseAdapter adapter = new DelAddressListBaseAdapter(listAddressTemp, getActivity(), this, true, (selectedAddressData != null) ? selectedAddressData.getDaUID() : "");
        listviewAddressList = (ListView)rootView.findViewById(R.id.listviewAddressList);
        listviewAddressList.setAdapter(adapter);
        if(listAddressTemp == null || listAddressTemp.size() <= 0){
            listviewAddressList.setVisibility(View.GONE);
            noAddress = true;
        }else{
            listviewAddressList.setVisibility(View.VISIBLE);
        }
        return noAddress;
    }

    @Override
    public void onItemSelected(int indx, int actionType, String actionValue) {
        // Action type 2 forwards the UID to the host for editing. Any other type is treated as a
        // delete request and asks for confirmation first.
        if(actionType == 2){
            callback.addNewAddress(actionValue, false);
        }else{
            delAddrUID4Delete = actionValue;
            currentDialogAction = DIALOG_ACTION_DeleteAddress;
            POSAlertDialog posAlertDialog = new POSAlertDialog(this);
            posAlertDialog.showDialog(getActivity(), "Do you want to delete this addresses?", getResources().getString(R.string.lblYesNo_Yes), getResources().getString(R.string.lblYesNo_NO));
        }
    }

    @Override
    public void onItemSelected(int indx, int actionType, int itemId){

    }
    @Override
    public void onDialogButtonClicked(boolean yesActionType) {
        // Deletion runs only for a "yes" answer while a delete confirmation is pending.
        if(yesActionType && currentDialogAction == DIALOG_ACTION_DeleteAddress){
            new DeleteAddressTask(getActivity(), true).execute();
        }
        currentDialogAction = 0;
    }

    @Override
    public void onDateTimeSelected(long timeMillSeconds) {

    }

    @Override
    public void onDeliveryOptionSelected(DelAddressData addressData) {

    }

    @Override
    public void onPaymentTokenCreated(String paymentToken, String tokenDetails) {

    }

    @Override
    public void onApplyAdhocDiscount(float discountPercentage, String discountNote) {

    }

    /**
     * Set Intent result and finish the activity
     */
    public void setResult(){
        // A missing selection or a blank UID shows an alert and keeps the activity open.
        if(selectedAddressData == null || !AppUtil.isNotBlank(selectedAddressData.getDaUID())){
            POSAlertDialog posAlertDialog = new POSAlertDialog();
            posAlertDialog.showOkDialog(getActivity(), "Please Select Delivery Address");
        }else{
            Intent returnIntent = new Intent();
            // The caller receives the local UID, the server address id and the delivery charges
            // under these keys.
            returnIntent.putExtra("selectedDelAddrUID", selectedAddressData.getDaUID());
            returnIntent.putExtra("selectedServerAddressId", selectedAddressData.getDelAddressId());
            returnIntent.putExtra("deliveryCharges", selectedAddressData.getDelCharges());
            getActivity().setResult(Activity.RESULT_OK, returnIntent);
            getActivity().finish();
        }
    }


    //----------------------------- Async Task - Start -------------
    /**
     * Loads the delivery addresses of the customer and picks the selected one.
     */
    public class GetAllDeliveryAddressTask extends LocServiceCommonTask {
        String selectedDelAddrUID;
        boolean status;

        public GetAllDeliveryAddressTask(Activity aCcontext, boolean isProgress){
            super(aCcontext, isProgress);
            // The preselected UID is read from the arguments when the task is created, so later
            // argument changes do not affect a running task.
            this.selectedDelAddrUID = getArguments().getString("daUID");
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                OrderMediator orderMediator = new OrderMediator(appContext);
                // Loads the customer's addresses. When a preselected UID exists, the address whose
                // UID matches it case-insensitively becomes the selection.
                listAddress = orderMediator.getDeliveryAddressList4Person(customerId, selectedDelAddrUID);
                if(AndroidAppUtil.isNotBlank(selectedDelAddrUID) && listAddress != null){
                    for(DelAddressData addressObj: listAddress){
                        if(selectedDelAddrUID.equalsIgnoreCase(addressObj.getDaUID())){
                            selectedAddressData = addressObj;
                            break;
                        }
                    }
                }
            } catch (ApplicationException e) {
                // Errors leave listAddress as it was, and onPostExecute still rebinds the list.
                errorMsg = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            showAddressList(false);
        }
    }

    /**
     * Delete selected address and reload the address list.
     */
    public class DeleteAddressTask extends LocServiceCommonTask {
        boolean result;
        String selectedDelAddrUID;
        public DeleteAddressTask(Activity context, boolean showProgressBar){
            super(context, showProgressBar);
            this.selectedDelAddrUID = getArguments().getString("daUID");
            // When the address being deleted is the preselected one, the reload below passes an
            // empty UID instead.
            if(selectedDelAddrUID != null && selectedDelAddrUID.equalsIgnoreCase(delAddrUID4Delete)) selectedDelAddrUID =  "";
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try{
                OrderMediator orderMediator = new OrderMediator(actContext);
                result = orderMediator.deleteDeliveryAddress(delAddrUID4Delete, ordUID);
                // The list is reloaded only when the delete succeeded.
                if(result){
                    orderMediator = new OrderMediator(appContext);
                    listAddress = orderMediator.getDeliveryAddressList4Person(customerId, selectedDelAddrUID);
                }
            } catch (ApplicationException e) {
                errorMsg = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void value) {
            super.onPostExecute(value);
            // A stored error message takes priority, then the success or failure text depending on
            // result.
            String toastMsg = (!AndroidAppUtil.isBlank(errorMsg)) ? errorMsg : result ? "Delivery addresses deleted successfully" : "Delivery addresses could not be deleted!!";
            AndroidToastUtil.showToast(DeliveryAddressListFragment.this.getActivity(), toastMsg);

            if(result){
                // When the deleted address was the current selection, the selection is cleared and
                // the "daUID" argument removed, so later loads do not look for it. The host is
                // then told which UID was deleted.
                if(selectedAddressData != null && selectedAddressData.getDaUID().equalsIgnoreCase(delAddrUID4Delete)){
                    selectedAddressData = null;
                    getArguments().remove("daUID");
                    callback.onDeleteAddress(delAddrUID4Delete);
                }
                // Remaining addresses are rebound with isAddressUpdated true. When none remain,
                // the host is asked directly for a new address with checkout set.
                if(listAddress != null && listAddress.size() > 0){
                    showAddressList(true);
                }else{
                    callback.addNewAddress("", true);
                }
            }
        }
    }

    /**
     * The host activity implements these callbacks to open the add/edit address screen and to
     * react to deletions.
     */
    public interface DeliveryAddressActionListener{
        void addNewAddress(String daUID, boolean callForCheckout);
        void onDeleteAddress(String daUID);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            callback = (DeliveryAddressActionListener) activity;
        } catch (ClassCastException e) {
            // Replaces the cast failure with a message naming the activity that lacks the
            // listener.
            throw new ClassCastException(activity.toString() + " must implement Listener");
        }
    }
}
