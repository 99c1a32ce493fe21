/*
 * Holds package-name string constants for the main and beta point-of-sale apps and the sync
 * server.
 */
package com.elvania.imenu4u.pos.posapp.util;

public interface AppConstants {

	public static final String PACKAGE_NAME_POSMain = "com.elvania.imenu4u.iserve4upos";
	public static final String PACKAGE_NAME_POSBeta = "com.elvania.imenu4u.iserve4uposbeta";
	public static final String PACKAGE_NAME_SYNCSERVER = "com.elvania.imenu4u.pos.syncserver";

}
