/*
 * Saves one settlement record per order id, holding the payment mode and a print string, by
 * updating an existing row or inserting a new one.
 */
package com.elvania.imenu4u.pos.commonapp.localservice;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.vo.OrderSettlement;

public class LocalSettlementOrderService extends CommonLocalService{

    public LocalSettlementOrderService(Context context) {
        super(context);
    }

    public void createRecord(int orderId, String paymentMode, String printOrdStr){
        // Looking up the order first makes a repeat call for the same order update its row instead
        // of adding a second one; the check and the write are separate calls.
        OrderSettlement orderSettlement = getSettlementOrder(orderId);
        if(orderSettlement != null){
            DatabaseManager.getInstance(context).getSettlementOrderDBHandler().updateRecord(orderId,paymentMode, printOrdStr);
        } else{
            DatabaseManager.getInstance(context).getSettlementOrderDBHandler().createRecord(orderId,paymentMode, printOrdStr);
        }
    }

    public OrderSettlement getSettlementOrder(int orderId){
        return DatabaseManager.getInstance(context).getSettlementOrderDBHandler().getOrderSettlement(orderId);
    }

}
