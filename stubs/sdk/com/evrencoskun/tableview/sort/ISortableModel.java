// Stand-in for com.evrencoskun.tableview (the TableView widget library, not served): a cell that can
// be sorted; TableView.sortColumn orders the rows by getContent().
package com.evrencoskun.tableview.sort;

public interface ISortableModel {
    String getId();

    Object getContent();
}
