/*
 * Filters orders by tip, loyalty and discount amounts, keeping an order when any selected filter
 * item matches it. Unselected items are skipped, and when no item is selected at all the input
 * list itself is returned instead of a filtered one.
 */
package com.elvania.imenu4u.pos.commonapp.localservice;

import com.elvania.imenu4u.pos.commonapp.vo.FilterItem;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;

import java.util.ArrayList;

public class OtherFilterCriteria implements OrderFilterCriteria {

	@Override
	public ArrayList<OrderData> meetCriteria(ArrayList<OrderData> ordList, ArrayList<FilterItem> filterValueList) {
		ArrayList<OrderData> filteredList = new ArrayList<OrderData>();	
		// Set inside the per-order loop, so an empty order list leaves it false and the empty
		// input list is returned.
		boolean anySelection = false;
	    for(OrderData order : ordList) {
	    	boolean shouldAdd = false;
	    	for(FilterItem item : filterValueList) {
	    		if (item.isSelected() == false) {
	    			continue;
	    		}
	    		anySelection = true;
	    		// Keys are compared case-insensitively, and unknown keys match nothing. The first
	    		// match breaks the inner loop, so each order is added at most once. For example,
	    		// an order with tip 0 and loyalty 3 passes when either "OT" or "WL" is selected.
	    		if ("WT".equalsIgnoreCase(item.getFilterKey()) == true && order.getTipAmount() > 0) {
	    			shouldAdd = true;
	    			break;
	    		} else if ("OT".equalsIgnoreCase(item.getFilterKey()) == true && order.getTipAmount() == 0) {
	    			shouldAdd = true;
	    			break;
	    		}  else if ("WL".equalsIgnoreCase(item.getFilterKey()) == true && order.getLoyaltiAmtApplied() > 0) {
	    			shouldAdd = true;
	    			break;
	    		}  else if ("WD".equalsIgnoreCase(item.getFilterKey()) == true && (order.getDiscountAmt() > 0 || order.getAdhocDiscount() > 0) ) {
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
	    	// This is the same list object the caller passed in, not a copy.
	    	return ordList;
	    }
	  
	}  
	
}
