/*
 * Emails the text of a print job to the config's email id, and only when the send-print-receipt
 * setting is on. The constructor builds the subject from the current time, the order string and
 * the print type. run skips a null or blank body, and on a send failure it logs the error and
 * keeps its message in errorMsg.
 */
package com.elvania.imenu4u.pos.posapp.ui.asynktasks;

import android.content.Context;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.remoteservice.EmailSender;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.POSAppConfigsUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;

import java.util.Date;

public class SendPrintEmailTask implements Runnable {
    private static final String CLASS_ID = "SendPrintEmailTask:";
    String errorMsg = null;
    StringBuilder bodyMsg ;
    Context context;
    String subject;
    
    public SendPrintEmailTask(Context ctx, StringBuilder bodyMsg, boolean isKitchenPrint, String order) {
    	this.bodyMsg = bodyMsg;
    	subject = DateUtil.getSimpleDateFormat(ctx, "dd/MM/yyyy HH:mm").format(new Date());
    	// With isKitchenPrint true and order 12, this gives "<time> : 12 : Kitchen Print";
    	// otherwise the last part is "Receipt Print".
    	subject = subject + " : " + order + " : " + (isKitchenPrint ? "Kitchen Print" : "Receipt Print");
    	context = ctx;
    }
    
	@Override
    public void run() {
		
		// The builder is read here at run time rather than at construction, so text appended to it
		// after the task is built is still sent.
		if (bodyMsg == null || AppUtil.isBlank(bodyMsg.toString()) ) {
			return;
		}
		
		if(POSAppConfigsUtil.isSendPrintReceiptEmail(context)) {
	        try {
	            EmailSender sender = new EmailSender();
	            sender.emailUsingSMTP(context, RestoAppCache.getAppConfig(context).getEmailId(),  bodyMsg.toString() , subject );
	        }catch (Exception ex) {
	        	errorMsg = ex.getMessage();
	        	AppLoggingUtility.logError(context, ex, CLASS_ID);
	        }
		}
    }
}
