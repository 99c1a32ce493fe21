/*
 * Scans a QR code with the camera so a waiter can log in. The view setup checks camera permission,
 * builds a QR-only barcode detector and a camera source that feeds it, and starts the preview. The
 * first code found is decrypted and passed to the host activity's waiter login. The detector and
 * camera source are shared fields: onPause releases and clears the source, and onResume rebuilds
 * it when it is null. A switch button swaps between the front and back cameras.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.android.gms.vision.face.FaceDetector;

import java.io.IOException;

public class WaiterLoginScanFragment extends Fragment{

	private static final String TAG = "WaiterLoginScanFragment";

    private CameraSourcePreview mPreview;
	private BarcodeDetector mBarcodeDetector;
    private CameraSource mCameraSource;
    View rootView;
    /**
     * Set to false here, and this class never reads it or changes it.
     */
    boolean isAlertDisplayed = false;

    private static final int PERMISSIONS_REQUEST = 100;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_qrcode_waiter_login, container, false);
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mPreview = (CameraSourcePreview) rootView.findViewById(R.id.cameraSourcePreview);
        initCamera();
        rootView.findViewById(R.id.ibSwitchCamera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old source is stopped and released before a new one is built, because two
                // sources cannot hold the camera at once.
                if (mCameraSource != null) {
                    mCameraSource.stop();
                    mCameraSource.release();
                    if(mCameraSource.getCameraFacing() == CameraSource.CAMERA_FACING_FRONT){
                        createCameraSource(CameraSource.CAMERA_FACING_BACK);
                    }else{
                        createCameraSource(CameraSource.CAMERA_FACING_FRONT);
                    }
                }
                // Does nothing if no camera source exists, for example when the permission was
                // never granted.
                startCameraSource();
            }
        });
	}
	
	public void initCamera(){
		// Without permission nothing is built here; the permission result recreates the activity,
		// and this path then runs again.
		if (isPermissionGranted()) {
			setupBarcodeDetector();
            setupCameraSource();
            startCameraSource();
		} else {
			requestPermission();
		}
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// mCameraSource is null after onPause or after a failed start, so the camera is rebuilt
		// here; after a normal first start it is not built twice.
		if (mCameraSource == null && isPermissionGranted()) {
			initCamera();
		}
	}
	
	@SuppressLint("InlinedApi")
	private void createCameraSource(int cameraFacing) {
        Context context = getContext();


        // Front-facing sources are given a fresh barcode detector, so front-camera frames are
        // checked for QR codes too.
        setupBarcodeDetector();


        mBarcodeDetector.isOperational();

        // Built at 640x480 and 30 fps with the requested facing.
        mCameraSource = new CameraSource.Builder(context, mBarcodeDetector)
                .setRequestedPreviewSize(640, 480)
                .setFacing(cameraFacing)
                .setRequestedFps(30.0f)
                .build();
        
        // the back camera is used for QR scanning, so it gets the barcode detector
        if (cameraFacing == CameraSource.CAMERA_FACING_BACK) {
        	// For the back camera the source just built is replaced by the one from
        	// setupCameraSource, which uses 1600x1024, 15 fps and autofocus.
        	setupBarcodeDetector();
            setupCameraSource();
        }

    }

	private boolean isPermissionGranted() {
		return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
	}

	private void requestPermission() {
		ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, PERMISSIONS_REQUEST);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Results for other request codes are left to other handlers.
		if (requestCode != PERMISSIONS_REQUEST) {
			return;
		}

		if (grantResults.length != 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				// Recreating the activity rebuilds this fragment, so the camera is set up now that
				// the permission is granted.
				getActivity().recreate();
			}
			return;
		}

		// A denial, or an empty result from a cancelled request, shows the notice and closes the
		// activity.
		new POSAlertDialog().showOkDialog(getActivity(), "This application needs Camera permission to read QR codes");
		getActivity().finish();


    }

    private void setupBarcodeDetector() {

		// Limited to QR codes, so no other barcode type reaches the processor.
		mBarcodeDetector = new BarcodeDetector.Builder(getContext())
				.setBarcodeFormats(Barcode.QR_CODE ).build();

		mBarcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
			@Override
			public void release() {

			}

			@Override
			public void receiveDetections(Detector.Detections<Barcode> detections) {

				// The Mobile Vision detector calls this on its own worker thread with each frame's
				// results.
				final SparseArray<Barcode> barcodes = detections.getDetectedItems();


					if (barcodes.size() != 0) {

						// The detector is released as soon as a frame holds a code, and only the
						// first code's display value is used.
						mBarcodeDetector.release();
						final String data = barcodes.valueAt(0).displayValue;
						// The login is posted to the UI thread because it works with the activity
						// and its views.
						getActivity().runOnUiThread(new Runnable() {
							public void run() {
								returnData(data);
							}
						});

				}

			}
		});

		// The detector can be built before its native dependencies are ready; it then finds
		// nothing until they are, and only a warning is logged.
		if (!mBarcodeDetector.isOperational()) {
			Log.w(TAG, "Detector dependencies are not yet available.");
		}
	}


	private void setupCameraSource() {
		mCameraSource = new CameraSource.Builder(getContext(), mBarcodeDetector).setFacing(CameraSource.CAMERA_FACING_BACK)
				.setRequestedFps(15.0f)
				.setRequestedPreviewSize(1600, 1024)
				.setAutoFocusEnabled(true)
				.build();
	}
    public void startCameraSource() {
        if (mCameraSource != null) {
            try {
                // If the preview fails to start, the source is released and set to null so that
                // onResume can try again.
                mPreview.start(mCameraSource);
            } catch (IOException e) {
				AppLoggingUtility.logError(getContext(), e, "WLoginFragment : startCameraSource: " );
                mCameraSource.release();
                mCameraSource = null;
            }
        }
    }

    private void returnData(String data){
    	// The scanned text is decrypted before use, and the host must be an AdminLoginActivity or
    	// the cast throws.
    	data = AndroidAppUtil.decrypt(data);
    	((AdminLoginActivity)getActivity()).loginWaiter( data);
    }
    
    
	@Override
	public void onPause() {
		super.onPause();
		// Releasing and clearing the source here frees the camera for other apps and makes
		// onResume build a new one.
		if (mCameraSource != null) {
			stopPreview();
			mCameraSource.release();
			mCameraSource = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	private void clearPreview() {
		mPreview.removeAllViews();
	}
	
	public void stopPreview() {
		// Each part is null-checked because this can run before the preview or detector exists;
		// the detector is released as well.
		if (mPreview != null) {
			mPreview.stop();
        }
		if(mCameraSource!=null){
			mCameraSource.stop();
		}
		if(mBarcodeDetector!=null){
			mBarcodeDetector.release();
		}
    }

}
