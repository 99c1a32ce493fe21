/*
 * Keeps menu-station allocations and stations in step between the local database and the server.
 * getMenuStationList_sync downloads allocation records as "~"-separated strings. It updates or
 * inserts each one, then deletes and audits any local ids the server did not return; it stops
 * before any request while the local sync flag is on. postMenuStationAlloc2Cloud sends the pending
 * local allocations and turns that flag off when the server answers "Y". addNewStations sends
 * stations joined with "##" and writes the returned server ids back by position. deleteStations
 * deletes on the server first and changes local data only after a "Y" status.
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
import com.elvania.imenu4u.pos.commonapp.db.MenuStationDBHandler;
import com.elvania.imenu4u.pos.commonapp.db.StationDBHandler;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalMenuStationService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.MenuStationData;
import com.elvania.imenu4u.pos.commonapp.vo.StationData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

public class RemoteMenuStationService  extends ServerCommunicationService {
	
	/**
	 * Tag passed to AppLoggingUtility.logError in the catch blocks of this class.
	 */
	private static final String CLASS_ID = "MenuStationService:";	
	
	public RemoteMenuStationService(Context context) {
		super(context);
	}
	
	
	/**
	 * Uses the currently selected restaurant id for both the request and every saved record. Any
	 * failure after the flag check is logged and then rethrown as ApplicationException.
	 */
	public void getMenuStationList_sync() throws ApplicationException{
		Map<String, String> params = createRequestObject(RestoAppCache.getAppConfig(context));		
		RowVO row;
		params.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		// pending local changes are posted to the cloud first, so skip the download
		if(DatabaseManager.getInstance(context).getMenuStationDBHandler().isSyncMenuStation2Cloud()) return;
		try {
			// Only row 0 is read, and its keys are ignored; each value is one allocation in the
			// order menuStationId~stationId~menuId~menuCategoryId~createdTime.
			TableVO table = processServerRequestInSyncMode(params, "a1034", "s2176").getTable();
			if(!table.isEmpty()){
				row = table.getRow(0);
				String[] mDataArr;
				Iterator<String> itr = row.keySet().iterator();
				MenuStationData menuStationData;
				MenuStationDBHandler menuStationDBHandler = DatabaseManager.getInstance(context).getMenuStationDBHandler();
				// Starts with every local id and removes each id that arrives, so what is left is
				// the ids the server no longer sends; an empty table skips this, so nothing is
				// deleted.
				Set<Integer> deletedMenuStationIds = menuStationDBHandler.getCurrentMenuStationIds();
				while (itr.hasNext()) {
					mDataArr = row.get(itr.next()).split("~");
					menuStationData = new MenuStationData();
					menuStationData.setRestaurantId(RestoAppCache.getAppState(context).getSelectedRestoId());
					menuStationData.setMenuStationId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(mDataArr, 0)));
					menuStationData.setStationId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(mDataArr, 1)));
					menuStationData.setMenuId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(mDataArr, 2)));
					menuStationData.setMenuCategoryId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(mDataArr, 3)));
					menuStationData.setCreatedTime(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(mDataArr, 4)));
					//saves the Menu Station object
					int res = menuStationDBHandler.updateMenuStationRecord(menuStationData);				
					// A result of zero or less is treated as no existing row, so the record is
					// inserted instead.
					if(res <= 0) {
						menuStationDBHandler.createMenuStationEntry(menuStationData);					
					}			
					deletedMenuStationIds.remove(menuStationData.getMenuStationId());
				}
				// Example: local ids {1,2,3} and a response holding 1 and 3 leave {2}, so id 2 is
				// deleted and the audit text ends "Ids= 2".
				if(deletedMenuStationIds.size() > 0){
					//delete nodes from the local database.
					menuStationDBHandler.deleteMenuStationByIds(TextUtils.join(",", deletedMenuStationIds));	
					LocalDeviceAuditService devService = new LocalDeviceAuditService(context);
					devService.createDeviceAuditEntry("Menu Stations deleted in data sync service. MenuStation Ids= "+ TextUtils.join(",", deletedMenuStationIds), "M", "J");
				}
			}
		}catch (Exception e) {
			AppLoggingUtility.logError(context, e, CLASS_ID);	
			// Only the message survives in the ApplicationException; the full exception goes to
			// the log first.
			throw new ApplicationException(e.getLocalizedMessage());
		}
	}

	
	/**
	 * Returns the same list it was given. Sent stations get their server ids and a local save only
	 * when the server answers "Y"; otherwise no station is saved locally.
	 */
	public ArrayList<StationData> addNewStations(ArrayList<StationData> newStationList) throws ApplicationException{
		Map<String, String> params = createRequestObject(RestoAppCache.getAppConfig(context));
		RowVO row = null;		
		params.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		params.put("orderMangerId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		StringBuilder sbStation = new StringBuilder();
		String stationData = null, separator="";
		for(StationData sd : newStationList){
			// A skipped entry is skipped again when the response is read by position below.
			if(AppUtil.isBlankCheckNullStr(sd.getStationName()) && AppUtil.isBlankCheckNullStr(sd.getStationDesc())) continue;
			// Field order is stationId~desc~name~createdTime~type, which parseStationData reads
			// back in the same order.
			stationData = new StringBuilder().append(sd.getStationId()).append("~").append(sd.getStationDesc()).append("~").append(sd.getStationName()).append("~").append(sd.getCreatedTime()).append("~").append(sd.getStationType()).toString();
			sbStation.append(separator).append(stationData);
			// The separator is empty for the first entry, so two stations give "a##b" with no
			// leading "##".
			separator = "##";
		}
		params.put("stations", sbStation.toString());
		
		try {
			TableVO table = processServerRequestInSyncMode(params, "a1082", "s2207").getTable();
			String[] stationsData = null; 
			boolean isStatusSuccess = false;
			
			// An empty table or a status other than "Y" leaves isStatusSuccess false, so nothing
			// below writes to the database.
			if(!table.isEmpty())row = table.getRow(0);
			if(row != null){//parse and extract post response
				String status = row.get("status");
				if("Y".equalsIgnoreCase(status)){//Success
					isStatusSuccess = true;
					String stations = row.get("stationsResp");
					stationsData = stations.split("##");
				}
			}
			
			if(isStatusSuccess){
				StationDBHandler sdb = DatabaseManager.getInstance(context).getStationDBHandler();
				// The response is matched to the request by position: entry j of "stationsResp"
				// gives the server id for the j-th station that was sent.
				for (int i=0, ii=newStationList.size(), j=0; i<ii; i++) {
					StationData sd1 = newStationList.get(i);
					if(AppUtil.isBlankCheckNullStr(sd1.getStationName()) && AppUtil.isBlankCheckNullStr(sd1.getStationDesc())) continue;
					// j moves only for stations that were sent; for the list [A, blank, B], A
					// takes entry 0, the blank one is skipped, and B takes entry 1.
					StationData sd2 = parseStationData(AppUtil.getValAtIndex(stationsData, j++).split("~"));
					newStationList.get(i).setStationId(sd2.getStationId());
					// An appStationId above zero marks a station already stored locally; otherwise
					// it is inserted and the id from createStationEntry is kept on the object.
					if(sd1.getAppStationId()>0){
						sdb.updateStation(sd1);
					}else{
						sd1.setAppStationId(sdb.createStationEntry(sd1));
					}
				}				
			}
		}catch (Exception e) {
			AppLoggingUtility.logError(context, e, CLASS_ID);	
			throw new ApplicationException(e.getLocalizedMessage());
		}
		return newStationList;
	}


	/**
	 * Sends nothing unless the sync flag is on and the pending string is not blank. It never
	 * throws: request errors are logged, and any other Throwable goes to Timber. A status other
	 * than "Y" leaves the flag on, so the next call sends the allocations again.
	 */
	public void postMenuStationAlloc2Cloud() {
		try{
			Map<String, String> params = createRequestObject(RestoAppCache.getAppConfig(context));
			params.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
			params.put("orderMangerId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
			RowVO row = null;
			MenuStationDBHandler menuStationDBHandler = DatabaseManager.getInstance(context).getMenuStationDBHandler();
			String allMenuStationAlloc2PostCloud = null;
			if(menuStationDBHandler.isSyncMenuStation2Cloud()) allMenuStationAlloc2PostCloud = menuStationDBHandler.getAllMenuStationAlloc2PostCloud();
			if(AppUtil.isBlank(allMenuStationAlloc2PostCloud)) return;
			params.put("menuStations", allMenuStationAlloc2PostCloud);
			try {
				TableVO table = processServerRequestInSyncMode(params, "a1034", "s2208").getTable();
				if(!table.isEmpty()) row = table.getRow(0);	
				if(row != null){
					String status = row.get("status");
					if("Y".equalsIgnoreCase(status)){
						menuStationDBHandler.setSyncFlagOff();						
					}
				}
			}catch (Exception e) {
				AppLoggingUtility.logError(context, e, CLASS_ID);
			}		
		}catch(Throwable t){
			Timber.e(t);
		}	
	}


	/**
	 * Returns true only after a "Y" status, once the station and its allocations are removed
	 * locally; an empty response or other status returns false with no local change.
	 */
	public boolean deleteStations(int stationId) throws ApplicationException {
		Map<String, String> params = createRequestObject(RestoAppCache.getAppConfig(context));
		RowVO row = null;		
		params.put("objectId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		params.put("objectType", RestoAppCache.getAppConfig(context).getUserType());
		params.put("stationIds", String.valueOf(stationId));
		try {
			TableVO table = processServerRequestInSyncMode(params, "a1082", "s2273").getTable();
			if(!table.isEmpty()) row = table.getRow(0);
			if(row != null){//parse and extract post response
				String status = row.get("status");
				if("Y".equalsIgnoreCase(status)){//Success
					DatabaseManager.getInstance(context).getStationDBHandler().deleteStation(stationId);
					DatabaseManager.getInstance(context).getMenuStationDBHandler().deleteStationAlloc4Station(stationId);
					LocalMenuStationService lmss = new LocalMenuStationService(context);
					lmss.setSyncFlagOn();					
					return true;
				}
			}
		}catch (Exception e) {
			AppLoggingUtility.logError(context, e, CLASS_ID);
			throw new ApplicationException(e.getLocalizedMessage());
		}
		return false;
	}


	/**
	 * Missing trailing fields are read through AppUtil index helpers, so a short array still
	 * yields a StationData object.
	 */
	private StationData parseStationData(String[] sDataArr) {
		StationData station = new StationData();
		station.setStationId(AppUtil.getIntValAtIndex(sDataArr, 0));
		station.setStationDesc(AppUtil.getValAtIndex(sDataArr, 1));
		station.setStationName(AppUtil.getValAtIndex(sDataArr, 2));
		station.setCreatedTime(AppUtil.getLongValAtIndex(sDataArr, 3));
		station.setStationType(AppUtil.getValAtIndex(sDataArr, 4));
		return station;
	}
	

	
}
