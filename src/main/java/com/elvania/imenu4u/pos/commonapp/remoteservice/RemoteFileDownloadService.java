/*
 * Downloads the resource at a URL into a given file using HttpURLConnection. It applies
 * thirty-second connect and read timeouts, follows redirects and returns the same file it was
 * handed.
 */
package com.elvania.imenu4u.pos.commonapp.remoteservice;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.service.ServerCommunicationService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import timber.log.Timber;

public class RemoteFileDownloadService extends ServerCommunicationService{
	
	private static final String CLASS_ID = "FileDownloadService: ";

	public RemoteFileDownloadService(Context context) {
		super(context);
	}

	/**
	 * Any failure is logged and rethrown as an ApplicationException carrying the original message.
	 * This covers a malformed URL, a connection or read error, or getInputStream throwing on an
	 * error status.
	 */
	public File downloadFile(File destinationFile, String filePath) throws ApplicationException {
		try {
			URL url = new URL(filePath);
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setConnectTimeout(30 * 1000); // 30 s.
			urlConnection.setReadTimeout(30 * 1000); // 30 s.
			urlConnection.setInstanceFollowRedirects(true);
			InputStream in = urlConnection.getInputStream();
			OutputStream out = new FileOutputStream(destinationFile); 
			AndroidAppUtil.copyStream(in, out);
			// The output stream is closed before the method returns, so the file handle is
			// released once the copy completes.
			out.close();
			urlConnection.disconnect();
			return destinationFile;
		}
		catch(Throwable e) {
			Timber.e("downloadFile: %s", e.getLocalizedMessage());
			throw new ApplicationException(e.getMessage());
		}
	}
}
