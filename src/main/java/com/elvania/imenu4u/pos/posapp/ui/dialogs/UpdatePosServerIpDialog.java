/*
 * Shows a popup for viewing and changing the POS server IP address. When the order manager is
 * logged in, the field starts with this device's own IP; otherwise it starts with the configured
 * POS server IP. Submit rejects blank input with a toast and keeps the popup open. Any other text
 * hides the keyboard, is saved through LocalAppService.changePosServerIp, is confirmed with a
 * toast, and closes the popup.
 */
package com.elvania.imenu4u.pos.posapp.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidToastUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;

public class UpdatePosServerIpDialog {

	private Activity activity;
	private AlertDialog dialog;
	private View view;

	
	public UpdatePosServerIpDialog(Activity activity) {
		this.activity = activity;
	}
	
	public void showDialog() {
		view = activity.getLayoutInflater().inflate(R.layout.popup_pos_server_ip_layout, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		dialog = builder.create();
        // The view is set with zero spacing, so the layout fills the dialog with no extra padding.
        dialog.setView(view, 0, 0, 0, 0);
        
        View quitPopupBtn = view.findViewById(R.id.btnQuitPopup);
        quitPopupBtn.setVisibility(View.VISIBLE);
        quitPopupBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	dialog.dismiss();
            }
        });

        EditText editTxtPosServerIp = (EditText) view.findViewById(R.id.editTxtPosServerIp);
        // A logged-in order manager sees this device's address, since that device is the one
        // acting as the server.
        if(AndroidAppUtil.isOrderManagerLoggedIn(activity)) {
            editTxtPosServerIp.setText(AndroidAppUtil.getDeviceIpAddress(activity));
        }else {
            editTxtPosServerIp.setText(RestoAppCache.getAppConfig(activity).getPosServerIp());
        }
        
        view.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
	        	EditText editTxtPosServerIp = (EditText) view.findViewById(R.id.editTxtPosServerIp);
	        	String posServerIp = editTxtPosServerIp.getText().toString();
	        	
	        	// Only blank input is rejected; any other text is passed on exactly as entered.
	        	if(AppUtil.isBlank(posServerIp)) {
			            AndroidToastUtil.showToast(activity, "Please enter POS Server IP addresses!!!");
	        	}else {
	        		AndroidAppUtil.hideKeyboard(activity);
	        		new LocalAppService(activity).changePosServerIp(posServerIp);
	        		AndroidToastUtil.showToast(activity, "POS Server IP changed successfully.");
				    dialog.dismiss();
	        	}
			}
		});
        
    	dialog.show();
	}
}
