/*
 * Pairs a list of orders with a customer page URL string; both start null and the setters store
 * the given references as they are.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

import java.util.ArrayList;

public class OrderListResponse4MobNo {
	private ArrayList<OrderData> listOrders;
	private String customerPageUrl;

	public ArrayList<OrderData> getListOrders() {
		return listOrders;
	}

	public void setListOrders(ArrayList<OrderData> listOrders) {
		this.listOrders = listOrders;
	}

	public String getCustomerPageUrl() {
		return customerPageUrl;
	}

	public void setCustomerPageUrl(String customerPageUrl) {
		this.customerPageUrl = customerPageUrl;
	}
	
	
}
