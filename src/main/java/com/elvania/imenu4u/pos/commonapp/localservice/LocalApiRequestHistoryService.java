package com.elvania.imenu4u.pos.commonapp.localservice;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.db.addtionaldb.AdditionalDatabaseManager;
import com.elvania.imenu4u.pos.commonapp.remoteservice.RemoteApiRequestHistoryService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.vo.ApiRequestHistoryData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalApiRequestHistoryService extends CommonLocalService {

	public LocalApiRequestHistoryService(Context context) {
		super(context);
	}

	/**
	 * Requests started between the two times (inclusive, epoch milliseconds), newest first.
	 */
	public ArrayList<ApiRequestHistoryData> getApiReqHistoryList(long fromTime, long toTime) {
		return AdditionalDatabaseManager.getInstance(context).getApiRequestHistoryDBHandler().getApiReqHistoryList(fromTime, toTime);
	}

	public void clearAllDataBeforeOneWeek() {
		AdditionalDatabaseManager.getInstance(context).getApiRequestHistoryDBHandler().deleteAllRecordsBeforeOneWeek(DateUtil.getStartTimeOfLast7thDay(context));
	}

	/**
	 * Sends the app's log files (POS/logs) to the cloud; each file is removed once sent.
	 */
	public void uploadAppLogsToCloud() throws ApplicationException {
		List<File> logFiles = AndroidAppUtil.getDayWiseLogFiles(context, 0, 0);
		new RemoteApiRequestHistoryService(context).uploadApiRequestFilesToCloud(logFiles);
	}
}
