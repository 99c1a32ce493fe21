/*
 * Drives a kitchen display list in which each ticket is a flat run of rows sharing one uniqueKey:
 * a viewType 1 header, viewType 2 item rows, and any other viewType drawn as a divider. Binding
 * reads each row from orderList and reapplies the configured kitchen font size and type on every
 * bind. Item status changes arrive through the KitchenItemStatusChangedListener methods, either
 * from the dialogs this adapter opens with itself as listener or from a double tap on a header.
 * They update the shared row objects, persist timing through OrderMediator, notify the affected
 * positions and then forward to statusChangeCallback. When every item row of a ticket is packed,
 * its rows are removed and its key is pushed onto the recall stack, while setDiffUtilResult
 * refills the list in place and keeps any open zoom dialog in step.
 */
package com.elvania.imenu4u.pos.posapp.ui.adapters

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Handler
import android.os.SystemClock
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StrikethroughSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Chronometer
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
import com.elvania.imenu4u.pos.posapp.ui.dialogs.KitchenScreenActiveOrderDetailZoomDialog
import com.elvania.imenu4u.pos.posapp.ui.dialogs.KitchenScreenMoreOptionsDialog
import com.elvania.imenu4u.pos.posapp.util.KDSCompletedTicketStack4Recall
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil

import java.util.Date

/**
 * Binding and all listener methods dereference orderList with !!, so it must be non-null whenever
 * rows exist; only getItemCount treats null as an empty list. orientation matters only to the
 * single-tap zoom check, and isZoomSelectionView only to which item layout is inflated.
 */
class KitchenScreenActiveOrderListAdapter (val context: Activity,
                                            var orderList: ArrayList<KitchenOrderLineItemData>?,
                                            val orientation: Int,
                                            var isZoomSelectionView: Boolean,
                                            private val statusChangeCallback: KitchenItemStatusChangedListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), KitchenItemStatusChangedListener {

    /**
     * Scratch value rather than a setting: each bind reloads the base size, and the size helpers
     * raise it in place, so after a header bind it holds the base plus 16.
     */
    var fontSize: Float = 0f
    var fontType: String = ""
    /**
     * Maps font type names to font resource ids; both font type setters look up fontType with !!,
     * so the configured name must be a key here.
     */
    var fontTypeMap4Kds: HashMap<String, Int>?
    lateinit var tabletTableMediator: RestaurantTableMediator
    /**
     * Kept so setDiffUtilResult can refresh or dismiss the dialog when the list contents change.
     */
    var kitchenScreenActiveOrderDetailZoomDialog: KitchenScreenActiveOrderDetailZoomDialog? = null
    /**
     * Runs the delayed tap evaluation posted by each header's touch listener.
     */
    val handler = Handler()

    init {
        fontTypeMap4Kds = WaiterMediator(context).fontTypeMap4Kds
    }

    /**
     * The zoom or normal item layout is chosen when a holder is created, so changing
     * isZoomSelectionView later only affects holders created afterwards; both layouts use
     * OrderDetailListViewHolder, so bindRowData serves both.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
    {
        var holder: RecyclerView.ViewHolder?

        if (1 == viewType) {
            val view: View = LayoutInflater.from(parent.context).inflate(R.layout.listview_kitchen_screen_active_order_parent, parent, false)
            holder = ActiveOrderViewHolder(view)
        }
        else if (2 == viewType ) {
            if (isZoomSelectionView) {
                val view: View = LayoutInflater.from(parent.context).inflate(R.layout.listview_kitchen_screen_order_detail_zoom, parent, false)
                holder = OrderDetailListViewHolder(view)
            }
            else {
                val view: View =  LayoutInflater.from(parent.context).inflate(R.layout.listview_kitchen_screen_order_menu_child, parent, false)
                holder = OrderDetailListViewHolder(view)
            }
        }
        else {
            val view: View = LayoutInflater.from(parent.context).inflate(R.layout.listview_kds_divider, parent, false)
            holder = DividerViewHolder(view)
        }
        return holder
    }

    /**
     * The viewType stored on each row decides the holder; unknown values fall through to the
     * divider layout.
     */
    override fun getItemViewType(position: Int): Int {
        return orderList!![position].viewType
    }

    /**
     * Divider holders get no binding and show their layout as inflated.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder.itemViewType == 1) {
            bindHeaderData(viewHolder as ActiveOrderViewHolder)
        } else if (viewHolder.itemViewType == 2) {
            bindRowData(viewHolder as OrderDetailListViewHolder)
        }
    }

    fun bindHeaderData(
        viewHolder: ActiveOrderViewHolder
    ) {
        val data = orderList!![viewHolder . bindingAdapterPosition]

        // The base size is read again on every bind because setFontSize4allTextviews_Header leaves
        // fontSize raised.
        fontSize = POSAndroidAppUtil.getFontSize4KitchenScreen(context).toFloat()
        setFontSize4allTextviews_Header(viewHolder)

        fontType = POSAndroidAppUtil.getFontType4KitchenScreen(context)
        setFontType4allTextviews_Header(viewHolder)

        // totalPlacedItems starts equal to itemCount, and onOrderDetailStatusChanged and
        // onMarkInProgressOrder each decrement it. For example, with itemCount 3, the header stays
        // dark until the first item is marked; after that 2 != 3 and it turns orange.
        if (data.totalPlacedItems == data.itemCount) {
            viewHolder.layoutSubHeader.setBackgroundColor(ContextCompat.getColor(context, R.color.darkCarbonGray))

            // Blinking is skipped for recalled tickets, when the blink duration is zero or less,
            // or once the ticket is older than that duration. With a 30 s duration and a ticket
            // pushed 12 s ago, 12 < 30 and it blinks; a rebind after 30 s clears the animation.
            if (("Y" == data.isRecalledOrder) || POSAppConfigsUtil.getKDSNewTicketBlinkDurationInSeconds(context) <= 0
                || DateUtil.getDiffInSec(Date().time, data.kdsPushTime) >= POSAppConfigsUtil.getKDSNewTicketBlinkDurationInSeconds(context)) {
                viewHolder.layoutSubHeader.clearAnimation()
            }
            else {
                viewHolder.layoutSubHeader.animation = AndroidAppUtil.getBlinkAnimationForKDSOrder(context, 2000)
            }

            // Records on the data row which header state was last drawn.
            data.isNewOrderPart = true
        }
        else {
            viewHolder.layoutSubHeader.clearAnimation()
            viewHolder.layoutSubHeader.setBackgroundColor(ContextCompat.getColor(context, R.color.orange))

            data.isNewOrderPart = false
        }

        viewHolder.txtViewOrderId.text = "#" + data.displayOrderIdToShow
        viewHolder.txtDeliveryType.text = data.deliveryTypeDesc

        // For delivery type "D", a table name suffix appears only when the lookup is non-blank,
        // and toGoOrderFlag "Y" replaces the delivery type text.
        if ("D".equals(data.deliveryType, true)) {
            if (!this::tabletTableMediator.isInitialized) {
                tabletTableMediator = RestaurantTableMediator(context)
            }

            val tableName = tabletTableMediator.getTableName(data.restaurantTableId)
            if (!AndroidAppUtil.isBlank(tableName)) {
                viewHolder.txtTableNo.visibility = View.VISIBLE
                viewHolder.txtTableNo.text = " (" + tableName + ")"
            } else {
                viewHolder.txtTableNo.visibility = View.GONE
            }

            if ("Y".equals(data.toGoOrderFlag, true)) {
                viewHolder.txtDeliveryType.text = "To Go"
            }
        }
        else {
            viewHolder.txtTableNo.visibility = View.GONE
        }

        // These resets are needed because holders are recycled: a header last bound to another
        // ticket could otherwise keep its time, name or source. The customer name uses INVISIBLE,
        // so it keeps its space.
        viewHolder.txtCarryOutOrDeliveryTime.visibility = View.GONE
        viewHolder.txtCustomerName.visibility = View.INVISIBLE
        viewHolder.txtOrderSource.visibility = View.GONE
        // For "H", external orders with an expPickupTime show that time. Other orders show
        // expDeliveryTime minus the configured deliveryTimeInMin, with the date included when
        // compareOnlyDates ranks that day after today. For example, 18:45 with 15 minutes today
        // shows "Pickup Time: 18:30".
        if ("H".equals(data.deliveryType, true)) {
            viewHolder.txtCarryOutOrDeliveryTime.visibility = View.VISIBLE
            if (data.isExternalOrder() && data.expPickupTime > 0) {
                viewHolder.txtCarryOutOrDeliveryTime.text = "Pickup Time: " + DateUtil.getTimeStr(context, data.expPickupTime)
            } else if (!data.isExternalOrder() && RestoAppCache.getAppConfig(context).deliveryTimeInMin > 0) {
                val realDelTime = DateUtil.minusMins(context, data.expDeliveryTime, RestoAppCache.getAppConfig(context).deliveryTimeInMin)
                if (DateUtil.compareOnlyDates(realDelTime, Date()) > 0) {
                    viewHolder.txtCarryOutOrDeliveryTime.text = "Pickup Time: " + DateUtil.getDateTimeStr(context, realDelTime)
                } else {
                    viewHolder.txtCarryOutOrDeliveryTime.text = "Pickup Time: " + DateUtil.getTimeStr(context, realDelTime)
                }
            } else {
                viewHolder.txtCarryOutOrDeliveryTime.visibility = View.GONE
            }
        }

        // For "T", a time later than getCurrentUpcomingExpDelTime is always shown. Otherwise it is
        // shown only when isShowExpectedDelTimeAlways is on, and then expPickupTime is preferred
        // for external orders that have one.
        if ("T".equals(data.deliveryType, true)) {
            if (data.expDeliveryTime > DateUtil.getCurrentUpcomingExpDelTime(context, data.deliveryType)) {
                viewHolder.txtCarryOutOrDeliveryTime.visibility = View.VISIBLE

                if (DateUtil.compareOnlyDates(Date(data.expDeliveryTime), Date()) > 0) {
                    viewHolder.txtCarryOutOrDeliveryTime.text = "Pickup Time: " + DateUtil.getDateTimeStr(context, data.expDeliveryTime)
                } else {
                    viewHolder.txtCarryOutOrDeliveryTime.text = "Pickup Time: " + DateUtil.getTimeStr(context, data.expDeliveryTime)
                }
            } else if (POSAppConfigsUtil.isShowExpectedDelTimeAlways(context)) {
                viewHolder.txtCarryOutOrDeliveryTime.visibility = View.VISIBLE
                if (data.isExternalOrder() && data.expPickupTime > 0) {
                    viewHolder.txtCarryOutOrDeliveryTime.text = "Pickup Time: " + DateUtil.getTimeStr(context, data.expPickupTime)
                } else {
                    viewHolder.txtCarryOutOrDeliveryTime.text = "Pickup Time: " + DateUtil.getTimeStr(context, data.expDeliveryTime)
                }
            } else {
                viewHolder.txtCarryOutOrDeliveryTime.visibility = View.GONE
            }
        }

        setChronometer(data, viewHolder.orderElapsedTime)

        if (AndroidAppUtil.isNotBlank(data.customerName)) {
            viewHolder.txtCustomerName.visibility = View.VISIBLE
            viewHolder.txtCustomerName.text = data.customerName
        }
        // Rows with orderObjId of zero or less show their source, and "iMenu4u" is used when the
        // source is blank.
        if (data.orderObjId <= 0) {
            viewHolder.txtOrderSource.visibility = View.VISIBLE
            if (AndroidAppUtil.isBlank(data.orderSource)) {
                viewHolder.txtOrderSource.text = "iMenu4u"
            }
            else {
                viewHolder.txtOrderSource.text = data.orderSource
            }
        }

        if ("Y" == data.isRecalledOrder) {
            viewHolder.txtRecalledStatus.visibility = View.VISIBLE
        }
        else {
            viewHolder.txtRecalledStatus.visibility = View.GONE
        }
    }

    /**
     * The colors come from the status that OrderMediator reports for oddUID, while the void check
     * reads the row's own orderDetailStatus and orderStatus.
     */
    fun bindRowData(holder: OrderDetailListViewHolder) {
        val orderItem = orderList!![holder.bindingAdapterPosition]

        // The row size helper adds 4 and then subtracts 4, so fontSize ends this bind at the
        // configured base.
        fontSize = POSAndroidAppUtil.getFontSize4KitchenScreen(context).toFloat()
        setFontSize4allTextviews_RowData(holder)

        fontType = POSAndroidAppUtil.getFontType4KitchenScreen(context)
        setFontType4allTextviews_RowData(holder)

        holder.txtMenuItemQty.text = orderItem.menuQuantity.toInt().toString()
        holder.txtMenuItemName.text = orderItem.itemName
        // These are hidden first because holders are recycled; each section is shown again only
        // when it has content.
        holder.txtViewOptionsDesc.visibility = View.GONE
        holder.txtViewOrderNotes.visibility = View.GONE
        holder.txtViewOrderTags.visibility = View.GONE

        val listOptions = orderItem.listOptions
        // showMenuOptions appends to the view, so its text is cleared first, and the view is shown
        // only when something was written.
        if (null != listOptions && !listOptions.isEmpty()) {
            holder.txtViewOptionsDesc.text = ""
            showMenuOptions(listOptions, holder.txtViewOptionsDesc, POSOrderConfigUtil.isPrintModfOptionQueInKitchenReceipt(context, orderItem.deliveryType))
            if (AppUtil.isNotBlank(holder.txtViewOptionsDesc.text.toString())) {
                holder.txtViewOptionsDesc.visibility = View.VISIBLE
            }
        }
        else {
            holder.txtViewOptionsDesc.text = ""
        }
        if (!AppUtil.isBlankCheckNullStr(orderItem.orderNotes)) {
            holder.txtViewOrderNotes.visibility = View.VISIBLE
            holder.txtViewOrderNotes.text = "Notes: " + orderItem.orderNotes
        }
        if (!AppUtil.isBlankCheckNullStr(orderItem.orderTags)) {
            holder.txtViewOrderTags.visibility = View.VISIBLE
            holder.txtViewOrderTags.text = "Tags: " + orderItem.orderTags
        }
        // The tag keeps the position at bind time. The dialog gets that position and this adapter
        // as its listener.
        holder.layoutMenu.tag = holder.bindingAdapterPosition
        holder.layoutMenu.setOnClickListener {
            val menuDialog = KitchenScreenMoreOptionsDialog (context, orderItem, it.tag as Int, this)
            menuDialog.showDialog()
        }
        // Looked up on every bind, so the colors follow the stored status even when the row object
        // has not been updated.
        val orderDetailStatus = OrderMediator(context).getOrderDetailSts4PushToKitchen(orderItem.oddUID)
        var txtAndQtyColor = R.color.darkOrange
        var txtViewOptionsDescColor = R.color.blue
        holder.imgCheckReady.visibility = View.GONE
        holder.imgCheckServed.visibility = View.GONE
        // "IP" is dark orange throughout. "PR" is blue with the ready check, and "OS" is dark
        // green with both checks. Any other status uses the theme text color with dark orange
        // options; both checks start hidden because holders are reused.
        if ("IP".equals(orderDetailStatus, ignoreCase = true)) {
            txtAndQtyColor = R.color.darkOrange
            txtViewOptionsDescColor = R.color.darkOrange
        } else if ("PR".equals(orderDetailStatus, ignoreCase = true)) {
            holder.imgCheckReady.visibility = View.VISIBLE

            holder.imgCheckReady.setColorFilter(ContextCompat.getColor(context, R.color.blue));
            txtAndQtyColor = R.color.blue
            txtViewOptionsDescColor = R.color.blue
        } else if ("OS".equals(orderDetailStatus, ignoreCase = true)) {
            holder.imgCheckReady.visibility = View.VISIBLE
            holder.imgCheckServed.visibility = View.VISIBLE

            holder.imgCheckReady.setColorFilter(ContextCompat.getColor(context, R.color.darkGreen));
            holder.imgCheckServed.setColorFilter(ContextCompat.getColor(context, R.color.darkGreen));
            txtAndQtyColor = R.color.darkGreen
            txtViewOptionsDescColor = R.color.darkGreen
        } else {
            txtAndQtyColor = R.color.appThemeTextColor
            txtViewOptionsDescColor = R.color.darkOrange
        }
        holder.txtMenuItemName.setTextColor(ContextCompat.getColor(context, txtAndQtyColor))
        holder.txtMenuItemQty.setTextColor(ContextCompat.getColor(context, txtAndQtyColor))
        holder.txtViewOptionsDesc.setTextColor(ContextCompat.getColor(context, txtViewOptionsDescColor))
        holder.txtViewOrderNotes.setTextColor(ContextCompat.getColor(context, txtAndQtyColor))
        holder.txtViewOrderTags.setTextColor(ContextCompat.getColor(context, txtAndQtyColor))
        // " (VOIDED)" is appended before the spans are built, so the strikethrough also covers the
        // suffix.
        if (("OC".equals(orderItem.orderDetailStatus, ignoreCase = true)
                    || "OCL".equals(orderItem.orderStatus))) {
            holder.txtMenuItemName.append(" (VOIDED)")
            val menuQty = SpannableString(holder.txtMenuItemQty.text.toString())
            val menuName = SpannableString(holder.txtMenuItemName.text.toString())
            menuQty.setSpan(StrikethroughSpan(), 0, menuQty.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            menuName.setSpan(StrikethroughSpan(), 0, menuName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            holder.txtMenuItemQty.text = menuQty
            holder.txtMenuItemName.text = menuName
        }
    }

    /**
     * A null list shows no rows.
     */
    override fun getItemCount(): Int {
        return orderList?.size ?: 0;
    }

    /**
     * Header holder; its touch handling is wired once in init, not in bindHeaderData.
     */
    inner class ActiveOrderViewHolder(var row: View) : RecyclerView.ViewHolder(row) {
        var txtViewOrderId: TextView = itemView.findViewById(R.id.txtViewOrderId)
        var txtDeliveryType: TextView = itemView.findViewById(R.id.txtDeliveryType)
        var txtCarryOutOrDeliveryTime: TextView = itemView.findViewById(R.id.txtCarryOutOrDeliTime)
        var txtTableNo: TextView = itemView.findViewById(R.id.txtTableNo)
        var layoutHeader: LinearLayout = itemView.findViewById(R.id.layoutHeader)
        var layoutSubHeader: LinearLayout = itemView.findViewById(R.id.layoutSubHeader)
        var txtCustomerName: TextView = itemView.findViewById(R.id.tvCustomerName)
        var txtOrderSource: TextView = itemView.findViewById(R.id.tvOrderSource)
        var txtRecalledStatus: TextView = itemView.findViewById(R.id.txtRecalledStatus)
        var layoutDeliveryType: LinearLayout = itemView.findViewById(R.id.layoutDeliveryType)
        var orderElapsedTime: Chronometer = itemView.findViewById(R.id.orderElapsedTime)

        init {
            // Only stops the current blink without changing data, so a rebind inside the blink
            // window can start it again.
            layoutDeliveryType.setOnClickListener {
                layoutSubHeader.clearAnimation()
            }

            // Taps are counted for 500 ms: one tap opens the zoom dialog, two taps mark the ticket served
            var clickCount = 0
            // Returning true consumes every event. Each ACTION_DOWN adds to clickCount and posts
            // its own check 500 ms later. With two taps 200 ms apart, the first check sees 2 and
            // marks the ticket, then resets to 0, so the second check sees 0 and does nothing.
            // With three or more taps before the first check, nothing happens.
            layoutSubHeader.setOnTouchListener { v, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    clickCount++
                    handler.postDelayed({
                        if ((clickCount < 3) && adapterPosition != -1) {
                            // A single tap opens the zoom dialog only in landscape on a tablet or
                            // on an 18-inch tablet; on other devices it is ignored.
                            if (1 == clickCount &&
                                (((orientation == Configuration.ORIENTATION_LANDSCAPE) && AndroidAppUtil.isTablet(context)) || AndroidAppUtil.is18InchTablet(context))) {
                                layoutSubHeader.clearAnimation()
                                val selectedZoomOrderData = orderList?.get(bindingAdapterPosition)

                                if (null != selectedZoomOrderData) {
                                    showZoomDialog(selectedZoomOrderData)
                                }

                                clickCount = 0;
                            }
                            else if (2 == clickCount) {
                                // A double tap works on any device: it stores "OS" for every item
                                // row of the ticket through OrderMediator, then removes the ticket
                                // through onAllOrderDetailsPacked.
                                val orderData = orderList?.get(bindingAdapterPosition)
                                if (null != orderData) {
                                    OrderMediator(context.applicationContext).updateOrdDetailStatus4AllMarked4KitchenScreen(
                                        orderList!![bindingAdapterPosition].ordUID,
                                        getOrderItemsOfTicket(orderData.uniqueKey),
                                        "OS",
                                        false
                                    )
                                }
                                onAllOrderDetailsPacked(orderList!![bindingAdapterPosition].uniqueKey)
                                clickCount = 0;
                            }
                        }
                        // Reset on every path so that a later tap starts a new count.
                        clickCount = 0;
                    }, 500)
                }
                true
            }
        }
    }

    /**
     * Has no fields and is never bound.
     */
    inner class DividerViewHolder(
        var row: View
    ) : RecyclerView.ViewHolder(
        row!!
    )

    /**
     * Passes the header and its item rows, and keeps the dialog so setDiffUtilResult can update
     * it.
     */
    fun showZoomDialog(selectedOrder: KitchenOrderLineItemData) {
        val orderItemsOfTicket = getOrderItemsOfTicket(selectedOrder.uniqueKey)
        kitchenScreenActiveOrderDetailZoomDialog = KitchenScreenActiveOrderDetailZoomDialog (context, selectedOrder, orderItemsOfTicket, this);
        kitchenScreenActiveOrderDetailZoomDialog!!.showDialog()
    }

    /**
     * The diff is computed while oldList still holds the previous rows, because that same instance
     * is then cleared and refilled and stays as orderList. Updates are dispatched afterwards, so
     * the reported positions match the new contents.
     */
    fun setDiffUtilResult(eachList: ArrayList<KitchenOrderLineItemData>) {
        val oldList = orderList!!
        val result = DiffUtil.calculateDiff(ActiveOrdersDiffCallback(oldList, eachList))
        oldList.clear()
        oldList.addAll(eachList)
        result.dispatchUpdatesTo(this)

        // For an open zoom dialog, a ticket found with a header is refreshed with its header and
        // items. If the ticket is missing or the new list is empty, the dialog is dismissed and
        // the reference dropped; a ticket found without a header row is left unchanged.
        if (kitchenScreenActiveOrderDetailZoomDialog != null) {
            if (kitchenScreenActiveOrderDetailZoomDialog!!.isZoomDialogOpen()) {
                if (eachList.size > 0) {
                    val uniqueKeyOfOpendDialog = kitchenScreenActiveOrderDetailZoomDialog!!.getUniqueKeyOfOpendDialog()
                    var isOrderPartFound = false
                    var updatedHeaderData: KitchenOrderLineItemData? = null;
                    var updatedItemList = ArrayList<KitchenOrderLineItemData>();
                    for (each in eachList) {
                        if (each?.uniqueKey == uniqueKeyOfOpendDialog) {
                            isOrderPartFound = true

                            if (1 == each.viewType) {
                                updatedHeaderData = each
                            }
                            if (2 == each.viewType) {
                                updatedItemList.add(each)
                            }
                        }
                    }

                    if (!isOrderPartFound) {
                        kitchenScreenActiveOrderDetailZoomDialog!!.dismissZoomDialogOnCancel()
                        kitchenScreenActiveOrderDetailZoomDialog = null
                    }
                    else if (updatedHeaderData != null) {
                        kitchenScreenActiveOrderDetailZoomDialog!!.refreshZoomOrderDetails(updatedHeaderData, updatedItemList)
                    }
                }
                else {
                    kitchenScreenActiveOrderDetailZoomDialog!!.dismissZoomDialogOnCancel()
                    kitchenScreenActiveOrderDetailZoomDialog = null
                }
            }
        }
    }

    /**
     * Applies one item's new status to the matching row, then either removes the whole ticket or
     * updates its header timer through onMarkInProgressOrder.
     */
    override fun onOrderDetailStatusChanged(updatedKitchenOrderLineItemData: KitchenOrderLineItemData) {
        var needToMarkInProgress = false
        var orderDetailsStatusChanged = updatedKitchenOrderLineItemData.orderDetailStatus
        // For "OS" or "PR", every item row of the ticket is tallied after the matching row takes
        // the new status.
        if (("OS".equals(orderDetailsStatusChanged, true) || "PR".equals(updatedKitchenOrderLineItemData.orderDetailStatus, true))) {
            var tmpIndex = 0
            var itemMarked = 0
            var packedPartTillNow = 0
            var inProgTillNow = 0
            var positionOfUpdatedItem = 0
            for (each in orderList!!) {
                tmpIndex++

                if (each.uniqueKey == updatedKitchenOrderLineItemData.uniqueKey && 2 == each.viewType) {
                    if (each.oddUID == updatedKitchenOrderLineItemData.oddUID) {
                        each.orderDetailStatus = updatedKitchenOrderLineItemData.orderDetailStatus
                    }

                    //To check all items of order part are packed or  not
                    if ("OS".equals(each.orderDetailStatus, true)  || "OC".equals(each.orderDetailStatus, true)) {
                        packedPartTillNow++
                    }
                    if ("OS".equals(each.orderDetailStatus, true)  || "PR".equals(each.orderDetailStatus, true)) {
                        inProgTillNow++
                    }

                    // Counts every item row of the ticket, whatever its status.
                    itemMarked++

                    if (each.oddUID == updatedKitchenOrderLineItemData.oddUID) {
                        positionOfUpdatedItem = tmpIndex - 1
                    }
                }
            }

            // For example, with three items at OS, OC and OS, packed 3 equals 3 and the ticket is
            // removed. With OS, PR and IP, packed is 1, so the header path runs with inProgTillNow
            // 2 of 3, which passes false.
            if (packedPartTillNow == itemMarked) {
                onAllOrderDetailsPacked(updatedKitchenOrderLineItemData.uniqueKey)
                return
            }
            else {
                // The decrement is applied to the passed object, and positionOfUpdatedItem is its
                // index in orderList.
                updatedKitchenOrderLineItemData.totalPlacedItems--
                notifyItemChanged(positionOfUpdatedItem)
                statusChangeCallback?.onOrderDetailStatusChanged(updatedKitchenOrderLineItemData)
                onMarkInProgressOrder(updatedKitchenOrderLineItemData, (inProgTillNow == itemMarked))
            }
        }
        else {
            // For other statuses, the first row matching both uniqueKey and oddUID is updated and
            // notified, and the scan stops.
            var index = 0
            for (each in orderList!!) {
                index++
                if (each.uniqueKey == updatedKitchenOrderLineItemData.uniqueKey && each.oddUID == updatedKitchenOrderLineItemData.oddUID) {
                    each.totalPlacedItems--
                    each.orderDetailStatus = updatedKitchenOrderLineItemData.orderDetailStatus
                    notifyItemChanged(index-1)
                    needToMarkInProgress = true
                    break;
                }
            }
        }

        // Set only when a row matched in the branch above, so an unmatched update changes nothing.
        if ((needToMarkInProgress)) {
            onMarkInProgressOrder(updatedKitchenOrderLineItemData, false)
            statusChangeCallback?.onOrderDetailStatusChanged(updatedKitchenOrderLineItemData)
        }
    }

    /**
     * Removes every row of the ticket, reports the range, records the key for recall and persists
     * the final elapsed time.
     */
    override fun onAllOrderDetailsPacked(uniqueOrderPartKey: String?) {
        val orderList = orderList!!
        var positionToRemove = -1
        var positionUpdated = -1
        var itemCountInSameLocation = 0
        var headerOfOrder : KitchenOrderLineItemData? = null
        var itemListOfOrder = ArrayList<KitchenOrderLineItemData>()

        // The iterator allows removal while walking, and positionUpdated counts every element
        // visited, so the first hit's index is its position before removal.
        val i = orderList.iterator()
        while (i.hasNext()) {
            positionUpdated++

            val each = i.next()
            if (each.uniqueKey == uniqueOrderPartKey) {

                if (1 == each.viewType) {
                    headerOfOrder = each
                }
                if (2 == each.viewType) {
                    itemListOfOrder.add(each)
                }

                if (positionToRemove == -1) {
                    positionToRemove = positionUpdated
                }

                i.remove()
                itemCountInSameLocation++
            }
        }

        // Reported as one contiguous range from the first hit, so a ticket's rows must sit
        // together. For example, a header at 4 with three items removes positions 4 to 7, a count
        // of 4.
        notifyItemRangeRemoved(positionToRemove, itemCountInSameLocation)

        KDSCompletedTicketStack4Recall.pushTicket(uniqueOrderPartKey)

        statusChangeCallback?.onAllOrderDetailsPacked(uniqueOrderPartKey)

        // Persisted only while the prep timer runs. For example, kdsElapsedTime 90000 with a start
        // 60000 ms ago stores 150000.
        if (headerOfOrder != null) {
            if (headerOfOrder!!.lastPrepStartedTime > 0) {
                val timeSpentBeforeSts = System.currentTimeMillis() - headerOfOrder!!.lastPrepStartedTime
                val totalKitchenElapsedTime = (headerOfOrder!!.kdsElapsedTime + timeSpentBeforeSts)
                OrderMediator(context).updateElapsedTime(headerOfOrder!!.ordUID, itemListOfOrder, totalKitchenElapsedTime, 0, false)
            }
        }
    }

    /**
     * Returns the item rows of a ticket in list order, without the header.
     */
    fun getOrderItemsOfTicket(uniqueOrderPartKey: String): ArrayList<KitchenOrderLineItemData> {
        val orderList = orderList!!
        val i = orderList.iterator()

        var itemListOfOrder = ArrayList<KitchenOrderLineItemData>()
        while (i.hasNext()) {
            val each = i.next()
            if ((2 == each.viewType) && each.uniqueKey == uniqueOrderPartKey) {
                itemListOfOrder.add(each)
            }
        }

        return itemListOfOrder;
    }

    /**
     * Updates the ticket header: when all items are prepared it stops the timer; otherwise it
     * starts the timer if it is not already running.
     */
    override fun onMarkInProgressOrder(kitchenOrderData: KitchenOrderLineItemData, isAllItemsPrepared: Boolean) {
        var index = 0
        val i = orderList!!.iterator()
        while (i.hasNext()) {
            index++
            val each = i.next()

            // The key match here ignores case, unlike the exact matches in the other methods.
            if (each.uniqueKey.equals(kitchenOrderData.uniqueKey, true)  && 1 == each.viewType) {
                // This drops the header below itemCount, so a rebind draws it orange.
                each.totalPlacedItems--

                if (isAllItemsPrepared) {
                    // When all items are ready, the running interval (from push time if never
                    // started) is folded into kdsElapsedTime and the start time cleared, which
                    // stops the header timer on rebind.
                    if (each.lastPrepStartedTime > 0 || each.preparedAndServedItemCount != each.itemCount) {
                        // For example, kdsElapsedTime 120000 with a start 45 s ago becomes 165000.
                        // Setting preparedAndServedItemCount to itemCount makes setChronometer
                        // show a stopped 02:45.
                        val prepStartTime = if (each.lastPrepStartedTime > 0) each.lastPrepStartedTime else each.kdsPushTime
                        each.kdsElapsedTime = each.kdsElapsedTime + (System.currentTimeMillis() - prepStartTime)
                        each.lastPrepStartedTime = 0
                        each.preparedAndServedItemCount = each.itemCount
                        OrderMediator(context).updateElapsedTime(each.ordUID, getOrderItemsOfTicket(each.uniqueKey), each.kdsElapsedTime, 0, false)
                    }
                }
                else {
                    // Starts the timer only if it is not running. Lowering
                    // preparedAndServedItemCount keeps it different from itemCount, so
                    // setChronometer keeps counting; the start time is persisted with a flag of
                    // true.
                    if (each.lastPrepStartedTime == 0L) {
                        each.preparedAndServedItemCount = each.preparedAndServedItemCount - 1
                        each.lastPrepStartedTime = Date().time
                        OrderMediator(context).updateElapsedTime(each.ordUID, getOrderItemsOfTicket(each.uniqueKey), 0, each.lastPrepStartedTime, true)
                    }
                }

                // Only the first matching header is updated, notified and forwarded.
                notifyItemChanged(index-1)

                statusChangeCallback?.onMarkInProgressOrder(each, isAllItemsPrepared)
                break
            }
        }
    }

    /**
     * With the fallback of 19: 23 for the time, 28 for the id, table, source and timer, 23 for the
     * customer, and 35 for the delivery type. A base of 15 gives 19, 24, 19 and 31.
     */
    fun setFontSize4allTextviews_Header(viewHolder: ActiveOrderViewHolder) {
        if (fontSize == 0f) {
            fontSize = 19f
        }

        // After the fallback above, this branch always runs.
        if (fontSize != 0f) {
            fontSize = fontSize + 4f
            viewHolder.txtCarryOutOrDeliveryTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
            fontSize = fontSize + 5f
            viewHolder.txtViewOrderId.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
            viewHolder.txtTableNo.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
            viewHolder.txtCustomerName.setTextSize(TypedValue.COMPLEX_UNIT_SP, (fontSize - 5))
            viewHolder.txtOrderSource.setTextSize(TypedValue.COMPLEX_UNIT_SP, (fontSize))
            viewHolder.orderElapsedTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, (fontSize))
            fontSize = fontSize + 7f
            viewHolder.txtDeliveryType.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
        }
    }

    /**
     * Loads the font for fontType and applies it to every header text, including the timer.
     */
    fun setFontType4allTextviews_Header(viewHolder: ActiveOrderViewHolder) {
        val typeFace4Kds: Typeface? =  ResourcesCompat.getFont(context, fontTypeMap4Kds!![fontType]!!)
        viewHolder.txtDeliveryType.typeface = typeFace4Kds
        viewHolder.txtCarryOutOrDeliveryTime.typeface = typeFace4Kds
        viewHolder.txtViewOrderId.typeface = typeFace4Kds
        viewHolder.txtTableNo.typeface = typeFace4Kds
        viewHolder.txtCustomerName.typeface = typeFace4Kds
        viewHolder.txtOrderSource.typeface = typeFace4Kds
        viewHolder.orderElapsedTime.typeface = typeFace4Kds
    }

    /**
     * The row helper has no fallback, so a configured size of 0 keeps the layout sizes. With 16,
     * the quantity and name get 20, and the options, tags and notes get 16.
     */
    fun setFontSize4allTextviews_RowData(holder: OrderDetailListViewHolder) {
        if (fontSize != 0f) {
            fontSize = fontSize + 4f
            holder.txtMenuItemQty.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
            holder.txtMenuItemName.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
            fontSize = fontSize - 4f
            holder.txtViewOptionsDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
            holder.txtViewOrderTags.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
            holder.txtViewOrderNotes.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
        }
    }

    /**
     * Applies the same font lookup as the header to the item row texts.
     */
    fun setFontType4allTextviews_RowData(viewHolder: OrderDetailListViewHolder) {
        val typeFace4Kds: Typeface? =  ResourcesCompat.getFont(context, fontTypeMap4Kds!![fontType]!!)
        viewHolder.txtMenuItemQty.typeface = typeFace4Kds
        viewHolder.txtMenuItemName.typeface = typeFace4Kds
        viewHolder.txtViewOptionsDesc.typeface = typeFace4Kds
        viewHolder.txtViewOrderTags.typeface = typeFace4Kds
        viewHolder.txtViewOrderNotes.typeface = typeFace4Kds
    }

    /*
     * This method is used to setup order menu options in the listview.
     */
    private fun showMenuOptions(listOptions: ArrayList<OrderDetailOptionData>, txtViewOptionsDesc: TextView, isPrintQues: Boolean) {
        // For example, two options with menuOptionId 7, label "Sauce" and values "BBQ" and "Ranch"
        // produce "Sauce - BBQ", then a line break, then six spaces and "Ranch".
        var menuOptionIdOld = 0
        var preText = ""
        for (odoData in listOptions) {
            // Options whose value equals a non-blank default are not listed.
            if ((!AppUtil.isBlank(odoData.defaultValue) && odoData.menuOption == odoData.defaultValue)) {
                continue
            }

            var optionDesc = ""
            // With question printing on, a label aliased to "BLANK" in any case is dropped. With
            // it off, six spaces indent every first line instead of a label.
            if (isPrintQues) {
                optionDesc = AliaseUtil.getKitchenReceiptAlias(context, odoData.optionDesc)
                if ("BLANK".equals(optionDesc,true)) {
                    optionDesc = ""
                }
                else {
                    optionDesc = "$optionDesc - "
                }
            }
            else {
                optionDesc = "      "
            }

            val curMenuOptionVal = AliaseUtil.getKitchenReceiptAlias(context, odoData.menuOption)

            // A value aliased to exactly "BLANK" skips the whole option.
            if ("BLANK" == curMenuOptionVal) {
                continue
            }

            txtViewOptionsDesc.append(preText)
            var curMenuOption = ""
            // Consecutive options with the same menuOptionId share one label, so only the first
            // shows it and the rest are indented.
            if (menuOptionIdOld == odoData.menuOptionId) {
                curMenuOption = "      " + curMenuOptionVal
            }
            else {
                curMenuOption = optionDesc + curMenuOptionVal
            }
            menuOptionIdOld = odoData.menuOptionId
            txtViewOptionsDesc.append(curMenuOption)
            preText = "\r\n"
        }

        // This is true only after a line with a positive menuOptionId was written.
        if (menuOptionIdOld > 0) {
            txtViewOptionsDesc.visibility = View.VISIBLE
        }
    }

    /**
     * Elapsed time is measured in wall-clock milliseconds and then turned into a Chronometer base
     * against elapsedRealtime. For example, kdsElapsedTime 60000 with a prep start 30 s ago gives
     * 90000, so the timer shows 01:30 and runs on. If the prep timer never started, time is
     * counted from kdsPushTime.
     */
    private fun setChronometer(orderData: KitchenOrderLineItemData, orderElapsedTime: Chronometer) {
        orderElapsedTime.visibility = View.VISIBLE

        if (orderData.preparedAndServedItemCount == orderData.itemCount) {
            orderElapsedTime.base = SystemClock.elapsedRealtime() - orderData.kdsElapsedTime
            orderElapsedTime.stop()
        }
        else {
            var elapsed = orderData.kdsElapsedTime
            if (orderData.lastPrepStartedTime > 0) {
                elapsed += (System.currentTimeMillis() - orderData.lastPrepStartedTime)
            }
            else {
                elapsed += (System.currentTimeMillis() - orderData.kdsPushTime)
            }

            orderElapsedTime.base = SystemClock.elapsedRealtime() - elapsed
            orderElapsedTime.start()
        }
    }

}
