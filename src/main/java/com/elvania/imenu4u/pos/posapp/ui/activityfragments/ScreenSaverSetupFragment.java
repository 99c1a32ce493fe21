/*
 * Shows the facility's screen-saver image and lets the user replace it with a picture chosen on
 * the device. When the view is created it looks for a local file whose name comes from the
 * facility id. If that file is missing it starts a download task; otherwise it decodes the file
 * and shows it. The change button opens a system image chooser. The picked image is shown, copied
 * over that same local file, and sent to the server by the inner upload task, which shows an error
 * dialog when the upload does not report success.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.ui.CommonFragment;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.posapp.mediators.FileMediator;
import com.elvania.imenu4u.pos.posapp.ui.asynktasks.DownloadImgScreenSaverSyncTask;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ScreenSaverSetupFragment extends CommonFragment implements DownloadImgScreenSaverSyncTask.ScreenSaverBitmapListener {

	private final static String CLASS_ID = "ScreenSaverSetupFragment"+": ";

	/**
	 * Request code passed to startActivityForResult; onActivityResult only acts on results that
	 * carry this same value.
	 */
	public static final int PICK_IMAGE = 1;
	public static final int LOAD_IMAGE_RESULTS = 1;

	ImageView imageview;

	public static ScreenSaverSetupFragment getInstance() {
		return new ScreenSaverSetupFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_screensaver_setup, container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		renderUI();
	}

	private void renderUI() {
		imageview = (ImageView) rootView.findViewById(R.id.iv_screen_saver);
		// The file name depends only on the facility id, and the same name is built again when a
		// picked image is saved. Setup and later viewing therefore read and write one shared file
		// per facility.
		File file = AndroidAppUtil.getClientFile(getActivity(), AndroidAppUtil.getFileName4ScreenSaver(RestoAppCache.getAppConfig(getActivity()).getFacilityId()));
		if (!file.exists()) {
			// The fragment registers itself as the download listener, but its
			// onScreenSaverDownloaded body is empty, so nothing reacts here when the download
			// ends.
			new DownloadImgScreenSaverSyncTask(getActivity(), RestoAppCache.getAppConfig(getActivity()).getFacilityId(), this).execute();
		} else {
			setImageToView(file);
		}

		rootView.findViewById(R.id.btnChangeScreenSaver).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE);
			}
		});
	}

	/**
	 * Falls back to the bundled default drawable in two cases: the file does not exist, or
	 * BitmapFactory returns null because the bytes could not be decoded.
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
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		// A cancelled pick, or a result for any other request code, is ignored and leaves the
		// current image in place.
		if (reqCode == PICK_IMAGE && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				InputStream istream = null;
				try {
					Uri selImageUri = data.getData();
					istream = getContext().getContentResolver().openInputStream(selImageUri);

					Bitmap bitmap = BitmapFactory.decodeStream(istream);
					imageview.setImageBitmap(bitmap); // Set to the view.


					File outFile = AndroidAppUtil.getClientFile(getActivity(), AndroidAppUtil.getFileName4ScreenSaver(RestoAppCache.getAppConfig(getActivity()).getFacilityId()));
					// The Uri is opened a second time because decodeStream has already read the
					// first stream. Copying the raw bytes from a fresh stream keeps the picked
					// file's original encoding in the saved file.
					InputStream inputStream = getContext().getContentResolver().openInputStream(selImageUri);
					// FileOutputStream truncates any existing file, so the new pick replaces the
					// previous screen saver.
					FileOutputStream outStrem = new FileOutputStream(outFile);
					AndroidAppUtil.copyStream(inputStream, outStrem);
					// The upload starts only after copyStream has returned, so the server receives
					// the file as it was just written.
					new UploadFileTask(getContext(), outFile).execute();

				} catch (FileNotFoundException e) {
					AppLoggingUtility.logError(getActivity().getApplicationContext(), e);
				} finally {
					if (istream != null) {
						try {
							istream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	@Override
	public void onScreenSaverDownloaded(boolean isSuccess, String errorMsg) {

	}


	/**
	 * Background task that uploads the saved screen-saver file and, once it finishes on the UI
	 * thread, reports a failed upload with a dialog.
	 */
	public class UploadFileTask extends RestoCommonTask {

		File file;
		boolean uploadResult;

		public UploadFileTask(Context context, File file) {
			// The context is cast to Activity, so callers must pass an Activity context.
			super((Activity) context, true);
			this.file = file;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				FileMediator fileMediator = new FileMediator(ScreenSaverSetupFragment.this.getContext());
				// uploadResult keeps its default of false when an ApplicationException is caught,
				// so a thrown error also leads to the error dialog.
				uploadResult = fileMediator.uploadScreenSaverFiles(file);
			} catch (ApplicationException e) {
				AppLoggingUtility.logError(appContext, e, CLASS_ID + e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void response) {
			// The progress indicator is dismissed before any error is shown, whatever the upload
			// result.
			dismissProgressBar();
			if (!uploadResult) {
				new POSAlertDialog().showOkDialog(ScreenSaverSetupFragment.this.getActivity(), "Server Error. Please try again.");
			}
		}
	}
}
