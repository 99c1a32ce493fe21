package com.elvania.imenu4u.pos.commonapp.localservice;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.vo.DeliveryAddressConfigData;

import java.util.ArrayList;
import java.util.HashMap;

public class LocalDelAddressConfigService extends CommonLocalService {

	public LocalDelAddressConfigService(Context context) {
		super(context);
	}

	/**
	 * Header keys ("DD" for distances, "ZC" for zip codes) each followed by the keys of its
	 * delivery charge rules.
	 */
	public ArrayList<String> getDelAddressConfigKeyList(int restId) {
		return DatabaseManager.getInstance(context).getDelAddressConfigDBHandler().getDelAddressConfigKeyList(restId);
	}

	/**
	 * Delivery charge rules by key (distance or zip code).
	 */
	public HashMap<String, ArrayList<DeliveryAddressConfigData>> getDelAddressConfigMap(int restId) {
		return DatabaseManager.getInstance(context).getDelAddressConfigDBHandler().getDelAddressConfigMap(restId);
	}
}
