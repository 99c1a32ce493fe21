/*
 * A plain mutable holder with public fields for a result flag, an id array, a string map and a
 * status.
 */
package com.elvania.imenu4u.pos.commonapp.localservice;

import java.util.HashMap;

public class ResponseOfPushOrderToCloud {

	public boolean result;
 	public String[] listOddIdsToUpdate; 
 	public HashMap<String, String> serverResponse;
 	public String ordStatus;
	 
}
