/*
 * Sends error and debug messages to Timber, to the device audit table through
 * LocalDeviceAuditService, or to both. Error audit rows get type "E" and debug rows get type "D".
 * Each overload picks its own mix of destinations.
 */
package com.elvania.imenu4u.pos.commonapp.util;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;

import timber.log.Timber;

public class AppLoggingUtility {

    final static String TAG = "iServe4uPOS ";

    /**
     * Writes only to Timber; nothing reaches the audit table.
     */
    public static void logErrorAndDndPost(Context activity, Throwable e, String eventMsg) {
        Timber.e("%s %s", eventMsg, e.getMessage());
    }

    public static void logError(Context context, Throwable e, String eventMsg) {
        Timber.e(e);
        // The exception message is appended straight after eventMsg with no separator, so callers
        // should end eventMsg with one.
        logError(context, "ER: " + eventMsg+e.getMessage(), 0);
    }

    public static void logError(Context context, Throwable e) {
        Timber.e(e);
        logError(context, "ER: " + e.getMessage(), 0);
    }

    public static void logError(Context context, String eventName) {
        logError(context, eventName, 0);
    }

    /**
     * Creates a new audit service on every call and stores the row. startId is passed through
     * unchanged.
     */
    public static void logError(Context context, String eventName, int startId) {
        LocalDeviceAuditService service = new LocalDeviceAuditService(context);
        service.createDeviceAuditEntry(eventName, "E", startId, "P");
    }

    public static void logError(Context context, Throwable e, String eventMsg, int startId) {
        // e.toString() adds the exception class name before its message. This overload skips
        // Timber.
        String includeStackTrace = "ER: " + eventMsg + e.toString();
        logError(context, includeStackTrace, startId);
    }

    public static void logDebug(Context context, String eventName) {
        Timber.d(eventName);
    }

    public static void logDebugInDB(Context context, String eventMsg) {
        Timber.d(eventMsg);
        LocalDeviceAuditService service = new LocalDeviceAuditService(context);
        service.createDeviceAuditEntry(eventMsg, "D", 0, "P");
    }
}
