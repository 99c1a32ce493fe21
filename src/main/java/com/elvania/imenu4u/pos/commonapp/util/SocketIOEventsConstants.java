/*
 * Event names and room parameter keys for the Socket.IO channel between sync clients and a sync
 * server, kept in one interface so both sides use the same strings. Interface fields are
 * implicitly public, static and final.
 */
package com.elvania.imenu4u.pos.commonapp.util;

public interface SocketIOEventsConstants {
	//Client Emit Events
	
	static final String EVENT_SyncClient_Message = "pSycClient";
	
	//Room Parameters
	static final String PARAM_SyncServerRequest = "ssReq";
	static final String PARAM_UserIDRoomKey = "userIdRoomKey"; 
	static final String PARAM_RestRoomKey = "restRoomKey"; 
	
	//Client receive Events
	static final String EVENT_SyncClient_Connected = "synClConnected";
	static final String EVENT_SyncClient_Disconnected = "synClDisconnected";
	
	//SyncServer Receive Events
	static final String EVENT_SyncServer_Connected = "synSvrConn";
	static final String EVENT_SyncServer_Disconnected = "synSvrDiscon";
	static final String EVENT_SyncServer_Message = "pSycServer";
}
