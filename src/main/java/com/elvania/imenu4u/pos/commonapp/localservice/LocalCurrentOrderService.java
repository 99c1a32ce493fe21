package com.elvania.imenu4u.pos.commonapp.localservice;

import android.content.Context;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;

/**
 * The order being taken on this device: the in-progress order UID kept in the app state.
 */
public class LocalCurrentOrderService {

	/**
	 * Read from the database on every call, so it shows the latest saved changes; null when no
	 * order is in progress.
	 */
	public static OrderData getCurrentOrder(Context context) {
		String ordUID = RestoAppCache.getAppState(context).getCurrentInprogressOdUID();
		if (AppUtil.isBlankCheckNullStr(ordUID)) {
			return null;
		}
		return new LocalOrderService(context).getOrderDataByOdUID(ordUID);
	}
}
