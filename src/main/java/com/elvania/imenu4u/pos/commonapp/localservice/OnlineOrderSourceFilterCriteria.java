/*
 * Keeps the orders whose source matches a selected filter key, ignoring case. An order with object
 * id 0 also passes when key "D" is selected. If no filter item is selected, the original list
 * comes back unchanged.
 */
package com.elvania.imenu4u.pos.commonapp.localservice;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.vo.FilterItem;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;

import java.util.ArrayList;

public class OnlineOrderSourceFilterCriteria implements OrderFilterCriteria {

	@Override
	public ArrayList<OrderData> meetCriteria(ArrayList<OrderData> orderList, ArrayList<FilterItem> filterList) {
		ArrayList<OrderData> updatedList = new ArrayList<OrderData>();
		int selectedCount  = 0;
		for(OrderData orderData:orderList){
			boolean isSelected = false;
			for(FilterItem filterItem:filterList){
				if(filterItem.isSelected()){
					selectedCount = selectedCount + 1;
					// An order with a positive object id and a blank source skips every key here,
					// so it never passes.
					if(orderData.getOrderObjId() > 0 && AppUtil.isBlankCheckNullStr(orderData.getOrderSource())){
						//go ahead
					}else{
						if(filterItem.getFilterKey().equalsIgnoreCase(orderData.getOrderSource()) || (orderData.getOrderObjId() == 0 && "D".equalsIgnoreCase(filterItem.getFilterKey()))){
							isSelected = true;
							break;
						}
					}
				}
			}
			if(isSelected){
				updatedList.add(orderData);
			}
		}
		if(selectedCount == 0){
			return orderList;
		}
		return updatedList;
	}
}
