package com.elvania.imenu4u.pos.commonapp.common.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.parser.CloudRespSAXParser;
import com.elvania.imenu4u.pos.commonapp.common.vo.ResponseVO;
import com.elvania.imenu4u.pos.commonapp.db.addtionaldb.AdditionalDatabaseManager;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;

import java.io.IOException;
import java.util.Currency;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Sends form-encoded POST requests to the cloud request processor and turns its replies into
 * ResponseVO objects: an XML table (see CloudRespSAXParser) or, in the _Json forms, a JSON
 * object. A reply that carries an error, or no reply at all, raises ApplicationException.
 */
public class ServerCommunicationService extends CommonCommunicationService {
	private static final String CLASS_ID = "ServerCommunicationService: ";

	/**
	 * One client is shared by all instances, so requests reuse its connection pool.
	 */
	private static OkHttpClient okHttpClient = null;

	public ServerCommunicationService(Context context) {
		super(context);
	}

	protected ResponseVO processServerRequestInSyncMode(Map<String, String> pairs, String actionType, String commandProcType) throws ApplicationException {
		return processServerRequestInSyncMode(pairs, actionType, commandProcType, null);
	}

	/**
	 * url is the request processor URL ending in "?"; a blank one means the stored server's.
	 */
	protected ResponseVO processServerRequestInSyncMode(Map<String, String> pairs, String actionType, String commandProcType, String url) throws ApplicationException {
		return postData2WebServer(pairs, actionType, commandProcType, url, false);
	}

	protected ResponseVO processServerRequestInSyncMode_Json(Map<String, String> pairs, String actionType, String commandProcType) throws ApplicationException {
		return postData2WebServer(pairs, actionType, commandProcType, null, true);
	}

	/**
	 * For callers on the main thread, where no network call may run: the request runs on its own
	 * thread and this one waits for its reply.
	 */
	protected ResponseVO processServerRequestInAsyncMode(final Map<String, String> pairs, final String actionType, final String commandProcType) throws ApplicationException {
		// Anything thrown inside the task reaches get() wrapped in an ExecutionException.
		FutureTask<ResponseVO> task = new FutureTask<ResponseVO>(() -> processServerRequestInSyncMode(pairs, actionType, commandProcType));
		new Thread(task).start();
		try {
			return task.get();
		} catch (ExecutionException e) {
			// An ApplicationException is rethrown as it is, keeping its message and network flag;
			// any other cause keeps only its message.
			if (e.getCause() instanceof ApplicationException) {
				throw (ApplicationException) e.getCause();
			}
			throw new ApplicationException(e.getCause().getMessage());
		} catch (InterruptedException e) {
			throw new ApplicationException(e.getMessage());
		}
	}

	private static OkHttpClient getOkHttpClient() {
		if (okHttpClient == null) {
			// Connect, read and write each time out after 30 s. A stalled server then fails the
			// call with an IOException, which is reported as no connection.
			okHttpClient = new OkHttpClient.Builder()
					.connectTimeout(30, TimeUnit.SECONDS)
					.readTimeout(30, TimeUnit.SECONDS)
					.writeTimeout(30, TimeUnit.SECONDS)
					.build();
		}
		return okHttpClient;
	}

	private ResponseVO postData2WebServer(Map<String, String> pairs, String actionType, String commandProcType, String url, boolean jsonReply) throws ApplicationException {
		ResponseVO responseVO = new ResponseVO();
		// Stays 0 when anything fails before the history entry is created; the finally block still
		// updates with that id.
		int requestId = 0;
		try {
			if (AndroidAppUtil.isBlank(url)) {
				url = AndroidAppUtil.getAppRequestProcessorURL(context);
			}
			// HttpUrl.parse returns null for a URL it cannot read, and the NullPointerException
			// that follows ends in the generic catch below.
			HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();
			urlBuilder.addQueryParameter("_action", actionType);
			urlBuilder.addQueryParameter("_subAction", commandProcType);
			urlBuilder.addQueryParameter("_reqSrc", "A");

			// Null keys and values go as "" (the activation-key login sends no login id).
			FormBody.Builder formBuilder = new FormBody.Builder();
			if (pairs != null) {
				for (String key : pairs.keySet()) {
					formBuilder.add(AndroidAppUtil.trim(key), AndroidAppUtil.trim(pairs.get(key)));
				}
			}
			Request okHttpRequest = new Request.Builder()
					.url(urlBuilder.build().toString())
					.post(formBuilder.build())
					.build();

			// Written before the call, so a request that hangs or fails still leaves a start
			// entry.
			requestId = AdditionalDatabaseManager.getInstance(context).getApiRequestHistoryDBHandler().createRequestStartEntry(url, "_action=" + actionType + "&_subAction=" + commandProcType);

			// try-with-resources closes the response and its body on every path.
			try (Response response = getOkHttpClient().newCall(okHttpRequest).execute()) {
				// On a status outside 2xx the body is not read at all.
				if (!response.isSuccessful()) {
					responseVO.addError("Error While Processing Request With Backend Service.");
				} else if (jsonReply) {
					responseVO.setJsonResponse(new JSONObject(response.body().string()));
				} else {
					new CloudRespSAXParser(response.body().byteStream(), responseVO).parseDocument();
				}
			}
		} catch (IOException e) {
			responseVO.addError("Unable to connect backend service. Internet may not be available");
			AppLoggingUtility.logErrorAndDndPost(context, e, CLASS_ID + "IOException");
		} catch (Exception e) {
			responseVO.addError("Error While Processing Request With Backend Service.");
			AppLoggingUtility.logErrorAndDndPost(context, e, CLASS_ID + actionType + "/" + commandProcType);
		} finally {
			// The end entry is written whether or not an exception follows, marked by whether
			// errors were recorded.
			AdditionalDatabaseManager.getInstance(context).getApiRequestHistoryDBHandler().updateRequestEndEntry(requestId, responseVO.hasErrors());
		}
		// Errors reported by the server in the error element and local failures both surface here
		// as one ApplicationException.
		if (responseVO.hasErrors()) {
			throw new ApplicationException(responseVO.getErrorMessage());
		}
		return responseVO;
	}

	/**
	 * A null handler is a silent no-op. The text is placed under the bundle key "msg".
	 */
	protected void sendMessageToUIThread(final Handler handler, String msg) {
		if (handler != null) {
			Message msgObj = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("msg", msg);
			msgObj.setData(bundle);
			handler.sendMessage(msgObj);
		}
	}

	/**
	 * The symbol to show for the currency code the server sends (for example USD gives $). A
	 * blank code gives the device's default; a code that is no ISO currency is kept as sent.
	 */
	protected String getCurrnencyType(String currencyCode) {
		if (AndroidAppUtil.isBlank(currencyCode)) {
			return AndroidAppUtil.getCurrencyType(context);
		}
		try {
			// The symbol is taken as shown in the US locale, so it does not change with the device
			// language.
			return Currency.getInstance(currencyCode.trim()).getSymbol(Locale.US);
		} catch (IllegalArgumentException e) {
			// An unknown code is returned as sent, untrimmed.
			return currencyCode;
		}
	}
}
