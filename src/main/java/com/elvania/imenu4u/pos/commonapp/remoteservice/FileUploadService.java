/*
 * Sends one multipart/form-data POST to the app request URL, carrying form fields and a single
 * image part. The image comes from a file or, when no file is given, from the byteData field. The
 * XML reply is parsed into a ResponseVO. Any failure is logged and rethrown as
 * ApplicationException, and the streams and connection are closed afterwards.
 */
package com.elvania.imenu4u.pos.commonapp.remoteservice;

import android.content.Context;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.parser.CloudRespSAXParser;
import com.elvania.imenu4u.pos.commonapp.common.service.ServerCommunicationService;
import com.elvania.imenu4u.pos.commonapp.common.vo.ResponseVO;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class FileUploadService extends ServerCommunicationService {
	
	private static final String CLASS_ID = "FileUploadService: ";

	private static final String TWO_HYPENS = "--";
	private static final String LINE_END = "\r\n";
	private static final String BOUNDARY = "*****";
	/**
	 * Written as the image body when uploadFile gets a null file. If it is null then, the write
	 * throws and the call ends in ApplicationException.
	 */
	byte[] byteData;
	
	public FileUploadService(Context androidContext) {
		super(androidContext);
	}
	
	/**
	 * Uploads a file to the server in multipart format using post method.
	 * 
	 * @param file
	 * @param formData
	 * @param subAction
	 * @throws ApplicationException 
	 */
	public ResponseVO uploadFile(File file, Map<String, String> formData, String subAction) throws ApplicationException {
		HttpURLConnection conn = null;
		OutputStream dos = null;
		InputStream is = null;
		int bytesRead, bytesAvailable, bufferSize;
		byte[] buffer;
		// The file is copied in chunks of at most this many bytes.
		int maxBufferSize = 1024;
		FileInputStream fis = null;
		ResponseVO responseVO = new ResponseVO();
		
		try {					
			StringBuffer buffer2 = new StringBuffer();

			URL url = new URL(AndroidAppUtil.getAppRequestProcessorURL(context)+"_action=a1011&_subAction="+subAction);
			
	        conn = (HttpURLConnection) url.openConnection();
	        conn.setDoInput(true);
	        conn.setDoOutput(true);
	        conn.setUseCaches(false);
	        conn.setRequestMethod("POST");
	        conn.setRequestProperty("ENCTYPE", "multipart/form-data");
	        conn.setRequestProperty("Connection", "Keep-Alive");
	        conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="+BOUNDARY);
	        
	        // The facility id from the cached app config is sent as a request header, not as a
	        // form field.
	        conn.setRequestProperty("facilityId", String.valueOf(RestoAppCache.getAppConfig(context).getFacilityId()));
	        
	        // Only the connect timeout is set, so reads use the connection's default timeout.
	        conn.setConnectTimeout(10000);
	        
	        dos = conn.getOutputStream();
	        
	        // The body starts with a boundary line. Each form field then adds its header, a blank
	        // line, its value and another boundary. For example, {k=v} gives "--*****", the
	        // Content-Disposition line, a blank line, "v", then "--*****".
	        buffer2.append(TWO_HYPENS).append(BOUNDARY).append(LINE_END);
	        
	        if(formData != null) {
	        	for(String formKey : formData.keySet()) {
	        		String key = AppUtil.trim(formKey);
	        		String value = AppUtil.trim(formData.get(key));
	        		buffer2.append("Content-Disposition: form-data; name=\"").append(key).append("\"").append(LINE_END).append(LINE_END).append(value).append(LINE_END);
	        		buffer2.append(TWO_HYPENS).append(BOUNDARY).append(LINE_END);
	        	}
	        }
	        if(file != null) {
				buffer2.append("Content-Disposition: form-data; name=\"").append("CAPTURED_IMAGE").append("\"; filename=\"").append(file.getName()).append("\"").append(LINE_END).append("Content-Type: ").append("image/jpg").append(LINE_END).append(LINE_END);
	        } else {
	        	// Without a file, the part's filename comes from formData's "fileName" entry, so
	        	// formData must be non-null here. Otherwise the NullPointerException becomes an
	        	// ApplicationException.
	        	buffer2.append("Content-Disposition: form-data; name=\"").append("CAPTURED_IMAGE").append("\"; filename=\"").append(formData.get("fileName")).append("\"").append(LINE_END).append("Content-Type: ").append("image/jpg").append(LINE_END).append(LINE_END);
	        }		
			dos.write(buffer2.toString().getBytes());						
			if(file == null) {
				dos.write(byteData);
			} else {
		        fis = new FileInputStream(file.getPath());
		        // The chunk size follows available(). Traced for a 2500-byte file where
		        // available() reports all remaining bytes: reads of 1024, 1024 and 452 bytes, then
		        // a size of 0 makes read return 0 and the loop ends.
		        bytesAvailable = fis.available();
		        bufferSize = Math.min(bytesAvailable, maxBufferSize);
		        buffer = new byte[bufferSize];
		        bytesRead = fis.read(buffer, 0, bufferSize);
		
		        while (bytesRead > 0) {
		            dos.write(buffer, 0, bufferSize);
		            bytesAvailable = fis.available();
		            bufferSize = Math.min(bytesAvailable, maxBufferSize);            
		            bytesRead = fis.read(buffer, 0, bufferSize);
		        }
			
			}
	        // The CRLF closes the image part. The closing boundary carries trailing hyphens to end
	        // the multipart body.
	        dos.write(LINE_END.getBytes());
	        String endString = TWO_HYPENS+BOUNDARY+TWO_HYPENS+LINE_END;
	        dos.write(endString.getBytes());

	        is = conn.getInputStream();
	    	
	    	// The reply is parsed straight into responseVO, which is what the method returns.
	    	if(is != null) {
				CloudRespSAXParser parser = new CloudRespSAXParser(is, responseVO);
				parser.parseDocument();		
			}
	    	
		} catch(Exception e) {
			// The message stored in responseVO becomes the exception text, so callers see the
			// generic message, not the cause.
			responseVO.addError("Error occured while uploading file.Please try again");
			AppLoggingUtility.logError(context, "Upload File Error: "+e.getMessage());
			throw new ApplicationException(responseVO.getErrorMessage());
		} finally {
			// Close errors are swallowed so cleanup cannot replace the result or the exception
			// already thrown.
			try {			
				if (fis != null) {
					fis.close();
				}

				if (is != null) {
		            is.close();
		        }
		        if(dos != null) {
					dos.flush();
					dos.close();
		        }
				if(conn != null) {
					conn.disconnect();
				}
			} catch(Exception ignore) {
			}
			// A garbage collection is requested after every upload, whether it succeeded or
			// failed.
			System.gc();
		}
        
		return responseVO;
	}
}
