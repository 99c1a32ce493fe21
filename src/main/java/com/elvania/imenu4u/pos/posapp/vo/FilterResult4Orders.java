/*
 * Pairs a list of orders with the filter categories applied to them; both lists start null.
 */
package com.elvania.imenu4u.pos.posapp.vo;

import com.elvania.imenu4u.pos.commonapp.vo.OrderData;

import java.util.ArrayList;

public class FilterResult4Orders {
	public ArrayList<OrderData> listOrders = null;

	public ArrayList<FilterCategory> listAppliedFilters;
}
