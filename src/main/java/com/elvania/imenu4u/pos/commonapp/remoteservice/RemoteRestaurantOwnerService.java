/*
 * Downloads the restaurant owner list and hands it to LocalRestaurantOwnerService for storage when
 * the reply's first row reports result "Y". The list arrives as one raw string that is passed on
 * unparsed. Anything thrown, even an Error, is logged and rethrown as ApplicationException.
 */
package com.elvania.imenu4u.pos.commonapp.remoteservice;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.service.ServerCommunicationService;
import com.elvania.imenu4u.pos.commonapp.common.vo.ResponseVO;
import com.elvania.imenu4u.pos.commonapp.common.vo.RowVO;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalRestaurantOwnerService;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;

import java.util.Map;

import timber.log.Timber;

public class RemoteRestaurantOwnerService extends ServerCommunicationService {

    public RemoteRestaurantOwnerService(Context context) {
        super(context);
    }

    public void downloadOwnerList() throws ApplicationException {
        Map requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
        try {
            ResponseVO responseVO = processServerRequestInSyncMode(requestMap, "a1040", "s3043");
            RowVO data = null;
            if(responseVO!=null && responseVO.getTable()!=null && responseVO.getTable().size()>0) {
                data = responseVO.getTable().get(0);
            }

            // A null reply, an empty table or a result other than "Y" leaves stored owners
            // unchanged.
            if(data != null && "Y".equalsIgnoreCase(data.get("result"))){
                LocalRestaurantOwnerService localService = new LocalRestaurantOwnerService(context);
                localService.saveRestOwnerList((String)data.get("restOwnerListResp"));
            }
        }catch (Throwable t) {
            Timber.e(t);
            throw new ApplicationException(t.getMessage());
        }
    }
}
