/*
 * Gives the POS access to local config-map records keyed by a device identifier: checking that an
 * entry exists, creating one and switching its sync flag on. All three calls go to a new
 * LocalPOSConfigMapService and none declares a checked exception. Unlike most mediators here, this
 * class extends ServerCommunicationService rather than CommonMediator.
 */
package com.elvania.imenu4u.pos.posapp.mediators;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.common.service.ServerCommunicationService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalPOSConfigMapService;
import com.elvania.imenu4u.pos.commonapp.vo.POSConfigMapData;

public class POSConfigMapMediator extends ServerCommunicationService {

    private static final String CLASS_ID = "StationMediator: ";
    public POSConfigMapMediator(Context context) {
        super(context);
    }

    public boolean isAppConfigMapEntryExists(String deviceIdentifier) {
        return new LocalPOSConfigMapService(context).isAppConfigMapEntryExists(deviceIdentifier);
    }

    /**
     * Returns the int produced by the local service for the new record.
     */
    public int createRecord(POSConfigMapData appConfigMapData) {
        return new LocalPOSConfigMapService(context).createRecord(appConfigMapData);
    }

    /**
     * Changes only the flag for the given device identifier.
     */
    public void markSyncFlagON(String deviceIdentifier) {
        new LocalPOSConfigMapService(context).markSyncFlagON(deviceIdentifier);
    }

}
