/*
 * Changes a table reservation's status, cancel reason and assigned table on the server in the
 * background. On success it copies those values into the shared ReservationTableData, publishes it
 * through LiveData for observers, and asks the mediator to sync the change to all devices. On
 * failure it shows an alert with the exception message or a default string resource.
 */
package com.elvania.imenu4u.pos.posapp.ui.asynktasks;

import android.app.Activity;

import androidx.lifecycle.MutableLiveData;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.vo.ReservationTableData;
import com.elvania.imenu4u.pos.posapp.mediators.TableReservationMediator;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;

import timber.log.Timber;

public class UpdateReservationStatusTask extends RestoCommonTask
{
    boolean result;
    String errorMsg;
    ReservationTableData reservationTableData;
    String reservationStatus;
    MutableLiveData<ReservationTableData> liveDataUpdatedReservation;
    String cancelReason;
    int assignedTableNo;

    public UpdateReservationStatusTask(Activity actContext, ReservationTableData reservationTableData,
                                       String reservationStatus, String cancelReason, int assignedTableNo, MutableLiveData<ReservationTableData> liveDataUpdatedReservation) {
        super(actContext, true);
        this.reservationTableData = reservationTableData;
        this.reservationStatus = reservationStatus;
        this.cancelReason = cancelReason;
        this.assignedTableNo = assignedTableNo;
        this.liveDataUpdatedReservation = liveDataUpdatedReservation;
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        try {
            TableReservationMediator tableReservationMediator = new TableReservationMediator(actContext);
            // A false return without an exception leaves errorMsg null, which leads to the default
            // error string below.
            result = tableReservationMediator.updateTableReservationStatus(reservationTableData, reservationStatus, cancelReason, assignedTableNo);
        } catch (Throwable t) {
            errorMsg = t.getMessage();
            AppLoggingUtility.logError(appContext, "UpdateReservationStatusTask : "+errorMsg);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if(result){
            try {
                // The local object is changed only after the server reports success, so on failure
                // observers keep the previous values.
                reservationTableData.setReservationStatus(reservationStatus);
                reservationTableData.setCancelReason(cancelReason);
                reservationTableData.setAssignedTableNo(assignedTableNo);
                // LiveData.setValue must be called on the main thread; a background caller would
                // need postValue instead.
                liveDataUpdatedReservation.setValue(reservationTableData);
                // Failures from these steps, the device sync included, are logged through Timber
                // and never shown to the user.
                new TableReservationMediator(appContext).syncTableReservationChangeToAllDevices();
            } catch (Throwable e) {
                Timber.e(e);
            }
        }else{
            POSAlertDialog alert = new POSAlertDialog();
            // The default_ErrMsg resource is used whenever errorMsg is null or blank.
            alert.showOkDialog(actContext, AppUtil.isNotBlank(errorMsg) ? errorMsg : actContext.getString(R.string.default_ErrMsg));
        }
    }
}
