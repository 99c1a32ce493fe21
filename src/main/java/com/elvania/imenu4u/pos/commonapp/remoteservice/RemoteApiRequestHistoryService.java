/*
 * Uploads each given file to the cloud through FileUploadService and deletes the local file
 * afterwards, whatever the outcome. The returned flag reflects only the last upload attempt.
 */
package com.elvania.imenu4u.pos.commonapp.remoteservice;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.service.ServerCommunicationService;
import com.elvania.imenu4u.pos.commonapp.common.vo.ResponseVO;
import com.elvania.imenu4u.pos.commonapp.common.vo.RowVO;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;

import java.io.File;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class RemoteApiRequestHistoryService extends ServerCommunicationService {
	
	public RemoteApiRequestHistoryService(Context context) {
		super(context);
	}
	
	public boolean uploadApiRequestFilesToCloud(List<File> fileList) throws ApplicationException {
		boolean uploadCompleted = false;
		Map<String, String> requestObject = createRequestObject(RestoAppCache.getAppConfig(context));	
		requestObject.put("orderManagerId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		FileUploadService fileUploadService = null;
		// One request map is reused for every file, with "fileName" overwritten each time. An
		// empty list returns false.
		for(File file : fileList) {
			try { 
				requestObject.put("fileName", file.getName());
				fileUploadService = new FileUploadService(context);
				ResponseVO responseVO = fileUploadService.uploadFile(file, requestObject, "s2591");
				RowVO rw 	= (responseVO != null && !responseVO.getTable().isEmpty()) ? responseVO.getTable().getRow(0) : null;
				// Success means the first row of the parsed reply has status "Y".
				uploadCompleted = (rw != null && "Y".equalsIgnoreCase(rw.get("status"))) ? true : false;
				if(uploadCompleted) {
					Timber.v("%s uploaded to cloud", file.getName());
				} else {
					Timber.e("%s file not uploaded on cloud", file.getName());
				}
			} catch(Throwable e){
				Timber.e(e);
			}
			// The file is deleted even when its upload failed.
			if(file.exists()) { file.delete(); }
		}
		return uploadCompleted;
	}	

}
