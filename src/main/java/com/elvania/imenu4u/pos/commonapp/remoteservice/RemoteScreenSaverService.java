/*
 * Uploads one screen saver image through FileUploadService, sending the file name, object type
 * "MSS" and the logged-in person's id. It reports true only when the first response row has status
 * "Y".
 */
package com.elvania.imenu4u.pos.commonapp.remoteservice;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.service.ServerCommunicationService;
import com.elvania.imenu4u.pos.commonapp.common.vo.ResponseVO;
import com.elvania.imenu4u.pos.commonapp.common.vo.RowVO;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;

import java.io.File;
import java.util.Map;

public class RemoteScreenSaverService extends ServerCommunicationService {

    /**
     * Holds the result of the most recent upload made on this instance.
     */
    boolean result;

    public RemoteScreenSaverService(Context context) {
        super(context);
    }

    public boolean uploadScreenSaverFiles(File imageFile) throws ApplicationException {
        Map<String, String> params = createRequestObject(RestoAppCache.getAppConfig(context));
        params.put("orderManagerId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
        boolean updateSuccess = false;
        params.put("fileName", imageFile.getName());
        params.put("objectType", "MSS");
        FileUploadService uplService = new FileUploadService(context);

        ResponseVO responseVO = uplService.uploadFile(imageFile, params, "s2588");
        RowVO rowVO = null;
        if (responseVO != null && !responseVO.getTable().isEmpty()) {
            rowVO = responseVO.getTable().getRow(0);
        }
        if (rowVO != null && "Y".equalsIgnoreCase(rowVO.get("status"))) {
            updateSuccess = true;
        }

        result =  updateSuccess;

        return updateSuccess;
    }
}
