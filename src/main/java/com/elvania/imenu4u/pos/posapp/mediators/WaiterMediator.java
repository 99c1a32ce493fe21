/*
 * Passes waiter create/update and delete requests to a new RemoteWaiterService built on the
 * inherited context, and supplies a fixed map of font names to bundled font resources for KDS.
 */
package com.elvania.imenu4u.pos.posapp.mediators;

import android.content.Context;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.remoteservice.RemoteWaiterService;
import com.elvania.imenu4u.pos.commonapp.vo.WaiterData;

import java.util.HashMap;

public class WaiterMediator extends CommonMediator {
	public WaiterMediator(Context context) {
		super(context);
	}

	/**
	 * Create or update waiter record through the remote waiter service
	 */
	public boolean createOrUpdateWaiter_sync(WaiterData waiterData, boolean isPointer, boolean ownerFlag) throws ApplicationException {
		// A new service is built for each call, so the mediator holds no waiter state between
		// requests.
		RemoteWaiterService remoteWaiterService =  new RemoteWaiterService(context); 
		return remoteWaiterService.createOrUpdateWaiter_sync(waiterData, isPointer, ownerFlag);
	}
	
	public boolean deleteWaiter(int waiterSrvId) throws ApplicationException{
		RemoteWaiterService remoteWaiterService =  new RemoteWaiterService(context); 
		return remoteWaiterService.deleteWaiter(waiterSrvId);
	}

	/* Font name to font resource map for KDS */
	public HashMap<String, Integer> getFontTypeMap4Kds(){
		// A new map is built on every call, so callers may change it freely. Its six keys are the
		// font names, and each maps to a bundled font resource id.
		HashMap<String,Integer> list = new HashMap<>();
			list.put("Roboto", R.font.roboto_medium);
			list.put("Lexend", R.font.lexend);
			list.put("Manrope",R.font.manrope);
			list.put("Nunito Sans", R.font.nunito_sans);
			list.put("Lato",R.font.lato);
			list.put("Avenir",R.font.avenir);
		return list;
	}
}
