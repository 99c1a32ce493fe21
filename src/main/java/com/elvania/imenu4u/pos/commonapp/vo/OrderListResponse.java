/*
 * Carries orders and integer-keyed table history entries; both fields stay null until a caller
 * assigns them.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderListResponse {
    public ArrayList<OrderData> listOrders = null;
    public HashMap<Integer, TableHistoryData> tableHistoryMap = null;
}
