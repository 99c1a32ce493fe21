package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.IOException;

import timber.log.Timber;

/**
 * Scans a QR code (a gift card code) with the back camera. Started with action "getcode" for a
 * result: the text read is returned under the "gcCode" extra with RESULT_OK.
 */
public class QRCodeScannerActivity extends CommonActionBarActivity {

	private static final String CLASS_ID = "QRCodeScannerActivity: ";
	private static final int PERMISSIONS_REQUEST = 100;

	private CameraSourcePreview mPreview;
	private BarcodeDetector mBarcodeDetector;
	private CameraSource mCameraSource;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode_scanner);
		mPreview = (CameraSourcePreview) findViewById(R.id.cameraSourcePreview);
		findViewById(R.id.btnQuitPopup).setOnClickListener(v -> {
			setResult(RESULT_CANCELED);
			finish();
		});
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
			initCamera();
		} else {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSIONS_REQUEST);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode != PERMISSIONS_REQUEST) {
			return;
		}
		if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			initCamera();
		} else {
			new POSAlertDialog().showOkDialog(this, "This application needs Camera permission to read QR codes");
		}
	}

	private void initCamera() {
		mBarcodeDetector = new BarcodeDetector.Builder(this).setBarcodeFormats(Barcode.QR_CODE).build();
		mBarcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
			@Override
			public void release() {
			}

			@Override
			public void receiveDetections(Detector.Detections<Barcode> detections) {
				final SparseArray<Barcode> barcodes = detections.getDetectedItems();
				if (barcodes.size() != 0) {
					final String code = barcodes.valueAt(0).displayValue;
					// Detections arrive off the UI thread; the first code read ends the scan.
					runOnUiThread(() -> returnCode(code));
				}
			}
		});
		if (!mBarcodeDetector.isOperational()) {
			Timber.w("Detector dependencies are not yet available.");
		}
		mCameraSource = new CameraSource.Builder(this, mBarcodeDetector).setFacing(CameraSource.CAMERA_FACING_BACK)
				.setRequestedFps(15.0f)
				.setRequestedPreviewSize(1600, 1024)
				.setAutoFocusEnabled(true)
				.build();
		try {
			mPreview.start(mCameraSource);
		} catch (IOException e) {
			AppLoggingUtility.logError(this, e, CLASS_ID + "initCamera: ");
			mCameraSource.release();
			mCameraSource = null;
		}
	}

	private void returnCode(String code) {
		if (isFinishing()) {
			return;
		}
		Intent data = new Intent();
		data.putExtra("gcCode", code);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onDestroy() {
		if (mPreview != null) {
			mPreview.stop();
		}
		if (mCameraSource != null) {
			mCameraSource.release();
		}
		if (mBarcodeDetector != null) {
			mBarcodeDetector.release();
		}
		super.onDestroy();
	}
}
