package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

/**
 * The features a navigation drawer entry can open; CommonActionBarActivity.onDrawerItemSelected
 * dispatches them.
 */
public enum RestoFeature {
	/**
	 * A new constant also needs handling where onDrawerItemSelected dispatches these.
	 */
	MENU_AND_CALENDAR,
	REPORTS,
	SETUP_WIZARD,
	SWITCH_RESTAURANT,
	MORE_OPTIONS,
	KDSDISPLAY_SETTINGS,
	SWITCH_DEVICE,
	LOGOUT
}
