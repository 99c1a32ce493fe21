package com.elvania.imenu4u.pos.commonapp.common.service;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.vo.AppConfigData;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the clients that talk to a server, the cloud one and the POS server on the local
 * network alike: holds the context and builds the fields every request carries.
 */
public class CommonCommunicationService {

	protected Context context;

	public CommonCommunicationService(Context context) {
		this.context = context;
	}

	/**
	 * Request fields with organization, facility and restaurant ids sent as strings; callers add
	 * their own fields to the returned map. A null config throws.
	 */
	protected Map<String, String> createRequestObject(AppConfigData appConfig) throws ApplicationException {
		if (appConfig == null) {
			throw new ApplicationException("Can not have null technical properties");
		}
		// A new map is made on each call, so callers may add to it without affecting other
		// requests.
		Map<String, String> requestObj = new HashMap<String, String>();
		// Every request carries these three keys; a caller that puts the same key replaces the
		// value.
		requestObj.put("organizationId", String.valueOf(appConfig.getOrganizationId()));
		requestObj.put("facilityId", String.valueOf(appConfig.getFacilityId()));
		requestObj.put("restaurantId", String.valueOf(appConfig.getRestaurantId()));
		return requestObj;
	}
}
