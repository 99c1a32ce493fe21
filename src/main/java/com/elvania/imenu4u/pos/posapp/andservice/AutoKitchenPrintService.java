/*
 * Foreground service that drains the queue of auto-print instructions, printing kitchen tickets
 * for KPT instructions and customer receipts for IPT ones. Each start command launches one
 * PrintKitchenReceiptTask and counts it in taskCounter. The task loops over instructions and
 * filters out future, stale, duplicate, already printed, missing and OCL orders, deleting most of
 * them from the queue, then sends each remaining one to LocalPrinterServiceExt. Progress messages
 * replace the foreground notification text, and failed prints raise one notification per order
 * after the loop. Each task posts TASK_COMPLETED_NOTIFY from onPostExecute so the main-thread
 * handler can stop the service once no task remains.
 */
package com.elvania.imenu4u.pos.posapp.andservice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.andbaseservice.AndroidCommonStickyService;
import com.elvania.imenu4u.pos.commonapp.common.task.CommonAsynkTask;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalOrderDetailService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalOrderService;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.GenericIntructionData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.PrintReqResponse;
import com.elvania.imenu4u.pos.posapp.localservice.GenericInstructionService;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;
import com.elvania.imenu4u.pos.printerapp.localservice.LocalPrinterServiceExt;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import timber.log.Timber;

public class AutoKitchenPrintService extends AndroidCommonStickyService {
	final private static String CLASS_ID = "AutoKitchenPrintService:";
	/**
	 * Message code a finished task sends to handler to release its count.
	 */
	final private static int TASK_COMPLETED_NOTIFY = 1;
	Handler handler;
    /**
     * Number of started tasks not yet finished; raised in onStartCommand and lowered by the
     * main-looper handler.
     */
    int taskCounter = 0;
	@Override
    public void onCreate() {
        super.onCreate();

		Intent notificationIntent = new Intent();
		PendingIntent pendingIntent = PendingIntent.getActivity(this,
				100008, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
		Notification notification = POSAndroidAppUtil.getNotification(this,
				"Printing Receipt",
				pendingIntent);

		// The three-argument startForeground with a service type exists from Android Q onward, so
		// older versions use the two-argument form; both use the notification ID that
		// updateNotification later reposts under.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			startForeground(AndroidAppConstants.AUTO_KITCHEN_PRINT_FOREGROUND_SERVICE_NOTIF_ID, notification,
				ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
		} else {
			startForeground(AndroidAppConstants.AUTO_KITCHEN_PRINT_FOREGROUND_SERVICE_NOTIF_ID, notification);
		}

		handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                // Any message reaches the zero check, but only TASK_COMPLETED_NOTIFY lowers the
                // count; e.g. two starts give 2, the first completion leaves 1 and the service
                // keeps running, the second gives 0 and stops it.
                if(msg.what == TASK_COMPLETED_NOTIFY) {
                	taskCounter--;
                }
                if(taskCounter <= 0) {
                    stopForeground(true);
                    stopSelf();
                }
            }
        };
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
		LocalDeviceAuditService localDeviceAuditService = new LocalDeviceAuditService(getApplicationContext());
		localDeviceAuditService.createDebugLogs("AutoKitchenPrintService started", "L");

		PrintKitchenReceiptTask printKitchenReceiptTask = new PrintKitchenReceiptTask();
        // Every start runs a new task even while another is still draining the queue; objectAppIds
        // belongs to each task, so duplicate filtering does not span tasks.
        printKitchenReceiptTask.executeSerially();

        taskCounter++;
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Reposts under the foreground notification ID, so the message replaces the text shown by
     * onCreate.
     */
    private void updateNotification (String broadcastMsg){
		Notification notification = POSAndroidAppUtil.getNotification(this,
				"Printing receipt",
				broadcastMsg,
				null,
				null,
				"",
				0,
				"pos215");
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(AndroidAppConstants.AUTO_KITCHEN_PRINT_FOREGROUND_SERVICE_NOTIF_ID, notification);
	}    

    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    }

	/**
	 * Prints the pending auto kitchen and customer receipt instructions
	 */
	public class PrintKitchenReceiptTask extends CommonAsynkTask{
		/**
		 * Orders whose print did not report success; created lazily, so it stays null when every
		 * print succeeds.
		 */
		ArrayList<OrderData> listNotPrintedOrders;
		LocalDeviceAuditService auditService = new LocalDeviceAuditService(getApplicationContext());

		public PrintKitchenReceiptTask(){
			super(getApplicationContext());
		}

		@Override
		protected Void doInBackground(Void... params) {
			GenericInstructionService genericInstructionService = new GenericInstructionService(appContext);
			GenericIntructionData instData = null;			
			// Instruction appIds handled in this run; a repeat is deleted instead of printed.
			Set<Integer> objectAppIds = new HashSet<Integer>();	
			long currentTime = (new Date()).getTime();
			int appId = 0;
			while(true){
				// Each query is given the appId of the previous instruction, starting from 0; a
				// null result ends the loop.
				instData = genericInstructionService.getInstructions4AutoKitchenPrint(appId);
				if(instData == null) {
					break;
				}
				appId = instData.getAppId();

				long expDelTime = instData.getEndTime();
				// An end time of 0 or less bypasses both the future-order and the 60-minute
				// checks.
				if(expDelTime > 0) {
					long upcomingExpDelTime = DateUtil.getCurrentUpcomingExpDelTime(appContext, instData.getDeliveryType());
					// Future orders are skipped without being deleted, so they stay queued for a
					// later run.
					if(expDelTime > upcomingExpDelTime) {
						auditService.createDebugOrderLogs(0, "Auto Print receipt skipped because its future order. OrdUID-"+instData.getObjectUID());
						continue;
					}
				}

				/*************************************************************************************
				 * IF ORDER IS 60 MIN OLDER, DON'T PRINT IT
				 *************************************************************************************/
				boolean skipOrder = false;
				if(expDelTime > 0 && expDelTime < currentTime) {
					// Example: currentTime 12:30 and expDelTime 11:20 give a difference of 70, so
					// the instruction is deleted and logged; at 11:45 the difference is 45 and it
					// goes on to print.
					long diff = DateUtil.getDiffInMin(currentTime, expDelTime);
					if(diff >= 60) {
						genericInstructionService.deleteRecord(instData.getAppId());
						skipOrder = true;
						auditService.createOrderLogs(0, "Auto Print skipped because order is 60 min older. ExpDelTime="+DateUtil.getDateTimeStr(appContext, instData.getEndTime())+", OrdUID-"+instData.getObjectUID(), "J");
					}
				}
				if(skipOrder) {
					continue;
				}

				/*************************************************************************************
				 * IF RECEIPT IS ALREADY PRINTED, SKIP IT
				 *************************************************************************************/
				if(objectAppIds.contains(instData.getAppId())) {
					genericInstructionService.deleteRecord(instData.getAppId());
					auditService.createDebugOrderLogs(0, "Auto Print receipt skipped because receipt already printed. OrdUID-"+instData.getObjectUID());
					continue;
				} else {
					objectAppIds.add(instData.getAppId());
				}

				// Object types other than KPT and IPT are recorded in objectAppIds but neither
				// printed nor deleted here.
				if("KPT".equalsIgnoreCase(instData.getObjectType())){
					printReceipt(instData, "PTK", genericInstructionService);
				}
				if("IPT".equalsIgnoreCase(instData.getObjectType())){
					printReceipt(instData, "PTR", genericInstructionService);
				}
			}
			return null;
		}

		private void printReceipt(GenericIntructionData instData, String receiptType, GenericInstructionService genericInstructionService){
			try{
				LocalOrderService localOrderService = new LocalOrderService(appContext);
				LocalOrderDetailService localOrderDetailService = new LocalOrderDetailService(appContext);

				// For customer receipts the order's receipt print status decides whether to skip;
				// kitchen tickets check item print state instead.
				OrderData orderData = localOrderService.getOrderDataByOdUID(instData.getObjectUID());

				/*************************************************************************************
				 * IF ORDER DOESNT EXIST, SKIP IT
				 *************************************************************************************/
				if(orderData == null){
					// Missing and OCL orders delete by object UID and type, while the other skips
					// delete only this instruction's appId.
					genericInstructionService.deleteRecord(instData.getObjectUID(), instData.getObjectType());
					auditService.createOrderLogs(0, "Auto Print skipped. Order not found. OrdUID: "+instData.getObjectUID(), "P");
					return;
				}

				/*************************************************************************************
				 * IF RECEIPT PRINTED ALREADY, SKIP IT
				 *************************************************************************************/
				if("PTR".equalsIgnoreCase(receiptType) && "Y".equalsIgnoreCase(orderData.getReceiptPrintStatus())) {
					genericInstructionService.deleteRecord(instData.getAppId());
					auditService.createDebugOrderLogs(orderData.getOrderId(), orderData.getDisplayOrderIdToShow()+ ": Customer receipt auto printing skipped. Its already printed.");
					return;
				}

				if("PTK".equalsIgnoreCase(receiptType)) {
					// A kitchen ticket is needed only if some item is still unprinted, not
					// counting items whose print failed.
					boolean itemNeedToPrint = localOrderDetailService.isNotPrintedItemsExists_ExceptPrintFailed(orderData.getOrdUID());
					if(!itemNeedToPrint) {
						genericInstructionService.deleteRecord(instData.getAppId());
						auditService.createDebugOrderLogs(orderData.getOrderId(), orderData.getDisplayOrderIdToShow()+ ": Auto Kitchen Receipt printing skipped. Its already printed.");
						return;
					}
				}

				/*************************************************************************************
				 * IF ORDER IS CANCELLED, SKIP IT
				 *************************************************************************************/
				if("OCL".equalsIgnoreCase(orderData.getOrderStatus())) {
					// Reached only after the already-printed checks pass, so a printed OCL order
					// is deleted by appId above instead of here.
					genericInstructionService.deleteRecord(instData.getObjectUID(), instData.getObjectType());
					auditService.createDebugOrderLogs(orderData.getOrderId(), orderData.getDisplayOrderIdToShow() + ": Print receipt skipped. Order cancelled. Type-" + receiptType);
					return;
				}

				OrderMediator orderMediator = new OrderMediator(appContext.getApplicationContext());
				orderMediator.pushToKitchenItems(receiptType, orderData.getOrdUID(), "", new Date().getTime(), false);

				// The request carries only the order UID and receipt type; printer IPs are empty,
				// the numeric fields are 0, and the auto-print flag is set.
				PrintReqResponse printReqResponse = new PrintReqResponse();
				printReqResponse.setOrderPart(0);
				printReqResponse.setOrdUID(orderData.getOrdUID());
				printReqResponse.setServerOrderId(0);
				printReqResponse.setKitchenPrinterIp("");
				printReqResponse.setPrinterIp("");
				printReqResponse.setPrinterFontSize(0);
				printReqResponse.setOrderFromPos(true);
				printReqResponse.setPrinterType(receiptType);
				printReqResponse.setCheck4Stations(true);
				printReqResponse.setOddUIDToPrint("");
				printReqResponse.setListSplitedOdUIDs(null);
				printReqResponse.setReprintPrintFailedItems(false);
				printReqResponse.setAutoPrintRequest(true);


				if("PTK".equalsIgnoreCase(receiptType)) {
					publishProgress("Order " + orderData.getDisplayOrderIdToShow()+" printing to kitchen");
				} else {
					publishProgress("Order " + orderData.getDisplayOrderIdToShow()+ ": printing customer receipt");
				}

				// The instruction is removed before printing, so a failed print is not retried
				// from the queue; it is reported through listNotPrintedOrders instead.
				genericInstructionService.deleteRecord(instData.getAppId());

				String displayMsg = "";
				// User type and current login person come from the cached app config.
				printReqResponse = LocalPrinterServiceExt.startPrint(printReqResponse, appContext, RestoAppCache.getAppConfig(appContext).getUserType(),
						RestoAppCache.getAppConfig(appContext).getCurrentLoginPersonId());

				// printResult holds a success flag at index 0 and the failure message at index 1;
				// anything other than Y at index 0 counts as a failure.
				if(!"Y".equalsIgnoreCase(AppUtil.getValAtIndex(printReqResponse.getPrintResult(), 0))) {
					if(listNotPrintedOrders == null) {
						listNotPrintedOrders = new ArrayList<>();
					}
					listNotPrintedOrders.add(orderData);

					displayMsg = AppUtil.getValAtIndex(printReqResponse.getPrintResult(), 1);
					if("PTK".equalsIgnoreCase(receiptType)) {
						auditService.createDeviceAuditEntry("Order " + orderData.getDisplayOrderIdToShow()+ ": Auto Kitchen Print Failed. Cause:"+displayMsg, "E", "P");
					} else {
						auditService.createDeviceAuditEntry("Order " + orderData.getDisplayOrderIdToShow()+ ": Auto Customer receipt print failed. Cause:"+displayMsg, "E", "P");
					}
				} else {
					if("PTK".equalsIgnoreCase(receiptType)) {
						auditService.createDeviceAuditEntry("Order " + orderData.getDisplayOrderIdToShow()+ ": Auto Kitchen Print done.", "O", "P");
					} else {
						auditService.createDeviceAuditEntry("Order " + orderData.getDisplayOrderIdToShow()+ ": Auto Customer receipt print done.", "O", "P");
					}
				}

			} catch(Throwable th){
				// A Throwable from one instruction is logged here, and the loop moves on to the
				// next instruction.
				AppLoggingUtility.logError(appContext, CLASS_ID+ Log.getStackTraceString(th));
			}
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);	
			// Blank messages leave the notification unchanged.
			if(AppUtil.isNotBlank(AppUtil.getValAtIndex(values, 0))){
				updateNotification(AppUtil.getValAtIndex(values, 0));
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try{
				// For each failed order this posts a notification naming its display ID, then
				// calls handleCall4ServiceRequestFromPosWeb with its order ID.
				if(listNotPrintedOrders != null && listNotPrintedOrders.size() > 0) {
					String notificationText;
					OrderMediator orderMediator = new OrderMediator(appContext);
					for (OrderData orderData: listNotPrintedOrders) {
						Intent notificationIntent = new Intent();
						// Using the order ID as request code keeps each order's PendingIntent
						// distinct.
						PendingIntent pendingIntent = PendingIntent.getActivity(appContext,
								orderData.getOrderId(),
								notificationIntent,
								PendingIntent.FLAG_IMMUTABLE);

						notificationText = "Receipt print failed for Order "+orderData.getDisplayOrderIdToShow();

						POSAndroidAppUtil.generateNotification(appContext, pendingIntent,
								notificationText, false, orderData.getOrderId(), true, null, null,
								true, "pos215");
						orderMediator.handleCall4ServiceRequestFromPosWeb(orderData.getOrderId());
					}
				}

			}catch(Throwable th){ 
				Timber.e(th);
			} finally {
				// The completion message is sent in finally so a failure while notifying still
				// releases this task's count and lets the service stop.
				Message message = new Message();
				message.what = TASK_COMPLETED_NOTIFY;
				handler.sendMessage(message);
			}
		}
	}
}
