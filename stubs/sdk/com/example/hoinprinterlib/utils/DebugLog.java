// Stand-in for the Hoin printer SDK (com.example.hoinprinterlib, not served): its debug log.
package com.example.hoinprinterlib.utils;

import android.util.Log;

public class DebugLog {
    public static void LogD(String msg) {
        Log.d("HoinPrinter", msg);
    }
}
