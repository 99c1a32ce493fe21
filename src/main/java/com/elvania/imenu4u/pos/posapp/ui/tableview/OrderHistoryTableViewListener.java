/*
 * Table listener for an order history table that turns a row-header tap into an order selection
 * for the supplied callback; other taps and long presses are logged or ignored. The table's
 * adapter must be an OrderHistoryTableAdapter, since the row-header handler casts to it.
 */
package com.elvania.imenu4u.pos.posapp.ui.tableview;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.OnOrderSelectedCallback;
import com.evrencoskun.tableview.ITableView;
import com.evrencoskun.tableview.listener.ITableViewListener;

public class OrderHistoryTableViewListener implements ITableViewListener {
    private static final String LOG_TAG = OrderHistoryTableViewListener.class.getSimpleName();
    private ITableView mTableView;
    /**
     * Receives the order behind a tapped row header.
     */
    private OnOrderSelectedCallback orderSelectedCallback;

    public OrderHistoryTableViewListener(ITableView mTableView, OnOrderSelectedCallback orderSelectedCallback) {
        this.mTableView = mTableView;
        this.orderSelectedCallback = orderSelectedCallback;
    }

    /**
     * Cell taps do nothing here; only row headers select an order.
     */
    @Override
    public void onCellClicked(@NonNull RecyclerView.ViewHolder p_nCellView, int column, int row) {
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
        // Row 0 is skipped. For later rows the row-header model at the same index supplies the
        // OrderData, which is handed to the callback as is.
        if(row > 0) {
            OrderHistoryTableAdapter adapter = (OrderHistoryTableAdapter)mTableView.getAdapter();
            RowHeaderModel rowHeaderModel = (RowHeaderModel) adapter.
                    getTableViewModel().getRowHeaderModelList().get(row);
            OrderData orderData = rowHeaderModel.getOrderData();
            orderSelectedCallback.onOrderSelected(orderData);
        }
    }

    @Override
    public void onRowHeaderLongPressed(@NonNull RecyclerView.ViewHolder rowHeaderView, int row) {
        Log.d(LOG_TAG, "onRowHeaderLongPressed has been clicked for " + row);
    }

}
