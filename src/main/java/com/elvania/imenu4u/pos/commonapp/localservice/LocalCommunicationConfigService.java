package com.elvania.imenu4u.pos.commonapp.localservice;

import android.content.Context;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.db.CommunicationConfigDBHandler;
import com.elvania.imenu4u.pos.commonapp.vo.CommunicationData;

import java.util.Set;

public class LocalCommunicationConfigService extends CommonLocalService {

	public LocalCommunicationConfigService(Context context) {
		super(context);
	}

	/**
	 * Email ids to notify about orders not synced; null when none is configured.
	 */
	public Set<String> getEmailds4UnyncOrderNotif() {
		return DatabaseManager.getInstance(context).getCommunicationConfigDBHandler().getEmailds4UnyncOrderNotif();
	}

	/**
	 * Input is records separated by "##", each "configId~type~tag~mobile~email" (like the owner
	 * list sent beside it). A non-blank list replaces the stored configs; blank input keeps them.
	 */
	public void saveCommunicationConfigList(String communicationConfigs) {
		if (AppUtil.isBlankCheckNullStr(communicationConfigs)) {
			return;
		}
		CommunicationConfigDBHandler dbHandler = DatabaseManager.getInstance(context).getCommunicationConfigDBHandler();
		dbHandler.deleteAllRecords();
		String[] configArr = communicationConfigs.split("##");
		for (int index = 0; index < configArr.length; index++) {
			String[] dataArr = AppUtil.getValAtIndex(configArr, index).split("~");
			CommunicationData data = new CommunicationData();
			data.setCommunicationId(AppUtil.getIntValAtIndex(dataArr, 0));
			data.setCommunicationType(AppUtil.getValAtIndex(dataArr, 1));
			data.setCommunicationTag(AppUtil.getValAtIndex(dataArr, 2));
			data.setMobile(AppUtil.getValAtIndex(dataArr, 3));
			data.setEmailId(AppUtil.getValAtIndex(dataArr, 4));
			dbHandler.createRecord(data);
		}
	}
}
