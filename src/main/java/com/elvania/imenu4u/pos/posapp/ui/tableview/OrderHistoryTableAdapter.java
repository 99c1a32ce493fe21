package com.elvania.imenu4u.pos.posapp.ui.tableview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.evrencoskun.tableview.adapter.AbstractTableAdapter;
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Table adapter of a customer's order history: one row per order under a leading "Total" row, the
 * columns and totals built by TableViewModel4OrderHistory. The total row is drawn as a sub-header.
 */
public class OrderHistoryTableAdapter extends AbstractTableAdapter<ColumnHeaderModel, RowHeaderModel, CellModel> {

    private final Context context;
    private final TableViewModel4OrderHistory tableViewModel;

    public OrderHistoryTableAdapter(Context context, String currencyType) {
        this.context = context;
        this.tableViewModel = new TableViewModel4OrderHistory(currencyType);
    }

    public TableViewModel4OrderHistory getTableViewModel() {
        return tableViewModel;
    }

    /** Rebuilds the table from the orders; null shows only the headers and an empty total row. */
    public void setOrderList(List<OrderData> listOrders) {
        tableViewModel.generateListForTableView(context, listOrders != null ? listOrders : new ArrayList<OrderData>());
        setAllItems(tableViewModel.getColumnHeaderModelList(), tableViewModel.getRowHeaderModelList(), tableViewModel.getCellModelList());
    }

    @Override
    public AbstractViewHolder onCreateCellViewHolder(ViewGroup parent, int viewType) {
        return new CellViewHolder4Order(LayoutInflater.from(context).inflate(R.layout.tableview_cell_layout, parent, false));
    }

    @Override
    public void onBindCellViewHolder(AbstractViewHolder holder, CellModel cellItemModel, int columnPosition, int rowPosition) {
        OrderData orderData = mRowHeaderItems.get(rowPosition).getOrderData();
        ((CellViewHolder4Order) holder).setCellModel(cellItemModel, columnPosition, OrderSummaryReportTableAdapter.getShowRowAsHeader(rowPosition),
                orderData != null ? orderData.getOrderStatusFilter() : null,
                orderData != null ? orderData.getLoyaltiAmtApplied() : 0);
    }

    @Override
    public AbstractViewHolder onCreateColumnHeaderViewHolder(ViewGroup parent, int viewType) {
        return new ColumnHeaderViewHolder4Order(LayoutInflater.from(context).inflate(R.layout.tableview_column_header_layout, parent, false), getTableView());
    }

    @Override
    public void onBindColumnHeaderViewHolder(AbstractViewHolder holder, ColumnHeaderModel columnHeaderItemModel, int columnPosition) {
        ((ColumnHeaderViewHolder4Order) holder).setColumnHeaderModel(columnHeaderItemModel, columnPosition);
    }

    @Override
    public AbstractViewHolder onCreateRowHeaderViewHolder(ViewGroup parent, int viewType) {
        return new RowHeaderViewHolder4Order(LayoutInflater.from(context).inflate(R.layout.tableview_row_header_layout, parent, false));
    }

    @Override
    public void onBindRowHeaderViewHolder(AbstractViewHolder holder, RowHeaderModel rowHeaderItemModel, int rowPosition) {
        TextView rowHeaderTextView = ((RowHeaderViewHolder4Order) holder).row_header_textview;
        OrderData orderData = rowHeaderItemModel.getOrderData();
        rowHeaderTextView.setText(rowHeaderItemModel.getData());
        rowHeaderTextView.setTag(OrderSummaryReportTableAdapter.getShowRowAsHeader(rowPosition) + "~" + (orderData != null ? orderData.getOrderStatusFilter() : null));
    }

    @Override
    public View onCreateCornerView(ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.tableview_corner_layout, parent, false);
    }
}
