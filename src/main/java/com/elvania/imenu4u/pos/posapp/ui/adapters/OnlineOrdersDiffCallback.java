/*
 * Tells DiffUtil how an old and a new order list differ, so the adapter rebinds only changed rows.
 * Rows are matched by order ID and treated as unchanged only when a fixed set of shown fields
 * agree. A null list counts as empty.
 */
package com.elvania.imenu4u.pos.posapp.ui.adapters;

import androidx.recyclerview.widget.DiffUtil;

import com.elvania.imenu4u.pos.commonapp.vo.OrderData;

import java.util.ArrayList;

public class OnlineOrdersDiffCallback extends DiffUtil.Callback {

    private ArrayList<OrderData> listOldOrders;
    private ArrayList<OrderData> listNewOrders;

    public OnlineOrdersDiffCallback(ArrayList<OrderData> oldList, ArrayList<OrderData> newList) {
        this.listOldOrders = oldList;
        this.listNewOrders = newList;
    }

    @Override
    public int getOldListSize() {
        return listOldOrders != null ? listOldOrders.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return listNewOrders != null ? listNewOrders.size() : 0;
    }

    /**
     * Identity is the order ID alone, so an order whose other fields change is reported as
     * changed, not removed and re-added.
     */
    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        final OrderData oldOrder = listOldOrders.get(oldItemPosition);
        final OrderData newOrder = listNewOrders.get(newItemPosition);
        return oldOrder.getOrderId() == newOrder.getOrderId();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        final OrderData oldOrder = listOldOrders.get(oldItemPosition);
        final OrderData newOrder = listNewOrders.get(newItemPosition);
        StringBuilder sb = new StringBuilder();
        // Joins the same fields of each order into one string and compares the two strings
        // ignoring case. For example, a payment status going from "I" to "D" makes them differ, so
        // the row is rebound.
        return (oldOrder.getOrderId() +
                oldOrder.getPaymentStatus() + oldOrder.getTotalAmountPaid() + oldOrder.getTotalBill() +
                oldOrder.getOrderNotificationStatus() + oldOrder.getDeliveryStatus() +
                oldOrder.isKitchenPrintPending() + oldOrder.getOrderStatus()).equalsIgnoreCase(
                        sb.append(newOrder.getOrderId() + newOrder.getPaymentStatus()
                        + newOrder.getTotalAmountPaid() + newOrder.getTotalBill() + newOrder.getOrderNotificationStatus()
                        + newOrder.getDeliveryStatus() + newOrder.isKitchenPrintPending()
                        + newOrder.getOrderStatus()).toString());
    }
}
