/*
 * Shows a fixed phone-info layout in a PopupWindow at the top centre of the activity; the popup
 * closes from its OK button or a touch outside it.
 */
package com.elvania.imenu4u.pos.posapp.ui.dialogs;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.elvania.imenu4u.iserve4u.R;

public class PhoneNoInfoPopup {
    Activity activity;
    /**
     * Replaced on each showDialog call.
     */
    PopupWindow dialog;
    public PhoneNoInfoPopup(Activity activity) {
        this.activity = activity;
    }



    public void showDialog() {
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View customView = layoutInflater.inflate(R.layout.popup_phoneinfo, null);

        // The width comes from the payment popup dimension, and the height wraps the content.
        int width = activity.getResources().getDimensionPixelOffset(R.dimen.paymentPopupWidth);
        dialog = new PopupWindow(customView, width, WindowManager.LayoutParams.WRAP_CONTENT);



        View btnOk = customView.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // When the activity is finishing, the popup is built but not shown.
        if(!activity.isFinishing()) {
            dialog.setOutsideTouchable(true);
            dialog.setFocusable(true);
            // The transparent background, with outside touch and focus turned on, lets a touch
            // outside the popup dismiss it.
            dialog.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setAnimationStyle(R.style.AnimationPopup3);

            dialog.showAtLocation(customView, Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 0);
        }

    }

}
