package com.elvania.imenu4u.pos.commonapp.localservice;

import android.content.Context;

/**
 * Base for the local (on-device database) services; holds the context their handlers are reached
 * through.
 */
public class CommonLocalService {

	protected Context context;

	public CommonLocalService(Context context) {
		this.context = context;
	}
}
