/*
 * Callback that receives an Action when a continue click happens.
 */
package com.elvania.imenu4u.pos.posapp.ui.adapters;

import com.elvania.imenu4u.pos.posapp.ui.activityfragments.Action;

public interface OnClickOfContinueListener {
    void onClickOfContinue(Action action);
}
