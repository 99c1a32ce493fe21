/*
 * Handles taps on the order summary table. A tap on the loyalty-point cell of an order with
 * loyalty applied and a phone number opens that phone's loyalty history when OrderUtil allows it;
 * a tap on a row header opens the order either in its detail screen or in order review, chosen
 * from its status, type, payment status and bill. Both handlers cast the table's adapter to
 * OrderSummaryReportTableAdapter and fetch the row-header model at the tapped row.
 */
package com.elvania.imenu4u.pos.posapp.ui.tableview;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.util.OrderUtil;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.posapp.util.NavigationUtil;
import com.evrencoskun.tableview.ITableView;
import com.evrencoskun.tableview.listener.ITableViewListener;

public class OrderSummaryTableViewListener implements ITableViewListener {

    private static final String LOG_TAG = OrderSummaryTableViewListener.class.getSimpleName();

    private ITableView mTableView;

    public OrderSummaryTableViewListener(ITableView pTableView) {
        this.mTableView = pTableView;
    }

    @Override
    public void onCellClicked(@NonNull RecyclerView.ViewHolder p_nCellView, int column, int row) {
        Log.d(LOG_TAG, "onCellClicked has been clicked for x= " + column + " y= " + row);
        OrderSummaryReportTableAdapter adapter = (OrderSummaryReportTableAdapter)mTableView.getAdapter();
        // The model is fetched before any check, so row must be a valid index into the row-header
        // list; its OrderData may be null and is checked next.
        RowHeaderModel rowHeaderModel = (RowHeaderModel) adapter.getTableViewModel().getRowHeaderModelList().get(row);
        OrderData orderData = rowHeaderModel.getOrderData();
        // All four conditions must hold: the column matches the loyalty column index from the
        // table's model, the loyalty amount is positive, the phone number is not blank, and
        // OrderUtil.showLoyaltyPoints agrees.
        if(column == adapter.getTableViewModel().getLoyaltyPointColumnIndex() && orderData!=null && orderData.getLoyaltiAmtApplied() > 0) {
            if(AppUtil.isNotBlank(orderData.getPhoneNumber())) {
                if(OrderUtil.showLoyaltyPoints(p_nCellView.itemView.getContext(), orderData)) {
                    NavigationUtil.navigate2LoyaltyPointsHistoryActivity(adapter.getContext(), orderData.getPhoneNumber());
                }
            }
        }
    }

    @Override
    public void onCellLongPressed(@NonNull RecyclerView.ViewHolder cellView, int column, int row) {
        Log.d(LOG_TAG, "onCellLongPressed has been clicked for " + row);
    }

    @Override
    public void onColumnHeaderClicked(@NonNull RecyclerView.ViewHolder columnHeaderView, int column) {
        Log.d(LOG_TAG, "onColumnHeaderClicked has been clicked for " + column);
    }

    @Override
    public void onColumnHeaderLongPressed(@NonNull RecyclerView.ViewHolder columnHeaderView, int column) {

    }

    @Override
    public void onRowHeaderClicked(@NonNull RecyclerView.ViewHolder rowHeaderView, int row) {
        // Row 0 is skipped, and later rows must carry a non-null OrderData because its fields are
        // read directly.
        if(row > 0) {
            OrderSummaryReportTableAdapter adapter = (OrderSummaryReportTableAdapter) mTableView.getAdapter();
            RowHeaderModel rowHeaderModel = (RowHeaderModel) adapter.
                    getTableViewModel().getRowHeaderModelList().get(row);
            OrderData orderData = rowHeaderModel.getOrderData();
            boolean isInProgress = "OD".equalsIgnoreCase(orderData.getOrderStatus())
                    || "OCL".equalsIgnoreCase(orderData.getOrderStatus()) || "CDS".equalsIgnoreCase(orderData.getOrderStatus());
            boolean isNew = orderData.getOrderObjId() <= 0 && "N".equalsIgnoreCase(orderData.getOrderType());
            // Example: an order with object id 0 and a total bill of 0 counts as an unpaid draft
            // whatever its payment status, so it opens in the detail screen.
            boolean isUnpaidDraft = (orderData.getOrderObjId() <= 0
                    && ("D".equalsIgnoreCase(orderData.getPaymentStatus()) || orderData.getTotalBill() <= 0));

            if (isInProgress || isNew || isUnpaidDraft) {
                NavigationUtil.navigate2OrderDetailActivity(adapter.getContext(), orderData.getOrdUID());
            } else {
                // Navigate to ReviewOrder to Allow change Quantities
                new LocalAppService(adapter.getContext()).changeCurrentOIPId(orderData.getOrdUID());
                // The changeCurrentOIPId call runs first, so it already holds this order's UID
                // when the review screen opens.
                NavigationUtil.navigateToReviewOrder(orderData.getOrdUID(), adapter.getContext(), false);
            }
        }
    }

    @Override
    public void onRowHeaderLongPressed(@NonNull RecyclerView.ViewHolder rowHeaderView, int row) {

        Log.d(LOG_TAG, "onRowHeaderLongPressed has been clicked for " + row);

    }

}
