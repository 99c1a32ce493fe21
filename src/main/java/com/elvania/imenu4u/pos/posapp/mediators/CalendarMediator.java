/*
 * Passes restaurant calendar create, update, delete and list requests, and order suspension, to a
 * new RemoteCalenderService built from the application context for each call. Results and
 * ApplicationException come back unchanged.
 */
package com.elvania.imenu4u.pos.posapp.mediators;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.remoteservice.RemoteCalenderService;
import com.elvania.imenu4u.pos.commonapp.vo.RestaurantCalData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class CalendarMediator extends CommonMediator {

    private static final String CLASS_ID = "CalendarMediator: ";

    public CalendarMediator(Context context) {
        super(context);
    }

    /**
     * The list and the readFromDB flag are handed to the remote service as given; how they are
     * used is decided there.
     */
    public boolean createOrUpdateCalender_sync(ArrayList<RestaurantCalData> list, boolean readFromDB) throws ApplicationException {
        RemoteCalenderService remoteService =  new RemoteCalenderService(context);
        return remoteService.createOrUpdateCalender_sync( list, readFromDB);
    }

    public boolean deleteCalender_sync(Set<Integer> calendarIdSet, boolean isPosAppCall) throws ApplicationException {
        RemoteCalenderService remoteService =  new RemoteCalenderService(context);
        return remoteService.deleteCalender_sync( calendarIdSet, isPosAppCall);
    }

    /**
     * Returns the map keyed by String exactly as RemoteCalenderService builds it.
     */
    public HashMap<String, ArrayList<RestaurantCalData>> getCalenderList_sync() throws ApplicationException {
        RemoteCalenderService remoteService =  new RemoteCalenderService(context);
        return remoteService.getCalenderList_sync();
    }

    /**
     * suspendMsg and suspendTime pass through as strings, with no format check here.
     */
    public boolean suspendRestoOrders(String suspendMsg, String suspendTime) throws ApplicationException {
        RemoteCalenderService remoteService =  new RemoteCalenderService(context);
        return remoteService.suspendRestoOrders(suspendMsg, suspendTime);
    }

}
