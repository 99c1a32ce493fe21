/*
 * Uploads locally queued client messages and print receipts to the server as CSV files. Each
 * method exports rows through ClientQueueMessageDBService and posts every file through
 * FileUploadService using one shared request map. Success is read from a "status" of "Y" in the
 * first response row. An error on one file is logged and the loop continues with the next.
 */
package com.elvania.imenu4u.pos.posapp.remoteservice;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.service.ServerCommunicationService;
import com.elvania.imenu4u.pos.commonapp.common.vo.ResponseVO;
import com.elvania.imenu4u.pos.commonapp.common.vo.RowVO;
import com.elvania.imenu4u.pos.commonapp.remoteservice.FileUploadService;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.posapp.synclient.service.ClientQueueMessageDBService;

import java.io.File;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class RemoteClientQueueMessageService extends ServerCommunicationService {

	public RemoteClientQueueMessageService(Context appContext) {
		super(appContext);
	}
	
	/**
	 * Message files are deleted locally after every upload attempt, whether it succeeded or not.
	 * Deleted queue records are purged only when deleteAfterUploadFlag is "Y", the last status
	 * check succeeded and every file uploaded. For example, 3 files with 2 successes log an error
	 * and keep the records. The returned flag is the last completed status check, or false when no
	 * files were exported.
	 */
	public boolean uploadClientMessagesToCloud(String tableName, 
			String deleteAfterUploadFlag) throws ApplicationException {

		ResponseVO responseVO = null;
		RowVO rowVO = null;
		boolean uploadMessageSuccess = false;

		ClientQueueMessageDBService service = new ClientQueueMessageDBService(context);
		List<File> messageFiles = service.exportTableDataToCSVFiles(tableName);
		
		Map<String, String> dataMap = createRequestObject(RestoAppCache.getAppConfig(context));
		dataMap.put("orderManagerId", RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()+"");

		int uploadCount = 0;
		for(File file : messageFiles){
			try{
				// The map is reused across files, so fileName is replaced before each upload while
				// the session fields and orderManagerId carry over.
				dataMap.put("fileName", file.getName());
				responseVO = new FileUploadService(context).uploadFile(file, dataMap, "s2591");
				// A null response or an empty result table counts as a failed upload rather than
				// an exception.
				rowVO = (responseVO!=null && !responseVO.getTable().isEmpty())?responseVO.getTable().getRow(0):null;
				uploadMessageSuccess = rowVO!=null&&"Y".equalsIgnoreCase(rowVO.get("status"));
				if(!uploadMessageSuccess){
					Timber.e("%s file not uploaded on cloud",file.getName());
				} else {
					uploadCount++;
				}
			}catch(Throwable t){
				Timber.e(t);
			}finally{
				// Deletion has its own try, so failing to delete one file is only logged and the
				// loop moves on.
				try{
					file.delete();
				}catch(Throwable t){
					Timber.e(t);
				}
			}
		}
		
		if(uploadMessageSuccess && "Y".equalsIgnoreCase(deleteAfterUploadFlag)){
			if(uploadCount==messageFiles.size()){
				service.deleteAllDeletedTableRecords("Uploaded messages to cloud");
			} else {
				Timber.e("Message not deleted. some files not uploaded");
			}
		}
		Timber.d("Message files uploaded to cloud");
		return uploadMessageSuccess;
	}
	
	
	/**
	 * A receipt file is deleted only when its own upload succeeded and deletePrintReceiptFlag is
	 * "Y", so failed files stay on disk for a later attempt. The return value is the last
	 * completed status check, or false when there are no files.
	 */
	public boolean uploadPrintReceiptsToCloud(String printReceiptMessageType, 
			String deletePrintReceiptFlag) throws ApplicationException {

		ResponseVO responseVO = null;
		RowVO rowVO = null;
		boolean uploadSuccess = false;

		ClientQueueMessageDBService service = new ClientQueueMessageDBService(context);
		List<File> messageFiles = service.exportPrintReceiptsToCSVFiles(printReceiptMessageType);
		
		Map<String, String> dataMap = createRequestObject(RestoAppCache.getAppConfig(context));
		dataMap.put("orderManagerId", RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()+"");

		for(File file : messageFiles){
			try{
				dataMap.put("fileName", file.getName());
				responseVO = new FileUploadService(context).uploadFile(file, dataMap, "s2591");
				rowVO = (responseVO!=null && !responseVO.getTable().isEmpty())?responseVO.getTable().getRow(0):null;
				uploadSuccess = rowVO!=null&&"Y".equalsIgnoreCase(rowVO.get("status"));
				if(uploadSuccess){
					Timber.v("Print Receipt file uploaded to cloud");
					if("Y".equalsIgnoreCase(deletePrintReceiptFlag)){
						file.delete();
					}
				} else {
					Timber.e("%s file not uploaded on cloud",file.getName());
				}
			}catch(Throwable t){
				Timber.e(t);
			}
		}
		
		return uploadSuccess;
	}
}
