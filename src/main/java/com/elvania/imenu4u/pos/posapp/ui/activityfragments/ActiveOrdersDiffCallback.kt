/*
 * Tells DiffUtil how two kitchen order line lists differ, so a RecyclerView can update only the
 * rows that changed. Identity and content are each tested by appending the chosen fields of the
 * old and new item into separate StringBuilders and comparing the joined text. Both lists are read
 * through !!, so DiffUtil must be handed non-null lists.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments

import androidx.recyclerview.widget.DiffUtil

import com.elvania.imenu4u.pos.commonapp.vo.KitchenOrderLineItemData

import java.util.ArrayList

/**
 * Both lists may be declared null here, but each override dereferences them with !!, so a null
 * list throws as soon as DiffUtil asks for a size or an item.
 */
class ActiveOrdersDiffCallback(mOldOrderList: ArrayList<KitchenOrderLineItemData>?, mNewOrderList: ArrayList<KitchenOrderLineItemData>?): DiffUtil.Callback() {

    private var mOldOrderList: ArrayList<KitchenOrderLineItemData>?
    private var mNewOrderList: ArrayList<KitchenOrderLineItemData>?

    init {
        this.mOldOrderList = mOldOrderList
        this.mNewOrderList = mNewOrderList
    }

    override fun getOldListSize(): Int {
        return this.mOldOrderList!!.size
    }

    override fun getNewListSize(): Int {
        return this.mNewOrderList!!.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldValue = StringBuilder()
        val newValue = StringBuilder()

        val oldOrder = this.mOldOrderList!![oldItemPosition]
        val newOrder = this.mNewOrderList!![newItemPosition]

        // each side uses its own item's view type
        oldValue.append(oldOrder.ordUID).append(oldOrder.uniqueKey).append(oldOrder.viewType).append(oldOrder.restaurantTableId.toString()).append(oldOrder.deliveryType).append(oldOrder.toGoOrderFlag).append(oldOrder.expPickupTime).append(oldOrder.expDeliveryTime)
        newValue.append(newOrder.ordUID).append(newOrder.uniqueKey).append(newOrder.viewType).append(newOrder.restaurantTableId.toString()).append(newOrder.deliveryType).append(newOrder.toGoOrderFlag).append(newOrder.expPickupTime).append(newOrder.expDeliveryTime)

        // Values are appended back to back with no separator, so only the joined text is compared;
        // a null field appends the text "null".
        return oldValue.toString().equals(newValue.toString());
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldOrder = this.mOldOrderList!![oldItemPosition]
        val newOrder = this.mNewOrderList!![newItemPosition]

        val oldValue = StringBuilder()
        val newValue = StringBuilder()

        oldValue.append(oldOrder.viewType)
        newValue.append(newOrder.viewType)
        // Status takes part only when the new item is "OCL"; otherwise a status change alone
        // leaves the contents equal. A null new status gives false here.
        if("OCL".equals(newOrder.orderStatus)) {
            oldValue.append(oldOrder.orderStatus)
            newValue.append(newOrder.orderStatus)
        }

        oldValue.append(oldOrder.oddUID + oldOrder.orderDetailStatus + oldOrder.menuQuantity + oldOrder.itemName + oldOrder.orderNotes + oldOrder.orderTags)
        // Options are appended in list order, so reordered options count as a change; a null list
        // adds nothing, exactly like an empty one.
        if(oldOrder.listOptions != null) {
            for(opt in oldOrder.listOptions) {
                oldValue.append(opt.menuOption + opt.optionDesc)
            }
        }

        newValue.append(newOrder.oddUID + newOrder.orderDetailStatus + newOrder.menuQuantity + newOrder.itemName + newOrder.orderNotes + newOrder.orderTags)
        if(newOrder.listOptions != null) {
            for(opt in newOrder.listOptions) {
                newValue.append(opt.menuOption + opt.optionDesc)
            }
        }

        // Timer fields are included so a changed elapsed or prep-start time makes DiffUtil rebind
        // the row.
        oldValue.append(oldOrder.kdsElapsedTime).append(oldOrder.lastPrepStartedTime)
        newValue.append(newOrder.kdsElapsedTime).append(newOrder.lastPrepStartedTime)
        return oldValue.toString().equals(newValue.toString());
    }

    /**
     * The base callback returns null, so changed rows are rebound in full with no partial payload.
     */
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        return super.getChangePayload(oldItemPosition, newItemPosition)
    }
}
