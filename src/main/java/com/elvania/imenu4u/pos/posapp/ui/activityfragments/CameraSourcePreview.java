/*
 * Shows a CameraSource preview on a SurfaceView that fills this view. start stores the source and
 * sets startRequested; the surface callback sets surfaceAvailable. startIfReady runs from both
 * paths and starts the camera only once both flags are true, so the call order of start and
 * surface creation does not matter. startRequested is then cleared, so each request starts the
 * camera at most once.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.google.android.gms.vision.CameraSource;

import java.io.IOException;

/**
 * Shows the preview of a camera source on a surface filling this view. The camera starts once
 * both the source is given and the surface exists, whichever comes last.
 */
public class CameraSourcePreview extends ViewGroup {

	private final SurfaceView surfaceView;
	private CameraSource cameraSource;
	/**
	 * Set by start and cleared once the camera starts or stop is called, so a later surfaceCreated
	 * does not restart a stopped camera.
	 */
	private boolean startRequested;
	private boolean surfaceAvailable;

	public CameraSourcePreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		surfaceView = new SurfaceView(context);
		surfaceView.getHolder().addCallback(new SurfaceCallback());
		addView(surfaceView);
	}

	public void start(CameraSource cameraSource) throws IOException {
		this.cameraSource = cameraSource;
		if (cameraSource != null) {
			// A null source is stored but requests no start.
			startRequested = true;
			startIfReady();
		}
	}

	public void stop() {
		if (cameraSource != null) {
			cameraSource.stop();
		}
		startRequested = false;
	}

	/**
	 * CameraSource.start needs the camera permission, and lint's check is silenced here, so the
	 * permission must be granted before start is called.
	 */
	@SuppressLint("MissingPermission")
	private void startIfReady() throws IOException {
		if (startRequested && surfaceAvailable) {
			// An IOException propagates to start's caller; on the surfaceCreated path it is logged
			// instead.
			cameraSource.start(surfaceView.getHolder());
			startRequested = false;
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Child coordinates are relative to this view, so a view with left 100 and right 500
			// gives its child width 400 at x 0.
			child.layout(0, 0, right - left, bottom - top);
		}
	}

	private class SurfaceCallback implements SurfaceHolder.Callback {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			surfaceAvailable = true;
			try {
				startIfReady();
			} catch (IOException e) {
				AppLoggingUtility.logError(getContext(), e, "CameraSourcePreview : surfaceCreated: ");
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// A later start then waits for the next surfaceCreated.
			surfaceAvailable = false;
		}
	}
}
