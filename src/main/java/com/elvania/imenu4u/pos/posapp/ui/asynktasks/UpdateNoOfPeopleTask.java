/*
 * Changes the guest count and per-person price of an order through a synchronous OrderMediator
 * call. It then reads the current local order to collect the recalculated subtotal and taxes.
 * doInBackground fills the fields, onPostExecute reads them, and the fragment receives them only
 * when it is visible. An ApplicationException also records whether it was a network error, which
 * is passed to the alert dialog.
 */
package com.elvania.imenu4u.pos.posapp.ui.asynktasks;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalCurrentOrderService;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.OrderCartFragment;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;

public class UpdateNoOfPeopleTask extends LocServiceCommonTask {

    private static final String CLASS_ID = "UpdateNoOfPeopleTask";

    OrderCartFragment orderCartFragment;
    boolean result, isNetworkError;
    String ordUID;
    int noOfPeople;
    float pricePerPerson;
    /**
     * These are copied from the current local order after the update; they stay 0.0f when no
     * current order exists.
     */
    float updatedSubTotal, taxAmt, cgstAmount, sgstAmount, serviceTaxAmount;

    public UpdateNoOfPeopleTask(OrderCartFragment orderCartFragment, String ordUID, int noOfPeople, float pricePerPerson) {
        // getActivity() is read once here, so the fragment should be attached when the task is
        // created.
        super(orderCartFragment.getActivity(), true);
        this.orderCartFragment = orderCartFragment;
        this.ordUID = ordUID;
        this.noOfPeople = noOfPeople;
        this.pricePerPerson = pricePerPerson;
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        try {
            OrderMediator orderMediator = new OrderMediator(appContext);
            result = orderMediator.updateNoOfPeople4Order_sync(ordUID, noOfPeople, pricePerPerson);
            // The totals come from whatever order is current locally, looked up without ordUID,
            // and are read only after the update call has returned.
            OrderData orderData = LocalCurrentOrderService.getCurrentOrder(appContext);
            // With no current order, a successful update still passes 0.0f for every total to the
            // fragment.
            if(orderData != null){
                updatedSubTotal = orderData.getTotalAmount();
                taxAmt = orderData.getTaxAmount();
                cgstAmount = orderData.getCgstAmount();
                sgstAmount = orderData.getSgstAmount();
                serviceTaxAmount = orderData.getServiceTaxAmount();
            }
        } catch (ApplicationException e) {
            errorMsg = e.getMessage();
            AppLoggingUtility.logError(appContext, e, CLASS_ID);
            result = false;
            // Only an ApplicationException can set isNetworkError; other throwables leave it
            // false.
            isNetworkError = e.isNetworkError();
        } catch (Throwable t) {
            errorMsg = t.getMessage();
            AppLoggingUtility.logError(appContext, t, CLASS_ID);
            result = false;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid)
    {
        if(actContext == null || actContext.isFinishing()){
            return;
        }

        try {
            super.onPostExecute(aVoid);
            if(result){
                // A hidden fragment gets no update, and the new values computed here are dropped.
                if(orderCartFragment != null && orderCartFragment.isVisible()) {
                    orderCartFragment.setUpdatedNoOfPeople(noOfPeople, pricePerPerson, updatedSubTotal, taxAmt, cgstAmount, sgstAmount, serviceTaxAmount);
                }
            }else{
                POSAlertDialog alert = new POSAlertDialog();
                alert.showOkDialog(actContext, AppUtil.isBlank(errorMsg) ? "No of people couldn't updated. Please try again." : errorMsg, isNetworkError);
            }
        } catch (Throwable t) {
            AppLoggingUtility.logError(appContext, t, CLASS_ID);
        }
    }
}
