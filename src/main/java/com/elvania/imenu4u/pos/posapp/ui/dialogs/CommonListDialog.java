/*
 * Shows a titled list of strings and reports the tapped entry to a listener together with the
 * caller's action code. Selecting an entry also closes the dialog, which is the standard
 * AlertDialog list behaviour.
 */
package com.elvania.imenu4u.pos.posapp.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;

import com.elvania.common.util.AppUtil;
import com.cylaza.sdk.R;

public class CommonListDialog {

    ListDialogItemClickListener buttonClickListener;
    int action;
    String[] listItems;
    /**
     * With this constructor the listener and the items stay null, so the list is empty and taps
     * report nothing.
     */
    public CommonListDialog() {
        super();
    }
    public CommonListDialog(ListDialogItemClickListener buttonClickListener, int action, String[] listItems) {
        super();
        this.buttonClickListener = buttonClickListener;
        this.action = action;
        this.listItems = listItems;
    }
    public void showDialog(Activity activity, String title){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity,5);
        // A blank title falls back to the app_name string from the SDK resources.
        alertDialog.setTitle(AppUtil.isBlank(title)? activity.getResources().getString(R.string.app_name):title);
        alertDialog.setItems(listItems, (di, i) -> {
            if (buttonClickListener != null) {
                // Sends the action code back unchanged with the entry text and its index, so one
                // listener can handle several lists.
                buttonClickListener.onItemSelected(action, AppUtil.getValAtIndex(listItems, i), i);
            }
        });
        AlertDialog dialog = alertDialog.create();
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    public interface ListDialogItemClickListener {

        void onItemSelected(int action, String item, int pos);
    }

}
