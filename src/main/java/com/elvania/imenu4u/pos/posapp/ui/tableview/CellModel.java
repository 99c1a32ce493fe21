/*
 * Holds one table cell's id and value, exposed to the tableview library's sorting through getId
 * and getContent, plus an optional showRowAsHeader string.
 */
package com.elvania.imenu4u.pos.posapp.ui.tableview;

import com.evrencoskun.tableview.sort.ISortableModel;

public class CellModel implements ISortableModel {
    private Object mData;
    private String mId;

    /**
     * Null when built with the two-argument constructor; getContent and getId ignore it.
     */
    String showRowAsHeader;

    public CellModel(String id, Object mData) {
        mId = id;
        this.mData = mData;
    }

    public CellModel(String id, Object mData, String showRowAsHeader) {
        mId = id;
        this.mData = mData;
        this.showRowAsHeader = showRowAsHeader;
    }

    public Object getData() {
        return mData;
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public Object getContent() {
        return mData;
    }

    public String isShowRowAsHeader() {
        return showRowAsHeader;
    }

    public void setShowRowAsHeader(String showRowAsHeader) {
        this.showRowAsHeader = showRowAsHeader;
    }

    public void setmData(Object mData) {
        this.mData = mData;
    }
}
