/*
 * Drains incoming sync messages from a local queue table on a background executor and routes each
 * one by message type, action and sub-action to local services, mediators or local broadcasts.
 * addToQueueToProcess submits a ProcessMessageTask, which pulls one message at a time, marks it
 * "P", parses the "b" object from its JSON body and dispatches it. "SC" messages go to
 * processCFMessage, which posts work to the main thread; "a6001" messages go to
 * processCloudSyncMessage, and all others go to processMessage. Codes not matched here are passed
 * to the superclass. A lazily created static instance is shared by the task and outside callers
 * until cleanUp drops it.
 */
package com.elvania.imenu4u.pos.posapp.synclient.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidToastUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalMenuStationService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalOrderService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalPrinterService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalWaiterService;
import com.elvania.imenu4u.pos.commonapp.syncclient.service.ClientQueueMessageData;
import com.elvania.imenu4u.pos.commonapp.syncclient.service.CommonIncomingSyncMessageProcessor;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.GsonUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderSyncDeviceData;
import com.elvania.imenu4u.pos.commonapp.vo.PrintReqResponse;
import com.elvania.imenu4u.pos.commonapp.vo.PrinterData;
import com.elvania.imenu4u.pos.commonapp.vo.StationData;
import com.elvania.imenu4u.pos.posapp.localservice.LocalOrderServiceExt;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.mediators.UserMediator;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.iMenu4uPosApplication;
import com.elvania.imenu4u.pos.posapp.util.NavigationUtil;
import com.elvania.imenu4u.pos.printerapp.localservice.LocalPrinterServiceExt;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

import timber.log.Timber;

public class IncomingSyncMessageProcessor extends CommonIncomingSyncMessageProcessor{

	private final static String CLASS_ID = "IncomingSyncMessageProcessor: ";

	/**
	 * The shared processor returned by getInstance; it is null until the first call and again
	 * after cleanUp.
	 */
	static IncomingSyncMessageProcessor instance = null;
	
	/**
	 * Private so that callers go through getInstance and reuse one processor and its executor.
	 */
	private IncomingSyncMessageProcessor(Context context){
		super(context);
	}
	
	@Override
	public void addToQueueToProcess(){
		// Each call adds a fresh draining task to the inherited executor, and that task keeps
		// fetching until the queue returns no message.
		executorService.submit(new ProcessMessageTask(context));
	}

	/**
	 * Static nested task that holds only a Context and reaches the processor through getInstance
	 * for every message.
	 */
	static class ProcessMessageTask implements Runnable {
		
		Context context;

		public ProcessMessageTask(Context context){
			this.context = context;
		}
		
	    @Override
	    public void run() {
	        try {
	        	ClientQueueMessageDBService clientQueueMessageDBService = new ClientQueueMessageDBService(context);
	    		// Queue id of the last message handled in this run; -1 means none yet, so the
	    		// first fetched message is never treated as a repeat.
	    		int processedQueueId = -1;
	    		// Created only when the first "SC" message arrives, then reused for the rest of
	    		// this run.
	    		Handler handler = null;
	    		ClientQueueMessageData messageData = null;
	        	// The loop normally ends through the return at the null check; the while condition
	        	// only decides whether to continue after a skip or a caught error.
	        	do{
	   	         try{
	        		messageData = clientQueueMessageDBService.getSyncMessageToProcess();
	           		if(messageData == null){
	           			return;
	           		}
	           		// The "P" status is written before the repeat check, so even a skipped message
	           		// is marked.
	           		clientQueueMessageDBService.updateMessageStatus(messageData.getMessageQueueId(), "P");
	           		// If the fetch hands back the id that was just processed, for example 7
	           		// followed by 7 again, it is logged and skipped; continue jumps to the
	           		// non-null condition and the loop fetches again.
	           		if(processedQueueId == messageData.getMessageQueueId()){
	           			// Skip a message whose queue id was just processed.
	   	            	Timber.e("Incoming Message processing skipped. Its already processed. GmId: %s", messageData.getGmid());
	   	            	continue;
	           		}
	           		JSONObject msgJson = new JSONObject(messageData.getMessage());
		           	// optJSONObject yields null when "b" is missing or is not an object, and that
		           	// null is passed on to the handlers.
		           	JSONObject bObj = msgJson.optJSONObject("b");
	           		// "SC" messages go to the main-looper handler and are not deleted in this
	           		// branch, unlike every other type.
	           		if("SC".equalsIgnoreCase(messageData.getMessageType())){
	           			if(handler == null){
		           			handler = new Handler(Looper.getMainLooper());
	           			}
	           			IncomingSyncMessageProcessor.getInstance(context).processCFMessage(bObj, messageData.getAction(),
	           					messageData.getSubAction(), handler);	           			
	           		}else{
		           		if("a6001".equalsIgnoreCase(messageData.getAction())){
		           			IncomingSyncMessageProcessor.getInstance(context).processCloudSyncMessage(bObj, messageData.getSubAction(), messageData.getFromDeviceId());
		           		}else{
		           			IncomingSyncMessageProcessor.getInstance(context).processMessage(bObj, messageData.getAction(), messageData.getSubAction(), messageData.getFromDeviceId());
		           		}	           		
		           		// Runs only when the handler returns normally; an exception jumps to the
		           		// catch and the row stays in the table.
		           		clientQueueMessageDBService.deleteMessage(messageData.getGmid());
	           		}
	           		// Only reached on success, so a message that fails keeps the previous id for
	           		// the next repeat check.
	           		processedQueueId = messageData.getMessageQueueId();
	   	         }catch(Throwable t){
					 // Catching here logs the failing message and lets the loop move on to the
					 // next one instead of ending the task.
					 Timber.e(t, "Error occurred while processing incoming message " +messageData.getGmid() +". action/SubAction: " + messageData.getAction() +" / "+ messageData.getSubAction());
	   	         }
	        	}while(messageData != null);
	        }catch (Throwable t) {
	        	// Handles failures outside the per-message block, such as building the database
	        	// service.
	        	Timber.e(t);
			}
	    }
	}
	
	/**
	 * The context is used only on the first call; later calls return the existing instance and
	 * ignore mContext.
	 */
	public static IncomingSyncMessageProcessor getInstance(Context mContext){
		if(instance == null){
			instance = new IncomingSyncMessageProcessor(mContext);
		}
		return instance;
	}
	
	/**
	 * Matches action and sub-action pairs case-insensitively in order, and the first match wins.
	 * Payload fields are read with opt methods, so a missing key becomes 0, an empty string or
	 * false rather than an error.
	 */
	@Override
	protected void processMessage(final JSONObject bObj, final String action,
			final String subAction, String fromDeviceId) throws ApplicationException, InterruptedException {
		if("a1040".equalsIgnoreCase(action) && "s4036".equalsIgnoreCase(subAction)){
			int waiterId = bObj.optInt("waiterId");
			String actStatus = bObj.optString("actStatus");
			new LocalWaiterService(context).updateWaiterLoginStatus(waiterId, actStatus);
			Intent intent = new Intent();
			// "Y" broadcasts a login event and any other value, including an empty string,
			// broadcasts a logout event.
			intent.setAction("Y".equalsIgnoreCase(actStatus)? "wtlgn": "wtlgt");
			intent.putExtra("waiterId", waiterId);
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
			
		}else if("a1034".equalsIgnoreCase(action) && "s6020".equalsIgnoreCase(subAction)){
			String ordUID = bObj.optString("ordUID");
			int displayOrderId = bObj.optInt("displayOrderId");
			
			// The service reports whether the order still had a temporary display id, and only
			// then are other parties told to remove it.
			boolean wasTempDispOrdId = new LocalOrderService(context).updateDisplayOrderId(ordUID, displayOrderId);
			if(wasTempDispOrdId){
				new OrderMediator(context).notifyAllToRemoveTempDispOrdId(ordUID);
			}
		}else if("a1034".equalsIgnoreCase(action) && "s6029".equalsIgnoreCase(subAction)){
			PrinterData printerData = new Gson().fromJson(bObj.optString("printerData"), PrinterData.class);
			new LocalPrinterService(context).updatePrinterData(printerData, bObj.optBoolean("isManualUpdate"));
		}else if("a1034".equalsIgnoreCase(action) && "s6030".equalsIgnoreCase(subAction)){
			PrinterData printerData = new Gson().fromJson(bObj.optString("printerData"), PrinterData.class);
			new LocalPrinterService(context).upsertPrinterRecord(printerData);
		}else if("a1034".equalsIgnoreCase(action) && "s6031".equalsIgnoreCase(subAction)){
			int appPrinterId = bObj.optInt("appPrinterId");
			String stationIds = bObj.optString("stationIds");
			new LocalPrinterService(context).updateAllocatedStationIds(appPrinterId, stationIds);
		}else if("a1034".equalsIgnoreCase(action) && "s6032".equalsIgnoreCase(subAction)){
			String brand = bObj.optString("brand");
			new LocalPrinterServiceExt(context).disablePrintersByBrand(brand);
		}else if("a1034".equalsIgnoreCase(action) && "s6033".equalsIgnoreCase(subAction)){
			int stationId = bObj.optInt("stationId");
			new LocalMenuStationService(context).deleteStations(stationId);
		}else if("a1034".equalsIgnoreCase(action) && "s6034".equalsIgnoreCase(subAction)){
			ArrayList<StationData> listStations = new Gson().fromJson(bObj.optString("listStations"), new TypeToken<ArrayList<StationData>>() {}.getType());
			new LocalMenuStationService(context).upsertStationRecord(listStations);
		}else if("a1034".equalsIgnoreCase(action) && "s6039".equalsIgnoreCase(subAction)){
			PrintReqResponse printReq = GsonUtil.getGson().fromJson(bObj.optString("printReqResponse"), PrintReqResponse.class);
			// Printing uses the user type and the current login person id from the cached app
			// config.
			LocalPrinterServiceExt.startPrint(printReq, context, RestoAppCache.getAppConfig(context).getUserType(), RestoAppCache.getAppConfig(context).getCurrentLoginPersonId());
		}else if("a1034".equalsIgnoreCase(action) && "s2588".equalsIgnoreCase(subAction)){
			String ordUID = bObj.optString("ordUID");
			new OrderMediator(context).createInstructionsForAutoPrint(ordUID);
		}else if("a1034".equalsIgnoreCase(action) && "s6040".equalsIgnoreCase(subAction)){
			String ordDetailUIDStr = bObj.optString("ordDetailUIDs");
			String ordUID = bObj.optString("ordUID");
			long pushToKdsTime = bObj.optLong("pushToKdsTime");
			// A missing key reads as 0, so it and any negative value are replaced with the current
			// time in milliseconds.
			if(pushToKdsTime <=0){
				pushToKdsTime = new Date().getTime();
			}
			new OrderMediator(context).pushToKitchenItems("PTK", ordUID, ordDetailUIDStr, pushToKdsTime, true);
		}else if("a1040".equalsIgnoreCase(action) && "s4037".equalsIgnoreCase(subAction)){
			new UserMediator(context).sendUnsentMessagesIfExist();
			// The cast only works when the context is the application instance.
			if(AndroidAppUtil.isOrderManagerLoggedIn(context)) {
				((iMenu4uPosApplication) context).unbindSyncServerServices();
			}
			
		}else if("a1040".equalsIgnoreCase(action) && "s6051".equalsIgnoreCase(subAction)){
			int waiterId = bObj.optInt("waiterId");
			String actStatus = bObj.optString("actStatus");
			
			
			// If the logged-out waiter is the person signed in on this device, for example
			// waiterId 12 with current id 12, pre-logout runs before the status write and the UI
			// is sent to admin login afterwards; for any other waiter only the status changes.
			int currentPersonId = RestoAppCache.getAppConfig(context).getCurrentLoginPersonId();
			if(waiterId==currentPersonId){
				new UserMediator(context).doPreLogoutProcessing();
			}
			new LocalWaiterService(context).updateWaiterLoginStatus(waiterId, actStatus);			
			// The toast and navigation are posted to the main looper because this method runs on
			// the executor thread.
			if(waiterId==currentPersonId) new Handler(Looper.getMainLooper()).post(new Runnable() {
				
				@Override
				public void run() {
					AndroidToastUtil.showToast(context, context.getResources().getString(R.string.msgLogoutSuccess));
					NavigationUtil.navigate2AdminLoginActivity(context, null, null);
				}
			});
			
		}
		else if("a1034".equalsIgnoreCase(action) && "s6052".equalsIgnoreCase(subAction)){
			
			String printerMode = bObj.optString("mode");
			String brand = bObj.optString("brand");
			
			new LocalPrinterServiceExt(context).disablePrintersByMode(printerMode, brand);
			
			
		}else if("a1034".equalsIgnoreCase(action) && "s4041".equalsIgnoreCase(subAction)){
			// Replies to the sending device with this device's order hash keys.
			new LocalOrderServiceExt(context).sendOrderHashKeysToDevice(fromDeviceId);
			
		}else if("a1034".equalsIgnoreCase(action) && "s4042".equalsIgnoreCase(subAction)){
			String ordUID = bObj.optString("ordUID");
			String ordHashKey = bObj.optString("ordHashKey");
			
			Intent intent = new Intent("hshKeyRecvd");
			intent.putExtra("ordUID", ordUID);
			intent.putExtra("ordHashKey", ordHashKey);
			intent.putExtra("fromDeviceId", fromDeviceId);
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
			
		}else if("a1034".equalsIgnoreCase(action) && "s4040".equalsIgnoreCase(subAction)){
			// Deserialised as an ArrayList so that the cast below holds;
			// putParcelableArrayListExtra also requires OrderSyncDeviceData to be Parcelable.
			List<OrderSyncDeviceData> listDevices = new Gson().fromJson(bObj.optString("listDevices"), new TypeToken<ArrayList<OrderSyncDeviceData>>() {}.getType());
			Intent intent = new Intent("cnctdvclistRecvd");
			intent.putParcelableArrayListExtra("listDevices", (ArrayList<OrderSyncDeviceData>) listDevices);
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
			
		}else if("a1034".equalsIgnoreCase(action) && "s6041".equalsIgnoreCase(subAction)){
			String oddUid = bObj.optString("oddUID");
			String statusCode = bObj.optString("orderDetailSts");
			String ordPartUniqueId = bObj.optString("ordPartUniqueId");
			LocalOrderService localOrderService = new LocalOrderService(context);
			localOrderService.updateOrderDetailStatus4KDS(oddUid, statusCode, true);
			
			// Elapsed time is only updated for status "OS" or "PR", while the kitchen-screen
			// broadcast below runs for every status.
			if("OS".equalsIgnoreCase(statusCode) || "PR".equalsIgnoreCase(statusCode)){
				new OrderMediator(context).updateElapsedTimeIfAllItemsPrepared(ordPartUniqueId);	
			}
			
			localOrderService.sendBroadcast4KitchenScreen(null,true);
			
		}else if("a1022".equalsIgnoreCase(action) && "s4044".equalsIgnoreCase(subAction)){
			
			String ordUIDs = bObj.optString("setOrdUids");
			// The field holds a JSON array of order UIDs encoded as a string, so it is parsed a
			// second time with Gson.
			List<String> lisOrdUids = GsonUtil.getGson().fromJson(ordUIDs, new TypeToken<List<String>>() {}.getType());
			
			new LocalOrderServiceExt(context).clearOrders(lisOrdUids);
			
		}else if("a1022".equalsIgnoreCase(action) && "s4045".equalsIgnoreCase(subAction)){
			
			String ordUIDs = bObj.optString("listOrdUID");
			List<String> lisOrdUids = GsonUtil.getGson().fromJson(ordUIDs, new TypeToken<List<String>>() {}.getType());
			
			new LocalOrderServiceExt(context).updatePaymentPendingFlags(lisOrdUids);
		
		}else{
			super.processMessage(bObj, action, subAction, fromDeviceId);
		}
	}

	@Override
	protected void processCloudSyncMessage(JSONObject bObj, String subAction, String fromDeviceId) {
		if("s6026".equalsIgnoreCase(subAction)){

			Set<Integer> setOrderIds4RingerNotif = null;
			// When the key is absent the set stays null and is passed on as null.
			if(bObj.has("setOrderIds4RingerNotif")){
				setOrderIds4RingerNotif = GsonUtil.getGson().fromJson(bObj.optString("setOrderIds4RingerNotif"), new TypeToken<Set<Integer>>() {}.getType());
			}
			new OrderMediator(context).onNewOnlineNotificationReceived(setOrderIds4RingerNotif);
						
		}else if("s6008".equalsIgnoreCase(subAction)){
			OrderData ordData = new Gson().fromJson(bObj.optString("ordData"), OrderData.class);
			// Reads as 0 when the key is absent.
			long lastOrdSyncRunningTime = bObj.optLong("lastOrdSyncRunningTime");
			new LocalOrderServiceExt(context).handleOrderDownloadSyncChanges(ordData, lastOrdSyncRunningTime);
			
		}else{
			super.processCloudSyncMessage(bObj, subAction, fromDeviceId);	
		}
	}

	/**
	 * Empty override, so command messages reaching this class do nothing.
	 */
	@Override
	public void processCmdMessage(JSONObject bObj, String action, String subAction, String fromDeviceId, String fromDeviceType) {
	}
	
	@Override
	public void processCFMessage(final JSONObject bObj, final String action, final String subAction, final Handler handler) {
		
		if("s6021".equalsIgnoreCase(subAction)){
			final String cfMsg = bObj.optString("cfMsg");
			handler.post(() -> new CFIncomingCommandProcessor(context).processRequest(cfMsg));
		}else if("s6022".equalsIgnoreCase(subAction)){
			final String cfMsg = bObj.optString("cfMsg");
			handler.post(() -> new CFFrontFacingMessageProcessor(context).processRequest(cfMsg));
		}else if("s6022".equalsIgnoreCase(subAction)){
			final String cfMsg = bObj.optString("cfMsg");
			handler.post(() -> new CFFrontFacingMessageProcessor(context).processRequest(cfMsg));
		}
	}
	
	/**
	 * Shuts down the executor and drops the shared instance.
	 */
	public static void cleanUp(){
		// shutdown stops the executor from taking new tasks, and clearing the field makes the next
		// getInstance build a new processor.
		if(instance != null){
			instance.executorService.shutdown();
			instance = null;
		}
	}

}
