/*
 * Manages a lock on one printer for one order through the POS server. acquirePrinterLock keeps
 * calling requestPrinterLock until the server answers with success, an offline-mode rule grants
 * the lock, or about ten minutes pass. releasePrinterLock frees the lock. In printer offline mode,
 * a network error counts as success on the acquire side, and on the release side it always does.
 */
package com.elvania.imenu4u.pos.printerapp.networkservice;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.common.vo.JSONResponse;
import com.elvania.imenu4u.pos.commonapp.util.POSAppConfigsUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.posapp.networkservice.CommonNetworkService;
import com.elvania.imenu4u.pos.posapp.synclient.clients.SyncClientResolver;

import java.util.Date;
import java.util.Map;

import timber.log.Timber;

public class NetworkPrinterLockService extends CommonNetworkService {

    public NetworkPrinterLockService(Context context) {
        super(context);
    }

    /**
     * Retries every 10 seconds, for up to about 10 minutes, to acquire a lock on a printer.
     * @param macAddress printer MAC address
     * @param ordUID order UID
     */
    public boolean acquirePrinterLock(String macAddress, String ordUID){
        Date startDate = new Date();
        long startTime = startDate.getTime();
        boolean isLockAcquired = false;

        // With no connected sync client in offline mode, the lock is granted at once without
        // contacting the server.
        if(!SyncClientResolver.isClientConnected() && POSAppConfigsUtil.isPrinterOfflineMode(context)){
            return true;
        }

       // The loop ends on success or once getDiffInMin between now and the start exceeds 10; a
       // request that keeps failing quickly is retried about every 10 seconds, and the calling
       // thread is blocked during each wait.
       do{
           try{
               isLockAcquired = requestPrinterLock(macAddress, ordUID);
           }catch (ApplicationException e){
               Timber.e(e,"IMPLOCK: ERROR While Printer Lock ACQUIRING for %s, ordUID:%s", macAddress, ordUID );
               // Only a network error in offline mode counts as acquired; any other error leaves
               // the flag false and the loop retries.
               if(e.isNetworkError() && POSAppConfigsUtil.isPrinterOfflineMode(context)){
                   isLockAcquired = true;
               }
           }

           if(!isLockAcquired){
               Timber.d("IMPLOCK: Printer Lock NOT ACQUIRED for %s, ordUID:%s", macAddress, ordUID );
               try {
                   // Put the current thread to sleep for 10 sec
                   Thread.sleep(10_000);
               } catch (InterruptedException e) {
                   Timber.e(e,"IMPLOCK: Error occurred while waiting for next retry attempt for %s, ordUID:%s", macAddress, ordUID );
                   // An interrupted wait does not stop the retries; only the time check ends the
                   // loop.
                   isLockAcquired = false;
               }
           }
       }while(!isLockAcquired && DateUtil.getDiffInMin(new Date().getTime(), startTime) <= 10);

       if(!isLockAcquired){
           Timber.d("IMPLOCK: Printer Lock NOT ACQUIRED at the end for %s, ordUID:%s", macAddress, ordUID );
       }
        return isLockAcquired;
    }

    /**
     * Success means a non-null response whose status is success; anything else is a refusal, and
     * exceptions are left to acquirePrinterLock.
     */
    private boolean requestPrinterLock(String macAddress, String ordUID) throws ApplicationException {
        Map<String, String> requestObj = createRequestObject(RestoAppCache.getAppConfig(context));
        requestObj.put("macAddress", macAddress);
        requestObj.put("ordUID", ordUID);
        JSONResponse jsonResponse = processServerRequestWithPOSServer(requestObj,"a1034", "s6035");
        return (jsonResponse != null && jsonResponse.isStatusSuccess());
    }

    public boolean releasePrinterLock(String macAddress, String ordUID) throws ApplicationException {
        Map<String, String> requestObj = createRequestObject(RestoAppCache.getAppConfig(context));
        requestObj.put("macAddress", macAddress);
        requestObj.put("ordUID", ordUID);
        JSONResponse jsonResponse = null;
        try{
            jsonResponse = processServerRequestWithPOSServer(requestObj,"a1034", "s6036");
            if(jsonResponse != null && jsonResponse.isStatusSuccess()){
                Timber.d("IMPLOCK: RELEASE LOCK SUCCESS for %s, ordUId:%s", macAddress, ordUID );
            }else{
                Timber.e("IMPLOCK: RELEASE LOCK FAILED for %s, ordUId:%s", macAddress, ordUID );
            }
        }catch (ApplicationException ae){
            Timber.e(ae,"IMPLOCK: RELEASE LOCK ERROR for %s, ordUId:%s", macAddress, ordUID);
            // A network error counts as a released lock whether or not offline mode is on; other
            // errors leave jsonResponse null and fall through to false.
            if(ae.isNetworkError()) return true;
        }
        return (jsonResponse != null && jsonResponse.isStatusSuccess());
    }
}
