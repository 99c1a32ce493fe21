/*
 * Shared by the order filters: given the orders and filter items, each one returns the orders that
 * the selected items allow through.
 */
package com.elvania.imenu4u.pos.commonapp.localservice;

import com.elvania.imenu4u.pos.commonapp.vo.FilterItem;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;

import java.util.ArrayList;

public interface OrderFilterCriteria {

	public ArrayList<OrderData> meetCriteria(ArrayList<OrderData> orderList, ArrayList<FilterItem> filterList);

}
