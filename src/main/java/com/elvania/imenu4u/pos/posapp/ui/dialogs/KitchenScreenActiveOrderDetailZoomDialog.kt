/*
 * Shows one kitchen-screen order in an enlarged dialog: a header with order id, delivery type,
 * table, times, customer and source, above a scrollable list of its line items and a bulk "mark
 * all" button. showDialog inflates the layout, binds the views, applies the font size and
 * typeface, fills the header through rendorOrderInfo and attaches a list adapter that reports item
 * changes back to this class. Those item callbacks are passed on to parentAdapterCallback and
 * recolour the header. A confirmed "mark all" arrives in onDialogButtonClicked, which updates
 * every listed item through OrderMediator and closes the dialog. The lateinit views are assigned
 * only in showDialog, so the refresh, render, background and scroll-check methods must not run
 * before it.
 */
package com.elvania.imenu4u.pos.posapp.ui.dialogs

import android.app.Activity
import android.app.AlertDialog
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elvania.imenu4u.iserve4u.R
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil
import com.elvania.imenu4u.pos.commonapp.localservice.LocalRestaurantTableService
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil
import com.elvania.imenu4u.pos.commonapp.util.POSAppConfigsUtil
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData
import com.elvania.imenu4u.pos.commonapp.vo.KitchenOrderLineItemData
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator
import com.elvania.imenu4u.pos.posapp.mediators.WaiterMediator
import com.elvania.imenu4u.pos.posapp.ui.DividerItemDecorator
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.KitchenItemStatusChangedListener
import com.elvania.imenu4u.pos.posapp.ui.adapters.KitchenScreenActiveOrderListAdapter
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap

/**
 * Acts both as the list adapter's KitchenItemStatusChangedListener and as the RestoCustomListener
 * for its own confirmation popup; listItems is replaced wholesale by refreshZoomOrderDetails.
 */
class KitchenScreenActiveOrderDetailZoomDialog(val context: Activity?
                                               , val orderData:KitchenOrderLineItemData
                                               , var listItems: java.util.ArrayList<KitchenOrderLineItemData>
                                               , private val parentAdapterCallback: KitchenItemStatusChangedListener):
    KitchenItemStatusChangedListener, RestoCustomListener{

    lateinit var txtViewOrderId: TextView
    lateinit var txtDeliveryType: TextView
    lateinit var txtTableNo: TextView
    lateinit var txtOrderPlacedTime: TextView
    lateinit var txtCarryOutOrDeliveryTime: TextView
    lateinit var layoutSubHeader: LinearLayout
    lateinit var rvOrderMenuList: RecyclerView
    lateinit var btnAllMarked: Button
    lateinit var txtCustomerName: TextView
    lateinit var txtOrderSource: TextView


    var adapter: KitchenScreenActiveOrderListAdapter? = null
    private val timeFormat: SimpleDateFormat = DateUtil.getTimeFormatter(context)
    private val dateFormat: SimpleDateFormat = DateUtil.getSimpleDateFormat(context, "MM/dd/yyyy hh:mm a");

    /**
     * Holds the base size only until setFontSize4allTextviews runs; after that it keeps the
     * enlarged value (base + 13).
     */
    var fontSize = 0f
    var fontType: String = ""
    /**
     * Maps a font-type name to a font resource id; filled in setFontType4allTextviews.
     */
    var fontTypeMap4Kds: HashMap<String, Int>? = null

    /**
     * Stays null until showDialog creates it, which is why isZoomDialogOpen checks for null first.
     */
    var dialog: AlertDialog? = null

    fun showDialog(){

        var builder = AlertDialog.Builder(context)
        val zoomView =  context!!.getLayoutInflater().inflate(R.layout.popup_kitchen_screen_active_order_zoom, null)
        builder.setView(zoomView)
        dialog = builder.create()

        txtViewOrderId = zoomView.findViewById<TextView>(R.id.txtViewOrderId)
        txtDeliveryType = zoomView.findViewById<TextView>(R.id.txtDeliveryType)
        txtTableNo = zoomView.findViewById<TextView>(R.id.txtTableNo)
        txtOrderPlacedTime = zoomView.findViewById<TextView>(R.id.txtOrderPlacedTime)
        txtCarryOutOrDeliveryTime = zoomView.findViewById<TextView>(R.id.txtCarryOutOrDeliTime)
        layoutSubHeader = zoomView.findViewById<LinearLayout>(R.id.layoutSubHeader)
        rvOrderMenuList = zoomView.findViewById<RecyclerView>(R.id.rvOrderMenuList)
        btnAllMarked = zoomView.findViewById<Button>(R.id.btnAllMarked)
        txtCustomerName = zoomView.findViewById(R.id.tvCustomerName) as TextView
        txtOrderSource = zoomView.findViewById(R.id.tvOrderSource) as TextView

        val btnBlink4Scrolling = zoomView.findViewById<View>(R.id.btnBlink4Scrolling) as Button

        // The size must be read into the field before setFontSize4allTextviews, which works only
        // from that field.
        fontSize = POSAndroidAppUtil.getFontSize4KitchenScreen(context).toFloat()
        setFontSize4allTextviews()

        fontType = POSAndroidAppUtil.getFontType4KitchenScreen(context)
        setFontType4allTextviews()


        txtViewOrderId.setText("#" + orderData.getDisplayOrderIdToShow())
        // Hidden by default; rendorOrderInfo shows it again only for the "H" and "T" delivery
        // types when a pickup time applies.
        txtCarryOutOrDeliveryTime.setVisibility(View.GONE)

        // Runs after every view is bound, because it writes to the table, time and button views.
        rendorOrderInfo(this.orderData)

        // kdsPushTime is used as epoch milliseconds and shown with the locale time formatter built
        // at construction.
        txtOrderPlacedTime.setText(timeFormat.format(Date(orderData.kdsPushTime)))


        txtCustomerName.setVisibility(View.GONE)
        txtOrderSource.setVisibility(View.GONE)
        if (AndroidAppUtil.isNotBlank(orderData.getCustomerName())) {
            txtCustomerName.setVisibility(View.VISIBLE)
            txtCustomerName.setText(orderData.getCustomerName())
        }

        // The source label appears only when orderObjId is zero or negative; a blank source falls
        // back to the fixed text below.
        if (orderData.orderObjId <= 0) {
            txtOrderSource.setVisibility(View.VISIBLE)
            if (AndroidAppUtil.isBlank(orderData.getOrderSource())) {
                txtOrderSource.setText("iMenu4u")
            } else {
                txtOrderSource.setText(orderData.getOrderSource())
            }
        }


        val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rvOrderMenuList.setLayoutManager(linearLayoutManager)
        // Adds the divider only if none is attached yet, so the list never gets a doubled
        // separator.
        if (rvOrderMenuList.getItemDecorationCount() == 0) {
            rvOrderMenuList.addItemDecoration(DividerItemDecorator(rvOrderMenuList.getContext()))
        }

        // Passing this as listener routes item status changes through onOrderDetailStatusChanged
        // before they reach the parent.
        adapter = KitchenScreenActiveOrderListAdapter(context, listItems, 0, true, this)
        rvOrderMenuList.setAdapter(adapter)

        btnAllMarked.setOnClickListener {
            // "H", "T" or a to-go flag of "Y" asks for the pack confirmation; "D" without the
            // to-go flag asks for served; any other type makes the button do nothing. A "D" order
            // with to-go "Y" matches the first branch.
            if ("H".equals(orderData.deliveryType, ignoreCase = true) || "T".equals(
                    orderData.deliveryType,
                    ignoreCase = true
                )
                || "Y".equals(orderData.toGoOrderFlag, ignoreCase = true)
            ) {
                // The popup reports its answer through onDialogButtonClicked on this object.
                val alertDialog = POSAlertDialog(this)
                alertDialog.showDialog(context, context.getString(R.string.msgAllPackConfirm),
                        context.getString(R.string.lblOk), context.getString(R.string.lblCancel))
            } else if ("D".equals(orderData.deliveryType, ignoreCase = true)) {
                val alertDialog = POSAlertDialog(this)
                alertDialog.showDialog(context, context.getString(R.string.msgAllServedConfirm),
                        context.getString(R.string.lblOk), context.getString(R.string.lblCancel))
            }
        }

        // The blinking button hints that more items are below the visible area
        rvOrderMenuList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // Re-evaluated each time scrolling changes state, so the hint disappears once the
                // last item is fully in view.
                if (isRecyclerScrollable() == false) {
                    btnBlink4Scrolling.setVisibility(View.GONE)
                    btnBlink4Scrolling.clearAnimation()
                } else {
                    btnBlink4Scrolling.setVisibility(View.VISIBLE)
                    AndroidAppUtil.bounceButtonAnimation(context, 0, btnBlink4Scrolling)
                }
            }
        })

        rvOrderMenuList.getViewTreeObserver()
                .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // Once the list is found scrollable the hint starts and the listener
                        // removes itself; while it is not scrollable the listener stays registered
                        // and runs again on every layout pass.
                        if (isRecyclerScrollable() == true) {
                            btnBlink4Scrolling.setVisibility(View.VISIBLE)
                            AndroidAppUtil.bounceButtonAnimation(context, 0, btnBlink4Scrolling)
                            rvOrderMenuList.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                        } else {
                            btnBlink4Scrolling.setVisibility(View.GONE)
                            btnBlink4Scrolling.clearAnimation()
                        }
                    }
                })

        // Scrolls one item past the last visible one
        btnBlink4Scrolling.setOnClickListener {
            // An empty list has nothing to scroll to.
            val totalItemCount = rvOrderMenuList.getAdapter()!!.getItemCount()
            if (totalItemCount <= 0) {
                return@setOnClickListener
            }
            val linearLayoutManager = rvOrderMenuList.getLayoutManager() as LinearLayoutManager
            // The target is one past the last visible row: with rows 0–4 visible out of 10, it
            // scrolls to row 5.
            var idx = linearLayoutManager.findLastVisibleItemPosition()
            if (idx >= totalItemCount) {
                return@setOnClickListener
            }
            rvOrderMenuList.getLayoutManager()!!
                    .smoothScrollToPosition(rvOrderMenuList, null, idx + 1)
        }

        dialog!!.show()

    }

    /**
     * The parent is told first, then the header colour is updated from the changed item's placed
     * count.
     */
    override fun onOrderDetailStatusChanged(updatedKitchenOrderLineItemData : KitchenOrderLineItemData) {

        parentAdapterCallback.onOrderDetailStatusChanged(updatedKitchenOrderLineItemData)
        onMarkInProgressOrder(updatedKitchenOrderLineItemData, false)
    }

    /**
     * Requires the dialog to have been shown; it is closed before the parent reacts to the
     * finished order.
     */
    override fun onAllOrderDetailsPacked(uniqueOrderPartKey: String?) {
        dialog!!.dismiss()
        parentAdapterCallback.onAllOrderDetailsPacked(uniqueOrderPartKey)
    }

    /**
     * Acts only on the order this dialog shows, matched by uniqueKey; isAllItemsPrepared is not
     * used here.
     */
    override fun onMarkInProgressOrder(kitchenOrderData: KitchenOrderLineItemData, isAllItemsPrepared: Boolean) {
        if (orderData.uniqueKey.equals(kitchenOrderData.uniqueKey)) {
            orderData.totalPlacedItems = kitchenOrderData.getTotalPlacedItems()
            setOrderHeaderBackground(orderData)
        }
    }

    /**
     * On OK every item in listItems is updated with status "OS" through OrderMediator, then the
     * dialog closes and the parent is notified with this order's key.
     */
    override fun onDialogButtonClicked(isOk: Boolean) {

        if (isOk) {
            val orderMediator = OrderMediator(context!!.getApplicationContext())
            orderMediator.updateOrdDetailStatus4AllMarked4KitchenScreen(orderData.ordUID, listItems, "OS", false)
            onAllOrderDetailsPacked(orderData.uniqueKey)
        }
    }

    /**
     * This and the following RestoCustomListener callbacks are left empty; the confirmation popup
     * uses only onDialogButtonClicked.
     */
    override fun onItemSelected(position: Int, action: Int, selectedItemPosition: Int) {

    }

    override fun onDeliveryOptionSelected(addressData: DelAddressData?) {

    }

    override fun onPaymentTokenCreated(token: String?, paymentError: String?) {

    }

    override fun onApplyAdhocDiscount(discount: Float, discountNote: String?) {

    }

    override fun onDateTimeSelected(dateTime: Long) {

    }

    /**
     * Redraws the header from the new data and rebuilds the adapter on the new list, but the
     * orderData field keeps the original order, so getUniqueKeyOfOpendDialog and the "mark all"
     * action still use it.
     */
    fun refreshZoomOrderDetails(kitchenOrderData: KitchenOrderLineItemData, newOrderList : ArrayList<KitchenOrderLineItemData> ){
        rendorOrderInfo(kitchenOrderData)
        listItems = newOrderList
        adapter = KitchenScreenActiveOrderListAdapter(context!!, listItems, 0, true, this)
        rvOrderMenuList.setAdapter(adapter)

    }

    /**
     * Returns false before showDialog has run, and false after the dialog is dismissed.
     */
    fun isZoomDialogOpen() : Boolean{
        var isOpen = false
        if(dialog != null){
            isOpen = dialog!!.isShowing()
        }
        return isOpen
    }

    /**
     * Lets a caller match incoming updates to the order shown here.
     */
    fun getUniqueKeyOfOpendDialog() : String{
        return orderData.uniqueKey
    }

    /**
     * Requires showDialog to have run, since dialog is dereferenced with !!.
     */
    fun dismissZoomDialogOnCancel() {
        dialog!!.dismiss()
    }

    /**
     * The parameter shadows the orderData field, so the header reflects whatever order is passed
     * in, such as the refreshed data.
     */
    fun rendorOrderInfo(orderData: KitchenOrderLineItemData){

        setOrderHeaderBackground(orderData)

        val mediator = LocalRestaurantTableService(context)
        val tableName = mediator.getTableName(orderData.restaurantTableId)
        txtDeliveryType.text=orderData.getDeliveryTypeDesc()
        if ("D".equals(orderData.deliveryType, ignoreCase = true)) {
            // With a blank table name the table view keeps its earlier visibility and text.
            if(AndroidAppUtil.isBlank(tableName) == false){
                txtCarryOutOrDeliveryTime.visibility = View.GONE
                txtTableNo.visibility = View.VISIBLE
                txtTableNo.text = "("+tableName+")"
            }

            btnAllMarked.setText(R.string.lblMarkAllServed)

            // A to-go dine-in order is labelled "To Go" and switches the button to the pack
            // wording set just above.
            if ("Y".equals(orderData.getToGoOrderFlag(), ignoreCase = true)) {
                txtDeliveryType.text = "To Go"
                btnAllMarked.setText(R.string.lblMarkAllPacked)
            }
        } else {
            txtTableNo.visibility = View.GONE
            btnAllMarked.setText(R.string.lblMarkAllPacked)

            if ("H".equals(orderData.deliveryType, ignoreCase = true)) {
                txtCarryOutOrDeliveryTime.visibility = View.VISIBLE


                // External orders with a pickup time show it directly; other orders subtract the
                // configured delivery minutes from expDeliveryTime, e.g. 18:30 minus 20 gives
                // "Pickup Time: 18:10". With neither, the time stays hidden.
                if(orderData.isExternalOrder() && orderData.expPickupTime > 0) {
                    txtCarryOutOrDeliveryTime.text = "Pickup Time: " + DateUtil.getTimeStr(context,orderData.expPickupTime)
                } else if(orderData.isExternalOrder() == false && RestoAppCache.getAppConfig(context).deliveryTimeInMin > 0) {
                    var newDelTime = DateUtil.minusMins(context, orderData.expDeliveryTime, RestoAppCache.getAppConfig(context).deliveryTimeInMin )
                    var formattedTime = ""
                    // The date is added only when the pickup falls on a day after today; same-day
                    // pickups show the time alone.
                    if(DateUtil.compareOnlyDates(newDelTime, Date()) > 0){
                        formattedTime = "Pickup Time: "+DateUtil.getDateTimeStr(context, newDelTime)
                    }else{
                        formattedTime = "Pickup Time: "+DateUtil.getTimeStr(context, newDelTime)
                    }
                    txtCarryOutOrDeliveryTime.text = formattedTime
                } else {
                    txtCarryOutOrDeliveryTime.visibility = View.GONE
                }
            }

            if ("T".equals(orderData.deliveryType, ignoreCase = true)) {
                // A takeout order scheduled later than the current upcoming expected time always
                // shows its pickup time; otherwise it is shown only when the always-show setting
                // is on.
                val currentExpDelTime = DateUtil.getCurrentUpcomingExpDelTime(context, orderData.deliveryType)
                if (orderData.expDeliveryTime > currentExpDelTime) {
                    txtCarryOutOrDeliveryTime.visibility = View.VISIBLE
                    val formattedTime = if(DateUtil.compareOnlyDates(Date(orderData.expDeliveryTime), Date()) > 0){
                        "Pickup Time: "+DateUtil.getDateTimeStr(context, orderData.expDeliveryTime)
                    }else{
                        "Pickup Time: "+DateUtil.getTimeStr(context, orderData.expDeliveryTime)
                    }
                    txtCarryOutOrDeliveryTime.text = formattedTime
                } else {
                    if (POSAppConfigsUtil.isShowExpectedDelTimeAlways(context)) {
                        txtCarryOutOrDeliveryTime.visibility = View.VISIBLE
                        if(orderData.isExternalOrder() && orderData.expPickupTime > 0) {
                            txtCarryOutOrDeliveryTime.text = "Pickup Time: " + DateUtil.getTimeStr(context,orderData.expPickupTime)
                        } else {
                            txtCarryOutOrDeliveryTime.text = "Pickup Time: " + DateUtil.getTimeStr(context,orderData.expDeliveryTime)
                        }
                    } else {
                        txtCarryOutOrDeliveryTime.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Grey with newOrderPart set to true when every item has been placed, otherwise orange with
     * newOrderPart set to false; the passed object itself is changed.
     */
    fun setOrderHeaderBackground(kitchenOrderData: KitchenOrderLineItemData) {
        if (kitchenOrderData.getTotalPlacedItems() == kitchenOrderData.itemCount) {
            layoutSubHeader.setBackgroundColor(
                    ContextCompat.getColor(
                            context!!,
                            R.color.darkCarbonGray
                    )
            )
            kitchenOrderData.setNewOrderPart(true)
        } else {
            layoutSubHeader.setBackgroundColor(
                    ContextCompat.getColor(
                            context!!,
                            R.color.orange
                    )
            )
            kitchenOrderData.setNewOrderPart(false)
        }
    }

    /**
     * True only when some row is fully visible and it is not the last adapter row: with 8 rows,
     * last fully visible 5 gives true, 7 gives false, and -1 (nothing fully visible) gives false.
     */
    fun isRecyclerScrollable(): Boolean {
        val layoutManager = rvOrderMenuList.getLayoutManager() as LinearLayoutManager
        val adapter = rvOrderMenuList.getAdapter()!!
        return layoutManager.findLastCompletelyVisibleItemPosition() != -1 && layoutManager.findLastCompletelyVisibleItemPosition() < adapter.getItemCount() - 1
    }

    fun setFontSize4allTextviews() {
        // A zero size falls back to 19, so an unset size gives 25 sp for the order id, table,
        // placed time, customer and source and 32 sp for delivery type and pickup time.
        if (fontSize == 0f) {
            fontSize = 19f
        }
        if (fontSize != 0f) {
            fontSize = fontSize + 6

            txtViewOrderId.setTextSize(TypedValue.COMPLEX_UNIT_SP , fontSize)
            txtTableNo.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
            txtOrderPlacedTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
            txtCustomerName.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
            txtOrderSource.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)

            // The delivery type and pickup time get 7 sp more than the other labels, and the field
            // keeps this final value.
            fontSize = fontSize + 7

            txtDeliveryType.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
            txtCarryOutOrDeliveryTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)

        }
    }

    fun setFontType4allTextviews() {
        val waiterMediator = WaiterMediator(context)
        fontTypeMap4Kds = waiterMediator.fontTypeMap4Kds
        // fontType must be a key in the map; a missing key makes the !! throw before any typeface
        // is applied.
        val font = ResourcesCompat.getFont(context!!, fontTypeMap4Kds!![fontType]!!)
        txtDeliveryType.typeface = font
        txtCarryOutOrDeliveryTime.typeface = font
        txtViewOrderId.typeface = font
        txtTableNo.typeface = font
        txtOrderPlacedTime.typeface = font
        txtCustomerName.typeface = font
        txtOrderSource.typeface = font
    }
}
