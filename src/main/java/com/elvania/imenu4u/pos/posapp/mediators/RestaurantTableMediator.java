/*
 * Handles restaurant table setup: the table list and deletions go to the cloud through
 * RemoteRestaurantTableService, and a table's name is read from the device through
 * LocalRestaurantTableService. The class extends ServerCommunicationService and creates a new
 * service on each call.
 */
package com.elvania.imenu4u.pos.posapp.mediators;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.service.ServerCommunicationService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalRestaurantTableService;
import com.elvania.imenu4u.pos.commonapp.remoteservice.RemoteRestaurantTableService;
import com.elvania.imenu4u.pos.commonapp.vo.RestaurantTableData;

import java.util.ArrayList;

public class RestaurantTableMediator extends ServerCommunicationService {

    private static final String CLASS_ID = "RestaurantTableMediator:";

    public RestaurantTableMediator(Context context) {
        super(context);
    }

    /**
     * The whole list is sent in one call and nothing is returned, so only an exception signals
     * failure.
     */
    public void syncTableSetup2Cloud(ArrayList<RestaurantTableData> tableList) throws ApplicationException {
        new RemoteRestaurantTableService(context).syncTableSetup2Cloud(tableList);
    }

    /**
     * The tables to delete arrive as a single string, in whatever format the remote service reads.
     */
    public void deleteTables_sync(String tableArray) throws ApplicationException {
        new RemoteRestaurantTableService(context).deleteTables_sync(tableArray);
    }

    /**
     * Local lookup only: no network and no checked exception.
     */
    public String getTableName(int assignedTableNo) {
        return new LocalRestaurantTableService(context).getTableName(assignedTableNo);
    }

}
