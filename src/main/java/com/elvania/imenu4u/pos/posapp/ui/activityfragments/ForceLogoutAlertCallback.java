/*
 * Single-method callback that implementers fulfil by showing a forced-logout alert.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

public interface ForceLogoutAlertCallback {

    public void showForceLogoutAlert();
}
