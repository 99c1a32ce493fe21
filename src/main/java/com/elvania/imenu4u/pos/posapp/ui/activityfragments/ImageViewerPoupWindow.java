/*
 * Shows a full-screen popup with an item image read from a local file, decoded at reduced size,
 * and a close button that dismisses it. Each showDialog call builds a new popup and stores it in
 * the field, so the close listener can dismiss it.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;

public class ImageViewerPoupWindow {
	
	private static final String CLASS_ID = "ImageViewerPoupWindow:";
	Activity activity;
	PopupWindow popupWindow;
	View view;
	
	public ImageViewerPoupWindow(Activity activity) {
		this.activity = activity;
	}

	public void showDialog(String itemName) {
		LayoutInflater inflater = activity.getLayoutInflater();
		View layout = inflater.inflate(R.layout.popup_image_viewer_layout, null);

		popupWindow = new PopupWindow(layout,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);		
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		
    	// AndroidAppUtil derives the file path from the item name.
    	String imgFilePath = AndroidAppUtil.getSummaryFilePath(activity, itemName);
    	
        // Read only the image dimensions first to pick a sample size
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgFilePath, bounds);
 
        BitmapFactory.Options opts = new BitmapFactory.Options();
        
        int originalWidth = bounds.outWidth;
        int originalHeight = bounds.outHeight;
        final int REQUIRED_SIZE = 512;

        // The sample size is the smaller of the two dimension ratios to 512. For a 2048 x 1536
        // image that is min(4, 3) = 3, which the decoder rounds down to the power of two 2, giving
        // a 1024 x 768 bitmap. Any side under 512 makes the tile 0, which the decoder treats as 1,
        // so the image is decoded at full size.
        int widthTile = originalWidth / REQUIRED_SIZE;
        int heightTile = originalHeight / REQUIRED_SIZE;
        int tile = Math.min(widthTile, heightTile);

        opts.inJustDecodeBounds = false;
        opts.inSampleSize = tile;
        opts.inPurgeable = true;
        
        Bitmap bmpFinal = BitmapFactory.decodeFile(imgFilePath, opts);
		
		View imgBtnQuit = layout.findViewById(R.id.imgBtnQuit);
		imgBtnQuit.setOnClickListener( new View.OnClickListener() {
			public void onClick(View view) {
				 popupWindow.dismiss();
			}
		});
		
		ImageView imageView = (ImageView) layout.findViewById(R.id.itemImageView);
        imageView.setImageBitmap(bmpFinal);

        popupWindow.setAnimationStyle(R.style.popupAnimation);
        // With outside touch and focus enabled, a tap outside or the back key also dismisses the
        // popup, besides the close button.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER_VERTICAL, 0, 0);
		
	}

}
