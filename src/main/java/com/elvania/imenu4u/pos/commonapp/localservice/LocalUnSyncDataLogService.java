/*
 * Tracks local objects not yet synced to the cloud and reports them by email. createUnSyncDataLog
 * adds at most one log per object UID and data type, and deleteUnSyncDataLog removes it.
 * sendUnSyncDataNotifications takes the logs returned by getUnSyncDataLog4MoreThn1Hrs, collects
 * the order UIDs behind them and builds a text report with order and card-payment details. It
 * hands the report to the private sender, which mails each configured address or falls back to the
 * app config email.
 */
package com.elvania.imenu4u.pos.commonapp.localservice;

import android.content.Context;
import android.util.Log;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.db.PartialPaymentDBHandler;
import com.elvania.imenu4u.pos.commonapp.remoteservice.EmailSender;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.PartialPaymentData;
import com.elvania.imenu4u.pos.commonapp.vo.UnSyncDataLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class LocalUnSyncDataLogService extends CommonLocalService{
	private static final String CLASS_ID = "LocalUnSyncDataLogService: ";

	public LocalUnSyncDataLogService(Context context) {
		super(context);
	}
	
	/**
	 * An existing log with the same UID and type is left as is, so repeated calls keep the first
	 * created time.
	 */
	public void createUnSyncDataLog(String objectUID, String dataType){
		UnSyncDataLog unSyncDataLog = DatabaseManager.getInstance(context).getUnSyncDataLogDBHandler().getUnSyncDataLog(objectUID, dataType);
		if(unSyncDataLog == null){
			unSyncDataLog = new UnSyncDataLog();
			unSyncDataLog.setObjectUID(objectUID);
			unSyncDataLog.setSyncDataType(dataType);
			unSyncDataLog.setCreatedTime(new Date().getTime());
			DatabaseManager.getInstance(context).getUnSyncDataLogDBHandler().createRecord(unSyncDataLog);
		}
	}
	
	public boolean isUnSyncDataAvailable(){
		return DatabaseManager.getInstance(context).getUnSyncDataLogDBHandler().isUnSyncDataAvailable();
	}
	
	public int deleteUnSyncDataLog(String objectUID, String dataType){
		return DatabaseManager.getInstance(context).getUnSyncDataLogDBHandler().deleteUnSyncDataLog(objectUID, dataType);
	}
	
	public void sendUnSyncDataNotifications(){
		// Any Throwable is caught and logged, so a failure while building the report means no
		// email is sent, and it never reaches the caller.
		try {
			ArrayList<UnSyncDataLog> unSyncDataLogList = DatabaseManager.getInstance(context).getUnSyncDataLogDBHandler().getUnSyncDataLog4MoreThn1Hrs();
			// A null or empty log list skips the report entirely, so nothing is sent.
			if(unSyncDataLogList != null && unSyncDataLogList.size() > 0){
				// A set, so an order with several logs, or one also picked up by the partial
				// payment branch, is listed once.
				Set<String> unSyncedOrdUIDSet = new HashSet<String>();
				for (UnSyncDataLog unSyncDataLog : unSyncDataLogList) {
					if(AppUtil.isNotBlank(unSyncDataLog.getObjectUID()))
						unSyncedOrdUIDSet.add(unSyncDataLog.getObjectUID());
					else if("PE".equalsIgnoreCase(unSyncDataLog.getSyncDataType())){
						// Partial payment logs carry no UID, so collect the orders of all unsynced partial payments
						ArrayList<PartialPaymentData> ppList = DatabaseManager.getInstance(context).getPartialPaymentDBHandler().getAllUnSyncedPartialPmtList4Post2Cloud();
						// Every unsynced partial payment is added, not only those tied to this
						// log, and this query runs once per blank-UID PE log; the set removes
						// repeats.
						for (PartialPaymentData partialPaymentData : ppList) {
							unSyncedOrdUIDSet.add(partialPaymentData.getOrdUID());
						}
					}
				}
				Iterator<String> ordUIDIter = unSyncedOrdUIDSet.iterator();
				StringBuilder emailCntSB = new StringBuilder();
				emailCntSB.append("There are some orders which not syncing to cloud due to some issues. Please find below these order details.-\n");
				LocalOrderService orsService = new LocalOrderService(context);
				PartialPaymentDBHandler partialPaymentDBHandler = DatabaseManager.getInstance(context).getPartialPaymentDBHandler();
				while(ordUIDIter.hasNext()){
					String ordUID = ordUIDIter.next();
					OrderData orderData = orsService.getOrderDataByOdUID(ordUID);
					// Each order adds its display id, time, ordUID with server id and total, then
					// one block per card swipe payment with its intent id, settled status and
					// amounts.
					ArrayList<PartialPaymentData> ppDataList_CardSwipe = partialPaymentDBHandler.getPartialPaymentList4CardSwipe(orderData.getOrdUID());
					emailCntSB.append("\nOrder DisplayId: " + orderData.getDisplayOrderId());
					emailCntSB.append("\nOrder Date: " + DateUtil.getDateTimeStr(context, orderData.getOrderTime()));
					emailCntSB.append("\nordUID / ServerOrderId: " + orderData.getOrdUID() + " / " + orderData.getOrderId());
					emailCntSB.append("\nTotal Bill: " + AppUtil.formatWithCurrency(orderData.getTotalBill(), RestoAppCache.getAppConfig(context).getCurrencyType()));
					if(ppDataList_CardSwipe.size() > 0){
						for (PartialPaymentData ppData : partialPaymentDBHandler.getPartialPaymentList4CardSwipe(orderData.getOrdUID())) {
							emailCntSB.append("\nPayment Id: " + ppData.getPaymentIntentId());
							// Settlement status "C" in any case is reported as settled; every
							// other value, including null, is reported as unsettled.
							if("C".equalsIgnoreCase(ppData.getSettlementStatus())) 
								emailCntSB.append(" (Settled)");
		                    else
		                    	emailCntSB.append(" (Unsettled)");
							emailCntSB.append("\n\t\tAuthorized Amount: " + AppUtil.formatWithCurrency(ppData.getAuthorizedAmount(), RestoAppCache.getAppConfig(context).getCurrencyType()));
							emailCntSB.append("\n\t\tAmount to settle : " + AppUtil.formatWithCurrency(ppData.getAmountPaid(), RestoAppCache.getAppConfig(context).getCurrencyType()));
						}
					}
					emailCntSB.append("\n--------------------------------------------------------------------\n");
				}
				sentEmail4UnsyncOrdNotification(emailCntSB.toString());
			}
		} catch (Throwable t) {
			AppLoggingUtility.logError(context, Log.getStackTraceString(t));
		}
	}
	
	/**
	 * Sends the same subject, built from the selected restaurant name, to each configured address,
	 * catching failures per address so one failed send does not stop the rest. When the configured
	 * set is null it sends once to the app config email instead, and an empty set sends nothing.
	 */
	private void sentEmail4UnsyncOrdNotification(String emailMsg){
		LocalCommunicationConfigService commConfigService = new LocalCommunicationConfigService(context);
		Set<String> emailIdSet = commConfigService.getEmailds4UnyncOrderNotif();
		if(emailIdSet != null){
			for(String email : emailIdSet){
				try {
					EmailSender emailSender = new EmailSender(context);
					emailSender.emailUsingSMTP(email, emailMsg, RestoAppCache.getAppState(context).getSelectedRestoName()+": POS Unsync Order Notification");
				} catch (Exception e) {
					AppLoggingUtility.logError(context, e, CLASS_ID);
				}
			}
		} else{
			try {
				EmailSender emailSender = new EmailSender(context);
				emailSender.emailUsingSMTP(RestoAppCache.getAppConfig(context).getEmailId(), emailMsg, RestoAppCache.getAppState(context).getSelectedRestoName()+": POS Unsync Order Notification");
			} catch (Exception e) {
				AppLoggingUtility.logError(context, e, " Sending Unsync order notification. ");
			}
		}
	}
}
