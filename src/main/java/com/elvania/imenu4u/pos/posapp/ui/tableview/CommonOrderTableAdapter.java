/*
 * Creates and binds the view holders of an order table, leaving subclasses to fill the rows
 * through setAllItems. Each cell and row header is bound with a flag for whether its row is the
 * leading total row. Each also gets the status filter of the OrderData held by that row's header,
 * so the holders can style the row. Cells also get the order's applied loyalty amount.
 */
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

/**
 * The cells and headers of the order tables (the order summary report and a customer's order
 * history): one row per order under a leading "Total" row drawn as a sub-header, each row coloured
 * by its order's status filter code.
 */
public abstract class CommonOrderTableAdapter extends AbstractTableAdapter<ColumnHeaderModel, RowHeaderModel, CellModel> {

    protected final Context context;

    protected CommonOrderTableAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** The row header tag and cell tags start with 0 for the total row (drawn as a sub-header) and 1 for an order. */
    static int getShowRowAsHeader(int rowPosition) {
        // Position 0 gives 0 and every other row gives 1, so the total row must come first in the
        // row header list.
        return rowPosition == 0 ? 0 : 1;
    }

    @Override
    public AbstractViewHolder onCreateCellViewHolder(ViewGroup parent, int viewType) {
        return new CellViewHolder4Order(LayoutInflater.from(context).inflate(R.layout.tableview_cell_layout, parent, false));
    }

    @Override
    public void onBindCellViewHolder(AbstractViewHolder holder, CellModel cellItemModel, int columnPosition, int rowPosition) {
        // Cells find their order through the row header at the same position, so row headers and
        // cell rows must stay in step. A header without OrderData passes a null status and a
        // loyalty amount of 0.
        OrderData orderData = mRowHeaderItems.get(rowPosition).getOrderData();
        ((CellViewHolder4Order) holder).setCellModel(cellItemModel, columnPosition, getShowRowAsHeader(rowPosition),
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
        // The tag joins the row flag and the status filter with a tilde. For example, a total row
        // without OrderData is tagged 0~null, and an order row is tagged 1~ followed by its filter
        // code.
        rowHeaderTextView.setTag(getShowRowAsHeader(rowPosition) + "~" + (orderData != null ? orderData.getOrderStatusFilter() : null));
    }

    @Override
    public View onCreateCornerView(ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.tableview_corner_layout, parent, false);
    }
}
