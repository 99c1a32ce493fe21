package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

/**
 * Base of the screens shown to the customer on the device's second display (the welcome screen,
 * the cart and the bill), started there by NavigationUtil.
 */
public class CommonActivity4SecondaryDisplay extends CommonActionBarActivity {
}
