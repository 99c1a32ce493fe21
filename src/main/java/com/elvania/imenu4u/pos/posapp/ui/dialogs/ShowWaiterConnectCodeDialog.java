/*
 * Shows a given waiter connect code as text in a dialog with a header and a quit button, and
 * returns the dialog. Outside touches do not close it; the quit button dismisses it.
 */
package com.elvania.imenu4u.pos.posapp.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.WaiterData;

import java.util.Date;

public class ShowWaiterConnectCodeDialog {
	 Activity activity;
	 AlertDialog dialog;
	 WaiterData waiterData;
	 String connectCode;
	 
	 /**
	  * waiterData must be non-null, because showDialog calls its getters.
	  */
	 public ShowWaiterConnectCodeDialog(Activity activity, WaiterData waiterData, String connectCode){
		this.activity = activity;
		this.waiterData = waiterData;
		this.connectCode = connectCode;
	 }
	 
	 public AlertDialog showDialog(){
		 View view = activity.getLayoutInflater().inflate(R.layout.popup_waiter_login_connect_code, null);
		 TextView tvHeaderTitle = (TextView)view.findViewById(R.id.txtViewHeaderTitle);
		 tvHeaderTitle.setText("Connect Code");
		 dialog = new AlertDialog.Builder(activity).create();
		 dialog.setView(view, 0, 0, 0, 0);
		 dialog.setOnCancelListener(di -> {});
	    
	    waiterData.getLoginId();
	    waiterData.getLoginPassword();
	    
	    if(AndroidAppUtil.isWaiterLoggedIn(activity)){
	    	RestoAppCache.getAppConfig(activity).getPosServerIp();
	    }else{
	    	AndroidAppUtil.getDeviceIpAddress(activity);
	    }
	    
	    new Date().getTime();
	    waiterData.getConnectionType();
	    AndroidAppUtil.getDeviceIpAddress(activity);
	    RestoAppCache.getAppConfig(activity).getUserType();
	    RestoAppCache.getAppConfig(activity).getCurrentLoginPersonId();
        
		View quitImgView = view.findViewById(R.id.btnQuitPopup);
		quitImgView.setOnClickListener(v -> {dialog.dismiss();});
	                        
	    TextView tvCode = (TextView)view.findViewById(R.id.tvConnectCode);
	    // The code is displayed exactly as passed in, with no formatting.
	    tvCode.setText(connectCode);
		
		dialog.setCanceledOnTouchOutside(false);
		
		// Skips show() on a finishing activity but still returns the dialog it created.
		if(!activity.isFinishing()){
			dialog.show(); 
		}
		
		return dialog;
	}
}
