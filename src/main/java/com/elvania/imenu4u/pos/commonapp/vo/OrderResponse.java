/*
 * Bundles one order with its category groups, order-detail options grouped by string key, and
 * partial payments; every field starts null.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderResponse {

	public OrderData orderData;
	public ArrayList<CategoryGroupData> listCatGroups;
	public HashMap<String, ArrayList<OrderDetailOptionData>> ordDetailOptMap;
	public ArrayList<PartialPaymentData> listPartialPmts = null; 
}
