// Stand-in for com.evrencoskun.tableview (the TableView widget library, not served): what the view
// holders and listeners see of the table.
package com.evrencoskun.tableview;

import com.evrencoskun.tableview.adapter.AbstractTableAdapter;
import com.evrencoskun.tableview.sort.SortState;

public interface ITableView {
    AbstractTableAdapter getAdapter();

    void sortColumn(int column, SortState sortState);
}
