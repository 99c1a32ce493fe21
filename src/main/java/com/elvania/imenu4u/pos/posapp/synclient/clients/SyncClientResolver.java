/*
 * Holds one process-wide sync client, created on first request: the Socket.IO client if a remote
 * waiter is logged in at that moment, otherwise the local WebSocket client. The choice stays fixed
 * until clearInstance stops and drops it, and the next request then decides again.
 */
package com.elvania.imenu4u.pos.posapp.synclient.clients;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;

public class SyncClientResolver {
    private static BasePosSyncClient syncClient = null;

    private SyncClientResolver(){
        // static access only
    }

    public static BasePosSyncClient getSyncClientInstance(Context context){
        if(syncClient == null){
            if(AndroidAppUtil.isRemoteWaiterLoggedIn(context)){
                syncClient = new POSSyncClient_Remote(context);
            } else {
                syncClient = new POSSyncClient_Local(context);
            }

        }
        return syncClient;
    }

    /**
     * Stops the client before dropping it, so its socket and retries end before a new client can
     * be created.
     */
    public static void clearInstance(){
        if(syncClient != null){
            syncClient.stop();
        }
        syncClient = null;
    }

    public static boolean isClientConnected(){
        return (syncClient == null ? false : syncClient.isClientConnected());
    }
}
