package com.elvania.imenu4u.pos.posapp.ui.tableview;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.vo.OrderData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Table adapter of the order summary report: one row per order under a leading "Total" row, the
 * columns and totals built by TableViewModel4Order. Each row is coloured by its order's status
 * filter code, and the total row is drawn as a sub-header.
 */
public class OrderSummaryReportTableAdapter extends CommonOrderTableAdapter {

    private final TableViewModel4Order tableViewModel;

    public OrderSummaryReportTableAdapter(Context context, String currencyType) {
        super(context);
        this.tableViewModel = new TableViewModel4Order(currencyType);
    }

    public TableViewModel4Order getTableViewModel() {
        return tableViewModel;
    }

    /** Rebuilds the table from the orders; the maps name the staff member and the table of each order. */
    public void setOrderList(List<OrderData> listOrders, HashMap<String, String> mapObjectNames, HashMap<Integer, String> mapTableNames, Set<String> extraPaymentMethods) {
        // Null orders become an empty list; the maps and extraPaymentMethods are passed on as
        // given, null included.
        tableViewModel.generateListForTableView(context, listOrders != null ? listOrders : new ArrayList<OrderData>(),
                mapObjectNames, mapTableNames, extraPaymentMethods);
        // Must follow generateListForTableView, which fills the three lists read here. Each call
        // replaces the whole table, the total row included.
        setAllItems(tableViewModel.getColumnHeaderModelList(), tableViewModel.getRowHeaderModelList(), tableViewModel.getCellModelList());
    }
}
