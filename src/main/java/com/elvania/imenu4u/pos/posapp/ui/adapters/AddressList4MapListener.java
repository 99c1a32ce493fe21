/*
 * Callback contract through which an implementer receives a list of address strings.
 */
package com.elvania.imenu4u.pos.posapp.ui.adapters;

import java.util.ArrayList;

public interface AddressList4MapListener {
	public void getAddressList4Map(ArrayList<String> listItemsAdaddresss);
}
