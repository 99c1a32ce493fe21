/*
 * Stores connection events in the additional database and exports them as one CSV file per day.
 */
package com.elvania.imenu4u.pos.commonapp.util;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.db.addtionaldb.AdditionalDatabaseManager;
import com.elvania.imenu4u.pos.commonapp.db.addtionaldb.CommonAdditionalDBHandler;
import com.elvania.imenu4u.pos.commonapp.db.addtionaldb.POSAdditionalDataBase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ConnectionEventLogger {

    /**
     * Static and never throws: any failure, including a database that cannot be opened, goes only
     * to Timber, so a logging problem cannot break the caller.
     */
    public static void logEvent(Context context, String eventType, String eventStatus, String eventMessage){
        try {
            POSAdditionalDataBase additionalDatabaseManager = AdditionalDatabaseManager.getInstance(context);
            additionalDatabaseManager.getConnectionEventsDBHandler().createRecord(eventType,eventStatus,eventMessage);
        } catch(Throwable e) {
            Timber.e(e);
        }
    }

    /**
     * Exports every column of CONNECTION_EVENT_MASTER between startTime and endTime using the
     * shared day-wise export. It returns the files produced, one per day as the helper splits
     * them.
     */
    public List<File> exportConnectionEventLogsToCSVFile(Context context, long startTime, long endTime) {
        List<File> logFilesList = new ArrayList<File>();
        List<String> headerList = new ArrayList<String>();
        List<File> dailyFilesList =  CommonAdditionalDBHandler.exportDayWiseDataToCSVFile(context, POSAdditionalDataBase.getDatabase(),
                "CONNECTION_EVENT_MASTER", "*", startTime, endTime);
        logFilesList.addAll(dailyFilesList);

        return logFilesList;
    }
}
