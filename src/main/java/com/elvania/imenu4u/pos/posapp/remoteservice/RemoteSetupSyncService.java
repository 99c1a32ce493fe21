/*
 * Pushes local setup changes to the server in one sequential pass. Flag-gated syncs of the POS
 * server IP and reader serial number come first. Then it posts the POS config, printer config
 * (only while an order manager is logged in), menu station allocation and menu item updates,
 * followed by the flag-gated FCM token sync and immediate audit records. The first step that
 * throws ends the pass and skips the remaining steps.
 */
package com.elvania.imenu4u.pos.posapp.remoteservice;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.common.service.ServerCommunicationService;
import com.elvania.imenu4u.pos.commonapp.remoteservice.RemoteDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.remoteservice.RemoteMenuItemService;
import com.elvania.imenu4u.pos.commonapp.remoteservice.RemoteMenuStationService;
import com.elvania.imenu4u.pos.commonapp.remoteservice.RemotePOSConfigMapService;
import com.elvania.imenu4u.pos.commonapp.remoteservice.RemoteUserService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.POSAppConfigsUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.OrderListSyncResponse;
import com.elvania.imenu4u.pos.printerapp.remoteservice.RemotePrinterServiceExt;

public class RemoteSetupSyncService extends ServerCommunicationService {

	private static final String CLASS_ID = "RemoteSetupSyncService:"; 

	public RemoteSetupSyncService(Context appContext) {
		super(appContext);
	}

	/**
	 * Never throws: any Throwable is logged and its message is put on the response.
	 * orderPending4Sync is set false only when every step finished. In test mode, notification 0
	 * is removed whether or not the pass succeeded.
	 */
	public OrderListSyncResponse pushSetupChangesToCloud(boolean debugMode) {
		OrderListSyncResponse response = new OrderListSyncResponse();
		try{
			// This flag is read from app state, while the reader serial number and FCM token flags
			// below are read from app config.
			if("Y".equalsIgnoreCase(RestoAppCache.getAppState(context).getSyncFlag4PosServerIp())){
				new RemoteUserService(context).syncPosServerIp2Cloud();
			}
			
			if("Y".equalsIgnoreCase(RestoAppCache.getAppConfig(context).getSyncFlag4SReadeSerialNo())){
				new RemoteUserService(context).syncReaderSerialNo();
			}

			new RemotePOSConfigMapService(context).postPOSConfigChangesToCloud();

			if(AndroidAppUtil.isOrderManagerLoggedIn(context)){
				new RemotePrinterServiceExt(context).syncPrinterConfig2Server(debugMode);
			}

			new RemoteMenuStationService(context).postMenuStationAlloc2Cloud();

			new RemoteMenuItemService(context).postMenuSyncUpdatesToCloud();
			
			if("Y".equalsIgnoreCase(RestoAppCache.getAppConfig(context).getSyncFlag4FcmToken())){
				new RemoteUserService(context).syncGCMKeyWithServer(RestoAppCache.getAppConfig(context).getGcmAppRegId());
			}

			new RemoteDeviceAuditService(context).postImmidiateAuditRecords();

			response.setOrderPending4Sync(false);
			
		}catch(Throwable t){
			AppLoggingUtility.logErrorAndDndPost(context, t, "RemoteSetupSyncService pushSetupChangesToCloud: ");
			response.setErrorMsg(t.getMessage());
		}finally{
			if(POSAppConfigsUtil.isAppTestModeEnabled(context)){
				AndroidAppUtil.removeNotification(context, 0);
			}
		}
		
		return response;
	}
}
