/*
 * Encodes any text as a QR code and shows it in a dialog that reuses the waiter-login QR layout,
 * hiding that layout's "or" and login-details views. The code's size comes from the shorter side
 * of the screen before encoding, and the built dialog is returned to the caller.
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
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

public class ShowQRCodeDialog {
	 Activity activity;
	 AlertDialog dialog;
	 ImageView imageViewQRCode;
	 String data;
	 String title;
	 
	 public ShowQRCodeDialog(Activity activity, String data, String title){
		this.activity = activity;
		this.data = data;
		this.title = title;
	 }
	
	 public AlertDialog showDialog(){
		 
		 View view = activity.getLayoutInflater().inflate(R.layout.popup_waiter_login_qrcode, null);
		 TextView tvHeaderTitle = (TextView)view.findViewById(R.id.txtViewHeaderTitle);
		 tvHeaderTitle.setText(title);
		 
		 dialog = new AlertDialog.Builder(activity).create();
		 dialog.setView(view, 0, 0, 0, 0);
		 dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			 @Override
			public void onCancel(DialogInterface dialog) {
			
			}
		 });
		 
        imageViewQRCode = (ImageView)view.findViewById(R.id.imageViewQRCode);
        
        boolean isiPad = false;
        // A layout that contains view18Inch selects the smaller scale factor below.
        if(view.findViewById(R.id.view18Inch) != null){
        	isiPad = true;
        }
        View tvOr = view.findViewById(R.id.txtViewOr);
        tvOr.setVisibility(View.GONE);
        View tvDetails = view.findViewById(R.id.txtViewLoginDetails);
        tvDetails.setVisibility(View.GONE);
        
		Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int smallerDimension = size.x < size.y ? size.x : size.y;
		// Multiplies before dividing so integer math keeps its precision: a 1080x1920 screen gives
		// 1080*3/4 = 810 pixels, or 1080*3/6 = 540 when view18Inch is present.
		smallerDimension = smallerDimension * 3/(isiPad?6:4);
		QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(data, null, "TEXT_TYPE", BarcodeFormat.QR_CODE.toString(), smallerDimension);
	                        
	    try {
	        // If encoding fails, the image stays empty but the dialog is still shown.
	        Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();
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

		dialog.setCanceledOnTouchOutside(false);
		// On a finishing activity the dialog is not shown, yet it is still returned.
		if(!activity.isFinishing()){
			dialog.show(); 
		}
		
		return dialog;
	}
}
