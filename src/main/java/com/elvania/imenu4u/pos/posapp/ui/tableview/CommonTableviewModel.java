package com.elvania.imenu4u.pos.posapp.ui.tableview;

import java.util.List;

/**
 * The column headers, row headers and cells a report table shows; the subclasses build them from
 * the orders, with amounts in the given currency.
 */
public class CommonTableviewModel {

    protected String currencyType;
    /**
     * The lists stay null until a subclass builds them, and the getters return them as they are.
     */
    protected List<ColumnHeaderModel> mColumnHeaderModelList;
    protected List<RowHeaderModel> mRowHeaderModelList;
    /**
     * Holds one inner list of cells per row, in the same order as the row headers.
     */
    protected List<List<CellModel>> mCellModelList;

    public CommonTableviewModel(String currencyType) {
        this.currencyType = currencyType;
    }

    public List<ColumnHeaderModel> getColumnHeaderModelList() {
        return mColumnHeaderModelList;
    }

    public List<RowHeaderModel> getRowHeaderModelList() {
        return mRowHeaderModelList;
    }

    public List<List<CellModel>> getCellModelList() {
        return mCellModelList;
    }
}
