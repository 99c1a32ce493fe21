package com.elvania.imenu4u.pos.commonapp.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts for information and long ones for errors. Callable from any thread: off the main
 * thread the toast is posted to it.
 */
public class AndroidToastUtil {

	public static void showToast(Context context, String message) {
		show(context, message, Toast.LENGTH_SHORT);
	}

	public static void showErrorToast(Context context, String message) {
		show(context, message, Toast.LENGTH_LONG);
	}

	private static void show(final Context context, final String message, final int duration) {
		// A null context is ignored without error.
		if (context == null) {
			return;
		}
		// A toast has to be created on a thread with a looper; from a background thread makeText
		// would throw, so the call is posted to the main thread.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, message, duration).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, message, duration).show();
				}
			});
		}
	}
}
