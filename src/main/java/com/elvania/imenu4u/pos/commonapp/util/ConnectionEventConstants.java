/*
 * Short codes for connection and message-delivery events. Writers and readers of event records
 * compare against the same values.
 */
package com.elvania.imenu4u.pos.commonapp.util;

public interface ConnectionEventConstants {

    String Disconnected = "disconnected";
    String Connecting = "connecting";
    String Connected = "connected";
    String ERROR = "err";
    String Disconnecting = "disconnecting";
    String SyncServerStarted = "ss_started";
    String SyncServerStopped = "ss_stopped";
    String ConnectionError = "con_err";
    String MessageCreateFailed = "mcNotCrt";
    String MessageSendingFailed = "msFailed";
    String MessagePostponed = "postpone";

    String CREATE_RECORD_ERROR = "CrRecErr";
    String MiscEvent = "misc";
}
