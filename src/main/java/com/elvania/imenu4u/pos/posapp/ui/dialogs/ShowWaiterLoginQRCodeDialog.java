/*
 * Builds a waiter login payload, passes it through AndroidAppUtil.encrypt and shows the result as
 * a QR code, with the login id and password also printed beneath it as text. The QR size comes
 * from the shorter side of the screen, the same way as in ShowQRCodeDialog.
 */
package com.elvania.imenu4u.pos.posapp.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.QRCodeEncoder;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.WaiterData;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import java.util.Date;

public class ShowWaiterLoginQRCodeDialog {
	 Activity activity;
	 AlertDialog dialog;
	 ImageView imageViewQRCode;
	 WaiterData waiterData;
	 public ShowWaiterLoginQRCodeDialog(Activity activity, WaiterData waiterData){
		this.activity = activity;
		this.waiterData = waiterData;
	 }
	
	 public AlertDialog showDialog(){
		 View view = activity.getLayoutInflater().inflate(R.layout.popup_waiter_login_qrcode, null);
		 TextView tvHeaderTitle = (TextView)view.findViewById(R.id.txtViewHeaderTitle);
		 tvHeaderTitle.setText("Scan QR Code to Login");
		 dialog = new AlertDialog.Builder(activity).create();
		 dialog.setView(view, 0, 0, 0, 0);
		 dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			 @Override
			public void onCancel(DialogInterface dialog) {
			
			}
		 });
		 
        imageViewQRCode = (ImageView)view.findViewById(R.id.imageViewQRCode);
        
        boolean isiPad = false;
        // A layout that contains view18Inch selects the smaller scale factor.
        if(view.findViewById(R.id.view18Inch) != null){
        	isiPad = true;
        }
        
		Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int smallerDimension = size.x < size.y ? size.x : size.y;
		// 1080x1920 gives 1080*3/4 = 810 pixels, or 1080*3/6 = 540 with view18Inch; multiplying
		// first keeps integer division from losing precision.
		smallerDimension = smallerDimension * 3/(isiPad?6:4);
		// Nine fields joined by "~~" in a fixed order: login id, password, server IP, the literal
		// "WT", the current time in epoch milliseconds, connection type, this device's IP, user
		// type and current login person id. The third field is the POS server IP from the app
		// config when a waiter is logged in here; otherwise it is this device's own IP, the same
		// value as the seventh field.
		String dataString = waiterData.getLoginId()+"~~"+waiterData.getLoginPassword()+"~~"
     			+(AndroidAppUtil.isWaiterLoggedIn(activity)?RestoAppCache.getAppConfig(activity).getPosServerIp():AndroidAppUtil.getDeviceIpAddress(activity))
     			+"~~"+"WT"+"~~"
     			+new Date().getTime()+"~~"+waiterData.getConnectionType()
     			+"~~"+AndroidAppUtil.getDeviceIpAddress(activity)+"~~"
     			+RestoAppCache.getAppConfig(activity).getUserType()+"~~"
     			+RestoAppCache.getAppConfig(activity).getCurrentLoginPersonId();
		
		// The QR code carries the encrypted string, not the plain payload.
		String logindata = AndroidAppUtil.encrypt(dataString);
		QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(logindata, null, "TEXT_TYPE", BarcodeFormat.QR_CODE.toString(), smallerDimension);
	                        
	    try {
	        Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();
	        // On WriterException the image stays blank, but the dialog still shows the text
	        // credentials.
	        imageViewQRCode.setImageBitmap(bitmap); 
	    } catch (WriterException e) { //eat it
	    }
		
	    View quitImgView = view.findViewById(R.id.btnQuitPopup);
		quitImgView.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		TextView tvDetails = (TextView)view.findViewById(R.id.txtViewLoginDetails);
		// Prints the same id and password that went into the payload, as plain text under the
		// code.
		tvDetails.setText("Login using below credentials.\nLogin Id: "+waiterData.getLoginId()
											+"\nPassword: "+waiterData.getLoginPassword());
		
		dialog.setCanceledOnTouchOutside(false);
		// On a finishing activity the dialog is built but not shown, and is still returned.
		if(!activity.isFinishing()){
			dialog.show(); 
		}

		return dialog;
	}
}
