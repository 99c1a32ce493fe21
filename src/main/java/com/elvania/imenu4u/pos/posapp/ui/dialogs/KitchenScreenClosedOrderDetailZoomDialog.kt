/*
 * Shows an enlarged dialog for one closed kitchen order. The header fields (order id, delivery
 * type, table, times, customer and source) are filled from the order data, and a vertical list of
 * the order's line items is drawn by KitchenScreenClosedOrderListAdapter. The dialog registers
 * itself as that adapter's status listener: when a line item changes to "IP" or "PR", it closes
 * and passes the change to the parent callback. showDialog must run first, because it inflates the
 * layout and assigns the lateinit views that refreshZoomOrderDetails, isRecyclerScrollable and the
 * font setters use. A bouncing button appears while rows remain below the last fully visible one,
 * and each tap scrolls the list toward them.
 */
package com.elvania.imenu4u.pos.posapp.ui.dialogs

import android.app.Activity
import android.app.AlertDialog
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elvania.imenu4u.iserve4u.R
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil
import com.elvania.imenu4u.pos.commonapp.localservice.LocalRestaurantTableService
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil
import com.elvania.imenu4u.pos.commonapp.util.POSAppConfigsUtil
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache
import com.elvania.imenu4u.pos.commonapp.vo.KitchenOrderLineItemData
import com.elvania.imenu4u.pos.posapp.mediators.WaiterMediator
import com.elvania.imenu4u.pos.posapp.ui.DividerItemDecorator
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.KitchenItemStatusChangedListener
import com.elvania.imenu4u.pos.posapp.ui.adapters.KitchenScreenClosedOrderListAdapter
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap

/**
 * The Activity is nullable, but showDialog, refreshZoomOrderDetails and setFontType4allTextviews
 * dereference it with !!, so it must be non-null by the time any of them runs.
 */
class KitchenScreenClosedOrderDetailZoomDialog(context: Activity?, val orderData: KitchenOrderLineItemData, var listItems: ArrayList<KitchenOrderLineItemData>,
                                               private var parentAdapterCallback: KitchenItemStatusChangedListener) :
    KitchenItemStatusChangedListener {
    var context: Activity? = context
    var dialog: AlertDialog? = null
    private val timeFormat: SimpleDateFormat = DateUtil.getTimeFormatter(this.context)
    private val dateFormat: SimpleDateFormat = DateUtil.getSimpleDateFormat(this.context, "MM/dd/yyyy hh:mm a")
    /**
     * Computed once at construction, so the "before today" check in showDialog compares against
     * the day on which this object was created.
     */
    var todaysStartTime = DateUtil.getTodaysStartTime(this.context)
    lateinit var txtViewOrderId: TextView
    lateinit var txtDeliveryType: TextView
    lateinit var txtTableNo: TextView
    lateinit var txtOrderPlacedTime: TextView
    lateinit var rvOrderMenuList: RecyclerView
    lateinit var txtCustomerName: TextView
    lateinit var txtOrderSource: TextView
    lateinit var txtCarryOutOrDeliveryTime: TextView
    var adapter: KitchenScreenClosedOrderListAdapter? = null
    /**
     * Starts as the configured base size, then setFontSize4allTextviews adds to it in place, so
     * afterwards it holds the largest size applied.
     */
    var fontSize = 0f
    var fontType = ""
    var fontTypeMap4Kds: HashMap<String?, Int?>? = null

    fun showDialog() {
        val dialogBuilder=AlertDialog.Builder(context)

        val inflater=context!!.layoutInflater
        val dialogView=inflater.inflate(R.layout.popup_kitchen_screen_closed_order_zoom,null)
        dialogBuilder.setView(dialogView)
        dialog=dialogBuilder.create()

        txtViewOrderId=dialogView.findViewById<TextView>(R.id.txtViewOrderId)
        txtDeliveryType=dialogView.findViewById<TextView>(R.id.txtDeliveryType)
        txtTableNo=dialogView.findViewById<TextView>(R.id.txtTableNo)
        txtOrderPlacedTime=dialogView.findViewById<TextView>(R.id.txtOrderPlacedTime)
        txtCarryOutOrDeliveryTime=dialogView.findViewById<TextView>(R.id.txtCarryOutOrDeliTime)
        rvOrderMenuList=dialogView.findViewById<RecyclerView>(R.id.rvOrderMenuList)
        txtCustomerName=dialogView.findViewById<TextView>(R.id.tvCustomerName)
        txtOrderSource=dialogView.findViewById<TextView>(R.id.tvOrderSource)
        val btnBlink4Scrolling =  dialogView.findViewById<Button>(R.id.btnBlink4Scrolling)
        // Both font setters need the views found just above. fontType must be assigned before
        // setFontType4allTextviews, which looks it up in a map.
        fontSize = POSAndroidAppUtil.getFontSize4KitchenScreen(context).toFloat()
        setFontSize4allTextviews()
        fontType = POSAndroidAppUtil.getFontType4KitchenScreen(context)
        setFontType4allTextviews()

        txtViewOrderId.setText("#"+orderData.displayOrderIdToShow)
        val restaurantTableService=LocalRestaurantTableService(context)
        val tableDesc=restaurantTableService.getTableName(orderData.restaurantTableId)

        // Only type "D" shows the table name, in parentheses. Its label is "To Go" when
        // toGoOrderFlag is "Y", and the type description otherwise. All other types hide the table
        // view.
        if ("D" == orderData.deliveryType) {
            if ("Y"==orderData.toGoOrderFlag) {
                txtDeliveryType.setText("To Go")
                txtTableNo.setVisibility(View.VISIBLE)
                txtTableNo.setText("($tableDesc)")
            } else {
                txtDeliveryType.setText(orderData.getDeliveryTypeDesc())
                txtTableNo.setVisibility(View.VISIBLE)
                txtTableNo.setText("($tableDesc)")
            }
        } else {
            txtTableNo.setVisibility(View.GONE)
            txtDeliveryType.setText(orderData.getDeliveryTypeDesc())
        }

        val kdsPushTime = orderData.kdsPushTime
        // kdsPushTime is shown as a time of day only.
        txtOrderPlacedTime.setText(timeFormat.format(Date(kdsPushTime)))

        // orders expected before today show the full date and time
        if (orderData.getExpDeliveryTime() < todaysStartTime) {
            // This replaces the push time with the expected delivery time as a full date-time
            // string.
            txtOrderPlacedTime.setText(
                DateUtil.getDateTimeStr(context, orderData.getExpDeliveryTime())
            )
        }

        // All three optional views start hidden, so only the branches below can reveal them.
        txtCarryOutOrDeliveryTime.setVisibility(View.GONE)
        txtCustomerName.setVisibility(View.GONE)
        txtOrderSource.setVisibility(View.GONE)
        // For "H", an external order with a positive pickup time shows that time. Otherwise the
        // pickup time is the expected delivery time minus the configured delivery minutes. For
        // example, 18:30 with 20 minutes gives 18:10. If neither case applies, the view is hidden
        // again.
        if ("H".equals(orderData.deliveryType, ignoreCase = true)) {
            txtCarryOutOrDeliveryTime.setVisibility(View.VISIBLE)
            if (orderData.isExternalOrder() && orderData.getExpPickupTime() > 0) {
                txtCarryOutOrDeliveryTime.setText(
                    "Pickup Time: " + DateUtil.getTimeStr(
                        context,
                        orderData.getExpPickupTime()
                    )
                )
            } else if (!orderData.isExternalOrder() && RestoAppCache.getAppConfig(context).getDeliveryTimeInMin() > 0) {
                val pickupTime = DateUtil.minusMins(
                    context,
                    orderData.getExpDeliveryTime(),
                    RestoAppCache.getAppConfig(context).getDeliveryTimeInMin()
                )
                // A pickup time on a later date than today gets the full date and time, while a
                // pickup time today gets only the time.
                if (DateUtil.compareOnlyDates(pickupTime, Date()) > 0) {
                    txtCarryOutOrDeliveryTime.setText(
                        "Pickup Time: " + DateUtil.getDateTimeStr(
                            context,
                            pickupTime
                        )
                    )
                } else {
                    txtCarryOutOrDeliveryTime.setText(
                        "Pickup Time: " + DateUtil.getTimeStr(
                            context,
                            pickupTime
                        )
                    )
                }
            } else {
                txtCarryOutOrDeliveryTime.setVisibility(View.GONE)
            }
        }
        // "T" and "H" cannot both match, so at most one of these blocks sets the pickup view. For
        // "T", the expected time is shown only if it is later than the current upcoming expected
        // time, or if the config says to always show it.
        if ("T".equals(orderData.deliveryType, ignoreCase = true)) {
            if (orderData.getExpDeliveryTime() > DateUtil.getCurrentUpcomingExpDelTime(
                    context,
                    orderData.deliveryType
                )
            ) {
                txtCarryOutOrDeliveryTime.setVisibility(View.VISIBLE)
                // The date is added only when the expected delivery day is after today.
                if (DateUtil.compareOnlyDates(
                        Date(orderData.getExpDeliveryTime()),
                        Date()
                    ) > 0
                ) {
                    txtCarryOutOrDeliveryTime.setText(
                        ("Pickup Time: "
                                + DateUtil.getDateTimeStr(context, orderData.getExpDeliveryTime()))
                    )
                } else {
                    txtCarryOutOrDeliveryTime.setText(
                        ("Pickup Time: "
                                + DateUtil.getTimeStr(context, orderData.getExpDeliveryTime()))
                    )
                }
            } else if (POSAppConfigsUtil.isShowExpectedDelTimeAlways(context)) {
                txtCarryOutOrDeliveryTime.setVisibility(View.VISIBLE)
                // An external order's own pickup time takes precedence over the expected delivery
                // time.
                if (orderData.isExternalOrder() && orderData.getExpPickupTime() > 0) {
                    txtCarryOutOrDeliveryTime.setText(
                        (("Pickup Time: "
                                + DateUtil.getTimeStr(context, orderData.getExpPickupTime())))
                    )
                } else {
                    txtCarryOutOrDeliveryTime.setText(
                        (("Pickup Time: "
                                + DateUtil.getTimeStr(context, orderData.getExpDeliveryTime())))
                    )
                }
            } else {
                txtCarryOutOrDeliveryTime.setVisibility(View.GONE)
            }
        }

        // if customer name is available then show in header
        if (AndroidAppUtil.isNotBlank(orderData.getCustomerName())) {
            txtCustomerName.setVisibility(View.VISIBLE)
            txtCustomerName.setText(orderData.getCustomerName())
        }

        // show source of order
        if (orderData.getOrderObjId() <= 0) {
            txtOrderSource.setVisibility(View.VISIBLE)
            if (AndroidAppUtil.isBlank(orderData.getOrderSource())) {
                txtOrderSource.setText("iMenu4u")
            } else {
                txtOrderSource.setText(orderData.getOrderSource())
            }
        }


        val verticalLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rvOrderMenuList.setLayoutManager(verticalLayoutManager)
        // This guard keeps repeated setups from stacking several divider decorations on the list.
        if (rvOrderMenuList.getItemDecorationCount() == 0) {
            rvOrderMenuList.addItemDecoration(DividerItemDecorator(rvOrderMenuList.context))
        }
        // The dialog passes itself as the listener, so the adapter's status changes reach
        // onOrderDetailStatusChanged below.
        adapter = KitchenScreenClosedOrderListAdapter(
            context!!, listItems, 0, true, this
        )
        rvOrderMenuList.adapter = adapter

        // After each scroll state change, the button is shown and bounced while rows remain below
        // the last fully visible one, and hidden once the last row is fully shown.
        rvOrderMenuList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (!isRecyclerScrollable()) {
                    btnBlink4Scrolling.setVisibility(View.GONE)
                    btnBlink4Scrolling.clearAnimation()
                } else {
                    btnBlink4Scrolling.setVisibility(View.VISIBLE)
                    AndroidAppUtil.bounceButtonAnimation(context, 0, btnBlink4Scrolling)
                }
            }
        })

        // The listener removes itself only after it sees a scrollable list. While the items fit on
        // screen, it keeps running on every layout pass and keeps the button hidden.
        rvOrderMenuList.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (isRecyclerScrollable()) {
                    btnBlink4Scrolling.setVisibility(View.VISIBLE)
                    AndroidAppUtil.bounceButtonAnimation(context, 0, btnBlink4Scrolling)
                    rvOrderMenuList.viewTreeObserver.removeOnGlobalLayoutListener(this)
                } else {
                    btnBlink4Scrolling.setVisibility(View.GONE)
                    btnBlink4Scrolling.clearAnimation()
                }
            }
        })


        // Each tap smooth-scrolls to the row after the last visible one. For example, with 10
        // items and row 4 last visible, it scrolls to row 5. If no row is visible,
        // findLastVisibleItemPosition returns -1 and the target becomes row 0.
        btnBlink4Scrolling.setOnClickListener( View.OnClickListener { view ->


            val itemAdapter: RecyclerView.Adapter<*> = rvOrderMenuList.getAdapter()!!
            val totalItemCount = itemAdapter.getItemCount()
            if (totalItemCount <= 0) {
                return@OnClickListener
            }
            val lastVisibleItemPosition: Int = (rvOrderMenuList.getLayoutManager() as LinearLayoutManager)
                .findLastVisibleItemPosition()
            if (lastVisibleItemPosition >= totalItemCount) {
                return@OnClickListener
            }
            val currentScrollPosition = lastVisibleItemPosition + 1
            rvOrderMenuList.getLayoutManager()!!
                .smoothScrollToPosition(rvOrderMenuList, null, currentScrollPosition)


        })

        dialog!!.show()
    }





    /**
     * This adds nothing and defers to the interface's default implementation.
     */
    override fun onMarkInProgressOrder(
        lineItemData: KitchenOrderLineItemData,
        modifiersOnly: Boolean
    ) {
        super.onMarkInProgressOrder(lineItemData, modifiersOnly)
    }
    /**
     * Only "IP" and "PR" are acted on, and any other status is ignored. The dialog is dismissed
     * before the parent is notified, so the parent sees it as closed.
     */
    override fun onOrderDetailStatusChanged(updatedKitchenOrderLineItemData: KitchenOrderLineItemData) {
        if ("IP" == updatedKitchenOrderLineItemData.orderDetailStatus || "PR" == updatedKitchenOrderLineItemData.orderDetailStatus
        ) {
            dialog!!.dismiss()
            parentAdapterCallback.onOrderDetailStatusChanged(updatedKitchenOrderLineItemData)
        }
    }

    /**
     * Swaps in the new list by building a fresh adapter, with this dialog as its listener again.
     * The header fields are not touched. This needs showDialog to have run, because
     * rvOrderMenuList is lateinit.
     */
    fun refreshZoomOrderDetails(
        kitchenOrderData: KitchenOrderLineItemData,
        newOrderList: ArrayList<KitchenOrderLineItemData>
    ) {
        listItems = newOrderList
        adapter = KitchenScreenClosedOrderListAdapter(
            context!!, listItems, 0, true, this
        )
        rvOrderMenuList.adapter = adapter
    }

    /**
     * Returns false before showDialog has created the dialog.
     */
    fun isZoomDialogOpen(): Boolean {
        if (dialog != null) {
            return dialog!!.isShowing
        }
        return false
    }

    /**
     * The parent can use this to tell which order's dialog is currently open.
     */
    val uniqueKeyOfOpendDialog: String
        get() = orderData.uniqueKey

    /**
     * Must only be called after showDialog, because dialog is dereferenced with !!.
     */
    fun dismissZoomDialogOnCancel() {
        dialog!!.dismiss()
    }

    /**
     * This dialog takes no action when all order details are packed.
     */
    override fun onAllOrderDetailsPacked(uniqueOrderPartKey: String?) {}

    /**
     * The list counts as scrollable when some row is completely visible and it is not the final
     * row. With 8 items and row 5 fully visible, 5 < 7 gives true. When no row is completely
     * visible, NO_POSITION makes this false.
     */
    fun isRecyclerScrollable(): Boolean {
        val rvLayoutManager = rvOrderMenuList.layoutManager as LinearLayoutManager
        val rvAdapter = rvOrderMenuList.adapter!!
        return rvLayoutManager.findLastCompletelyVisibleItemPosition() != RecyclerView.NO_POSITION && rvLayoutManager.findLastCompletelyVisibleItemPosition() < rvAdapter.itemCount - 1
    }

    fun setFontSize4allTextviews() {
        // A base of 0 becomes 19, so the next check always passes.
        if (fontSize.equals(0.0f)) {
            fontSize = 19f
        }
        if (!fontSize.equals(0.0f)) {
            // Header fields get base+6 and the delivery type and pickup time get base+13. With the
            // default 19, that is 25sp and 32sp. Because the field is changed in place, calling
            // this again would enlarge the text further.
            fontSize += 6f
            txtViewOrderId.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
            txtTableNo.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
            txtOrderPlacedTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
            txtCustomerName.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
            txtOrderSource.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
            fontSize += 7f
            txtDeliveryType.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
            txtCarryOutOrDeliveryTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
        }
    }

    fun setFontType4allTextviews() {
        val waiterMediator = WaiterMediator(context)
        fontTypeMap4Kds = waiterMediator.getFontTypeMap4Kds()
        // fontType must be a key of the KDS font map whose value is a font resource id. A missing
        // key or a null value throws at the !!.
        val font = ResourcesCompat.getFont(context!!, fontTypeMap4Kds!![fontType]!!)

        txtDeliveryType.setTypeface(font)
        txtCarryOutOrDeliveryTime.setTypeface(font)
        txtViewOrderId.setTypeface(font)
        txtTableNo.setTypeface(font)
        txtOrderPlacedTime.setTypeface(font)
        txtCustomerName.setTypeface(font)
        txtOrderSource.setTypeface(font)
    }
}
