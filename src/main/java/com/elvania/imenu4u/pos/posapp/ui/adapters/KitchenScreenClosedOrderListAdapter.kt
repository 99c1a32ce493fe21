/*
 * Drives a RecyclerView that lists closed kitchen-screen orders as one flat list of
 * KitchenOrderLineItemData rows. Each row's viewType picks a header, a menu-item or a divider
 * layout, and all rows of one ticket share a uniqueKey. Header binding shows order id, delivery
 * type, table, pickup time, elapsed time, customer and source. Item binding shows quantity, name,
 * options, notes and tags, coloured by the status OrderMediator reports. setDiffUtilResult
 * rewrites the shared list in place and refreshes or dismisses the open zoom dialog. The adapter
 * is also the status listener for the dialogs it opens: it drops a ticket's rows when it goes IP
 * or PR and passes that change on to statusChangeCallback.
 */
package com.elvania.imenu4u.pos.posapp.ui.adapters

import android.app.Activity
import android.os.Handler
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.elvania.common.util.AppUtil
import com.elvania.imenu4u.iserve4u.R
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil
import com.elvania.imenu4u.pos.commonapp.util.AliaseUtil
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil
import com.elvania.imenu4u.pos.commonapp.util.POSAppConfigsUtil
import com.elvania.imenu4u.pos.commonapp.util.POSOrderConfigUtil
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache
import com.elvania.imenu4u.pos.commonapp.vo.KitchenOrderLineItemData
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailOptionData
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator
import com.elvania.imenu4u.pos.posapp.mediators.RestaurantTableMediator
import com.elvania.imenu4u.pos.posapp.mediators.WaiterMediator
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.ActiveOrdersDiffCallback
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.KitchenItemStatusChangedListener
import com.elvania.imenu4u.pos.posapp.ui.dialogs.KitchenScreenClosedOrderDetailZoomDialog
import com.elvania.imenu4u.pos.posapp.ui.dialogs.KitchenScreenMoreOptionsDialog
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil

import java.util.Date

/**
 * orderList is changed in place by clear/addAll, remove and set, so the caller's list instance
 * always matches what is shown. isZoomSelectionView picks the item layout and turns off the green
 * row background.
 */
class KitchenScreenClosedOrderListAdapter (
    val context: Activity,
    val orderList: ArrayList<KitchenOrderLineItemData>?,
    val orientation : Int,
    var isZoomSelectionView : Boolean,
    private val statusChangeCallback: KitchenItemStatusChangedListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), KitchenItemStatusChangedListener {

    /**
     * Working value: each bind reloads it from the kitchen-screen setting, then the setFontSize
     * helpers add to it step by step, so it holds the last computed size between binds.
     */
    var fontSize = 0.0f
    /**
     * Created on the first "D" header bind and reused after that.
     */
    lateinit var tabletTableMediator: RestaurantTableMediator
    private val timeFormat = DateUtil.getTimeFormatter(context)
    private val dateFormat = DateUtil.getSimpleDateFormat(context,"MM/dd/yyyy hh:mm a")
    /**
     * Set by showZoomDialog. setDiffUtilResult reads it to refresh the dialog, and sets it back to
     * null when the dialog's ticket is gone.
     */
    var kitchenScreenClosedOrderDetailZoomDialog : KitchenScreenClosedOrderDetailZoomDialog ?= null
    private val viewPool = RecyclerView.RecycledViewPool()
    /**
     * Key into fontTypeMap4Kds. It is reloaded from settings at each bind.
     */
    var fontType = ""
    val handler = Handler()
    /**
     * Maps a font type name to a font resource id. The setFontType helpers use !! on both the map
     * and the lookup, so a fontType that is not a key throws during binding.
     */
    var fontTypeMap4Kds: HashMap<String, Int>? = WaiterMediator(context).getFontTypeMap4Kds()
    private var todaysStartTime = DateUtil.getTodaysStartTime(context)

    // view types: 1 = order header, 2 = menu item row, anything else = divider
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (1 == viewType) {

            val listItem = LayoutInflater.from(parent.context).inflate(R.layout.listview_kitchen_screen_closed_order_parent,parent,false)

            return ActiveOrderViewHolder(listItem)
        }else if(2 == viewType) {
            // The flag is read only when a holder is created, so changing it later affects only
            // holders inflated after that.
            if(isZoomSelectionView) {
                val listItem = LayoutInflater.from(parent.context).inflate(R.layout.listview_kitchen_screen_order_detail_zoom, parent, false)

                return OrderDetailListViewHolder(listItem)
            } else {
                val listItem = LayoutInflater.from(parent.context).inflate(R.layout.listview_kitchen_screen_order_menu_child, parent, false)

                return OrderDetailListViewHolder(listItem)
            }
        }else {
            val listItem = LayoutInflater.from(parent.context).inflate(R.layout.listview_kds_divider, parent, false)

            return DividerViewHolder(listItem)
        }
    }

    /**
     * The row data decides the view type. Values other than 1 or 2 fall through to the divider
     * layout in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return this.orderList!![position].viewType
    }

    /**
     * Divider holders have no data to bind.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if(viewHolder.itemViewType == 1) {
            bindHeaderData(viewHolder as ActiveOrderViewHolder)
        } else if(viewHolder.itemViewType == 2) {
            bindRowData(viewHolder as OrderDetailListViewHolder)
        }
    }

    /**
     * Looks the row up through bindingAdapterPosition rather than the position argument. The
     * sub-header click listener reads the same position.
     */
    fun bindHeaderData(viewHolder: ActiveOrderViewHolder) {
        val data = this.orderList!![viewHolder.bindingAdapterPosition]

        // fontSize must be reset from settings before setFontSize4allTextviews_Header, because
        // that helper adds to it and would otherwise grow on every bind.
        fontSize = POSAndroidAppUtil.getFontSize4KitchenScreen(context).toFloat()
        setFontSize4allTextviews_Header(viewHolder)

        fontType = POSAndroidAppUtil.getFontType4KitchenScreen(context)
        setFontType4allTextviews_Header(viewHolder)

        viewHolder.txtViewOrderId.text = "#"+ data.displayOrderIdToShow
        viewHolder.txtDeliveryType.text = data.deliveryTypeDesc

        // Only "D" orders do a table lookup. A "Y" toGoOrderFlag then replaces the delivery type
        // text with "To Go".
        if("D".equals(data.deliveryType, true)) {
            if(!this::tabletTableMediator.isInitialized)
                tabletTableMediator = RestaurantTableMediator(context)
            val tableName = tabletTableMediator.getTableName(data.restaurantTableId)
            if(!AndroidAppUtil.isBlank(tableName)) {
                // The table label is only made visible when a name exists. A dine-in order whose
                // table has no name hides the label.
                viewHolder.txtTableNo.visibility = View.VISIBLE
                viewHolder.txtTableNo.text = " ("+tableName+")"
            } else {
                viewHolder.txtTableNo.visibility = View.GONE
            }
            if("Y".equals(data.toGoOrderFlag, true))
                viewHolder.txtDeliveryType.text = "To Go"
        } else {
            viewHolder.txtTableNo.visibility = View.GONE
        }

        // Holders are recycled, so these three views are reset before the type checks. Without the
        // reset, a reused header could keep another order's time, customer or source. The customer
        // name uses INVISIBLE, so it keeps its space.
        viewHolder.txtCarryOutOrDeliveryTime.visibility = View.GONE
        viewHolder.txtCustomerName.visibility = View.INVISIBLE
        viewHolder.txtOrderSource.visibility = View.GONE

        // For "H": an external order with a positive expPickupTime shows that time. Otherwise a
        // configured delivery minute count is subtracted from expDeliveryTime, e.g. 18:45 minus 15
        // gives 18:30. A positive compareOnlyDates result against now adds the date to the text.
        if("H".equals(data.deliveryType, true)) {
            viewHolder.txtCarryOutOrDeliveryTime.visibility = View.VISIBLE
            if (data.isExternalOrder() && data.expPickupTime > 0) {
                viewHolder.txtCarryOutOrDeliveryTime.text =
                    "Pickup Time: " + DateUtil.getTimeStr(
                        context,
                        data.expPickupTime)
            } else if (!data.isExternalOrder()
                && RestoAppCache.getAppConfig(context).getDeliveryTimeInMin() > 0) {
                val expPickupTime = DateUtil.minusMins(context, data.expDeliveryTime,
                    RestoAppCache.getAppConfig(context).getDeliveryTimeInMin()
                )
                // A positive compareOnlyDates result selects the full date-time string. Any other
                // result shows only the time.
                val itemText = if (DateUtil.compareOnlyDates(expPickupTime, Date()) > 0)
                    "Pickup Time: "+DateUtil.getDateTimeStr(context, expPickupTime)
                else
                    "Pickup Time: " + DateUtil.getTimeStr(context, expPickupTime)
                viewHolder.txtCarryOutOrDeliveryTime.text = itemText
            } else {
                viewHolder.txtCarryOutOrDeliveryTime.visibility = View.GONE
            }
        }

        // For "T", the time shows when expDeliveryTime is later than the current upcoming expected
        // time. Otherwise it shows only if the always-show setting is on, using expPickupTime for
        // external orders that have one.
        if("T".equals(data.deliveryType, true)) {
            if(data.expDeliveryTime > DateUtil.getCurrentUpcomingExpDelTime(context, data.deliveryType)) {
                viewHolder.txtCarryOutOrDeliveryTime.visibility = View.VISIBLE
                val itemText = if (DateUtil.compareOnlyDates(
                        Date(data.expDeliveryTime),
                        Date()
                    ) > 0)
                    "Pickup Time: "+DateUtil.getDateTimeStr(context, data.expDeliveryTime)
                else
                    "Pickup Time: " + DateUtil.getTimeStr(context, data.expDeliveryTime)
                viewHolder.txtCarryOutOrDeliveryTime.text = itemText
            } else if(POSAppConfigsUtil.isShowExpectedDelTimeAlways(context)) {
                viewHolder.txtCarryOutOrDeliveryTime.visibility = View.VISIBLE
                if (data.isExternalOrder() && data.expPickupTime > 0) {
                    viewHolder.txtCarryOutOrDeliveryTime.text =
                        "Pickup Time: " +DateUtil.getTimeStr(context, data.expPickupTime)
                } else {
                    viewHolder.txtCarryOutOrDeliveryTime.text =
                        "Pickup Time: " +DateUtil.getTimeStr(context, data.expDeliveryTime)
                }
            } else {
                viewHolder.txtCarryOutOrDeliveryTime.visibility = View.GONE
            }
        }

        // Elapsed kitchen time is formatted from milliseconds. It is the only header text set for
        // every order regardless of type.
        viewHolder.txtOrderPlacedTime.text = AndroidAppUtil.convertMillisecondsToHHMMSS(data.kdsElapsedTime)

        if(AndroidAppUtil.isNotBlank(data.customerName)) {
            viewHolder.txtCustomerName.visibility = View.VISIBLE
            viewHolder.txtCustomerName.text = data.customerName
        }

        // A non-positive orderObjId shows the source label, with a fixed default text when
        // orderSource is blank.
        if(data.orderObjId <= 0) {
            viewHolder.txtOrderSource.visibility = View.VISIBLE
            if(AndroidAppUtil.isBlank(data.orderSource))
                viewHolder.txtOrderSource.text = "iMenu4u"
            else
                viewHolder.txtOrderSource.text = data.orderSource
        }
    }

    /**
     * Binds one menu-item row. Status colours come from OrderMediator, not from the row's own
     * orderDetailStatus field.
     */
    fun bindRowData(holder: OrderDetailListViewHolder) {
        val orderItem = this.orderList!![holder.bindingAdapterPosition]

        // Reset before the row size helper, which adds 4 and then subtracts it again.
        fontSize = POSAndroidAppUtil.getFontSize4KitchenScreen(context).toFloat()
        setFontSize4allTextviews_RowData(holder)

        fontType = POSAndroidAppUtil.getFontType4KitchenScreen(context)
        setFontType4allTextviews_RowData(holder)

        // The quantity is cut to an Int for display, so 1.5 shows as "1".
        holder.txtMenuItemQty.text = orderItem.menuQuantity.toInt().toString()
        holder.txtMenuItemName.text = orderItem.itemName
        holder.txtViewOptionsDesc.visibility = View.GONE
        holder.txtViewOrderNotes.visibility = View.GONE
        holder.txtViewOrderTags.visibility = View.GONE

        // The text is cleared first because showMenuOptions only appends. The view stays hidden
        // unless the built text is non-blank.
        if(orderItem.listOptions != null && !orderItem.listOptions.isNullOrEmpty()) {
            holder.txtViewOptionsDesc.text = ""
            showMenuOptions(orderItem.listOptions,
                holder.txtViewOptionsDesc,
                POSOrderConfigUtil.isPrintModfOptionQueInKitchenReceipt(context, orderItem.deliveryType)
            )
            if(AppUtil.isNotBlank(holder.txtViewOptionsDesc.text.toString()))
                holder.txtViewOptionsDesc.visibility = View.VISIBLE
        } else {
            holder.txtViewOptionsDesc.text = ""
        }

        // Notes and tags were hidden above, so they appear only when their check passes.
        if(!AppUtil.isBlankCheckNullStr(orderItem.orderNotes)) {
            holder.txtViewOrderNotes.visibility = View.VISIBLE
            holder.txtViewOrderNotes.text = "Notes: "+orderItem.orderNotes
        }

        if(!AppUtil.isBlankCheckNullStr(orderItem.orderTags)) {
            holder.txtViewOrderTags.visibility = View.VISIBLE
            holder.txtViewOrderTags.text = "Tags: "+orderItem.orderTags
        }

        if(!isZoomSelectionView) {
            holder.layoutMenu.setBackgroundColor(
                ContextCompat.getColor(
                    holder.row.context,
                    R.color.lightgreenColor
                )
            )
        }

        // The tag stores the position at bind time. The click reads it back, and orderItem is
        // captured at that same bind.
        holder.layoutMenu.tag = holder.bindingAdapterPosition

        holder.layoutMenu.setOnClickListener{
            val menuItemPosition = it.tag as Int
            // Passing this adapter as the listener sends the dialog's status changes back into
            // onOrderDetailStatusChanged and onMarkInProgressOrder.
            KitchenScreenMoreOptionsDialog(
                context,
                orderItem,
                menuItemPosition,
                this
            ).showDialog()
        }

        // The status is looked up by oddUID each time the row binds.
        var orderItemStatus = OrderMediator(context).getOrderDetailSts4PushToKitchen(orderItem.oddUID)
        var textColor = R.color.darkOrange
        var optionsColor = R.color.blue

        // Both check icons are hidden first so a recycled row does not keep icons from an earlier
        // status.
        holder.imgCheckReady.visibility = View.GONE
        holder.imgCheckServed.visibility = View.GONE

        // IP = in progress, PR = prepared, OS = served
        if ("IP".equals(orderItemStatus, true)) {
            textColor = R.color.darkOrange
            optionsColor = textColor
        } else if ("PR".equals(orderItemStatus, true)) {
             holder.imgCheckReady.visibility = View.VISIBLE
            holder.imgCheckReady.setColorFilter(ContextCompat.getColor(context, R.color.blue))
            textColor = R.color.blue
            optionsColor = textColor
        } else if ("OS".equals(orderItemStatus, true)) {
             holder.imgCheckReady.visibility = View.VISIBLE
             holder.imgCheckReady.setColorFilter(ContextCompat.getColor(context, R.color.darkGreen))
            holder.imgCheckServed.visibility = View.VISIBLE
            holder.imgCheckServed.setColorFilter(ContextCompat.getColor(context, R.color.darkGreen))
            textColor = R.color.darkGreen
            optionsColor = textColor
        } else {
            optionsColor = R.color.darkOrange
            textColor = R.color.appThemeTextColor
        }

        holder.txtMenuItemName.setTextColor(ContextCompat.getColor(context, textColor))
        holder.txtMenuItemQty.setTextColor(ContextCompat.getColor(context, textColor))
        holder.txtViewOptionsDesc.setTextColor(ContextCompat.getColor(context, optionsColor))
        holder.txtViewOrderNotes.setTextColor(ContextCompat.getColor(context, textColor))
        holder.txtViewOrderTags.setTextColor(ContextCompat.getColor(context, textColor))

        // "OC" is matched ignoring case, "OCL" is matched exactly. The name was set fresh above,
        // so " (VOIDED)" does not pile up on rebinds. Both texts are then rebuilt as
        // struck-through spans.
        if ("OC".equals(orderItem.orderDetailStatus, true) ||
            "OCL".equals(orderItem.orderStatus)) {
            holder.txtMenuItemName.append(" (VOIDED)")
            val qtytxt = SpannableString(holder.txtMenuItemQty.text.toString())
            val nametxt = SpannableString(holder.txtMenuItemName.text.toString())
            qtytxt.setSpan(StrikethroughSpan(), 0, qtytxt.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            nametxt.setSpan(StrikethroughSpan(), 0, nametxt.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            holder.txtMenuItemQty.text = qtytxt
            holder.txtMenuItemName.text = nametxt
        }
    }

    /**
     * A null list shows no rows.
     */
    override fun getItemCount(): Int {
        return orderList?.size ?: 0
    }

    /**
     * The diff must be computed before the in-place clear. Computed afterwards, it would compare
     * the new list with itself and dispatch no changes.
     */
    fun setDiffUtilResult(newOrderList: ArrayList<KitchenOrderLineItemData>) {

        val diffResult = DiffUtil.calculateDiff(
            ActiveOrdersDiffCallback(
                this.orderList!!,
                newOrderList
            )
        )

        this.orderList.clear()
        this.orderList.addAll(newOrderList)
        diffResult.dispatchUpdatesTo(this)

        // Only an open dialog is refreshed. Rows with the dialog's uniqueKey are collected: the
        // header row plus the item rows in list order.
        if(kitchenScreenClosedOrderDetailZoomDialog != null) {
            if(kitchenScreenClosedOrderDetailZoomDialog!!.isZoomDialogOpen()) {

                if(newOrderList.size > 0) {
                    val uniqueKeyOfOpendDialog =
                        kitchenScreenClosedOrderDetailZoomDialog!!.uniqueKeyOfOpendDialog
                    var orderHeaderData: KitchenOrderLineItemData? = null
                    val orderItemsData = ArrayList<KitchenOrderLineItemData>()
                    var isOrderToShowInZoomDialog = false

                    newOrderList.forEach {
                        if (it.uniqueKey.equals(uniqueKeyOfOpendDialog)) {
                            if (1 == it.viewType)
                                orderHeaderData = it
                            if (2 == it.viewType)
                                orderItemsData.add(it)
                            isOrderToShowInZoomDialog = true
                        }
                    }

                    // No matching rows means the ticket left the list, so the dialog is dismissed
                    // and the reference cleared. If items match but no header does, the dialog
                    // stays as it was.
                    if (!isOrderToShowInZoomDialog) {
                        kitchenScreenClosedOrderDetailZoomDialog!!.dismissZoomDialogOnCancel()
                        kitchenScreenClosedOrderDetailZoomDialog = null
                    }

                    if (isOrderToShowInZoomDialog && orderHeaderData != null)
                        kitchenScreenClosedOrderDetailZoomDialog!!.refreshZoomOrderDetails(
                            orderHeaderData!!,
                            orderItemsData
                        )
                }else {
                    kitchenScreenClosedOrderDetailZoomDialog!!.dismissZoomDialogOnCancel()
                    kitchenScreenClosedOrderDetailZoomDialog = null
                }
            }
        }
    }

    /**
     * Acts only on IP or PR. Any other status changes nothing here and is not forwarded.
     */
    override fun onOrderDetailStatusChanged(updatedKitchenOrderLineItemData: KitchenOrderLineItemData) {
        if ("IP".equals(updatedKitchenOrderLineItemData.orderDetailStatus, true) ||
            "PR".equals(updatedKitchenOrderLineItemData.orderDetailStatus, true)) {

            var processedCount = 0
            var orderPosition = -1
            var itemCount = -1

            // For IP, the ticket's items are collected before the removal below. Run afterwards,
            // the lookup would find none.
            if("IP".equals(updatedKitchenOrderLineItemData.orderDetailStatus, true)) {
                val orderMediator = OrderMediator(context)
                orderMediator.updateElapsedTime(updatedKitchenOrderLineItemData.ordUID, getOrderItemsOfTicket(updatedKitchenOrderLineItemData.uniqueKey), 0, Date().time, true)
            }

            // Removes every row with the ticket's uniqueKey and notes the first index. E.g. header
            // at 4 and items at 5 and 6 give orderPosition 4 and processedCount 3, so a single
            // range notification covers them.
            orderList!!.iterator().let{
                while(it.hasNext()) {
                    val nextOrderRowData = it.next()
                    itemCount++
                    if (nextOrderRowData.uniqueKey.equals(updatedKitchenOrderLineItemData.uniqueKey)) {
                        if(orderPosition == -1)
                            orderPosition = itemCount
                        it.remove()
                        processedCount++
                    }
                }
            }

            notifyItemRangeRemoved(orderPosition, processedCount)

            // Passed on after the rows are gone, so the outer listener sees this list already
            // updated.
            statusChangeCallback?.onOrderDetailStatusChanged(updatedKitchenOrderLineItemData)
        }
    }

    /**
     * Replaces the first row whose uniqueKey matches, ignoring case, with kitchenOrderData,
     * setting totalPlacedItems to one less than the replaced row's count, e.g. 3 becomes 2. Later
     * matching rows are left alone.
     */
    override fun onMarkInProgressOrder(kitchenOrderData: KitchenOrderLineItemData, isAllItemsPrepared : Boolean) {
        orderList!!.forEachIndexed { position, nextRowItem ->
            if(nextRowItem.uniqueKey.equals(kitchenOrderData.uniqueKey, true)) {
                kitchenOrderData.totalPlacedItems = nextRowItem.totalPlacedItems - 1
                orderList[position] = kitchenOrderData
                notifyItemChanged(position)
                return
            }
        }
    }

    override fun onAllOrderDetailsPacked(uniqueOrderPartKey: String?) {

    }

    /**
     * Zero falls back to 19. Sizes then build up: delivery time 23, order id, table, source and
     * elapsed 28, customer 23, delivery type 35. fontSize is left at the last value until the next
     * bind resets it.
     */
    fun setFontSize4allTextviews_Header(viewHolder : ActiveOrderViewHolder) {
        if(fontSize.equals(0.0f))
            fontSize = 19.0f

        if(!fontSize.equals(0.0f)) {
            fontSize += 4.0f
            viewHolder.txtCarryOutOrDeliveryTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
            fontSize += 5.0f
            viewHolder.txtViewOrderId.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
            viewHolder.txtTableNo.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
            viewHolder.txtCustomerName.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize-5)
            viewHolder.txtOrderSource.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
            viewHolder.txtOrderPlacedTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
            fontSize += 7.0f
            viewHolder.txtDeliveryType.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
        }
    }

    /**
     * Uses the same font for every header text view. The lookup throws if fontType has no entry.
     */
    fun setFontType4allTextviews_Header(viewHolder: ActiveOrderViewHolder) {
        val fontToUse = fontTypeMap4Kds!![fontType]
        val font = ResourcesCompat.getFont(context, fontToUse!!)

        viewHolder.txtDeliveryType.typeface = font
        viewHolder.txtCarryOutOrDeliveryTime.typeface = font
        viewHolder.txtViewOrderId.typeface = font
        viewHolder.txtTableNo.typeface = font
        viewHolder.txtCustomerName.typeface = font
        viewHolder.txtOrderSource.typeface = font
        viewHolder.txtOrderPlacedTime.typeface = font
    }

    /**
     * With no fallback, a zero setting leaves the row sizes unchanged. With 19, quantity and name
     * get 23, the other texts get 19, and fontSize ends back at 19.
     */
    fun setFontSize4allTextviews_RowData(holder: OrderDetailListViewHolder) {
        if(!fontSize.equals(0.0f)) {
            fontSize += 4.0f
            holder.txtMenuItemQty.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            holder.txtMenuItemName.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            fontSize -= 4.0f
            holder.txtViewOptionsDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            holder.txtViewOrderTags.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            holder.txtViewOrderNotes.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        }
    }

    /**
     * Same lookup as the header helper, applied to the row's five text views.
     */
    fun setFontType4allTextviews_RowData(viewHolder: OrderDetailListViewHolder) {

        val fontToUse = fontTypeMap4Kds!![fontType]
        val font = ResourcesCompat.getFont(context, fontToUse!!)

        viewHolder.txtMenuItemQty.typeface = font
        viewHolder.txtMenuItemName.typeface = font
        viewHolder.txtViewOptionsDesc.typeface = font
        viewHolder.txtViewOrderTags.typeface = font
        viewHolder.txtViewOrderNotes.typeface = font
    }

    /**
     * Clicking the sub-header opens the zoom dialog for the header at this holder's current
     * adapter position.
     */
    inner class ActiveOrderViewHolder(row: View): RecyclerView.ViewHolder(row) {

        var row = row
        var txtViewOrderId: TextView
        var txtDeliveryType: TextView
        var txtCarryOutOrDeliveryTime: TextView
        var txtTableNo: TextView
        var layoutSubHeader: LinearLayout
        var txtCustomerName: TextView
        var txtOrderSource: TextView
        var txtOrderPlacedTime: TextView

        init {
            txtViewOrderId = itemView.findViewById(R.id.txtViewOrderId)
            txtDeliveryType = itemView.findViewById(R.id.txtDeliveryType)
            txtCarryOutOrDeliveryTime = itemView.findViewById(R.id.txtCarryOutOrDeliTime)
            txtTableNo = itemView.findViewById(R.id.txtTableNo)
            layoutSubHeader = itemView.findViewById(R.id.layoutSubHeader)
            txtCustomerName = itemView.findViewById(R.id.tvCustomerName)
            txtOrderSource = itemView.findViewById(R.id.tvOrderSource)
            txtOrderPlacedTime = itemView.findViewById(R.id.txtOrderPlacedTime)

            layoutSubHeader.setOnClickListener{
                val orderHeaderData = if(orderList != null) orderList[this.bindingAdapterPosition] else null
                if(orderHeaderData != null) {
                    showZoomDialog(orderHeaderData)
                }
            }
        }
    }

    /**
     * Divider rows have nothing to bind.
     */
    inner class DividerViewHolder(row: View): RecyclerView.ViewHolder(row) {
        var row = row
    }
    /**
     * Builds option lines by appending to the text view, with "\r\n" between lines. An option
     * whose value equals its non-blank default is skipped. A "BLANK" alias drops a line, checked
     * case-sensitively for values and ignoring case for the question. Repeats of the same
     * menuOptionId get six spaces instead of the question prefix.
     */
    private fun showMenuOptions(listOptions: ArrayList<OrderDetailOptionData>?, txtViewOptionsDesc: TextView?, isPrintQuesInKitchReceipt: Boolean) {
        var previousOption = 0
        var bleesVal = ""
        var lineSeparator = ""
        for (x in listOptions!!.indices) {
            val option = listOptions[x]
            if (!AppUtil.isBlank(option.defaultValue) && option.menuOption == option.defaultValue)
                continue
            if (isPrintQuesInKitchReceipt) {
                var optionDesc = AliaseUtil.getKitchenReceiptAlias(context, option.optionDesc)
                if ("BLANK".equals(optionDesc, ignoreCase = true))
                    optionDesc = ""
                else
                    optionDesc = "$optionDesc - "
                bleesVal = optionDesc
            } else
                bleesVal = "      " //tab space = space space space space space space
            var optionItemDesc = AliaseUtil.getKitchenReceiptAlias(context, option.menuOption)
            if ("BLANK".equals(optionItemDesc))
                continue
            txtViewOptionsDesc!!.append(lineSeparator)
            // With questions on, Sauce/BBQ (id 7), Sauce/Ranch (id 7) and Size/Large (id 9) give
            // "Sauce - BBQ", "      Ranch" and "Size - Large".
            bleesVal = if (previousOption != option.menuOptionId) {
                bleesVal + optionItemDesc
            } else {
                "      " + optionItemDesc
            }
            previousOption = option.menuOptionId
            txtViewOptionsDesc.append(bleesVal)
            lineSeparator = "\r\n"
        }
        // previousOption changes only for appended options, so this depends on the last shown
        // option's id being positive.
        if (previousOption > 0)
            txtViewOptionsDesc!!.visibility = View.VISIBLE
    }

    /**
     * Keeps the dialog reference so later list updates can refresh or dismiss it, and registers
     * this adapter as its listener.
     */
    fun showZoomDialog(selectedOrder: KitchenOrderLineItemData) {
        val orderItemsOfTicket = getOrderItemsOfTicket(selectedOrder.uniqueKey)
        kitchenScreenClosedOrderDetailZoomDialog = KitchenScreenClosedOrderDetailZoomDialog(context, selectedOrder, orderItemsOfTicket, this)
        kitchenScreenClosedOrderDetailZoomDialog!!.showDialog()
    }

    /**
     * Returns a new list of the item rows (viewType 2) whose uniqueKey matches exactly, in list
     * order. Later removals from orderList do not change the returned copy.
     */
    fun getOrderItemsOfTicket(uniqueOrderPartKey : String) : ArrayList<KitchenOrderLineItemData> {
        return ArrayList<KitchenOrderLineItemData>(this.orderList!!.filter { it.viewType == 2 && it.uniqueKey.equals(uniqueOrderPartKey) })
    }
}
