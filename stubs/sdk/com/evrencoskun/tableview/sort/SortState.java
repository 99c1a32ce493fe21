// Stand-in for com.evrencoskun.tableview (the TableView widget library, not served): the sort state
// of a column.
package com.evrencoskun.tableview.sort;

public enum SortState {
    ASCENDING,
    DESCENDING,
    UNSORTED
}
