/*
 * Triggers posting of all device audit records through RemoteDeviceAuditService with the
 * forceToPost flag; it returns nothing and declares no checked exception.
 */
package com.elvania.imenu4u.pos.posapp.mediators;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.remoteservice.RemoteDeviceAuditService;

public class DeviceAuditMediator extends CommonMediator {

    private static final String CLASS_ID = "DeviceAuditMediator: ";

    public DeviceAuditMediator(Context context) {
        super(context);
    }

    public void postAllDeviceAudit(boolean forceToPost){
        RemoteDeviceAuditService remoteService =  new RemoteDeviceAuditService(context);
        remoteService.postAllDeviceAudit( forceToPost);
    }

}
