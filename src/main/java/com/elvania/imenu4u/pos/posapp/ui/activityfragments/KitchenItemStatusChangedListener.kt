/*
 * Callbacks for kitchen line-item status changes, an order marked in progress and all details of
 * one order part packed; onMarkInProgressOrder may be left unimplemented.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments

import com.elvania.imenu4u.pos.commonapp.vo.KitchenOrderLineItemData

interface KitchenItemStatusChangedListener {
    fun onOrderDetailStatusChanged(updatedKitchenOrderLineItemData: KitchenOrderLineItemData)
    fun onMarkInProgressOrder(kitchenOrderData: KitchenOrderLineItemData, isAllItemsPrepared:Boolean) {}

    fun onAllOrderDetailsPacked(uniqueOrderPartKey: String?)
}
