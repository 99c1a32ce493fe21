/*
 * Applies a delivery charge, address and notes to an order through OrderMediator in the
 * background. Afterwards it copies the same values into the caller's OrderData and refreshes the
 * cart fragment when that fragment is visible. The result field carries success from
 * doInBackground to onPostExecute. errorMsg, inherited from LocServiceCommonTask, supplies the
 * dialog text on failure.
 */
package com.elvania.imenu4u.pos.posapp.ui.asynktasks;

import android.app.Activity;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidToastUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.OrderCartFragment;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;

public class UpdateDeliveryChargesTask extends LocServiceCommonTask
{
    private static final String CLASS_ID = "UpdateDeliveryChargesTask";

    boolean result;
    OrderCartFragment orderCartFragment;
    OrderData orderData;
    float deliveryCharges;
    String delAddrUID;
    private String notes;
    int serverDelAddressId;

    public UpdateDeliveryChargesTask(Activity actContext, OrderData orderData,
                                     float deliveryCharges, String delAddrUID, int serverDelAddressId, String notes, OrderCartFragment orderCartFragment) {
        super(actContext, true);
        this.deliveryCharges = deliveryCharges;
        this.delAddrUID = delAddrUID;
        this.notes = notes;
        this.serverDelAddressId = serverDelAddressId;
        this.orderData = orderData;
        this.orderCartFragment = orderCartFragment;
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        try {
            OrderMediator orderMediator = new OrderMediator(appContext);
            // A false return without an exception leaves errorMsg unset, so the default failure
            // text is shown.
            result = orderMediator.applyDeliveryCharges4Order(orderData.getOrdUID(), delAddrUID
                    , serverDelAddressId, deliveryCharges, notes);
        } catch (Throwable t) {
            errorMsg = t.getMessage();
            AppLoggingUtility.logError(appContext, t, "UpdateDeliveryChargesTask");
            result = false;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid)
    {
        // This returns before super.onPostExecute, so the base class post-work is skipped for a
        // missing or finishing activity.
        if(actContext == null || actContext.isFinishing()){
            return;
        }

        try {
            super.onPostExecute(aVoid);
            if(result){
                // The shared OrderData is changed only after the server call succeeds, so after a
                // failure it keeps its old charge, address and type.
                orderData.setDeliveryCharges(deliveryCharges);
                orderData.setDelAddrUID(delAddrUID);
                orderData.setDeliveryType("H");
                // A hidden fragment is not refreshed, but the updated OrderData object still holds
                // the new values.
                if(orderCartFragment != null && orderCartFragment.isVisible()) {
                    orderCartFragment.refreshOrderManually();
                    orderCartFragment.onOrderUpdated();
                }
                AndroidToastUtil.showToast(actContext, "Delivery charges applied successfully.");
            }else{
                POSAlertDialog alert = new POSAlertDialog();
                alert.showOkDialog(actContext, AppUtil.isBlank(errorMsg) ? "Delivery charges couldn't applied. Please try again." : errorMsg);
            }
        } catch (Throwable t) {
            AppLoggingUtility.logError(appContext, t, CLASS_ID+"UpdateDeliveryChargesTask");
        }
    }
}
