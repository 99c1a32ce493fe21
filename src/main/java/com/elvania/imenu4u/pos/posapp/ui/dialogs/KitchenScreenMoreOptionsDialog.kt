/*
 * Shows a popup for one kitchen order line that lets staff change the line's status or print a
 * kitchen ticket for it. showDialog must run first: it builds and shows the AlertDialog and keeps
 * it in the dialog field, which the button handlers later dismiss. Each status button writes the
 * new code into the shared KitchenOrderLineItemData, sends it through OrderMediator, closes the
 * popup and passes the same changed object to the callback. The print button starts a
 * PrintReceiptTask with this object as its printer-selection callback and closes the popup without
 * waiting for the print.
 */
package com.elvania.imenu4u.pos.posapp.ui.dialogs

import android.app.Activity
import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView

import com.elvania.imenu4u.iserve4u.R
import com.elvania.imenu4u.pos.commonapp.vo.KitchenOrderLineItemData
import com.elvania.imenu4u.pos.commonapp.vo.PrintReqResponse
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.KitchenItemStatusChangedListener
import com.elvania.imenu4u.pos.printerapp.ui.activityfragments.PrintReceiptTask
import com.elvania.imenu4u.pos.printerapp.ui.activityfragments.PrinterSelectionCallback

class KitchenScreenMoreOptionsDialog(val context: Activity?, private val kitchenOrderLineItemData: KitchenOrderLineItemData, val selectedPosition: Int, val callback: KitchenItemStatusChangedListener?) :
    PrinterSelectionCallback {

    var dialog: AlertDialog? = null
    var rootView: View? = null

    /**
     * Needs a non-null context, which the context!! below enforces. Calling it again replaces the
     * stored dialog, so later dismiss calls reach only the newest popup.
     */
    fun showDialog() {
        var builder: AlertDialog.Builder = AlertDialog.Builder(context)
        val inflater: LayoutInflater = context!!.getLayoutInflater()
        val dialogView: View = inflater.inflate(R.layout.popup_kitchen_screen_more_options, null)
        builder.setView(dialogView)
        dialog = builder.create()
        dialog!!.show()

        val imgViewClose = dialogView.findViewById<View>(R.id.ivClose) as ImageView
        imgViewClose.setOnClickListener { dialog!!.dismiss() }

        // The shared button's label depends on two flags, compared without regard to case. Trace:
        // deliveryType "d" with toGoOrderFlag "Y" gives lblPacked, "D" with "N" gives lblServed,
        // and any other deliveryType, null included, gives lblPacked. The label changes, but the
        // click handler below always sends "OS".
        if ("D".equals(kitchenOrderLineItemData.deliveryType, ignoreCase = true)) {
            dialogView.findViewById<Button>(R.id.btnServedOrPacked).setText(R.string.lblServed)
            if ("Y".equals(kitchenOrderLineItemData.toGoOrderFlag, ignoreCase = true)) {
                dialogView.findViewById<Button>(R.id.btnServedOrPacked).setText(R.string.lblPacked)
            }
        }else{
            dialogView.findViewById<Button>(R.id.btnServedOrPacked).setText(R.string.lblPacked)
        }

        dialogView.findViewById<Button>(R.id.btnStart).setOnClickListener {
            updateOrderDetailStatus("IP")
        }

        dialogView.findViewById<Button>(R.id.btnReady).setOnClickListener {
            updateOrderDetailStatus("PR")
        }

        dialogView.findViewById<Button>(R.id.btnServedOrPacked).setOnClickListener {
            updateOrderDetailStatus("OS")
        }

        // The task gets both the order UID and this line's oddUID, and executeParallelly starts it
        // without blocking. The dialog is closed right away, whatever the print result.
        dialogView.findViewById<Button>(R.id.btnPrint).setOnClickListener {
            PrintReceiptTask(context!!, false, kitchenOrderLineItemData.ordUID, 0, 0, false, "", "", 0, true, "PTK",
                true, this,kitchenOrderLineItemData.oddUID, null, false, false) .executeParallelly()
            dialog!!.dismiss()
        }
    }

    /**
     * The local object is changed before the mediator call, so the callback always receives the
     * updated status. dialog!! requires showDialog to have run, and callback!! throws after the
     * status has already been sent if no listener was given.
     */
    private fun updateOrderDetailStatus(orderDetailStatus: String) {
        kitchenOrderLineItemData.orderDetailStatus = orderDetailStatus
        val orderMediator =  OrderMediator(context!!.getApplicationContext())
        orderMediator.updateOrderDetailStatus4KDS(kitchenOrderLineItemData.ordUID, kitchenOrderLineItemData.oddUID, orderDetailStatus,kitchenOrderLineItemData.uniqueKey)
        dialog!!.dismiss()
        callback!!.onOrderDetailStatusChanged(kitchenOrderLineItemData)
    }

    override fun showPrinterSelectionDialog(printReqResponse: PrintReqResponse?) {

    }

    override fun onPrinterSelectionDialogCancelled() {

    }

    override fun showPdfPrintSystemDialog(serverOrderId: Int, printerType: String?, ordUID: String?) {

    }
}
