/*
 * Callback that reports a finished troubleshooting run with a boolean result and a message.
 */
package com.elvania.imenu4u.pos.posapp.ui.adapters;

public interface TroubleshootingListener {
    void onTroubleshootingCompleted(boolean result, String tranMsg);
}
