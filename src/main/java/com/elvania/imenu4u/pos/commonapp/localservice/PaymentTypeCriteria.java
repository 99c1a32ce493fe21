/*
 * Keeps orders that have a positive payment amount under the key of any selected filter item. When
 * nothing is selected, the caller's list is returned unchanged.
 */
package com.elvania.imenu4u.pos.commonapp.localservice;

import com.elvania.imenu4u.pos.commonapp.vo.FilterItem;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;

import java.util.ArrayList;

public class PaymentTypeCriteria implements OrderFilterCriteria {

	@Override
	public ArrayList<OrderData> meetCriteria(ArrayList<OrderData> ordList, ArrayList<FilterItem> filterValueList) {
		ArrayList<OrderData> filteredList = new ArrayList<OrderData>();	
		boolean anySelection = false;
	    for(OrderData order : ordList) {
	    	boolean shouldAdd = false;
	    	for(FilterItem item : filterValueList) {
	    		if (item.isSelected() == false) {
	    			continue;
	    		}
	    		anySelection = true;
	    		// The filter key indexes the order's payment map. For example, with the map
	    		// {K=12.5} and K selected, the order is kept. A missing key, 0 or a negative
	    		// amount does not match.
	    		Float paymentAmt = order.getMapPayments().get(item.getFilterKey());
    			if (paymentAmt != null && paymentAmt > 0) {
    				shouldAdd = true;
	    			break;
	    		} 
	    	}
	    	if (shouldAdd == true) {
	    		filteredList.add(order);	   	    		
	    	}	    	
	    }
	    //If any filter is selected return the filtered list, else return the original list
	    if (anySelection == true) {
	    	return filteredList;
	    } else {
	    	return ordList;
	    }
	  
	}  
	
}
