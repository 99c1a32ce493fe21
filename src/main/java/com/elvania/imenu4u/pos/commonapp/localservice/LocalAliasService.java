package com.elvania.imenu4u.pos.commonapp.localservice;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.vo.AliasData;

import java.util.ArrayList;
import java.util.Map;

public class LocalAliasService extends CommonLocalService {

	public LocalAliasService(Context context) {
		super(context);
	}

	public ArrayList<AliasData> getAliasList(String objectType) {
		return DatabaseManager.getInstance(context).getAliasDBHandler().getAliasList(objectType);
	}

	/**
	 * Aliases of the given object type, keyed by the aliased object's id.
	 */
	public Map<String, AliasData> getAliasMap(String objectType) {
		return DatabaseManager.getInstance(context).getAliasDBHandler().getAliasMap(objectType);
	}
}
