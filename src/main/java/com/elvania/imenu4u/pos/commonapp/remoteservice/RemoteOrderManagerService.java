/*
 * Mirrors the server's order-manager list into the local database. Each value in the first
 * response row is one "~"-separated record, which is upserted. Local ids absent from the response
 * are deleted and written to the device audit log. A manager whose useAsSyncServer field is "Y"
 * causes LocalAppService to store a device id built from "OM" and that manager's id.
 */
package com.elvania.imenu4u.pos.commonapp.remoteservice;

import android.content.Context;
import android.text.TextUtils;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.service.ServerCommunicationService;
import com.elvania.imenu4u.pos.commonapp.common.vo.RowVO;
import com.elvania.imenu4u.pos.commonapp.common.vo.TableVO;
import com.elvania.imenu4u.pos.commonapp.db.OrderManagerListDBHandler;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.OrderManagerData;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class RemoteOrderManagerService  extends ServerCommunicationService {
	
	public RemoteOrderManagerService(Context context) {
		super(context);
	}		
	
	/**
	 * Unlike the menu-station download, errors here are not logged before being wrapped in
	 * ApplicationException.
	 */
	public void getOrderManagerList_sync() throws ApplicationException{
		RowVO row;
		Map<String, String> params = createRequestObject(RestoAppCache.getAppConfig(context));		
		try {
			TableVO table = processServerRequestInSyncMode(params, "a1034", "s2174").getTable();
			String[] ordMgrData; 
			if(!table.isEmpty()){
				OrderManagerListDBHandler ordMgrDBHandler = DatabaseManager.getInstance(context).getOrderManagerListDBHandler();
				row = table.getRow(0);
				Iterator<String> itr = row.keySet().iterator();
				OrderManagerData ordMgrData1;
				Set<Integer> deletedOrdMgrIds = ordMgrDBHandler.getCurrentOrdMgrIds();
				while (itr.hasNext()) {
					// Field order is id~name~email~phone~useAsSyncServer~loginId~password; the
					// restaurant id comes from the app state, not the record.
					ordMgrData = row.get(itr.next()).split("~");
					ordMgrData1 = new OrderManagerData();
					ordMgrData1.setOrderManagerId(AppUtil.getIntValAtIndex(ordMgrData, 0));
					ordMgrData1.setOmName(AppUtil.getValAtIndex(ordMgrData, 1));
					ordMgrData1.setOmEmailId(AppUtil.getValAtIndex(ordMgrData, 2));
					ordMgrData1.setOmPhoneNumber(AppUtil.getValAtIndex(ordMgrData, 3));
					ordMgrData1.setRestaurantId(RestoAppCache.getAppState(context).getSelectedRestoId());
					ordMgrData1.setUseAsSyncServer(AppUtil.getValAtIndex(ordMgrData, 4));
					ordMgrData1.setLoginId(AppUtil.getValAtIndex(ordMgrData, 5));
					ordMgrData1.setPassword(AppUtil.getValAtIndex(ordMgrData, 6));
					//saves the Order Manager Object
					ordMgrDBHandler.upsertOrderManagerRecord(ordMgrData1);
					// Removing each received id leaves only the ids the server dropped; for
					// example, local {4,7} and received {4} leave {7} to delete.
					deletedOrdMgrIds.remove(ordMgrData1.getOrderManagerId());
					// updateSyncServerDeviceId is called once for every manager flagged "Y", in
					// the key iteration order of the row.
					if("Y".equalsIgnoreCase(ordMgrData1.getUseAsSyncServer())){
						LocalAppService asService = new LocalAppService(context);
						asService.updateSyncServerDeviceId(AndroidAppUtil.getDeviceId("OM", ordMgrData1.getOrderManagerId()));					
					}
				}
				if(deletedOrdMgrIds.size() > 0){
					//delete nodes from the local database.
					ordMgrDBHandler.deleteOrdMgrByIds(TextUtils.join(",", deletedOrdMgrIds));
					LocalDeviceAuditService devService = new LocalDeviceAuditService(context);
					devService.createDeviceAuditEntry("Order Managers deleted in data sync service. Order Manager Ids= "+ TextUtils.join(",", deletedOrdMgrIds), "M", "J");				
				}
			}
		}catch (Exception e) {			
			throw new ApplicationException(e.getLocalizedMessage());
		}
	}
	
	
}
