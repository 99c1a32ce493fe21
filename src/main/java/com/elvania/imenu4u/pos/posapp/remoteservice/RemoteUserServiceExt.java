/*
 * Extends the user auth reference data download so that, after the parent's download returns, the
 * cached user access auth codes are reset whether or not the download reported success. The
 * parent's status is returned unchanged, and only an exception from the parent skips the reset.
 */
package com.elvania.imenu4u.pos.posapp.remoteservice;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.remoteservice.RemoteUserService;
import com.elvania.imenu4u.pos.posapp.util.UserAuthorizationUtil;

public class RemoteUserServiceExt extends RemoteUserService {

	public RemoteUserServiceExt(Context appContext) {
		super(appContext);
	}

	@Override
	public boolean downloadUserAuthRefData() throws ApplicationException {
		boolean downloadStatus = super.downloadUserAuthRefData();
		UserAuthorizationUtil.resetUserAccessAuthCodeCache(context);
		return downloadStatus;
	}

}
