/*
 * Keeps orders that at least one selected status filter allows through; if no item is selected,
 * the input list is returned unchanged.
 */
package com.elvania.imenu4u.pos.commonapp.localservice;

import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.vo.FilterItem;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;

import java.util.ArrayList;
import java.util.Date;

public class OrderStatusCriteria implements OrderFilterCriteria {

	@Override
	public ArrayList<OrderData> meetCriteria(ArrayList<OrderData> orderList, ArrayList<FilterItem> filterList) {
		ArrayList<OrderData> updatedList = new ArrayList<OrderData>();
		int selectedCount = 0;
		for(OrderData orderData:orderList){
			boolean isSelected = false;
			for(FilterItem filterItem:filterList){
				if(filterItem.isSelected()){
					selectedCount = selectedCount + 1;
					// "PP" matches pending flag "Y"; "PD" matches status "OD"; "OC" matches status
					// "OCL". "OG" matches any status other than "OCL", "CDS" or "OD" on an order
					// not flagged pending. "FO" matches when compareOnlyDates, comparing the
					// expected delivery date with today by date alone, returns 1.
					if("PP".equalsIgnoreCase(filterItem.getFilterKey())
							&& "Y".equalsIgnoreCase(orderData.getPaymentPendingFlag())){
						isSelected = true;
						break;
					}else if("PD".equalsIgnoreCase(filterItem.getFilterKey()) && "OD".equalsIgnoreCase(orderData.getOrderStatus())){
						isSelected = true;
						break;
					}else if("OG".equalsIgnoreCase(filterItem.getFilterKey()) && 
							(!"OCL".equalsIgnoreCase(orderData.getOrderStatus()) &&
									!"CDS".equalsIgnoreCase(orderData.getOrderStatus()) && 
									!"OD".equalsIgnoreCase(orderData.getOrderStatus()) &&
									!"Y".equalsIgnoreCase(orderData.getPaymentPendingFlag()))){
						isSelected = true;
						break;
					}else if("OC".equalsIgnoreCase(filterItem.getFilterKey()) &&
							"OCL".equalsIgnoreCase(orderData.getOrderStatus())){
						isSelected = true;
						break;
					}else if("FO".equalsIgnoreCase(filterItem.getFilterKey()) &&
							(DateUtil.compareOnlyDates(orderData.getExpDeliveryTime(), (new Date()).getTime()) == 1)){
						isSelected = true;
						break;
					}					
				}
			}
			if(isSelected){
				updatedList.add(orderData);
			}
		}
		// selectedCount adds up selected items over every order, so it stays 0 only when no item
		// is selected or the order list is empty; in both cases the input list is returned.
		if(selectedCount == 0){
			return orderList;
		}
		return updatedList;
	}
}
