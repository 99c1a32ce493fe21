/*
 * Row-header entry holding the label text, the OrderData that listeners read on taps, and an
 * optional showRowAsHeader string left null by the two-argument constructor.
 */
package com.elvania.imenu4u.pos.posapp.ui.tableview;

import com.elvania.imenu4u.pos.commonapp.vo.OrderData;

public class RowHeaderModel {
    private String mData;
    private OrderData orderData;
    String showRowAsHeader;

    public RowHeaderModel(String data, OrderData order) {
        mData = data;
        this.orderData = order;
    }

    public RowHeaderModel(String data, OrderData order,String showRowAsHeader) {
        mData = data;
        this.orderData = order;
        this.showRowAsHeader = showRowAsHeader;
    }

    public String getData() {
        return mData;
    }

    public OrderData getOrderData() {
        return orderData;
    }

    public String getShowRowAsHeader() {
        return showRowAsHeader;
    }
}
