/*
 * Shows a dialog where the user picks stored credits to put toward an order total and hands the
 * choice back to the hosting activity. On start a background task loads the credit and debit
 * entries for the gift card code and customer, and adds amounts used by unsynced closed orders.
 * Its result handler then merges each credit object's entries into one row, restores any earlier
 * selection passed in the arguments, and fills the list. Row callbacks and an inline edit panel
 * keep a map of chosen credits. recalculateAppliedCredit keeps their running total, which no
 * selection may push above the bill.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.AvailalbeCreditResponse;
import com.elvania.imenu4u.pos.commonapp.vo.CreditData;
import com.elvania.imenu4u.pos.posapp.mediators.GiftCardMediator;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.ui.adapters.ApplyCreditListAdapter;
import com.elvania.imenu4u.pos.posapp.ui.asynktasks.LocServiceCommonTask;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ApplyCreditOrGCDialogFragment extends DialogFragment implements ApplyCreditListAdapter.OnCreditSelectionListener {

    /**
     * Holds the inflated layout. It is set in onCreateView and read by every later view lookup,
     * including the background task's result handler.
     */
    View rootView;
    int themeColor, headerTxtColor;
    Button btnUseCredit, btnEditCreditAmt;
    View btnUseGiftCard, txtviewLblSelectCredit;
    /**
     * appliedCredit is always the sum of the used amounts in mapCreditApplied, as rebuilt by
     * recalculateAppliedCredit. totalBill is the order total the selections are checked against.
     */
    float appliedCredit = 0, totalBill = 0;
    /**
     * Stays null when the host activity does not implement CreditApplyListener, because onAttach
     * swallows the cast failure.
     */
    CreditApplyListener callback;
    /**
     * Maps each credit object id to its raw entries as loaded. It is kept so the Use Credit button
     * can encode the chosen credits against their entries.
     */
    Map<Integer, ArrayList<CreditData>> availableCreditMap;
    /**
     * Chosen credits keyed by credit object id, one merged CreditData per object. It is created
     * lazily on the first selection, or anew when an earlier selection is restored.
     */
    Map<Integer, CreditData> mapCreditApplied;
    LinearLayout layoutEditCreditAmt;
    /**
     * The row opened in the edit panel and its list position. The edit button handler reads them,
     * so it always acts on the most recently opened row.
     */
    CreditData currentEditedCredit;
    int currentEditedPosition, customerId;
    ListView listviewAvailableCredits;
    boolean isLoggedInUser=false;
    /**
     * usedCreditMap is an encoded earlier selection, parsed in onPostExecute as blocks split by
     * "##", each holding "id~amount".
     */
    String gcCode, usedCreditMap;
    boolean attachGiftCard=false;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        totalBill = bundle.getFloat("totalBill");
        // The credit query runs with gcCode and customerId, and gcCode is handed back unchanged in
        // onApplyCredit.
        gcCode = (bundle!= null)?bundle.getString("gcCode"):null;
        attachGiftCard = (bundle!= null)?bundle.getBoolean("attachGiftCard"):null;
        customerId = bundle.getInt("customerId");
        usedCreditMap = bundle.getString("usedCreditMap");
    }

    @Override
    public void onActivityCreated(final Bundle arg0) {
        super.onActivityCreated(arg0);
        // The task is started before the buttons below are looked up. Its result handler uses
        // btnUseGiftCard and btnUseCredit, so those fields must be assigned before that handler
        // runs.
        GetAvailableCreditTask getAvailableCreditTask = new GetAvailableCreditTask(getActivity());
        getAvailableCreditTask.executeParallelly();

        themeColor = getResources().getColor(R.color.appThemeColor);
        headerTxtColor = getResources().getColor(R.color.appHeaderTextColor);
        // The gift card button and the select label are shown only when the device activation
        // status is 1.
        isLoggedInUser = (AndroidAppUtil.getDeviceActivatedStatus(getActivity()) == 1);

        TextView txtviewHeader = (TextView) rootView.findViewById(R.id.txtViewHeaderTitle);
        txtviewHeader.setBackgroundColor(themeColor);
        txtviewHeader.setTextColor(headerTxtColor);

        btnUseCredit = (Button)rootView.findViewById(R.id.btnUseCredit);
        btnUseCredit.setBackgroundColor(themeColor);
        btnUseCredit.setTextColor(headerTxtColor);

        Button btnCancel = (Button)rootView.findViewById(R.id.btnCancel);
        btnCancel.setBackgroundColor(themeColor);
        btnCancel.setTextColor(headerTxtColor);

        btnUseGiftCard = rootView.findViewById(R.id.btnUseGiftCard);
        txtviewLblSelectCredit = rootView.findViewById(R.id.txtviewLblSelectCredit);
        btnUseGiftCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is closed before the host is asked to open the gift card dialog,
                    // so the two are not shown together.
                    dismiss();
                    callback.onShowApplyGiftCardDialog();
                }
        });

        btnUseCredit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mapCreditApplied != null && mapCreditApplied.size() > 0) {
                    GiftCardMediator giftCardMediator = new GiftCardMediator(getActivity());
                    // The chosen merged credits are turned into a single string using the raw
                    // entries in availableCreditMap. The host receives that string together with
                    // the summed amount.
                    String creditMap = giftCardMediator.getAppliedCreditsMapInString(mapCreditApplied, availableCreditMap);
                    callback.onApplyCredit(creditMap, appliedCredit, gcCode);
                    dismiss();
                }else{
                    new POSAlertDialog().showOkDialog(getActivity(), "Please select credit amount.");
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Sending null, zero and null tells the host that no credit is applied.
                callback.onApplyCredit(null, 0, null);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent leaves sizing to the dialog window.
        rootView = inflater.inflate(R.layout.popup_applycredit_gc, null);
        listviewAvailableCredits = (ListView) rootView.findViewById(R.id.listviewAvailableCredits);
        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the window title bar, since the layout has its own header view.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onAttach(Activity a) {
        super.onAttach(a);
        try {
            callback = (CreditApplyListener) a;
        } catch (Exception e) {}
    }

    @Override
    public float onCreditSelected(CreditData creditData, boolean isSelected) {
        // The map may not exist yet when no earlier selection was restored.
        if(mapCreditApplied == null){
            mapCreditApplied = new HashMap<Integer, CreditData>();
        }
        float totalCreditToApply = 0;
        if(isSelected){
            // Only the part of the bill not yet covered by other selections is left for this
            // credit. For example, with a total of 50 and 30 already applied, 20 is left.
            float approxBill = (totalBill - appliedCredit);
            if(approxBill <= 0){
                new POSAlertDialog().showOkDialog(getActivity(), "You can not use credit more than order total.");
                // A return of -1 tells the adapter the selection was refused. A deselection
                // returns 0.
                return -1;
            }
            if(approxBill < creditData.getUsedCredit()){
                // The credit's used amount is cut down to what is left of the bill. With 20 left
                // and a used amount of 25, the used amount becomes 20 and 20 is returned.
                creditData.setUsedCredit(approxBill);
                mapCreditApplied.put(creditData.getCreditObjectId(), creditData);
                totalCreditToApply = approxBill;
            }else{
                mapCreditApplied.put(creditData.getCreditObjectId(), creditData);
                totalCreditToApply = creditData.getUsedCredit();
            }
        }else{
            mapCreditApplied.remove(creditData.getCreditObjectId());
        }
        // Rebuilds the total after either branch, so a removed credit no longer counts.
        recalculateAppliedCredit();
        return totalCreditToApply;
    }

    @Override
    public void onEditCreditAmtClicked(CreditData creditData, int position) {
        currentEditedCredit = creditData;
        currentEditedPosition = position;
        if(layoutEditCreditAmt == null) {
            layoutEditCreditAmt = (LinearLayout) rootView.findViewById(R.id.layoutEditCreditAmt);
        }

        // Switches the dialog to edit mode by hiding the list, its label, the gift card button and
        // the bottom buttons. This happens only if the panel is not already open.
        if(layoutEditCreditAmt.getVisibility() == View.GONE) {
            layoutEditCreditAmt.setVisibility(View.VISIBLE);
            listviewAvailableCredits.setVisibility(View.GONE);
            txtviewLblSelectCredit.setVisibility(View.GONE);
            btnUseGiftCard.setVisibility(View.GONE);
            rootView.findViewById(R.id.layoutBtns).setVisibility(View.GONE);
        }

        float maxAmtToSet;
        // This limit is shown to the user. If neither this credit's used amount nor the applied
        // total has reached the bill, the limit is the smaller of the available balance and the
        // bill. Otherwise it is the current used amount. For example, with a total of 40, 15
        // applied, and a credit using 15 with 60 available, the label says up to 40.
        if((Float.compare(creditData.getUsedCredit(), totalBill) <0) && (Float.compare(appliedCredit, totalBill) < 0)){
            if(Float.compare(creditData.getAvailableCredit(), totalBill) > 0){
                maxAmtToSet = totalBill;
            }else {
                maxAmtToSet = creditData.getAvailableCredit();
            }
        }else{
            maxAmtToSet = creditData.getUsedCredit();
        }
        TextView txtviewLblEditCredit = (TextView) rootView.findViewById(R.id.txtviewLblChangeCredit);
        txtviewLblEditCredit.setText("Enter the amount upto "+RestoAppCache.getAppConfig(getActivity()).getCurrencyType()+ AppUtil.formatNumber(maxAmtToSet));

        TextView txtviewCurrentUsedCredit = (TextView) rootView.findViewById(R.id.txtviewCurrentBalance);
        txtviewCurrentUsedCredit.setText("Current Used Credit: "+RestoAppCache.getAppConfig(getActivity()).getCurrencyType()+ AppUtil.formatNumber(creditData.getUsedCredit()));

        // The button handlers are attached only once. Later edits reuse them through
        // currentEditedCredit and currentEditedPosition rather than adding new listeners.
        if(btnEditCreditAmt == null){
            btnEditCreditAmt = (Button)rootView.findViewById(R.id.btnEditCreditAmt);
            btnEditCreditAmt.setBackgroundColor(themeColor);
            btnEditCreditAmt.setTextColor(headerTxtColor);
            btnEditCreditAmt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditText editCreditAmt = (EditText) rootView.findViewById(R.id.edittextboxEditCreditAmt);
                    String amt = editCreditAmt.getText().toString();
                    float editedCreditAmt = AndroidAppUtil.parseFloat(amt);
                    float maxAmtToCompare;
                    // This check uses its own limit. If the bill is already fully covered, the
                    // amount may not go above the current used amount. Otherwise it may go up to
                    // the credit's full available balance. Either way it may not go above the part
                    // of the bill left uncovered by the other selected credits.
                    float remainingBill = totalBill - appliedCredit;
                    // The credit's own current amount is added back, because it can be replaced.
                    // For example, with a total of 50 and 45 applied, 20 of it from this credit,
                    // the remaining amount is 5 + 20 = 25. With 30 available, the limit is 25.
                    if(mapCreditApplied != null && mapCreditApplied.containsKey(currentEditedCredit.getCreditObjectId())){
                        remainingBill += mapCreditApplied.get(currentEditedCredit.getCreditObjectId()).getUsedCredit();
                    }
                    if((totalBill - appliedCredit) <= 0){
                        // When the bill is fully covered, the limit is the smaller of the current
                        // used amount and the remaining amount. For example, with a total of 50,
                        // 50 applied and this credit at 20, the limit is 20, so the amount can
                        // only go down.
                        maxAmtToCompare = Math.min(currentEditedCredit.getUsedCredit(), remainingBill);
                    }else{
                        maxAmtToCompare = Math.min(currentEditedCredit.getAvailableCredit(), remainingBill);
                    }
                    // Zero, negative and unparsable input are refused here, and the limit is
                    // shown.
                    if(editedCreditAmt <=0){
                        new POSAlertDialog().showOkDialog(getActivity(), "Please enter the custom amount upto "+RestoAppCache.getAppConfig(getActivity()).getCurrencyType() + AppUtil.formatNumber(maxAmtToCompare));
                        return;
                    }
                    if(editedCreditAmt <= maxAmtToCompare){
                        ApplyCreditListAdapter adapter = (ApplyCreditListAdapter)listviewAvailableCredits.getAdapter();
                        // The adapter updates the row and returns its CreditData. That object
                        // replaces the map entry so the total counts the new amount.
                        currentEditedCredit = adapter.changeUsedCredit(currentEditedPosition, editedCreditAmt);
                        mapCreditApplied.put(currentEditedCredit.getCreditObjectId(), currentEditedCredit);
                        recalculateAppliedCredit();
                        AndroidAppUtil.hideEditTextKeyboard(getActivity(), editCreditAmt);
                        editCreditAmt.setText("");
                        layoutEditCreditAmt.setVisibility(View.GONE);
                        listviewAvailableCredits.setVisibility(View.VISIBLE);
                        // Leaves edit mode and restores the same views that were hidden when the
                        // panel opened. The gift card button and the label again follow the
                        // logged-in status.
                        btnUseGiftCard.setVisibility(isLoggedInUser?View.VISIBLE:View.GONE);
                        txtviewLblSelectCredit.setVisibility(isLoggedInUser?View.VISIBLE:View.GONE);
                        rootView.findViewById(R.id.layoutBtns).setVisibility(View.VISIBLE);
                    }else{
                        new POSAlertDialog().showOkDialog(getActivity(), "Please enter the amount less than "+RestoAppCache.getAppConfig(getActivity()).getCurrencyType() +AppUtil.formatNumber(maxAmtToCompare));
                    }
                }
            });

            Button btnCancel = (Button)rootView.findViewById(R.id.btnCancelEditCredit);
            btnCancel.setBackgroundColor(themeColor);
            btnCancel.setTextColor(headerTxtColor);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { //Cancel editing used credit amount
                    // Closes the panel without touching mapCreditApplied, so the credit keeps its
                    // earlier used amount.
                    layoutEditCreditAmt.setVisibility(View.GONE);
                    listviewAvailableCredits.setVisibility(View.VISIBLE);
                    txtviewLblSelectCredit.setVisibility(isLoggedInUser?View.VISIBLE:View.GONE);
                    btnUseGiftCard.setVisibility(isLoggedInUser?View.VISIBLE:View.GONE);
                    rootView.findViewById(R.id.layoutBtns).setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Callers must ensure mapCreditApplied exists. Each caller creates it first or calls only
     * after it has been restored. The total is rebuilt from scratch, so removed credits drop out.
     * For example, used amounts of 12.5 and 7.5 give 20 and the label "Use " with the currency and
     * 20.
     */
    private void recalculateAppliedCredit(){
        Iterator<Integer> itr = mapCreditApplied.keySet().iterator();
        appliedCredit = 0;
        while (itr.hasNext()){
            Integer creditObjId = itr.next();
            CreditData creditData = mapCreditApplied.get(creditObjId);
            appliedCredit += creditData.getUsedCredit();
        }

        //Recalculate Credit Button Label
        if(appliedCredit > 0) {
            btnUseCredit.setText("Use "+RestoAppCache.getAppConfig(getActivity()).getCurrencyType() + AppUtil.formatNumber(appliedCredit));
        }else{
            btnUseCredit.setText("Use Credit");
        }
    }

    /**
     * Loads the credits off the main thread and fills the dialog when the load finishes.
     */
    public class GetAvailableCreditTask extends LocServiceCommonTask {

        AvailalbeCreditResponse availalbeCreditResponse =null;
        public GetAvailableCreditTask(Activity a) {
            super(a, false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try{
                GiftCardMediator giftCardMediator = new GiftCardMediator(appContext);
                // Returns entries grouped by credit object id. With attachGiftCard set, the
                // response also reports whether attaching the gift card worked.
                availalbeCreditResponse = giftCardMediator.getAvailableCreditDebitEntries_sync(gcCode, customerId);

                OrderMediator orderMediator = new OrderMediator(appContext);
                // Amounts used by closed orders that have not synced yet are keyed by credit entry
                // id. They are added to the matching entries' debits so the available balance
                // reflects them.
                HashMap<Integer, Float> usedCreditMapByOrders = orderMediator.getUsedCreditMap4_UnsyncedClosedOrders();
                if(usedCreditMapByOrders != null && availalbeCreditResponse != null && availalbeCreditResponse.availableCreditMap!= null ){
                    // Every credit object's entries are scanned for each used id. For example, an
                    // entry with id 7 and debit 10, with 4 used on id 7 by unsynced orders, ends
                    // with a debit of 14.
                    for(int key : usedCreditMapByOrders.keySet()){
                        float eachOrderCreditUsed = usedCreditMapByOrders.get(key);
                        for (Integer creditObjId : availalbeCreditResponse.availableCreditMap.keySet()) {
                            ArrayList<CreditData> creditList = availalbeCreditResponse.availableCreditMap.get(creditObjId);
                            int creditListSize = (creditList != null)?creditList.size():0;
                            CreditData creditData;
                            for(int  i=0; i< creditListSize;i++){
                                creditData = creditList.get(i);
                                if(creditData.getCreditId() == key){
                                    creditData.setDebitAmount(creditData.getDebitAmount()+eachOrderCreditUsed);
                                }
                            }
                        }
                    }
                }
            }catch (ApplicationException ae){
                // The message is saved for onPostExecute. There, it is shown only when no credits
                // were loaded.
                this.errorMsg = ae.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // A null activity means the fragment is no longer attached, so no view is touched.
            if(getActivity()==null){
                return;
            }
            rootView.findViewById(R.id.layoutBtns).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.progressBarApplyCredit).setVisibility(View.GONE);
            rootView.findViewById(R.id.txtViewHeaderTitle).setVisibility(View.VISIBLE);
            btnUseGiftCard.setVisibility(isLoggedInUser?View.VISIBLE:View.GONE);

            availableCreditMap =  (availalbeCreditResponse!= null)?availalbeCreditResponse.availableCreditMap:null;
            if (availableCreditMap != null && availableCreditMap.size() > 0) {
                Map<Integer, Float> creditsUsedMap = null;
                // Restores an earlier selection only when the creditUsed flag is set and the
                // string is not blank. For example, "7~5.0##9~2.5" becomes {7: 5.0, 9: 2.5}.
                // Replacing mapCreditApplied drops any selection made before the load finished.
                if(getArguments().getBoolean("creditUsed") && !AndroidAppUtil.isBlank(usedCreditMap)){
                    String[] blocks = usedCreditMap.split("##");
                    creditsUsedMap = new HashMap<Integer, Float>();
                    String[] eachBlock;
                    for(String aBlock: blocks){
                        eachBlock = aBlock.split("~");
                        creditsUsedMap.put(AppUtil.getIntValAtIndex(eachBlock, 0), AppUtil.getFloatValAtIndex(eachBlock, 1));
                    }
                    mapCreditApplied = new HashMap<Integer, CreditData>();
                }

                Set<Integer> creditKeys = availableCreditMap.keySet();
                CreditData aCreditData=null;
                ArrayList<CreditData> creditList = null;
                int creditListSize = 0;
                float totalUsedCreditDebit=0, totalCredit=0, totalDebit=0;
                ArrayList<CreditData> filteredCreditList = new ArrayList<CreditData>();
                // Merges each credit object's entries into one row. The row's amount is the sum of
                // the entry amounts, its debit is the sum of the debits, and its restored used
                // amount is the sum of the entries' restored amounts.
                for(Integer key : creditKeys){
                    creditList = availableCreditMap.get(key);
                    creditListSize = (creditList != null)?creditList.size():0;
                    totalUsedCreditDebit = 0;
                    totalCredit = 0;
                    totalDebit=0;
                    for(int  i=0; i< creditListSize;i++) {
                        aCreditData = creditList.get(i);
                        totalCredit += aCreditData.getAmount();
                        totalDebit += aCreditData.getDebitAmount();
                        if(creditsUsedMap != null && creditsUsedMap.containsKey(aCreditData.getCreditId())){
                            totalUsedCreditDebit += creditsUsedMap.get(aCreditData.getCreditId());
                        }
                    }

                    CreditData creditData = new CreditData();
                    creditData.setAmount(totalCredit);
                    creditData.setDebitAmount(totalDebit);
                    creditData.setCreditObjectId(key);
                    // aCreditData is declared outside the loop. The type therefore comes from the
                    // last entry seen, which can belong to an earlier object when this list is
                    // empty. "MI" is used only before any entry has been seen.
                    creditData.setCreditType(aCreditData != null?aCreditData.getCreditType():"MI");
                    // A positive restored amount can only come from creditsUsedMap, which means
                    // mapCreditApplied was created above. Other rows default to using their whole
                    // available balance.
                    if(totalUsedCreditDebit > 0) {
                        creditData.setSelected(true);
                        creditData.setUsedCredit(totalUsedCreditDebit);
                        mapCreditApplied.put(key, creditData);
                    }else{
                        creditData.setUsedCredit(creditData.getAvailableCredit());
                    }
                    // Credit objects with no available balance are left out of the list. A
                    // restored selection on such an object still stays in mapCreditApplied.
                    if(creditData.getAvailableCredit() > 0) {
                        filteredCreditList.add(creditData);
                    }
                }
                if(creditsUsedMap != null){
                    // Runs only after a restore, so the button label shows the restored total.
                    recalculateAppliedCredit();
                }
                if(filteredCreditList.size() > 0) {
                    rootView.findViewById(R.id.txtZeroCreditBalance).setVisibility(View.GONE);
                    listviewAvailableCredits.setVisibility(View.VISIBLE);
                    btnUseCredit.setVisibility(View.VISIBLE);
                    txtviewLblSelectCredit.setVisibility(isLoggedInUser?View.VISIBLE:View.GONE);
                    ApplyCreditListAdapter adapter = new ApplyCreditListAdapter(filteredCreditList, getActivity(), ApplyCreditOrGCDialogFragment.this);
                    listviewAvailableCredits.setAdapter(adapter);
                }else {
                    rootView.findViewById(R.id.txtZeroCreditBalance).setVisibility(View.VISIBLE);
                    btnUseCredit.setVisibility(View.GONE);
                }
                if(attachGiftCard){
                    // Reports the gift card attach result. If attaching failed, it shows the
                    // server's error text when it is not blank and a generic message otherwise.
                    Toast.makeText(getActivity(),
                            availalbeCreditResponse.isGiftCardAttached()?"Gift Card attached successfully.":!AndroidAppUtil.isBlank(availalbeCreditResponse.getAttachGiftCardError())?availalbeCreditResponse.getAttachGiftCardError():"Error occured while attaching Gift card.Please try later." , Toast.LENGTH_LONG)
                            .show();
                }
            }else if(!AndroidAppUtil.isBlank(errorMsg)){
                // Reached when nothing was loaded and the task saved an error message.
                rootView.findViewById(R.id.btnUseCredit).setVisibility(View.GONE);
                rootView.findViewById(R.id.txtZeroCreditBalance).setVisibility(View.VISIBLE);
                new POSAlertDialog().showOkDialog(getActivity(), errorMsg);
            }else{
                rootView.findViewById(R.id.txtZeroCreditBalance).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.btnUseCredit).setVisibility(View.GONE);
            }
        }
    }

    /**
     * The host activity implements this to receive the result or a request to open the gift card
     * dialog, and onAttach takes it from that activity.
     */
    public interface CreditApplyListener {
        void onApplyCredit(String creditMap, float totalCredit, String gcCode);
        void onShowApplyGiftCardDialog();
    }
}
