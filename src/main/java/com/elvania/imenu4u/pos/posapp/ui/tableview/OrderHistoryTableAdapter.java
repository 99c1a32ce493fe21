package com.elvania.imenu4u.pos.posapp.ui.tableview;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.vo.OrderData;

import java.util.ArrayList;
import java.util.List;

/**
 * Table adapter of a customer's order history: one row per order under a leading "Total" row, the
 * columns and totals built by TableViewModel4OrderHistory. The total row is drawn as a sub-header.
 */
public class OrderHistoryTableAdapter extends CommonOrderTableAdapter {

    private final TableViewModel4OrderHistory tableViewModel;

    public OrderHistoryTableAdapter(Context context, String currencyType) {
        super(context);
        this.tableViewModel = new TableViewModel4OrderHistory(currencyType);
    }

    public TableViewModel4OrderHistory getTableViewModel() {
        return tableViewModel;
    }

    /** Rebuilds the table from the orders; null shows only the headers and an empty total row. */
    public void setOrderList(List<OrderData> listOrders) {
        // A null order list becomes an empty one, so the model never receives null.
        tableViewModel.generateListForTableView(context, listOrders != null ? listOrders : new ArrayList<OrderData>());
        // Must follow generateListForTableView, which fills the three lists read here. Each call
        // replaces the whole table.
        setAllItems(tableViewModel.getColumnHeaderModelList(), tableViewModel.getRowHeaderModelList(), tableViewModel.getCellModelList());
    }
}
