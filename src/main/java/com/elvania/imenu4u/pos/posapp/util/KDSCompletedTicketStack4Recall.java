/*
 * Keeps one process-wide last-in-first-out record of completed ticket order numbers for recall.
 */
package com.elvania.imenu4u.pos.posapp.util;

import java.util.Stack;

public class KDSCompletedTicketStack4Recall {

	/**
	 * Created lazily on the first push. After clear it is null again, and popTicket returns null
	 * until the next push.
	 */
	private static Stack<String> stackCompletedTickets;	
	
	public static void pushTicket(String orderNo) {
		if(stackCompletedTickets == null){
			stackCompletedTickets = new Stack<String>();
		}
		stackCompletedTickets.push(orderNo);
	}
	
	public static String popTicket(){
		if(stackCompletedTickets!=null && !stackCompletedTickets.isEmpty()) {
			return stackCompletedTickets.pop();
		}
		return null;
	}
	
	public static void clear() {
		stackCompletedTickets = null;
	}
	
}
