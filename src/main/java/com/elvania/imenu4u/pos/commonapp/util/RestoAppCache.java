package com.elvania.imenu4u.pos.commonapp.util;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.vo.AppConfigData;
import com.elvania.imenu4u.pos.commonapp.vo.AppStateData;

/**
 * Keeps the app config (tech properties) row and the app state row in static fields, read from the
 * database the first time they are needed. Whoever writes either row calls reinitializeAppConfig
 * or reinitializeAppState afterwards, so readers see the new values.
 */
public class RestoAppCache {

	private static volatile AppConfigData appConfigData;
	private static volatile AppStateData appStateData;

	/**
	 * Null while the device has no config row (not activated); a null result is not kept, so the
	 * next call reads the database again.
	 */
	public static AppConfigData getAppConfig(Context context) {
		// Reads the volatile field once so the null check and the return see the same value.
		AppConfigData config = appConfigData;
		// Two threads can both find null and both load; reinitializeAppConfig is synchronized, so
		// the loads run one after the other.
		if (config == null) {
			config = reinitializeAppConfig(context);
		}
		return config;
	}

	/**
	 * Never null: on first use a default state row is created (see LocalAppService.getAppState).
	 */
	public static AppStateData getAppState(Context context) {
		AppStateData state = appStateData;
		if (state == null) {
			state = reinitializeAppState(context);
		}
		return state;
	}

	/**
	 * Always reads the database, even when a value is cached; a null result empties the cache.
	 */
	public static synchronized AppConfigData reinitializeAppConfig(Context context) {
		appConfigData = new LocalAppService(context).getAppConfigInAppDB();
		return appConfigData;
	}

	public static synchronized AppStateData reinitializeAppState(Context context) {
		appStateData = new LocalAppService(context).getAppState();
		return appStateData;
	}

	/**
	 * Drops the cached config without reading it again, e.g. after its row was deleted.
	 */
	public static synchronized void clearTechPropertiesCache() {
		appConfigData = null;
	}
}
