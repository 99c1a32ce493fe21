/*
 * Binds the reservation table to a context: each method fetches the shared handler through
 * DatabaseManager.getInstance(context).getTableReservationDBHandler() and forwards to the matching
 * call, with extra logic only in createTableReservationData.
 */
package com.elvania.imenu4u.pos.commonapp.localservice;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.vo.ReservationTableData;

import java.util.ArrayList;

public class LocalTableReservationService extends CommonLocalService implements AndroidAppConstants {

    public LocalTableReservationService(Context pContext) {
        super(pContext);
    }

    /**
     * Upsert keyed on reservation id: an unseen id inserts a new row, while a known id overwrites
     * every column of the matching rows. The existence check and the write are two separate
     * handler calls.
     */
    public void createTableReservationData(ReservationTableData reservationData) {
        boolean isDataExist = isReservationExists(reservationData.getReservationId());
        if (!isDataExist) {
            DatabaseManager.getInstance(context).getTableReservationDBHandler().createTableReservationRecord(reservationData);
        } else {
            DatabaseManager.getInstance(context).getTableReservationDBHandler().updateTableReservationRecord(reservationData);
        }
    }

    /**
     * Changes only the local status column; nothing is sent to the server here.
     */
    public void updateTableReservationStatus(int reservationId, String status) {
        DatabaseManager.getInstance(context).getTableReservationDBHandler().updateTableReservationStatus(reservationId, status);
    }

    public ArrayList<ReservationTableData> getAllTableReservationList() {
        return DatabaseManager.getInstance(context).getTableReservationDBHandler().getAllTableReservationList();
    }

    public boolean isReservationExists(int reservationId) {
        return DatabaseManager.getInstance(context).getTableReservationDBHandler().isReservationExists(reservationId);
    }

    public void deleteTableReservationData(ReservationTableData reservationData) {
        DatabaseManager.getInstance(context).getTableReservationDBHandler().deleteTableReservationData(reservationData);
    }

    public ArrayList<ReservationTableData> getOldTableReservations(long timeInMillis) {
        return DatabaseManager.getInstance(context).getTableReservationDBHandler().getOldTableReservations(timeInMillis);
    }
}
