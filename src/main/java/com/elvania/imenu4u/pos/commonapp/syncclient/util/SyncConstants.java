/*
 * Shared keys and codes for the sync client: broadcast intent actions, intent extra names, HTTP
 * header names, single-letter keys for message header fields, status letters, node types and
 * message types. Each of the five message types has a matching ACK type.
 */
package com.elvania.imenu4u.pos.commonapp.syncclient.util;

public interface SyncConstants {

    String INTENT_ACTION_SyncServerStarted = "scsvrStarted";
    /**
     * Port number used for the sync server's listening socket.
     */
    int LISTENING_PORT = 8080;

    int SYNC_SERVICE_ACTION_ServerActivation = 1001;

    //Intent Actions
    String INTENT_ACTION_WebSocketStateChanged = "wbsktstchng";

    //Intent Extras
    String ARG_LoginId = "lgnId";
    String ARG_LoginPwd = "lgnPwd";
    String ARG_LoginStatus = "lgnSts";
    String ARG_ServerSocketDataList = "srsclist";
    String ARG_AppConfigData = "apCfgDta";
    String ARG_QueueMsgData = "cqMsgData";

    //Sync Constants - Start

    //HTTP Headers
    String HTTP_HEADER_UserName = "usrname";
    String HTTP_HEADER_DeviceId = "deviceid";

    //Sync Message Headers
    String MESSAGE_HEADER = "h";
    String MESSAGE_BODY = "b";

    String HEADER_MESSAGE_TYPE = "m";
    String HEADER_ACTION = "a";
    String HEADER_SUBACTION = "s";
    String HEADER_SENDER_DEVICE = "o";
    String HEADER_DESTINATION_DEVICE = "d";
    String HEADER_MESSAGE_GMID = "g";
    String HEADER_MESSAGE_PUBLISH_TIME = "t";
    String HEADER_OrderUID = "ou";
    String HEADER_REMOTE_DESTINATION_DEVICE = "rd";

    /**
     * Processing states stored in ClientQueueMessageData's mStatus field.
     */
    String MESSAGE_STATUS_Created = "C";
    String MESSAGE_STATUS_Processed = "P";

    String NODE_TYPE_LocalNode = "LN";
    String NODE_TYPE_RemoteNode = "RN";
    String NODE_TYPE_CloudNode = "CN";
    String NODE_TYPE_LocalDbNode = "DN";

    /**
     * Destination value meaning the message is addressed to every device rather than one device
     * id.
     */
    String DESTINATION_ALL = "*";

    //Message Types
    String MESSAGE_TYPE_CF_SYNC = "SC";
    String MESSAGE_TYPE_CF_SYNC_ACK = "SCA";
    String MESSAGE_TYPE_CF_PUBLISH = "CP";
    String MESSAGE_TYPE_CF_PUBLISH_ACK = "CA";
    String MESSAGE_TYPE_PUBLISH = "PM";
    String MESSAGE_TYPE_PUBLISH_ACK = "PA";
    String MESSAGE_TYPE_SYNC = "SM";
    String MESSAGE_TYPE_SYNC_ACK = "SA";
    String MESSAGE_TYPE_COMMAND = "CD";
    String MESSAGE_TYPE_COMMAND_ACK = "CDA";

    /**
     * Progress states for a data exchange: data requested, then data sent.
     */
    int State_DataRequested = 1;
    int State_DataSent = 2;

    //Sync Constants - End
}
