/*
 * Forwards sale-summary and expense work to RemoteSaleSummaryService: adding expenses and summary
 * entries, uploading and deleting attached files, and fetching entries for a date or expenses
 * changed since a time. Every call builds a new service on the inherited context, and no results
 * are cached. Two methods can also throw JSONException.
 */
package com.elvania.imenu4u.pos.posapp.mediators;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.service.ServerCommunicationService;
import com.elvania.imenu4u.pos.commonapp.remoteservice.RemoteSaleSummaryService;
import com.elvania.imenu4u.pos.commonapp.vo.FileMasterData;
import com.elvania.imenu4u.pos.commonapp.vo.SaleSummaryData;
import com.elvania.imenu4u.pos.commonapp.vo.SaleSummaryResponse;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;

public class SaleSummaryMediator extends ServerCommunicationService {

    private static final String CLASS_ID = "SaleSummaryMediator: ";
    public SaleSummaryMediator(Context context) {
        super(context);
    }

    /**
     * May fail with either ApplicationException or JSONException, so callers must handle both.
     */
    public boolean addExpense_Sync(SaleSummaryData data) throws ApplicationException, JSONException {
        return new RemoteSaleSummaryService(context).addExpense_Sync(data);
    }

    /**
     * The whole batch goes in one call, with the isStatusUpdate flag passed through unchanged.
     */
    public boolean addSaleSummaryEntry_sync(ArrayList<SaleSummaryData> entries, boolean isStatusUpdate) throws ApplicationException {
        return new RemoteSaleSummaryService(context).addSaleSummaryEntry_sync(entries, isStatusUpdate);
    }

    /**
     * The int id is forwarded with the file list, tying the uploaded files to one record.
     */
    public boolean uploadAttachedImageFiles(ArrayList<FileMasterData> serverFileList, int id) throws ApplicationException {
        return new RemoteSaleSummaryService(context).uploadAttachedImageFiles(serverFileList, id);
    }

    /**
     * Deletes one attached file, identified by its FileMasterData entry.
     */
    public boolean deleteAttachedFile_sync(FileMasterData fileMasterDataItem) throws ApplicationException {
        return new RemoteSaleSummaryService(context).deleteAttachedFile_sync(fileMasterDataItem);
    }

    /**
     * Entries are requested for one Date; the response type carries whatever the service returns
     * for it.
     */
    public SaleSummaryResponse getSaleSummaryEntries(Date selectedDate) throws ApplicationException {
        return new RemoteSaleSummaryService(context).getSaleSummaryEntries(selectedDate);
    }

    /**
     * Takes a modification time as a long and can also throw JSONException.
     */
    public ArrayList<SaleSummaryData> getExpenseList_Sync(long lastExpenseModificationTime) throws ApplicationException, JSONException {
        return new RemoteSaleSummaryService(context).getExpenseList_Sync(lastExpenseModificationTime);
    }


}
