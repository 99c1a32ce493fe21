/*
 * Offers two staff actions: a remote request, through RemoteStaffService, for a PIN message built
 * from a password, and a local lookup, through LocalStaffService, of a staff name by user id.
 */
package com.elvania.imenu4u.pos.posapp.mediators;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalStaffService;
import com.elvania.imenu4u.pos.commonapp.remoteservice.RemoteStaffService;

public class StaffMediator extends CommonMediator {

    public StaffMediator(Context context) {
        super(context);
    }

    public boolean generateMsg4Pin(String password) throws ApplicationException {
        return new RemoteStaffService(context).generateMsg4Pin(password);
    }

    /**
     * Local only, so no ApplicationException is declared.
     */
    public String getStaffNameByStaffUserId(int staffUserId) {
        return new LocalStaffService(context).getStaffNameByStaffUserId(staffUserId);
    }

}
