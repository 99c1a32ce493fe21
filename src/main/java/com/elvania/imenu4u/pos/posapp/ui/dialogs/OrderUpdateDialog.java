/*
 * Shows a status-change panel for one order and applies the chosen status. onCreate reads the
 * order's ids and current status from the launching intent, loads the order by its UID, and hides
 * or tints status buttons to fit its delivery type and current state. Each status button goes
 * through updateOnlineOrderStatus into updateOrderStatus, which picks the online, close or POS
 * update path, then shows a toast, writes an audit entry, returns RESULT_OK and closes. Cancelling
 * first needs a typed comment, and orders with gift-card lines are cancelled through
 * CancelOrderTask before the local status update. Every handler reloads the order by ordUID rather
 * than keeping the copy loaded in onCreate.
 */
package com.elvania.imenu4u.pos.posapp.ui.dialogs;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.exception.ValidationException;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidToastUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalOrderService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.ui.asynktasks.LocServiceCommonTask;
import com.elvania.imenu4u.pos.posapp.ui.extlib.expandablelayout.ExpandableLayout;
import com.elvania.imenu4u.pos.posapp.util.NavigationUtil;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;

import java.util.HashMap;

import timber.log.Timber;

public class OrderUpdateDialog extends Activity {

    private static final String CLASS_ID = "OrderUpdateDialog: ";
    /**
     * Both come from the intent and are used only for the audit entry; they stay 0 when the intent
     * has no orderId extra.
     */
    int orderId = 0, orderDisplayId = 0;
    /**
     * Key for every order lookup in this activity; it stays null when the intent has no orderId
     * extra, because it is read only inside that check.
     */
    String ordUID;
    /**
     * Maps status codes to the readable text written into the audit entry; a code not listed here
     * would appear as null in that text.
     */
    static HashMap<String, String> orderStatusDesMap = new HashMap<String, String>();

    static {
        orderStatusDesMap.put("NP", "Not Confirmed");
        orderStatusDesMap.put("OP", "Order Placed");
        orderStatusDesMap.put("OCF", "Order Confirmed");
        orderStatusDesMap.put("OPR", "Order In Progress");
        orderStatusDesMap.put("ORD", "Order Ready");
        orderStatusDesMap.put("OCL", "Order Cancelled");
        orderStatusDesMap.put("OD", "Order Delivered");
        orderStatusDesMap.put("PFD", "Delivery In Progress");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_update_popup_window);

        // Stays empty unless the intent supplies orderStatus; with an empty status the first
        // endsWith test below matches, because every string ends with the empty string.
        String status = "";
        orderDisplayId = 0;
        if (getIntent().hasExtra("orderId")) {
            orderId = getIntent().getIntExtra("orderId", 0);
            orderDisplayId = getIntent().getIntExtra("orderDisplayId", 0);
            status = getIntent().getStringExtra("orderStatus");
            ordUID = getIntent().getStringExtra("ordUID");
        }

        OrderData orderData = new LocalOrderService(this).getOrderDataByOdUID(ordUID);

        // Only these five codes tint their button; OD, OCL and any other code leave the selected
        // button in its layout colour.
        HashMap<String, Integer> statusColor =  new HashMap<>();
        statusColor.put("OP", Color.rgb(54, 82, 172));
        statusColor.put("OCF", Color.rgb(54, 82, 172));
        statusColor.put("OPR", Color.rgb(203, 61, 37));
        statusColor.put("ORD", Color.rgb(78, 146, 54));
        statusColor.put("PFD", Color.rgb(214, 78, 28));

        // The chain below overwrites this in every case, and its last branch picks the cancel
        // button, so any unmatched code selects that button.
        int selectedViewId = R.id.txtViewDeliveryInProgress;
        Button txtViewDeliveryInProgress = (Button) findViewById(R.id.txtViewDeliveryInProgress);
        // Home-delivery orders ("H") show the delivery-in-progress button, and they show its
        // companion view only when the order is not external.
        if("H".equalsIgnoreCase(orderData.getDeliveryType())){
            txtViewDeliveryInProgress.setVisibility(View.VISIBLE);
            if(!orderData.isExternalOrder()) findViewById(R.id.viewDeliveryInProgress).setVisibility(View.VISIBLE);
        }

        // Runs after the home-delivery check, so an external home-delivery order still ends with
        // the delivery button hidden.
        if (orderData.isExternalOrder()){
            findViewById(R.id.txtViewOrderPlaced).setVisibility(View.GONE);
            findViewById(R.id.txtViewOrderInProgress).setVisibility(View.GONE);
            txtViewDeliveryInProgress.setVisibility(View.GONE);
        }

        // The earliest branch whose fixed code ends with status wins; for status "OCL" no code
        // does, so the chain falls through to the cancel button.
        if ("OP".endsWith(status)) {
            selectedViewId = R.id.txtViewOrderPlaced;
        } else if ("OCF".endsWith(status)) {
            selectedViewId = R.id.txtViewOrderConfirmed;
        }  else if ("OPR".endsWith(status)) {
            selectedViewId = R.id.txtViewOrderInProgress;
        } else if ("ORD".endsWith(status)) {
            selectedViewId = R.id.txtViewOrderReady;
        } else if ("OD".endsWith(status)) {
            selectedViewId = R.id.txtViewOrderDelivered;
        }else if ("PFD".endsWith(status)) {
            selectedViewId = R.id.txtViewDeliveryInProgress;
        }  else {
            selectedViewId = R.id.txtViewOrderCancel;
        }

        // Tints the selected button only when status has a colour entry; for example ORD paints
        // the Order Ready button with Color.rgb(78, 146, 54).
        if(statusColor.get(status) != null){
            Button btn = (Button)findViewById(selectedViewId);
            btn.setTextColor(statusColor.get(status));
        }

        TextView txtViewOrderId = (TextView) findViewById(R.id.txtViewOrderId);
        // The title takes the display id from the loaded order, not the orderDisplayId read from
        // the intent.
        String orderTitle = "Change Status (Order ID: "+orderData.getDisplayOrderIdToShow()+")";
        txtViewOrderId.setText(orderTitle);

        // Closing here sets no result, so the caller gets the activity's default cancelled result.
        View txtViewQuitPopup = findViewById(R.id.btnQuitPopup);
        txtViewQuitPopup.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Each status handler only fixes the code to apply; the View parameter is the signature that a
     * layout's android:onClick attribute requires.
     */
    public void orderPlacedOnClick(View view){
        updateOnlineOrderStatus("OP");
    }

    public void orderConfirmedOnClick(View view){
        updateOnlineOrderStatus("OCF");
    }

    public void orderInProgressOnClick(View view){
        updateOnlineOrderStatus("OPR");
    }

    public void orderReadyOnClick(View view){
        updateOnlineOrderStatus("ORD");
    }

    public void DeliveryInProgressOnClick(View view){
        updateOnlineOrderStatus("PFD");
    }

    /**
     * Marks the order delivered at once when no payment step is needed: a notification app,
     * payment status "D", a bill of zero or less, or an external order. Otherwise it asks
     * OrderMediator whether payment is done, and if it is not, it makes this order current in
     * LocalAppService and opens the close-order screen.
     */
    public void orderDeliveredOnClick(View view){
        OrderData orderData = new LocalOrderService(this).getOrderDataByOdUID(ordUID);

        if(AndroidAppUtil.isNotificationApp()
                || "D".equalsIgnoreCase(orderData.getPaymentStatus())
                || orderData.getTotalBill() <= 0 || orderData.isExternalOrder()){
            updateOnlineOrderStatus("OD");
        }else{
            // For orders with a positive object id, the panel closes here only when payment is
            // still open; a successful OD update closes it through updateOrderStatus.
            if(orderData.getOrderObjId() > 0){
                OrderMediator orderMediator = new OrderMediator(this);
                boolean isPaymentDone = orderMediator.isPaymentDone4Order(orderData);
                if(isPaymentDone){
                    updateOnlineOrderStatus("OD");
                }else{
                    LocalAppService appService = new LocalAppService(getApplicationContext());
                    appService.changeCurrentOIPId(orderData.getOrdUID());
                    NavigationUtil.navigateToCloseOrderActivity(OrderUpdateDialog.this);
                    finish();
                }
            }else{
                // Folds the cancel-comment section away before leaving, then finishes in both
                // payment branches.
                ExpandableLayout expandableLayout2 = (ExpandableLayout) findViewById(R.id.layoutOrdCancel);
                if(expandableLayout2.isExpanded()){
                    expandableLayout2.collapse();
                }

                OrderMediator orderMediator = new OrderMediator(this);
                boolean isPaymentDone = orderMediator.isPaymentDone4Order(orderData);
                if(isPaymentDone){
                    updateOnlineOrderStatus("OD");
                }else{
                    LocalAppService appService = new LocalAppService(getApplicationContext());
                    appService.changeCurrentOIPId(orderData.getOrdUID());
                    NavigationUtil.navigateToCloseOrderActivity(OrderUpdateDialog.this);
                }
                finish();
            }
        }

    }

    /**
     * Resets four status buttons to black, marks the pressed button blue and opens the comment
     * section; no status changes until a comment is submitted.
     */
    public void orderCancelOnClick(View view){
        Button ordCancelViewCompleted = (Button) findViewById(R.id.txtViewOrderPlaced);
        ordCancelViewCompleted.setTextColor(Color.BLACK);

        Button ordCancelViewInProgress = (Button) findViewById(R.id.txtViewOrderInProgress);
        ordCancelViewInProgress.setTextColor(Color.BLACK);

        Button ordCancelViewDispatched = (Button) findViewById(R.id.txtViewOrderReady);
        ordCancelViewDispatched.setTextColor(Color.BLACK);

        Button ordCancelViewDelivered = (Button) findViewById(R.id.txtViewOrderDelivered);
        ordCancelViewDelivered.setTextColor(Color.BLACK);

        Button ordCancelView = (Button) view;
        ordCancelView.setTextColor(Color.BLUE);

        ExpandableLayout expandableLayout = (ExpandableLayout) findViewById(R.id.layoutOrdCancel);
        expandableLayout.expand(true);
    }

    /**
     * A blank comment puts a validation error on the field and stops; the earlier error is cleared
     * first, so a valid retry shows none.
     */
    public void onClickOfSubmitCancelOrderWithComments(View view){
        EditText etOrdCancelComments = (EditText)findViewById(R.id.etOrdCancelComments);
        String orderCancelComments = etOrdCancelComments.getText().toString();
        etOrdCancelComments.setError(null);
        if(AppUtil.isBlankCheckNullStr(orderCancelComments)){
            POSAndroidAppUtil.setValidationError(etOrdCancelComments, getString(R.string.lblValMsgOrdCancelComments));
            return;
        }

        OrderData orderData = new LocalOrderService(this).getOrderDataByOdUID(ordUID);

        // Orders with any gift-card detail line are cancelled through CancelOrderTask carrying the
        // typed comment; all other orders go straight to the local OCL update.
        if(DatabaseManager.getInstance(this).getOrderDetailDBHandler().getOrderDetailList4GiftCard(orderData.getOrdUID()).size() > 0) {
            CancelOrderTask cancelOrderTask = new CancelOrderTask(this, orderData);
            cancelOrderTask.cancelComments = orderCancelComments;
            cancelOrderTask.execute();
        }else{
            updateOrderStatus(orderData, "OCL", orderCancelComments);
        }
    }

    public void cancelOnClick(View view){
        finish();
    }

    /**
     * Only OCL with a non-blank ordUID takes the gift-card check; the task started there never has
     * cancelComments set, so it keeps the order's stored comment. Every other code goes straight
     * to updateOrderStatus with an empty comment.
     */
    private void updateOnlineOrderStatus(String newStatusNew){
        OrderData orderData = new LocalOrderService(this).getOrderDataByOdUID(ordUID);
        if("OCL".equalsIgnoreCase(newStatusNew) && AppUtil.isNotBlank(ordUID)){
            if(DatabaseManager.getInstance(this).getOrderDetailDBHandler().getOrderDetailList4GiftCard(orderData.getOrdUID()).size() > 0) {
                CancelOrderTask cancelOrderTask = new CancelOrderTask(this, orderData);
                cancelOrderTask.execute();
            }else{
                updateOrderStatus(orderData, newStatusNew, "");
            }
        }else{
            updateOrderStatus(orderData, newStatusNew, "");
        }
    }

    /**
     * Orders without a positive object id, and external orders, go through
     * OrderMediator.updateOnlineOrderStatus; other orders are closed for OD and get
     * updatePOSOrderStatus for every other code.
     */
    private void updateOrderStatus(OrderData orderData, String newStatusNew, String cancelComments){
        try{
            if (orderData.getOrderObjId() <= 0 || orderData.isExternalOrder()) {
                new OrderMediator(this).updateOnlineOrderStatus(orderData.getOrdUID(), newStatusNew, cancelComments);
            }else {
                if(orderData.getOrderObjId() > 0 && "OD".equalsIgnoreCase(newStatusNew)){
                    try{

                        // A failing close is logged and shown, and the status change stops there.
                        new OrderMediator(this).closeOrder(orderData);
                    }catch(ApplicationException e){
                        Timber.e(e,"updateOrderStatus : "+e.getMessage());
                        POSAlertDialog dialog = new POSAlertDialog();
                        dialog.showOkDialog(this, e.getMessage());
                        return;
                    }
                }else{
                    new OrderMediator(this).updatePOSOrderStatus(orderData.getOrdUID(), orderData.getDisplayOrderId(), newStatusNew, cancelComments);
                }
            }
            // Reached only when the chosen path returned without throwing; the toast, the audit
            // entry, RESULT_OK and finish then run in that order.
            AndroidToastUtil.showToast(getApplicationContext(),"Order status has been updated successfully!!!");

            // The audit text uses the intent's display id and the mapped description; for example,
            // display id 42 with ORD gives "Order 42 status changed to Order Ready".
            new LocalDeviceAuditService(this).createDeviceAuditEntry("Order "+orderDisplayId+" status changed to "+orderStatusDesMap.get(newStatusNew), "O", orderId, "J");

            setResult(RESULT_OK, getIntent());
            finish();
        }catch (ValidationException vae) {
            POSAlertDialog dialog = new POSAlertDialog();
            dialog.showOkDialog(this, vae.getMessage());
        }

    }

    /**
     * Calls OrderMediator.cancelOrder in doInBackground and, when that returns true, applies OCL
     * through updateOrderStatus in onPostExecute. cancelComments defaults to the comment stored on
     * the order, and the submit path overwrites it with the typed one.
     */
    public class CancelOrderTask extends LocServiceCommonTask {
        OrderData orderData;
        /**
         * result stays false unless cancelOrder returns true; isNetworkError is set only from an
         * ApplicationException.
         */
        boolean result, isNetworkError;
        String cancelComments;
        public CancelOrderTask(Activity actContext, OrderData orderData) {
            super(actContext, true);
            this.orderData = orderData;
            this.cancelComments = orderData.getOrderCancelComments();
        }

        protected Void doInBackground(Void... params) {
            try {
                OrderMediator orderMediator = new OrderMediator(actContext);
                // Passes the typed comment when given, otherwise the comment stored on the order.
                result = orderMediator.cancelOrder(orderData.getOrdUID(),cancelComments);

            } catch (ApplicationException cex) {
                // Failures are kept in errorMsg for onPostExecute instead of being thrown, so
                // result stays false and the message is shown later.
                errorMsg = cex.getMessage();
                AppLoggingUtility.logError(appContext,cex,CLASS_ID+"CancelOrderTask");
                isNetworkError = cex.isNetworkError();
            } catch (Throwable t) {
                errorMsg = t.getMessage();
                AppLoggingUtility.logError(appContext,t,CLASS_ID+"CancelOrderTask");
            }
            return null;
        }

        protected void onPostExecute(Void v) {
            try {
                super.onPostExecute(v);
                // On failure a non-blank errorMsg is shown; the gift-card message appears only
                // when no error text was captured, as when cancelOrder returns false without
                // throwing.
                if (result) {
                    updateOrderStatus(orderData, "OCL", cancelComments);
                } else {
                    String msgToShow = "Order can not be cancelled. Because your purchased Gift Card with this order is used. You can cancel order item individually.";
                    msgToShow = (!AppUtil.isBlank(errorMsg))? errorMsg : msgToShow;
                    POSAlertDialog dialog = new POSAlertDialog();
                    dialog.showOkDialog(actContext, msgToShow, isNetworkError);
                }
            }catch(Throwable t){
                AppLoggingUtility.logError(appContext,t,CLASS_ID+"CancelOrderTask");
            }
        }
    }
}
