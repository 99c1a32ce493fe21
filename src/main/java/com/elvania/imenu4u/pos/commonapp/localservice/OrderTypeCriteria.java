/*
 * Keeps orders that at least one selected type filter allows through; if no item is selected, the
 * input list is returned unchanged. Keys "D", "T" and "H" compare with the delivery type, and "C"
 * with the order type.
 */
package com.elvania.imenu4u.pos.commonapp.localservice;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.vo.FilterItem;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;

import java.util.ArrayList;

public class OrderTypeCriteria implements OrderFilterCriteria {

	@Override
	public ArrayList<OrderData> meetCriteria(ArrayList<OrderData> orderList, ArrayList<FilterItem> filterList) {
		ArrayList<OrderData> updatedList = new ArrayList<OrderData>();
		int selectedCount  = 0;
		for(OrderData orderData:orderList){
			boolean isSelected = false;
			for(FilterItem filterItem:filterList){
				if(filterItem.isSelected()){
					selectedCount = selectedCount + 1;
					if("D".equalsIgnoreCase(filterItem.getFilterKey()) && "D".equalsIgnoreCase(orderData.getDeliveryType())){
						isSelected = true;
						break;
					}else if("T".equalsIgnoreCase(filterItem.getFilterKey()) && "T".equalsIgnoreCase(orderData.getDeliveryType())){
						isSelected = true;
						break;
					}else if("H".equalsIgnoreCase(filterItem.getFilterKey()) && "H".equalsIgnoreCase(orderData.getDeliveryType())){
						isSelected = true;
						break;
					}else if("O".equalsIgnoreCase(filterItem.getFilterKey()) && 
							(orderData.getOrderObjId() == 0 || AppUtil.isNotBlank(orderData.getOrderSource()))){
						isSelected = true;
						break;
					}else if("C".equalsIgnoreCase(filterItem.getFilterKey()) && "C".equalsIgnoreCase(orderData.getOrderType())){
						isSelected = true;
						break;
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
