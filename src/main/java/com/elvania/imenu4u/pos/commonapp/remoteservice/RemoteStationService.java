/*
 * Downloads the station list for the selected restaurant, mirrors it into the local station table
 * and returns it keyed by station id. Each value in the first response row is one "~"-separated
 * station record. The station is updated by its server id or inserted when no row matched. Local
 * station ids not seen in the response are then deleted and written to the device audit log.
 */
package com.elvania.imenu4u.pos.commonapp.remoteservice;

import android.content.Context;
import android.text.TextUtils;

import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.service.ServerCommunicationService;
import com.elvania.imenu4u.pos.commonapp.common.vo.ResponseVO;
import com.elvania.imenu4u.pos.commonapp.common.vo.RowVO;
import com.elvania.imenu4u.pos.commonapp.common.vo.TableVO;
import com.elvania.imenu4u.pos.commonapp.db.StationDBHandler;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.StationData;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class RemoteStationService extends ServerCommunicationService {

	public RemoteStationService(Context context) {
		super(context);
	}

	/**
	 * Returns an empty map when the server table is empty, and in that case the local stations are
	 * left as they are.
	 */
	public Map<Integer, StationData> getStationList_sync() throws ApplicationException {
		Map<String, String> params = createRequestObject(RestoAppCache.getAppConfig(context));
		params.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		Map<Integer, StationData> stationMap = new HashMap<Integer, StationData>();
		
		try {
			ResponseVO response = processServerRequestInSyncMode(params, "a1034", "s2095");
			TableVO tableVO = response.getTable();
			// An empty server table skips the whole sync, so it never causes a mass delete of
			// local stations.
			if (!tableVO.isEmpty()) {
				RowVO rowVO = tableVO.getRow(0);
				Iterator<String> keyIt = rowVO.keySet().iterator();
				StationDBHandler stationDBHandler = DatabaseManager.getInstance(context).getStationDBHandler();
				// Each station id read from the response is removed from this snapshot of local
				// ids, and the ids still left at the end are deleted.
				Set<Integer> currentStationsInDb = stationDBHandler.getCurrentStationIds();
				while (keyIt.hasNext()) {
					String stationStr = rowVO.get(keyIt.next());
					// For example "Bar~Drinks~7~K" yields name Bar, description Drinks, id 7 and
					// type K.
					String[] stations = stationStr.split("~");
					StationData data = new StationData();
					data.setStationName(AndroidAppUtil.getValueAtIndex(stations, 0));
					data.setStationDesc(AndroidAppUtil.getValueAtIndex(stations, 1));
					data.setStationId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(stations, 2)));
					data.setCreatedTime(new Date().getTime());
					// The map holds this same object, so the type set just below still shows in
					// the returned map. A repeated id replaces the earlier entry.
					stationMap.put(data.getStationId(), data);

					data.setStationType(AndroidAppUtil.getValueAtIndex(stations, 3));
					// Updating by server id comes first, and zero or fewer affected rows means no
					// local row exists, so a new one is created.
					int updatedRows = stationDBHandler.updateRecordByServerId(data);
					if (updatedRows <= 0) {
						stationDBHandler.createStationEntry(data);
					}
					currentStationsInDb.remove(data.getStationId());
				}
				
				// Stations left in the set no longer exist on the server
				if(currentStationsInDb.size() > 0 ){
					// Ids are joined as a comma list, for example ids 3 and 9 become "3,9", and
					// the same text is put in the audit entry.
					stationDBHandler.deleteStationByIds(TextUtils.join(",", currentStationsInDb));
					new LocalDeviceAuditService(context).createDeviceAuditEntry("Station deleted in data sync service. Station Ids= " + TextUtils.join(",", currentStationsInDb), "M", "J");
				}
			}
		} catch (Exception e) {
			throw new ApplicationException(e.getLocalizedMessage());
		}

		return stationMap;
	}

}
