/*
 * Syncs the local delivery-address configuration table with the server's list.
 * getDelAddrConfigList_sync fetches the list, upserts each record, and deletes any local record
 * the server no longer sent, writing a device audit entry for those deletions.
 * getDeliveryAddressConfigData turns one "~"-separated server record into a config object by
 * position.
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
import com.elvania.imenu4u.pos.commonapp.db.DelAddressConfigDBHandler;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.DeliveryAddressConfigData;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Remote service to load DelAddressConfigList from  server
 *
 */
public class RemoteDelAddressConfigService extends ServerCommunicationService {

	public RemoteDelAddressConfigService(Context context) {
		super(context);
	}

	/**
	 * If the server returns an empty table, nothing is upserted or deleted, so local data stays as
	 * it was.
	 */
	public void getDelAddrConfigList_sync() throws ApplicationException {

		Map<String, String> dataToSend = createRequestObject(RestoAppCache.getAppConfig(context));
		TableVO table = null;

		try {

			ResponseVO responseVO = processServerRequestInSyncMode(dataToSend, "a1029", "s2058");
			table = responseVO.getTable();
			if(!table.isEmpty()){
				DelAddressConfigDBHandler delAddressConfigDBHandler = DatabaseManager.getInstance(context).getDelAddressConfigDBHandler();
				RowVO row = table.getRow(0);
				Iterator<String> itr = row.keySet().iterator();
				DeliveryAddressConfigData deliveryAddressConfigData = null;
				// Starts as every local id. Each id the server sends is removed below, so what
				// remains exists only locally.
				Set<Integer> delAddConfigIds = delAddressConfigDBHandler.getDelAddressConfigIds();

				while(itr.hasNext()){
					String key = itr.next();
					String value = row.get(key);
					String[] array = value.split("~");
					deliveryAddressConfigData = getDeliveryAddressConfigData(array);
					delAddressConfigDBHandler.upsertRecord(deliveryAddressConfigData);
					// Upsert comes before removal, so a server record is always saved whether or
					// not it was already stored locally.
					delAddConfigIds.remove(deliveryAddressConfigData.getDelAddConfigId());
				}
				// For example, with local ids {1,2,3} and a server list of 1 and 3, id 2 is left
				// over. It is deleted with the id list "2", and an audit entry records that id.
				if(delAddConfigIds.size()>0){
					delAddressConfigDBHandler.deleteDelAddressConfigByIds(TextUtils.join(",", delAddConfigIds));
					LocalDeviceAuditService deviceAuditService = new LocalDeviceAuditService(context);
					deviceAuditService.createDeviceAuditEntry("DeliveryAddress Config deleted in data sync service. DelAddressConfig Ids= "+TextUtils.join(",", delAddConfigIds), "M", "P");
				}
			}

		} catch (ApplicationException ae) {
			throw ae;
		}
		return;
	}
	
	/**
	 * Field order: 0 config id, 1 restaurant, 2 zip code, 3 distance, 4 charges, 5 last modified
	 * time, 6 charges type, 7 max order total, 8 min order total.
	 */
	private DeliveryAddressConfigData getDeliveryAddressConfigData(String[] array){
		DeliveryAddressConfigData deliveryAddressConfigData = new DeliveryAddressConfigData();
		deliveryAddressConfigData.setDelAddConfigId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(array, 0)));
		deliveryAddressConfigData.setRestaurantId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(array, 1)));
		deliveryAddressConfigData.setZipCode(AndroidAppUtil.getValueAtIndex(array, 2));
		deliveryAddressConfigData.setDistance(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(array, 3)));
		deliveryAddressConfigData.setCharges(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(array, 4)));
		deliveryAddressConfigData.setLastModifiedTime(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(array, 5)));
		deliveryAddressConfigData.setChargesType(AndroidAppUtil.getValueAtIndex(array, 6));
		deliveryAddressConfigData.setMaxOrderTotal(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(array, 7)));
		deliveryAddressConfigData.setMinOrderTotal(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(array, 8)));

		return deliveryAddressConfigData;
	}

}
