/*
 * Welcome screen for the secondary display. It shows a welcome image and the selected restaurant's
 * name, and records through LocalAppService whether it is in the foreground. When started with the
 * startMirroring extra it instead closes the task's activities and sets no layout.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class SecondaryScreenDashboardActivity extends CommonActivity4SecondaryDisplay {

	ImageLoader imageLoader;
	DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// finishAffinity closes this activity and every activity below it in the same task. Any
		// Throwable it raises is only logged.
		if(getIntent().getBooleanExtra("startMirroring", false)) {
			try {
				finishAffinity();
			} catch(Throwable e) {
				AppLoggingUtility.logError(this, e.getMessage() + " " + e.getCause());
			}
		} else {
			imageLoader = ImageLoader.getInstance();
			// The shared ImageLoader is initialised on each creation with default settings. The
			// options cache images in memory and on disk and decode them as RGB_565, which uses 2
			// bytes per pixel and has no alpha channel.
			imageLoader.init(ImageLoaderConfiguration.createDefault(this));
			options = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
			setContentView(R.layout.activity_secondary_screen);
			setWelcomeMsg();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		LocalAppService localAppService = new LocalAppService(this);
		// Set true on resume and false on pause, before the superclass call, so the flag tracks
		// whether this screen is in the foreground.
		localAppService.setSecondaryWelcomeScreenActive(true);
	}

	@Override
	protected void onPause() {
		LocalAppService localAppService = new LocalAppService(this);
		localAppService.setSecondaryWelcomeScreenActive(false);
		super.onPause();
	}

	public void setWelcomeMsg() {
		ImageView imgView = findViewById(R.id.imgView4SecondaryScreen);
		POSAndroidAppUtil.showSecondaryWelcomeImage(this, imageLoader, options, imgView);
		TextView tvRestName = findViewById(R.id.tvRestName);
		// A null or blank restaurant name shows the string resource; otherwise the text is
		// "Welcome To " followed by the name.
		String restoName = AppUtil.isBlankCheckNullStr(RestoAppCache.getAppState(this).getSelectedRestoName())? (getString(R.string.lblSSDisplayMsg)):("Welcome To "+ RestoAppCache.getAppState(this).getSelectedRestoName());
		tvRestName.setText(restoName);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
