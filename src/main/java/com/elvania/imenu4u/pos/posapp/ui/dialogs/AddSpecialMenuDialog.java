/*
 * Shows a form for adding a custom menu line to an order, or editing one passed in, with name,
 * description, quantity, price and a taxable flag. The quantity and price inputs update the shared
 * qtyCounter and price fields, and each change redraws the total label. Submitting checks the
 * input and, for a zero price, asks for confirmation first. A new line then goes through an
 * options dialog (add, print or skip), while an edited line is saved at once.
 * proceedWithSpecialMenu fills the OrderDetailData, and addSpecialMenu saves it through
 * OrderMediator and then notifies the listener, the callback and, if asked, the kitchen printer.
 * showDialog must run first, because it creates the views every other method reads.
 */
package com.elvania.imenu4u.pos.posapp.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidToastUtil;
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailData;
import com.elvania.imenu4u.pos.commonapp.vo.PrintReqResponse;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.CurrencyEditText;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;
import com.elvania.imenu4u.pos.printerapp.ui.activityfragments.PrintReceiptTask;
import com.elvania.imenu4u.pos.printerapp.ui.activityfragments.PrinterSelectionCallback;

import java.util.Date;

/**
 * Implements RestoCustomListener so POSAlertDialog can report the zero-price answer to
 * onDialogButtonClicked, and PrinterSelectionCallback so it can be passed to PrintReceiptTask;
 * most inherited callbacks are left empty.
 */
public class AddSpecialMenuDialog implements RestoCustomListener,PrinterSelectionCallback {
    private static final String CLASS_ID = "AddSpecialMenuDialog: ";
    Activity activity;
    EditText etMenuDesc;
    RestoCustomListener listener;
    CurrencyEditText etPrice;
    /**
     * Order UID written into the line on save; it is not the UID the kitchen print task uses.
     */
    String ordUID;
    EditText etMenuName,edtQty;
    /**
     * Name and description captured in addOrderClick and read later by proceedWithSpecialMenu, so
     * saving must follow a validated submit.
     */
    String splMenuName="", splMenuDesc="";
    TextView txtViewtotalPrice;
    CheckBox cbTaxableCustomMenu;
    /**
     * popup is the main form; dialog is the options dialog, and addOrderClick only opens it while
     * this field is null.
     */
    AlertDialog popup;
    AlertDialog dialog;
    OrderDetailData orderDetailData;
    /**
     * Created only when editing an existing line; it stays null for a new line, so a failed save
     * then has nothing to restore.
     */
    OrderDetailData orderDetailDataOld;
    /**
     * Shared by the quantity watcher, the plus and minus buttons, setTotalPrice and
     * proceedWithSpecialMenu.
     */
    int qtyCounter;
    /**
     * Updated by the price watcher; read by the total, the zero-price check and the save.
     */
    float price;

    /**
     * Called after a successful save so the caller can refresh.
     */
    public static interface OnAddSpecialMenuListener{
        public void onSpecialMenuAdded();
    }
    OnAddSpecialMenuListener callBack;
    /**
     * A null orderDetailData means add mode, with quantity 1 and price 0. Otherwise the quantity
     * is cast to int and the price is copied from the existing line.
     */
    public AddSpecialMenuDialog(Activity activity, RestoCustomListener listener, String ordUID, OrderDetailData orderDetailData, OnAddSpecialMenuListener callBack) {
        this.activity = activity;
        this.listener = listener;
        this.ordUID = ordUID;
        this.orderDetailData = orderDetailData;
        this.callBack = callBack;

        qtyCounter = orderDetailData != null ? (int)orderDetailData.getMenuQuantity() : 1;
        price = orderDetailData != null? orderDetailData.getPrice() : 0;
    }

    public void showDialog(){

        LayoutInflater layoutInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView =layoutInflater.inflate(R.layout.popup_special_menu, null);

        TextView txtViewHeaderTitle = (TextView)popupView.findViewById(R.id.txtViewHeaderTitle);
        txtViewHeaderTitle.setText("Custom Menu");

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setView(popupView);
        popup = dialogBuilder.create();

        View btnQuitPopup = popupView.findViewById(R.id.btnQuitPopup);
        btnQuitPopup.setVisibility(View.VISIBLE);
        btnQuitPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidAppUtil.hideKeyboard(activity, popup);
                popup.dismiss();
            }
        });

        txtViewtotalPrice = (TextView)popupView.findViewById(R.id.txtViewTotalPriceLbl);
        etPrice = (CurrencyEditText)popupView.findViewById(R.id.editTextSplMenuPrice);
        POSAndroidAppUtil.setCurrencyEditTextAttributes(activity, etPrice);
        etMenuName = (EditText)popupView.findViewById(R.id.editTextSplMenuName);
        etMenuDesc = (EditText)popupView.findViewById(R.id.editTextSplMenuDesc);
        Button submit = (Button)popupView.findViewById(R.id.btnAddSpecialItem);
        edtQty = (EditText) popupView.findViewById(R.id.edtQty);
        edtQty.setSelection(edtQty.getText().toString().length());
        // The text is set before the watcher is attached, so this first value does not trigger a
        // recalculation.
        edtQty.setText(String.valueOf(qtyCounter));
        edtQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                edtQty.setSelection(edtQty.getText().toString().length());
                // An emptied field leaves qtyCounter at its last value; for example, clearing "3"
                // keeps 3 for the total and for the save.
                if (!s.toString().isEmpty()) {
                    qtyCounter = AppUtil.parseInt(s.toString());
                    setTotalPrice(qtyCounter, price);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        cbTaxableCustomMenu = (CheckBox)popupView.findViewById(R.id.cbTaxableCustomMenu);

        // Ignored while the field is empty. The new value is written back to the field, which also
        // fires the quantity watcher, and the cursor is moved to the end.
        popupView.findViewById(R.id.increaseQty).setOnClickListener(v -> {
            if (edtQty.getText().toString().isEmpty()) {
                return;
            }
            qtyCounter = qtyCounter + 1;

            edtQty.setText(String.valueOf(qtyCounter));
            edtQty.setSelection(edtQty.getText().toString().length());
            setTotalPrice(qtyCounter, price);
        });

        popupView.findViewById(R.id.decreaseQty).setOnClickListener(v -> {
            if (edtQty.getText().toString().isEmpty()) {
                return;
            }
            // Reads the field rather than the counter, but the watcher keeps them equal. For
            // example, "1" stays 1 and "4" becomes 3, so quantity never drops below 1 here.
            if (AppUtil.parseInt(edtQty.getText().toString()) <= 1) {
                qtyCounter = 1;
            } else {
                qtyCounter = qtyCounter - 1;
            }
            edtQty.setText(String.valueOf(qtyCounter));
            edtQty.setSelection(edtQty.getText().toString().length());
            setTotalPrice(qtyCounter, price);
        });

        // Edit mode fills the form from the existing line: the price label becomes the name, order
        // notes become the description, the button reads Update, and the box is checked for "Y" in
        // any case.
        if(orderDetailData != null){
            etMenuName.setText(orderDetailData.getPriceLabel());
            etMenuDesc.setText(AppUtil.isBlankCheckNullStr(orderDetailData.getOrderNotes()) ? "" : orderDetailData.getOrderNotes());
            submit.setText("Update");
            cbTaxableCustomMenu.setChecked("Y".equalsIgnoreCase(orderDetailData.getTaxableCustomMenu()));
            // Snapshot of the original values, restored if saving fails
            orderDetailDataOld = new OrderDetailData();
            orderDetailDataOld.setOrdUID(orderDetailData.getOrdUID());
            orderDetailDataOld.setOrderLineItemId(orderDetailData.getOrderLineItemId());
            orderDetailDataOld.setOrdDetailUID(orderDetailData.getOrdDetailUID());
            orderDetailDataOld.setOrderDetailId(orderDetailData.getOrderDetailId());
            orderDetailDataOld.setItemName(orderDetailData.getItemName());
            orderDetailDataOld.setMenuQuantity(orderDetailData.getMenuQuantity());
            orderDetailDataOld.setOrderDetailStatus(orderDetailData.getOrderDetailStatus());
            orderDetailDataOld.setOrderDetailType(orderDetailData.getOrderDetailType());
            orderDetailDataOld.setPrice(orderDetailData.getPrice());
            orderDetailDataOld.setPriceLabel(orderDetailData.getPriceLabel());
            orderDetailDataOld.setOrderNotes(orderDetailData.getOrderNotes());
            orderDetailDataOld.setOrderPart(orderDetailData.getOrderPart());
            orderDetailDataOld.setSyncFlagKitchenReceiptPrintStatus(orderDetailData.getSyncFlagKitchenReceiptPrintStatus());
            orderDetailDataOld.setServerSyncStatus(orderDetailData.getServerSyncStatus());
            orderDetailDataOld.setOrdDetailObjectId(orderDetailData.getOrdDetailObjectId());
            orderDetailDataOld.setOrdDetailObjectType(orderDetailData.getOrdDetailObjectType());
            orderDetailDataOld.setTaxableCustomMenu(orderDetailData.getTaxableCustomMenu());
        }

        // A zero price leaves the field empty. For example, 12.0 gives temp 12 with no remainder,
        // so formatNumber(12) is shown, while 12.5 keeps its fraction.
        if(price>0) {

            // Show whole prices without decimals
            long temp = (long) price;
            if (price - temp > 0) {
                etPrice.setText(AppUtil.formatNumber(price));
            } else {
                etPrice.setText(AppUtil.formatNumber(temp));
            }
        }
        // Attached after the prefill above, so the prefilled price does not fire it. Each edit
        // reads the parsed numeric value as a float and redraws the total.
        etPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                price = (float) etPrice.getCleanDoubleValue();
                setTotalPrice(qtyCounter, price);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });





        // Needed because neither watcher fired for the initial values.
        setTotalPrice(qtyCounter, price);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View submitView) {
                addOrderClick();
            }
        });

        // Let the description field scroll inside the dialog while it has focus
        etMenuDesc.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While focused, stops the parent from taking the gesture. A scroll action hands
                // control back to the parent and is consumed; returning false otherwise leaves
                // normal editing intact.
                if (etMenuDesc.hasFocus()) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_SCROLL) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        return true;
                    }
                }
                return false;
            }
        });

        popup.show();
        // The soft-input mode makes the window resize when the keyboard opens, so the fields stay
        // reachable.
        popup.setCanceledOnTouchOutside(true);
        popup.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Builds the options dialog shown before saving a new line. It cannot be dismissed by back or
     * an outside touch, only by its buttons.
     */
    public void showMoreOptionDialog(){
        AndroidAppUtil.hideEditTextKeyboard(activity, etMenuDesc);

        View dialogView = activity.getLayoutInflater().inflate(R.layout.popup_add_2_order_option, null);
        dialog = new AlertDialog.Builder(activity).create();
        dialog.setView(dialogView , 0, 0, 0, 0);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);


        // Quit closes only the options dialog and leaves the form open. Clearing the field lets a
        // later submit open the options dialog again.
        dialogView.findViewById(R.id.btnQuitPopup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidAppUtil.hideKeyboard(activity, dialog);
                AndroidAppUtil.hideKeyboard(activity, popup);
                dialog.dismiss();
                dialog= null;
            }
        });


        // Add more closes both dialogs and saves without printing.
        dialogView.findViewById(R.id.btnAddMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidAppUtil.hideKeyboard(activity, dialog);
                AndroidAppUtil.hideKeyboard(activity, popup);
                dialog.dismiss();
                popup.dismiss();
                proceedWithSpecialMenu(false);
            }
        });
        // A blank value or "Manual Print" shows the print button, and "Automatic Print" hides it.
        // Any other value keeps the layout's default visibility.
        String requestType = RestoAppCache.getAppState(activity).getKitchenPrintRequest();
        if(!AndroidAppUtil.isBlank(requestType) && !requestType.equalsIgnoreCase("Manual Print"))
        {
            if(requestType.equalsIgnoreCase("Automatic Print"))
            {
                dialogView.findViewById(R.id.btnPrint).setVisibility(View.GONE);
            }
        }
        else
        {
            dialogView.findViewById(R.id.btnPrint).setVisibility(View.VISIBLE);
        }

        // Saves with kitchen printing. The options dialog stays open until addSpecialMenu succeeds
        // and closes it.
        dialogView.findViewById(R.id.btnPrint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proceedWithSpecialMenu(true);

            }
        });
        // Under "Automatic Print", skip still prints by clicking the hidden print button.
        // Otherwise it closes the options dialog and saves without printing, and the form is
        // closed only by a successful save.
        dialogView.findViewById(R.id.btnSkip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidAppUtil.hideKeyboard(activity, dialog);
                AndroidAppUtil.hideKeyboard(activity, popup);
                if(requestType.equalsIgnoreCase("Automatic Print"))
                {
                    dialogView.findViewById(R.id.btnPrint).performClick();
                }
                else
                {
                    dialog.dismiss();
                    proceedWithSpecialMenu(false);
                }
            }
        });





        // Skipped while the activity is finishing, since showing a dialog then is not allowed.
        if (!activity.isFinishing()) dialog.show();
    }

    /**
     * Value 8 marks the zero-price question, so onDialogButtonClicked reacts only to that answer.
     */
    protected int currentDialogAction = 0;
    /**
     * Checks run in order: name, then quantity, then price. Old errors are cleared first, so a
     * corrected field loses its message, and the first failure stops the submit.
     */
    public void addOrderClick() {

        splMenuName = etMenuName.getText().toString();
        etMenuName.setError(null);
        edtQty.setError(null);

        if (AndroidAppUtil.isBlank(splMenuName)) {
            POSAndroidAppUtil.setValidationError(etMenuName, "Menu name cannot be blank.");
            return;
        }

        splMenuDesc = etMenuDesc.getText().toString();
        // Rejects a blank quantity and one that parses to 0, such as "0" or "00".
        if (AppUtil.isBlankCheckNullStr(edtQty.getText().toString())  || (AppUtil.parseInt(edtQty.getText().toString())==0) ) {
            POSAndroidAppUtil.setValidationError(edtQty, "Please enter quantity");
            return;
        }

        // A price of zero or less is not saved here; the confirmation answer continues the flow in
        // onDialogButtonClicked.
        if(price<=0){
            currentDialogAction = 8;
            POSAlertDialog alertdialog = new POSAlertDialog(this);
            alertdialog.showDialog(activity,"You have set zero menu price. Do you want to continue?",activity.getResources().getString(R.string.lblYesNo_Yes),activity.getResources().getString(R.string.lblYesNo_NO));
            return;
        }



        // Editing saves directly without printing; adding opens the options dialog once.
        if(orderDetailData != null){
            proceedWithSpecialMenu(false);
        }else {
            if (dialog == null) {
                showMoreOptionDialog();
            }
        }
    }

    /**
     * A new line gets a creation time and status "NP", and an edited line has its kitchen print
     * status reset to "N". Both then take the form values and shared quantity and price, use the
     * name as both item name and price label, take the logged-in user's id and type, and have tags
     * and cancel notes cleared.
     */
    public void proceedWithSpecialMenu(boolean printToKitchen){
        if(orderDetailData == null){
            orderDetailData = new OrderDetailData();
            orderDetailData.setCreatedTime((new Date()).getTime());
            orderDetailData.setOrderDetailStatus("NP");
        }else{
            orderDetailData.setKitchenPrintStatus("N");
        }
        orderDetailData.setSyncFlagKitchenReceiptPrintStatus("N");
        orderDetailData.setOrdUID(ordUID);
        orderDetailData.setMenuQuantity(qtyCounter);
        orderDetailData.setPrice(price);
        orderDetailData.setOrderNotes(splMenuDesc);
        orderDetailData.setOrderDetailType("SPECIAL");
        orderDetailData.setServerSyncStatus("Y");
        orderDetailData.setPriceLabel(splMenuName);
        orderDetailData.setItemName(splMenuName);
        orderDetailData.setOrdDetailObjectId(RestoAppCache.getAppConfig(activity).getCurrentLoginPersonId());
        orderDetailData.setOrdDetailObjectType(RestoAppCache.getAppConfig(activity).getUserType());
        orderDetailData.setOrderTags("");
        orderDetailData.setCancelNotes("");

        orderDetailData.setTaxableCustomMenu(cbTaxableCustomMenu.isChecked() ? "Y" : "N");

        addSpecialMenu(printToKitchen);
    }

    /**
     * Multiplies in float, so for example quantity 3 at price 2.5 shows "TOTAL: " plus the
     * currency type and formatNumber(7.5).
     */
    public void setTotalPrice(int qty, float price){
        txtViewtotalPrice.setText("TOTAL: " + RestoAppCache.getAppConfig(activity).getCurrencyType()+ AppUtil.formatNumber(qty* price));
    }

    @Override
    public void showPrinterSelectionDialog(PrintReqResponse printerDetail) {
        PrinterSelectionDialog dialog = new PrinterSelectionDialog(printerDetail, this);
        dialog.showDialog(activity);
    }

    /**
     * These callbacks need no action for this dialog.
     */
    @Override
    public void onPrinterSelectionDialogCancelled() {

    }

    @Override
    public void onDateTimeSelected(long millis) {

    }

    @Override
    public void onApplyAdhocDiscount(float discount, String discountType) {

    }

    @Override
    public void onPaymentTokenCreated(String paymentToken, String paymentProvider) {

    }

    @Override
    public void onDeliveryOptionSelected(DelAddressData delAddressData) {

    }

    @Override
    public void onItemSelected(int position, int actionType, int extra) {

    }

    /**
     * Any Throwable from the save is caught and logged. When editing, the snapshot's values are
     * first copied back into the line the caller holds. A false result or a caught error both end
     * in the error message below.
     */
    private void addSpecialMenu(boolean printToKitchen){
        boolean isRecordInserted = false;
        try{
            OrderMediator orderMediator = new OrderMediator(activity.getApplicationContext());
            isRecordInserted = orderMediator.addSpecialMenu(orderDetailData);
        }catch(Throwable e){
            if(orderDetailDataOld != null) {
                orderDetailData.setOrdUID(orderDetailDataOld.getOrdUID());
                orderDetailData.setOrderLineItemId(orderDetailDataOld.getOrderLineItemId());
                orderDetailData.setOrdDetailUID(orderDetailDataOld.getOrdDetailUID());
                orderDetailData.setOrderDetailId(orderDetailDataOld.getOrderDetailId());
                orderDetailData.setItemName(orderDetailDataOld.getItemName());
                orderDetailData.setMenuQuantity(orderDetailDataOld.getMenuQuantity());
                orderDetailData.setOrderDetailStatus(orderDetailDataOld.getOrderDetailStatus());
                orderDetailData.setPrice(orderDetailDataOld.getPrice());
                orderDetailData.setPriceLabel(orderDetailDataOld.getPriceLabel());
                orderDetailData.setOrderNotes(orderDetailDataOld.getOrderNotes());
                orderDetailData.setOrderPart(orderDetailDataOld.getOrderPart());
                orderDetailData.setServerSyncStatus(orderDetailDataOld.getServerSyncStatus());
                orderDetailData.setOrdDetailObjectId(orderDetailDataOld.getOrdDetailObjectId());
                orderDetailData.setOrdDetailObjectType(orderDetailDataOld.getOrdDetailObjectType());
                orderDetailData.setTaxableCustomMenu(orderDetailDataOld.getTaxableCustomMenu());
            }
            AppLoggingUtility.logError(activity.getApplicationContext(), e, CLASS_ID );
        }

        // On success the form is closed and the listener is told with action 17. The toast says
        // updated if the line has a positive local database id, and added otherwise.
        if(isRecordInserted){
            popup.dismiss();
            listener.onItemSelected(0,17,0);
            AndroidToastUtil.showToast(activity, orderDetailData.getLocalDbId() > 0 ? "Custom menu has been updated successfully." : "Custom menu has been added successfully.");

            // Only the print button path passes true, so the options dialog exists here and is
            // closed after the print task starts.
            if (printToKitchen){
                printToKitchenTask();
                dialog.dismiss();
            }
            // The callback is optional and may be null.
            if(callBack != null)
                callBack.onSpecialMenuAdded();
        }else{
            // The form stays open, so the user can correct the input and submit again.
            new POSAlertDialog().showOkDialog(activity, "Error occurred while updating custom menu.");
        }
    }

    @Override
    public void onDialogButtonClicked(boolean onYesPressed) {
        if(currentDialogAction==8 && onYesPressed) {
            showMoreOptionDialog();
        }
    }

    /**
     * Prints for the in-progress order detail UID held in app state, and passes this dialog as the
     * printer selection callback.
     */
    public void printToKitchenTask() {
        String odUID = RestoAppCache.getAppState(activity).getCurrentInprogressOdUID();
        new PrintReceiptTask(activity , false, odUID,0,0, false, "","", 0, true, "PTK", true, AddSpecialMenuDialog.this ,"",null, false,false).executeParallelly();
    }

    /**
     * Left empty, so a request for the system PDF print dialog does nothing here.
     */
    @Override
    public void showPdfPrintSystemDialog(int jobCount, String printJobName,String jsonDesign) {

    }
}
