/*
 * Starts a new order on the POS server through OrderMediator on the caller's own thread, with no
 * background task. On success it makes the new order the current local order and opens the menu
 * list. On any failure it shows an alert with the exception message or a default text.
 */
package com.elvania.imenu4u.pos.posapp.ui.asynktasks;

import android.app.Activity;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.util.NavigationUtil;

public class StartNewOrderTask {

    public void startNewOrder(Activity actContext, int orderType, String customerMob, int tableId, String tableName, long originalOrdId,
                              String customerName, String delAdrsUid, String orderNotes){

        String errorMsg = null;
        OrderData orderData = null;
        try {
            OrderMediator orderMediator4Srvr = new OrderMediator(actContext.getApplicationContext());
            // Both a thrown exception and a null return leave orderData null, which leads to the
            // alert branch.
            orderData = orderMediator4Srvr.initiateNewOrderPosServer(orderType, customerMob, tableId, tableName, originalOrdId, customerName, delAdrsUid, orderNotes);
        } catch (ApplicationException e) {
            errorMsg = e.getMessage();
        } catch (Throwable t) {
            errorMsg = t.getMessage();
        }

        if(orderData != null) {
            // The current order id is switched before navigating, so the next screen starts after
            // the change.
            new LocalAppService(actContext.getApplicationContext()).changeCurrentOIPId(orderData.getOrdUID());
            // The extra is "C" only when tableName equals "C" ignoring case; any other name,
            // including null, gives "".
            NavigationUtil.navigateToMenuListActivity(actContext, "C".equalsIgnoreCase(tableName) ? "C" : "");
        }else{
            POSAlertDialog alert = new POSAlertDialog();
            // The default text is used when errorMsg is blank, as when the mediator returned null
            // without throwing.
            alert.showOkDialog(actContext, AppUtil.isBlank(errorMsg) ? "Error occured while starting new order. Please try again..." : errorMsg, false);
        }
    }
}
