package com.elvania.imenu4u.pos.commonapp.localservice;

import android.content.Context;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.db.DelAddressConfigDBHandler;
import com.elvania.imenu4u.pos.commonapp.db.DeliveryAddressDBHandler;
import com.elvania.imenu4u.pos.commonapp.remoteservice.RemoteDelAddressService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.util.UIDGenerator;
import com.elvania.imenu4u.pos.commonapp.vo.AppConfigData;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;
import com.elvania.imenu4u.pos.commonapp.vo.DeliveryAddressConfigData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import timber.log.Timber;

public class LocalDelAddressService extends CommonLocalService {

	public LocalDelAddressService(Context context) {
		super(context);
	}

	/**
	 * Saved addresses of the person (or the one with this UID), asked from the cloud when none is
	 * stored; addresses marked for deletion are left out.
	 */
	public ArrayList<DelAddressData> getDelAddressList(int personId, String daUID) throws ApplicationException {
		return new RemoteDelAddressService(context).getDelAddressList_appSync(personId, daUID);
	}

	public DelAddressData getAddressDataByDelAddrUID(String daUID) {
		return DatabaseManager.getInstance(context).getDeliveryAddressDBHandler().getAddressData(daUID);
	}

	public DelAddressData getAddressDataByServerId(int deliveryAddressId) {
		return DatabaseManager.getInstance(context).getDeliveryAddressDBHandler().getAddressDataByServerId(deliveryAddressId);
	}

	/**
	 * Asks the cloud for the address with this server id (storing it locally); null when unknown.
	 */
	public DelAddressData getDelAddressData_Sync(int deliveryAddressId) throws ApplicationException {
		return new RemoteDelAddressService(context).getDelAddressData_Sync(deliveryAddressId);
	}

	/**
	 * Creates the address (with a new UID when it has none) or updates the stored one with the
	 * same UID, flagged for the cloud sync. Returns its UID.
	 */
	public String createOrUpdateDeliveryAddress(DelAddressData addressData) {
		DeliveryAddressDBHandler dbHandler = DatabaseManager.getInstance(context).getDeliveryAddressDBHandler();
		addressData.setSyncFlagSyncAddress("Y");
		if (AppUtil.isBlankCheckNullStr(addressData.getDaUID())) {
			addressData.setDaUID(UIDGenerator.generateUID(context, UIDGenerator.UID_PREFIX_DeliveryAddress));
		}
		if (dbHandler.getAddressData(addressData.getDaUID()) == null) {
			addressData.setLocalDbId(dbHandler.createAddressRecord(addressData));
		} else {
			dbHandler.updateAddressRecord(addressData);
		}
		return addressData.getDaUID();
	}

	/**
	 * The cloud has saved the address: it keeps the server id and is no longer flagged for sync.
	 * Without addressData the stored address with this UID is used.
	 */
	public void updateDelAddressAfterSync(DelAddressData addressData, String daUID, int deliveryAddressId) {
		DeliveryAddressDBHandler dbHandler = DatabaseManager.getInstance(context).getDeliveryAddressDBHandler();
		if (addressData == null) {
			addressData = dbHandler.getAddressData(daUID);
		}
		if (addressData != null) {
			addressData.setDelAddressId(deliveryAddressId);
			addressData.setSyncFlagSyncAddress("N");
			dbHandler.updateAddressRecord(addressData);
		}
	}

	/**
	 * The cloud has deleted the address with this server id.
	 */
	public void deleteDeliveryAddress(int deliveryAddressId) {
		DatabaseManager.getInstance(context).getDeliveryAddressDBHandler().deleteDeliveryAddressByServerId(deliveryAddressId);
	}

	/**
	 * Checks the address against the restaurant's delivery charge rules (DELIVERY_ADDRESS_CONFIG)
	 * for the order's net subtotal, and sets the delivery charges on it. Zip code rules for the
	 * address's zip code come first, then the rules of the nearest distance band that reaches the
	 * address (the distance is asked from the map service when the address has none). Returns the
	 * reason the address can't be served, or null. A restaurant without rules delivers anywhere
	 * free of charge.
	 */
	public String validateDelAddress(DelAddressData addressData, String ordUID) {
		int restId = RestoAppCache.getAppState(context).getSelectedRestoId();
		DelAddressConfigDBHandler configDBHandler = DatabaseManager.getInstance(context).getDelAddressConfigDBHandler();
		HashMap<String, ArrayList<DeliveryAddressConfigData>> zipCodeRules = configDBHandler.getDelAddressConfigMap4ZipCode(restId);
		LinkedHashMap<Float, ArrayList<DeliveryAddressConfigData>> distanceRules = configDBHandler.getDelAddressConfigMap4Distance(restId);
		addressData.setDelCharges(0);
		if (zipCodeRules == null && distanceRules == null) {
			return null;
		}

		ArrayList<DeliveryAddressConfigData> rules = null;
		if (zipCodeRules != null && AppUtil.isNotBlank(addressData.getAddressPin())) {
			rules = zipCodeRules.get(addressData.getAddressPin().trim());
		}
		if (rules == null && distanceRules != null) {
			if (addressData.getDistanceToRestaurant() <= 0) {
				try {
					addressData.setDistanceToRestaurant(getDistanceFromRestaurant(addressData));
				} catch (Throwable e) {
					Timber.e(e);
					return "Distance to this address could not be found. Please check the address.";
				}
			}
			for (Map.Entry<Float, ArrayList<DeliveryAddressConfigData>> entry : distanceRules.entrySet()) {
				if (addressData.getDistanceToRestaurant() <= entry.getKey()) {
					rules = entry.getValue();
					break;
				}
			}
		}
		if (rules == null) {
			return "Delivery is not available to this address.";
		}

		OrderData orderData = AppUtil.isBlankCheckNullStr(ordUID) ? null : DatabaseManager.getInstance(context).getOrderDBHandler().getOrderData(ordUID);
		float orderTotal = (orderData != null) ? orderData.getNetOrderSubTotal() : 0;
		DeliveryAddressConfigData matchedRule = null;
		float minOrderTotal = -1;
		for (DeliveryAddressConfigData rule : rules) {
			if (minOrderTotal < 0 || rule.getMinOrderTotal() < minOrderTotal) {
				minOrderTotal = rule.getMinOrderTotal();
			}
			if (orderTotal >= rule.getMinOrderTotal() && (rule.getMaxOrderTotal() <= 0 || orderTotal <= rule.getMaxOrderTotal())) {
				matchedRule = rule;
				break;
			}
		}
		if (matchedRule == null) {
			return "Minimum order amount for delivery to this address is "
					+ AppUtil.formatWithCurrency(minOrderTotal, RestoAppCache.getAppConfig(context).getCurrencyType()) + ".";
		}
		float charges = matchedRule.getCharges();
		if ("P".equalsIgnoreCase(matchedRule.getChargesType())) {
			charges = orderTotal * charges / 100;
		}
		addressData.setDelCharges(AndroidAppUtil.roundDecimalNumber(charges));
		return null;
	}

	/**
	 * Road distance in meters from the restaurant to the address, as the map service gives it.
	 */
	private float getDistanceFromRestaurant(DelAddressData addressData) throws Exception {
		AppConfigData appConfig = RestoAppCache.getAppConfig(context);
		String origin = appConfig.getLatitude() + "," + appConfig.getLongitude();
		String destination;
		if (addressData.getLatitude() != 0 || addressData.getLongitude() != 0) {
			destination = addressData.getLatitude() + "," + addressData.getLongitude();
		} else {
			destination = URLEncoder.encode(addressData.getAddressDesc(), "UTF-8");
		}
		return AndroidAppUtil.getDistanceInfoFromGoogle(context, origin, destination);
	}
}
