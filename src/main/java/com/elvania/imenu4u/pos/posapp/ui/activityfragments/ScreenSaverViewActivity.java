/*
 * Full-screen view of the facility's screen-saver image that closes on the first touch. It reads
 * the same facility-named local file that the setup screen writes, downloading it first if it is
 * missing. When the download callback fires it shows the image from that file and reports any
 * error message.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.posapp.ui.asynktasks.DownloadImgScreenSaverSyncTask;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;

import java.io.File;

public class ScreenSaverViewActivity extends AppCompatActivity implements DownloadImgScreenSaverSyncTask.ScreenSaverBitmapListener {

	ImageView imageview;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_screen_saver_view);

		imageview = findViewById(R.id.ivScreenSaver);
		// The activity finishes on the first touch event it receives, whatever kind of touch it
		// is.
		imageview.setOnTouchListener((view, motionEvent) -> {
			finish();
			return false;
		});

		File file = AndroidAppUtil.getClientFile(ScreenSaverViewActivity.this, AndroidAppUtil.getFileName4ScreenSaver(RestoAppCache.getAppConfig(getApplicationContext()).getFacilityId()));
		if (!file.exists()) {
			new DownloadImgScreenSaverSyncTask(ScreenSaverViewActivity.this, RestoAppCache.getAppConfig(getApplicationContext()).getFacilityId(), this).execute();
		} else {
			setImageToView(file);
		}
	}

	/**
	 * Shows the default drawable when the file is missing or cannot be decoded into a bitmap.
	 */
	public void setImageToView(File imgFile) {
		if (imgFile.exists()) {
			Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
			if (myBitmap != null) {
				imageview.setImageBitmap(myBitmap);
			} else {
				imageview.setImageResource(R.drawable.default_screensaver_image);
			}
		} else {
			imageview.setImageResource(R.drawable.default_screensaver_image);
		}
	}

	@Override
	public void onScreenSaverDownloaded(boolean isSuccess, String errorMsg) {
		// The file is looked up again rather than handed over by the task. After a failed download
		// it is still absent, so setImageToView shows the default image.
		File file = AndroidAppUtil.getClientFile(ScreenSaverViewActivity.this, AndroidAppUtil.getFileName4ScreenSaver(RestoAppCache.getAppConfig(getApplicationContext()).getFacilityId()));
		setImageToView(file);

		// The dialog is shown only for a non-blank message, so a failure with an empty message
		// only shows the default image; none is shown on a screen already closed by a touch or
		// destroyed by a turn of the tablet.
		if (AppUtil.isNotBlank(errorMsg) && !AndroidAppUtil.isActivityDestroyed(this)) {
			new POSAlertDialog().showOkDialog(this, errorMsg);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
