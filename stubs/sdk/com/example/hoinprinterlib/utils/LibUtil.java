// Stand-in for the Hoin printer SDK (com.example.hoinprinterlib, not served): bitmap helper.
package com.example.hoinprinterlib.utils;

import android.graphics.Bitmap;

public class LibUtil {

    /** The bitmap scaled from oldWidth x oldHeight to newWidth x newHeight. */
    public static Bitmap setImgSize(Bitmap bitmap, int newWidth, int newHeight, int oldWidth, int oldHeight) {
        if (bitmap == null || newWidth <= 0 || newHeight <= 0) {
            return bitmap;
        }
        if (newWidth == oldWidth && newHeight == oldHeight) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }
}
