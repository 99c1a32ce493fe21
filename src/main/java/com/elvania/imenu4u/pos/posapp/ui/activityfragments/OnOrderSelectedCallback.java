/*
 * Callback through which a screen is told which order was selected.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import com.elvania.imenu4u.pos.commonapp.vo.OrderData;

public interface OnOrderSelectedCallback {
	public void onOrderSelected(OrderData orderData);
}
