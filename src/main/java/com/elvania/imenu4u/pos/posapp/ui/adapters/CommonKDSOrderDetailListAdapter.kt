/*
 * Binds the line items of one kitchen order to rows of a kitchen display list. Each row is styled
 * from the kitchen screen font settings and coloured by the item's push-to-kitchen status. Tapping
 * a row opens a more-options dialog that reports status changes back to this adapter. The adapter
 * then updates its rows and the order's placed-item count, and forwards the change to the parent
 * listener. The row list is the order's own `listItems`, so reordering rows also reorders the
 * order data.
 */
package com.elvania.imenu4u.pos.posapp.ui.adapters

import android.app.Activity
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.elvania.common.util.AppUtil
import com.elvania.imenu4u.iserve4u.R
import com.elvania.imenu4u.pos.commonapp.util.AliaseUtil
import com.elvania.imenu4u.pos.commonapp.util.POSOrderConfigUtil
import com.elvania.imenu4u.pos.commonapp.vo.KitchenOrderData
import com.elvania.imenu4u.pos.commonapp.vo.KitchenOrderLineItemData
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailOptionData
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator
import com.elvania.imenu4u.pos.posapp.mediators.WaiterMediator
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.KitchenItemStatusChangedListener
import com.elvania.imenu4u.pos.posapp.ui.dialogs.KitchenScreenMoreOptionsDialog
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil

/**
 * Implements the listener itself so it can sit between the row dialog and the parent adapter,
 * handling each change locally before passing it up.
 */
open class CommonKDSOrderDetailListAdapter(
    var context: Activity?,
    var kitchenOrderData: KitchenOrderData,
    private val parentAdapterCallback: KitchenItemStatusChangedListener,
    var isZoomSelectionView: Boolean,
    var isClosedOrder: Boolean
) : RecyclerView.Adapter<OrderDetailListViewHolder>(), KitchenItemStatusChangedListener {

    /**
     * Holds the same ArrayList reference as `kitchenOrderData.listItems`, so `removeAt` and `add`
     * below mutate the order object too; construction throws if `listItems` is null.
     */
    protected var orderDetailList: ArrayList<KitchenOrderLineItemData> = kitchenOrderData.listItems!!
    /**
     * Reloaded on every bind; a value of 0 means the layout's own text sizes are kept.
     */
    var fontSize:Float = 0F
    /**
     * Maps a font type name to a font resource id, keyed by `fontType` when binding.
     */
    var fontTypeMap4Kds:HashMap<String, Int>? = WaiterMediator(context).fontTypeMap4Kds
    /**
     * Holds only the status of the row bound most recently, overwritten on each bind.
     */
    private var orderDetailSts = ""
    /**
     * Computed once at construction from the first order's delivery type; `refreshZoomList` does
     * not recompute it.
     */
    private var isPrintQues = POSOrderConfigUtil.isPrintModfOptionQueInKitchenReceipt(context, kitchenOrderData.deliveryType)
    var fontType:String = ""

    override fun onBindViewHolder(holder: OrderDetailListViewHolder, position: Int) {
        // Indexes by `holder.adapterPosition` rather than `position`, while the click tag below
        // stores `position`.
        var orderDetail = orderDetailList[holder.adapterPosition]
        fontSize = POSAndroidAppUtil.getFontSize4KitchenScreen(context)!!
        setFontSize4allTextviews(holder)
        fontType = POSAndroidAppUtil.getFontType4KitchenScreen(context)
        setFontType4allTextviews(holder);


        // Truncates the quantity, so 2.0 shows as "2" and 1.5 as "1".
        holder.txtMenuItemQty.text = "" + orderDetail.getMenuQuantity().toInt()
        holder.txtMenuItemName.text = orderDetail.getItemName()


        // Recycled holders may still show another item's options, notes or tags, so all three
        // start hidden and are shown again only when this item has content.
        holder.txtViewOptionsDesc.visibility = View.GONE
        holder.txtViewOrderNotes.visibility = View.GONE
        holder.txtViewOrderTags.visibility = View.GONE
        var orderOptions = orderDetail.getListOptions()
        if(!orderOptions.isNullOrEmpty()){
            // Cleared first because `showMenuOptions` only appends.
            holder.txtViewOptionsDesc.text = ""
            showMenuOptions(orderOptions!!, holder.txtViewOptionsDesc)
            // All options may be filtered out as defaults or BLANK aliases, leaving the text
            // empty, so visibility depends on the text actually built.
            if(AppUtil.isNotBlank(holder.txtViewOptionsDesc.text.toString())){
                holder.txtViewOptionsDesc.visibility = View.VISIBLE
            }


        } else {
            holder.txtViewOptionsDesc.text = ""
        }

        if(!AppUtil.isBlankCheckNullStr(orderDetail.orderNotes)){
            holder.txtViewOrderNotes.visibility = View.VISIBLE
            holder.txtViewOrderNotes.text = "Notes: "+ orderDetail.orderNotes
        }

        if(!AppUtil.isBlankCheckNullStr(orderDetail.orderTags)){
            holder.txtViewOrderTags.visibility = View.VISIBLE
            holder.txtViewOrderTags.text = "Tags: " + orderDetail.orderTags
        }


        holder.layoutMenu.tag = position
        holder.layoutMenu.setOnClickListener { v ->
            val selPos = v!!.tag as Int
            // Passes this adapter as the listener, so a status change made in the dialog arrives
            // in `onOrderDetailStatusChanged`.
            KitchenScreenMoreOptionsDialog(context, orderDetail, selPos, kitchenOrderData, this@CommonKDSOrderDetailListAdapter).showDialog()

        }

        // Colour choice by status: IP makes both colours darkOrange; PR shows a blue ready check
        // and blue name with blue options; OS shows both checks and all text in darkGreen; any
        // other status gives black name and quantity with darkOrange options.
        orderDetailSts = OrderMediator(context).getOrderDetailSts4PushToKitchen(orderDetail.oddUID)
        var optionsFlgColorId = R.color.blue
        var qtyNameColorId = R.color.darkOrange
        // Both check icons are hidden first because recycled holders may still show them.
        holder.imgCheckReady.visibility = View.GONE
        holder.imgCheckServed.visibility = View.GONE
        if (orderDetailSts.equals("IP", ignoreCase = true)) {
            optionsFlgColorId = R.color.darkOrange
            qtyNameColorId = R.color.darkOrange
        } else if (orderDetailSts.equals("PR", ignoreCase = true)) {
            holder.imgCheckReady.visibility = View.VISIBLE
            holder.imgCheckReady!!.setColorFilter(ContextCompat.getColor(context!!, R.color.blue))
            qtyNameColorId = R.color.blue
        } else if (orderDetailSts.equals("OS", ignoreCase = true)) {
            holder.imgCheckReady.visibility = View.VISIBLE
            holder.imgCheckServed.visibility = View.VISIBLE

            holder.imgCheckReady!!.setColorFilter(ContextCompat.getColor(context!!, R.color.darkGreen))
            holder.imgCheckServed!!.setColorFilter(ContextCompat.getColor(context!!, R.color.darkGreen))
            optionsFlgColorId = R.color.darkGreen
            qtyNameColorId = R.color.darkGreen
        } else {
            optionsFlgColorId = R.color.darkOrange
            qtyNameColorId = R.color.black
        }

        holder.txtMenuItemName.setTextColor(ContextCompat.getColor(context!!, qtyNameColorId))
        holder.txtMenuItemQty.setTextColor(ContextCompat.getColor(context!!, qtyNameColorId))
        holder.txtViewOptionsDesc.setTextColor(ContextCompat.getColor(context!!, optionsFlgColorId))

        holder.txtViewOrderNotes.setTextColor(ContextCompat.getColor(context!!, qtyNameColorId))
        holder.txtViewOrderTags.setTextColor(ContextCompat.getColor(context!!, qtyNameColorId))

        // The item status check ignores case but the order status must equal "OCL" exactly. The
        // suffix is appended before the strikethrough, so for "Burger" the span covers all 15
        // characters of "Burger (VOIDED)".
        if ("OC".equals(orderDetail.orderDetailStatus, ignoreCase = true ) || "OCL" == kitchenOrderData.orderStatus) {
            holder.txtMenuItemName.append(" (VOIDED)")
            val quantity = SpannableString(holder.txtMenuItemQty.text.toString())
            val name = SpannableString(holder.txtMenuItemName.text.toString())

            quantity.setSpan(StrikethroughSpan(), 0, quantity.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            name.setSpan(StrikethroughSpan(), 0, name.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            holder.txtMenuItemQty.text = quantity
            holder.txtMenuItemName.text = name
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderDetailListViewHolder {
        val viewHolder: OrderDetailListViewHolder
        val inflater: LayoutInflater

        // Inflated with a null parent, so the XML root's layout params are dropped and full-width
        // params are set explicitly for either layout.
        if (viewType == 1) {
            inflater = LayoutInflater.from(context)
            val view = inflater.inflate(R.layout.listview_kitchen_screen_order_menu_child, null, false)
            val params = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            view.layoutParams = params
            viewHolder = OrderDetailListViewHolder(view)
        } else {
            inflater = LayoutInflater.from(context)
            val view = inflater.inflate(R.layout.listview_kitchen_screen_order_detail_zoom, null, false)
            val params = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            view.layoutParams = params
            viewHolder = OrderDetailListViewHolder(view)
        }
        return viewHolder
    }

    override fun getItemCount(): Int {
        return orderDetailList.size
    }



    override fun getItemViewType(position: Int): Int {
        // Every row gets the same type, so the whole list switches between the zoom layout (2) and
        // the child layout (1).
        return if (isZoomSelectionView) 2 else 1
    }

    /**
     * Builds the modifier text line by line. An option is shown when it has no default value or
     * differs from it. The first shown option of a `menuOptionId` gets the question prefix, and
     * later ones in the same group get a six-space indent. For example, with questions printed,
     * two Size options Large and Extra give "Size - Large", a CRLF, then "      Extra".
     */
    private fun showMenuOptions(listOptions: ArrayList<OrderDetailOptionData>, txtViewOptionsDesc: TextView) {
        // 0 stands for no group seen yet, so the first shown option always takes the prefixed
        // branch.
        var currentSection = 0
        // separator written before the next shown option
        var optDesc = ""
        for (opt in listOptions) {
            if (AppUtil.isBlank(opt.getDefaultValue()) || opt.getMenuOption() != opt.getDefaultValue()) {
                txtViewOptionsDesc.append(optDesc)

                var optQue: String?
                if (isPrintQues) {
                    optQue = AliaseUtil.getKitchenReceiptAlias(context, opt.getOptionDesc())
                    // An alias of "BLANK" in any case drops the question; otherwise it becomes
                    // "alias - ".
                    optQue = if (optQue.equals("BLANK", ignoreCase = true)) "" else "$optQue - "
                } else {
                    // Without questions, a first-in-group option gets the same six-space indent as
                    // its siblings.
                    optQue = "      "
                }

                var optVal = AliaseUtil.getKitchenReceiptAlias(context, opt.getMenuOption())
                // Unlike the question check, this comparison is case-sensitive.
                if ("BLANK" == optVal) {
                    continue
                }

                if (currentSection != opt.getMenuOptionId()) {
                    optDesc = optQue + optVal
                } else {
                    optDesc = "      " + optVal
                }
                currentSection = opt.getMenuOptionId()

                txtViewOptionsDesc.append(optDesc)
                // From here on each appended option is preceded by a line break, so the text never
                // ends with one.
                optDesc = "\r\n"
            }

        }
        // Shows the view only when the last shown option had a positive group id.
        if (currentSection > 0) {
            txtViewOptionsDesc.visibility = View.VISIBLE
        }
    }

    /**
     * On an open order, an item that reached OS either completes the order part, when every row is
     * OS, or moves to the end with the placed count reduced. Any other status reduces the count
     * and refreshes the row. For example, if B in [A,B,C] becomes OS, the list becomes [A,C,B].
     * For a closed order, an OS item is only redrawn, and other statuses are passed straight to
     * the parent.
     */
    override fun onOrderDetailStatusChanged(orderDetailId: String?, uniqueKitchenOrderPartKey: String?) {
        var i = 0
        // The iterator only scans. The list is modified only just before `break`, so `next()` is
        // never called after a structural change, which would throw
        // `ConcurrentModificationException`.
        val orderDetailListIterator = orderDetailList!!.iterator()
        while (orderDetailListIterator.hasNext()) {
            val orderDetail = orderDetailListIterator.next()
            if (orderDetail.oddUID == orderDetailId) {
                if (!isClosedOrder) {
                    val orderDetailCur = orderDetailList!![i]
                    if ("OS".equals(orderDetailCur!!.orderDetailStatus, ignoreCase = true)) {
                        var countOrderServingUnits = 0
                        for (orderDetail1 in orderDetailList!!) {
                            if ("OS".equals(orderDetail1.orderDetailStatus, ignoreCase = true)) {
                                countOrderServingUnits++
                            }
                        }

                        if (countOrderServingUnits == orderDetailList!!.size) {

                            // In this branch `totalPlacedItems` is not decremented and nothing is
                            // notified locally; the parent handles the finished part.
                            onAllOrderDetailsPacked(uniqueKitchenOrderPartKey)
                        } else {
                            kitchenOrderData.totalPlacedItems = kitchenOrderData.totalPlacedItems - 1
                            val tempKitchenOrderDetails = orderDetailList!!.removeAt(i)
                            orderDetailList!!.add(tempKitchenOrderDetails)
                            if (!kitchenOrderData.isNewOrderPart()) {
                                // Existing parts animate a move from i to the last index and
                                // rebind that row; new parts rebind every row from i onward.
                                notifyItemMoved(i, orderDetailList!!.size - 1)
                                notifyItemChanged(orderDetailList!!.size - 1)
                            } else {
                                notifyItemRangeChanged(i, orderDetailList!!.size)
                            }

                        }
                    } else {
                        kitchenOrderData.setTotalPlacedItems(kitchenOrderData.totalPlacedItems - 1)
                        notifyItemChanged(i)
                    }

                    // The first status change on a new order part clears its new flag and tells
                    // the parent to mark the order in progress, before the change itself is
                    // forwarded.
                    if (kitchenOrderData.isNewOrderPart()) {
                        kitchenOrderData.setNewOrderPart(false)
                        parentAdapterCallback.onMarkInProgressOrder(kitchenOrderData)
                    }
                    parentAdapterCallback.onOrderDetailStatusChanged(orderDetailId, uniqueKitchenOrderPartKey)
                    break
                } else {
                    if (orderDetail.oddUID == orderDetailId) {
                        val orderDetailCur = orderDetailList!![i]
                        if ("OS".equals(orderDetailCur!!.orderDetailStatus, ignoreCase = true)) {
                            notifyItemChanged(i)
                        } else {
                            parentAdapterCallback.onOrderDetailStatusChanged(orderDetailId, uniqueKitchenOrderPartKey)
                        }
                        break
                    }
                }
            }
            i++
        }
    }

    override fun onAllOrderDetailsPacked(kitchenOrderPartUniqueKey: String?) {
        // Forwarded unchanged to the parent listener.
        parentAdapterCallback.onAllOrderDetailsPacked(kitchenOrderPartUniqueKey)
    }

    fun refreshZoomList(newOrderList: ArrayList<KitchenOrderData>, selectedPos: Int) {
        // Replaces both the order and the row list with the entry at `selectedPos`, then rebinds
        // everything; `isPrintQues` keeps its earlier value.
        kitchenOrderData = newOrderList[selectedPos]
        orderDetailList = kitchenOrderData.listItems!!
        notifyDataSetChanged()
    }

    fun setFontSize4allTextviews(holder: OrderDetailListViewHolder){
        // Quantity and name get 4 sp more than the setting and the other views get the setting
        // itself, so a setting of 16 gives 20 sp and 16 sp. The field is restored after the bump
        // so the next bind starts from the stored value.
        if(!fontSize.equals(0.0f)) {
            fontSize = fontSize+4
            holder.txtMenuItemQty?.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize!!)
            holder.txtMenuItemName?.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize!!)
            fontSize = fontSize-4

            holder.txtViewOptionsDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize!!)
            holder.txtViewOrderTags.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize!!)
            holder.txtViewOrderNotes.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize!!)
        }
    }

    fun setFontType4allTextviews(viewHolder: OrderDetailListViewHolder) {
        // Both `!!` operators throw if `fontTypeMap4Kds` is null or has no entry for `fontType`.
        var typeFace4Kds = ResourcesCompat.getFont(context!!, fontTypeMap4Kds!![fontType]!!)
        viewHolder.txtMenuItemQty?.setTypeface(typeFace4Kds);
        viewHolder.txtMenuItemName?.setTypeface(typeFace4Kds);
        viewHolder.txtViewOptionsDesc.setTypeface(typeFace4Kds)
        viewHolder.txtViewOrderTags.setTypeface(typeFace4Kds)
        viewHolder.txtViewOrderNotes.setTypeface(typeFace4Kds)
    }

}
