/*
 * Forwards alias delete and create-or-update requests to a RemoteAliasService built from the
 * application context that CommonMediator holds.
 */
package com.elvania.imenu4u.pos.posapp.mediators;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.remoteservice.RemoteAliasService;
import com.elvania.imenu4u.pos.commonapp.vo.AliasData;

public class AliasMediator extends CommonMediator {

    private static final String CLASS_ID = "AliasService: ";

    public AliasMediator(Context context) {
        super(context);
    }

    /**
     * Builds a fresh RemoteAliasService on every call, so no service state carries across calls;
     * its boolean result and any ApplicationException pass straight to the caller.
     */
    public boolean deleteAlias_sync(AliasData aliasData) throws ApplicationException {
        RemoteAliasService remoteService =  new RemoteAliasService(context);
        return remoteService.deleteAlias_sync( aliasData);
    }

    public boolean createOrUpdateAlias_sync(AliasData data) throws ApplicationException {
        RemoteAliasService remoteService =  new RemoteAliasService(context);
        return remoteService.createOrUpdateAlias_sync( data);
    }
}
