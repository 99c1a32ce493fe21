/*
 * Builds outgoing sync messages, stores each one in the local client message queue, and then asks
 * the sync client to publish. Every public entry point follows the same steps. It picks a message
 * type ("PM", "CD" or "CP") and resolves the order UID, falling back to the current in-progress
 * order. It then calls createMessage and hands a ProcessMessageTask to a one-thread executor. A
 * separate scheduled executor also triggers publishing every minute. The processMessage overloads
 * keep "PM" messages that failed to store in memory and retry them on their next call. getInstance
 * creates the single instance, and cleanUp stops both executors and clears it so the next
 * getInstance starts fresh.
 */
package com.elvania.imenu4u.pos.posapp.synclient.service;

import android.content.Context;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.syncclient.service.ClientQueueMessageData;
import com.elvania.imenu4u.pos.commonapp.syncclient.util.SyncConstants;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.CustomExecutorService;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.util.UIDGenerator;
import com.elvania.imenu4u.pos.posapp.synclient.clients.SyncClientResolver;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import timber.log.Timber;

public class OutgoingSyncMessageProcessor implements SyncConstants{	
	private CustomExecutorService executorService;
	private ScheduledExecutorService scheduledExecutorService;

	Context context;
	private String fromDeviceId = null;
		
	/**
	 * Each entry holds the keys ordUID, a, s, d and b, which are the arguments of a failed
	 * createMessage. Entries are retried in insertion order and removed once they are stored.
	 */
	private ArrayList<JSONObject> listUncreatedMessages;
	
	private static OutgoingSyncMessageProcessor instance;
	/**
	 * The context from the first call is kept for the life of the instance, and contexts passed in
	 * later calls are ignored.
	 */
	public static  OutgoingSyncMessageProcessor getInstance(Context context) {
		if(instance==null){
			instance = new OutgoingSyncMessageProcessor(context);
		}
		return instance;
	}   
	
	private OutgoingSyncMessageProcessor(Context context) {
		this.context = context;
		this.fromDeviceId = AndroidAppUtil.getCurrentDeviceId(context);
		
		if(executorService!=null){
			executorService.shutdown();
		}
		// One worker thread and a queue of two. When one task is running and two are waiting, any
		// further submission goes to the handler and is discarded. Each task makes the same
		// argument-free publishMessage call, so a discarded task carries nothing specific to one
		// message.
		executorService = new CustomExecutorService(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(2), new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                //Rejected tasks are silently dropped
            }
        });
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// With a fixed delay, the first run is two minutes after construction and each later run
		// starts one minute after the previous one ends.
		scheduledExecutorService.scheduleWithFixedDelay(job2SendUnsentMessages, 2, 1, TimeUnit.MINUTES);		
		listUncreatedMessages = new ArrayList<JSONObject>(0);
	}

	/**
	 * Instance field initializers run before the constructor body, so this is already set when the
	 * constructor schedules it.
	 */
	Runnable job2SendUnsentMessages = () -> {
		SyncClientResolver.getSyncClientInstance(context).publishMessage();
	};

	/**
	 * Stored failures are retried before the new message is created. Each retry builds a fresh
	 * header, so a message gets its time and gmId when it is finally stored, not when it was first
	 * requested.
	 */
	public void processMessage(JSONObject msgBody, String action, String subAction, String toDeviceId){
		if(listUncreatedMessages != null && listUncreatedMessages.size() > 0){
			try{
				Iterator<JSONObject> itrJSONObject = listUncreatedMessages.iterator();
				while(itrJSONObject.hasNext()){
					JSONObject json = itrJSONObject.next();
					// optString returns "" for a missing key, so an entry saved with a null
					// argument comes back as "".
					if(createMessage("PM", json.optJSONObject("b"), json.optString("a"), json.optString("s"), json.optString("d"), json.optString("ordUID"))){
						itrJSONObject.remove();
					}
				}
			}catch (Throwable e) {
				Timber.e(e,"Error occurred while creating uncreated messages.");
			}
		}

		String ordUID = msgBody.optString("ordUID");
		// The order UID in the body takes precedence, and the current in-progress order is used
		// only when it is blank.
		if(AppUtil.isBlankCheckNullStr(ordUID)){
			ordUID = RestoAppCache.getAppState(context).getCurrentInprogressOdUID();
		}
		boolean isMsgCreated = createMessage("PM", msgBody, action, subAction, toDeviceId, ordUID);
		// For example, if the database returns an id of 0, the same arguments are saved so the
		// next processMessage call can retry them.
		if(!isMsgCreated) {
			try{
				JSONObject json2 = new JSONObject();
				json2.put("ordUID", ordUID);
				json2.put("a", action);
				json2.put("s", subAction);
				json2.put("d", toDeviceId);
				json2.put("b", msgBody);
				listUncreatedMessages.add(json2);
			} catch(Throwable e){
				Timber.e(e, "Error occurred while saving uncreated message. " + e.getMessage());
			}
		}

		executorService.submit(new ProcessMessageTask());
	}

	/**
	 * Broadcast form of processMessage: the destination is always "*", and failed messages are
	 * kept for retry in the same way.
	 */
	public void processMessage(JSONObject msgBody, String action, String subAction){		
		//Retry creating messages that previously failed
		if(listUncreatedMessages != null && listUncreatedMessages.size() > 0){
			try{
				Iterator<JSONObject> itrJSONObject = listUncreatedMessages.iterator();
				while(itrJSONObject.hasNext()){
					JSONObject json = itrJSONObject.next();
					if(createMessage("PM", json.optJSONObject("b"), json.optString("a"), json.optString("s"), json.optString("d"), json.optString("ordUID"))){
						itrJSONObject.remove();
					}
				}
			}catch (Throwable e) {
				Timber.e(e,"Error occurred while creating uncreated messages.");
			}
		}

		String ordUID = msgBody.optString("ordUID");
		if(AppUtil.isBlankCheckNullStr(ordUID)){
			ordUID = RestoAppCache.getAppState(context).getCurrentInprogressOdUID();
		}
		boolean isMsgCreated = createMessage("PM",msgBody,action,subAction,"*", ordUID);
		if (!isMsgCreated) {
			try {
				JSONObject json2 = new JSONObject();
				json2.put("ordUID", ordUID);
				json2.put("a", action);
				json2.put("s", subAction);
				json2.put("d", "*");
				json2.put("b", msgBody);
				listUncreatedMessages.add(json2);
			} catch (Throwable e) {
				Timber.e(e,"Error occurred while saving uncreated message. %s", e.getMessage());
			}
		}
		executorService.submit(new ProcessMessageTask());	
	}	

	public void processCommandMessage(JSONObject msgBody, String action, String subAction){
		processCommandMessage(msgBody, action, subAction, "*");
	}

	/**
	 * The result of createMessage is ignored here, so a command that fails to store is only logged
	 * and never retried.
	 */
	public void addCommandMessage2Queue(JSONObject msgBody, String action, String subAction){
		String ordUID = msgBody.optString("ordUID");
		createMessage("CD",msgBody,action,subAction,"*", AppUtil.isBlankCheckNullStr(ordUID) ?
				RestoAppCache.getAppState(context).getCurrentInprogressOdUID() : ordUID);
		executorService.submit(new ProcessMessageTask());
	}

	public void addMessage2Queue(JSONObject msgBody, String action, String subAction){
		String ordUID = msgBody.optString("ordUID");
		createMessage("PM",msgBody,action,subAction,"*", AppUtil.isBlankCheckNullStr(ordUID) ?
				RestoAppCache.getAppState(context).getCurrentInprogressOdUID() : ordUID);
		executorService.submit(new ProcessMessageTask());
	}

	public void processCommandMessage(JSONObject msgBody, String action, String subAction, String toDeviceId) {
		String ordUID = msgBody.optString("ordUID");
		createMessage("CD",msgBody,action,subAction,toDeviceId, AppUtil.isBlankCheckNullStr(ordUID) ?
				RestoAppCache.getAppState(context).getCurrentInprogressOdUID() : ordUID);
		executorService.submit(new ProcessMessageTask());
	}
	 
	/**
	 * The order UID always comes from the current in-progress order, even if the body carries its
	 * own ordUID.
	 */
	public void processCFMessage(JSONObject msgBody, String action, String subAction, String toDeviceId){		
	    //Create message 
	    String ordUID = RestoAppCache.getAppState(context).getCurrentInprogressOdUID();
	    createMessage("CP",msgBody,action,subAction,toDeviceId,ordUID);
	    //Call process 
	    executorService.submit(new ProcessMessageTask());			
	} 
	
	/**
	 * This goes through the same bounded executor, so it is discarded when two tasks are already
	 * waiting.
	 */
	public void processUnsentMessages(){
	    executorService.submit(new ProcessUnsentMessageTask());		
	} 
		
	//Create message and return whether it was stored in the queue
	private boolean createMessage(String messageType, JSONObject msgBody, String action, String subAction, String toDeviceId, String ordUID){ 
		int messageQueueId = 0;
		try{
		    long t = new Date().getTime();
		  //generate Global Message Id  
		    String gmId = UIDGenerator.generateGmId(fromDeviceId);
		    
			//Generate Header
			JSONObject jsonObjHeader = new JSONObject();
			jsonObjHeader.put("o", fromDeviceId);
			jsonObjHeader.put("d", toDeviceId);
			jsonObjHeader.put("m", messageType);
			jsonObjHeader.put("t", t);
			jsonObjHeader.put("g", gmId);
			jsonObjHeader.put("a", action); 	
			jsonObjHeader.put("s", subAction);
			jsonObjHeader.put("ou", ordUID);
			// "rd" carries the sync server device id and is added only while a remote waiter is
			// logged in.
			if(POSAndroidAppUtil.isRemoteWaiterLoggedIn(context)){
				jsonObjHeader.put("rd", RestoAppCache.getAppConfig(context).getSyncServerDeviceId());
			}
			
			//Bundle Header and Body and create message
			JSONObject jObj = new JSONObject();
			jObj.put("h", jsonObjHeader);
			jObj.put("b", msgBody);
			String serializedMessage = jObj.toString();
			
			ClientQueueMessageData messageData = new ClientQueueMessageData();
			messageData.setMessage(serializedMessage);			
			messageData.setMessageTime(t);		
			messageData.setGmid(gmId);
			messageData.setMessagePublished("Y");
			messageData.setDeletedFlag("N");
			messageData.setOrdUID(ordUID);
			messageData.setMessageType(messageType);
			messageData.setAction(action);
			messageData.setSubAction(subAction);
			messageData.setFromDeviceId(fromDeviceId);
			messageData.setToDeviceId(toDeviceId);
			
			ClientQueueMessageDBService queueMessageDBService = new ClientQueueMessageDBService(context);
			messageQueueId = queueMessageDBService.createMessage(messageData);
			if(messageQueueId>0){
				Timber.d("Message created. gmId:"+ gmId+ ", action/SubAction: " + action + "/" + subAction + ", ordUID: " + ordUID + ", msgType: " + messageType);			
			}else{
				Timber.e("CREATE MESSAGE FAILED. gmId:"+ gmId+ ", action/SubAction: " + action + "/" + subAction + ", ordUID: " + ordUID + ", msgType: " + messageType);			
			}

			messageData.setMessageQueueId(messageQueueId);

			if(AndroidAppUtil.isRemoteWaiterLoggedIn(context)){
				// A last-sync time of 0 means none has been recorded, so it is seeded with the
				// current time once. Later messages leave it unchanged.
				if(RestoAppCache.getAppState(context).getLastSyncMsgTime() == 0){
					new LocalAppService(context).updateLastSyncMsgTime(new Date().getTime());
				}
			}
		}catch(Throwable e){
			Timber.e(e,"CREATE MESSAGE FAILED: Create Outgoing message. OrdUID:%s, act/SubAct: %s/%s, msbBdy: %s", ordUID, action, subAction, (msgBody!=null)?msgBody.toString():"NULL");
		}
		return (messageQueueId>0)?true:false;
	}
	
	public void sendUnsentPublishMessages(){		
		SyncClientResolver.getSyncClientInstance(context).publishMessage();
	}
	
	class ProcessMessageTask implements Runnable {
        public void run() {	
        	SyncClientResolver.getSyncClientInstance(context).publishMessage();
        }
    }
	
	class ProcessUnsentMessageTask implements Runnable {
        public void run() {	
        	sendUnsentPublishMessages();
        }
    }
	
	/**
	 * shutdown lets queued tasks finish but accepts no new ones. Stopping the scheduled executor
	 * ends the periodic publish job. Clearing instance makes the next getInstance build new
	 * executors.
	 */
	public static void cleanUp() {
		if (instance != null) {
			instance.executorService.shutdown();
			instance.scheduledExecutorService.shutdown();
			instance.executorService = null;
		}
		instance = null;
	}
}
