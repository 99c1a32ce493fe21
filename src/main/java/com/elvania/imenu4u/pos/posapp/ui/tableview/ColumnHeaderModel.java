/*
 * Holds one column header's text, set at construction and read through getData.
 */
package com.elvania.imenu4u.pos.posapp.ui.tableview;

/**
 * A column-header label.
 */
public class ColumnHeaderModel {
    private String mData;

    public ColumnHeaderModel(String data) {
        mData = data;
    }

    public String getData() {
        return mData;
    }
}
