/*
 * Sends form-encoded POST requests to a POS server over HTTP and turns the JSON reply into a
 * JSONResponse. The public processServerRequestWithPOSServer overloads build a base URL on port
 * 8080. processServerRequest calls postData2WebServer and turns a response that has errors into an
 * ApplicationException. postData2WebServer makes the HTTP call and records transport and parse
 * failures in the response's error field instead of throwing. Every instance shares one
 * OkHttpClient held in a static field, and each call is logged as a start entry and an end entry
 * in the API request history table.
 */
package com.elvania.imenu4u.pos.posapp.networkservice;

import android.content.Context;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.service.CommonCommunicationService;
import com.elvania.imenu4u.pos.commonapp.common.vo.JSONResponse;
import com.elvania.imenu4u.pos.commonapp.db.addtionaldb.AdditionalDatabaseManager;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.GsonUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.conn.ConnectTimeoutException;

public class CommonNetworkService extends CommonCommunicationService {
	private static final String CLASS_ID = "LocalPosServerCommunicationService:";

	/**
	 * Created lazily by getOkHttpClient and then reused by all instances and subclasses.
	 */
	private static OkHttpClient okHttpClient = null;
	
	public CommonNetworkService(Context context) {
		super(context);
	}

	public JSONResponse processServerRequestWithPOSServer(Map<String, String> pairs, String actionType, String commandProcType) throws ApplicationException
	{
		// Only this overload adds the device id; the overload that takes an explicit IP sends the
		// pairs unchanged. The caller's map is modified in place.
		pairs.put("frmDevId", AndroidAppUtil.getCurrentDeviceId(context));
		// The IP comes from the cached app config, and the trailing "?" is the base onto which
		// postData2WebServer appends its query parameters.
		String url = "http://"+RestoAppCache.getAppConfig(context).getPosServerIp()+":8080/?";
		return processServerRequest(pairs, actionType, commandProcType, false, url, true);
	}
	
	public JSONResponse processServerRequestWithPOSServer(Map<String, String> pairs, String actionType, String commandProcType, String posServerIp) throws ApplicationException
	{
		String url = "http://"+posServerIp+":8080/?";
		return processServerRequest(pairs, actionType, commandProcType, false, url, true);
	}
	
	/**
	 * Returns the response as is when it is null or has no errors. When throwException is false
	 * the raw server error is thrown; when it is true the error is first mapped to a user-facing
	 * message.
	 */
	private JSONResponse processServerRequest(Map<String, String> pairs, String actionType, String commandProcType, boolean retry, String url, boolean throwException) throws ApplicationException
	{
		
		JSONResponse rw = postData2WebServer(pairs, actionType, commandProcType, url);
		if(rw != null && rw.hasErrors()){
			if(!throwException){
				throw new ApplicationException(rw.getError());
			}
			
			String error = rw.getError(), userFriendlyMessage;
			boolean category1OrCriticalError = false;
			// The marker includes two trailing spaces, so an error "APP_EXCEP_VAL01  Table busy"
			// becomes "Table busy". The critical flag stays false for this case and for the
			// APP_EXCEP_IVU01 case, which shows the error whole.
			if(AppUtil.isNotBlank(error) && error.contains("APP_EXCEP_VAL01  ")){
				userFriendlyMessage = error.replaceAll("APP_EXCEP_VAL01  ", "");
			}else if(AppUtil.isNotBlank(error) && error.contains("APP_EXCEP_IVU01  ")){
				userFriendlyMessage = error;
			}else{
				// anything unrecognised is treated as a connection failure
				category1OrCriticalError = true;
				userFriendlyMessage = "Waiter App is not able to connect to POS Server. Please use Order Manager App to place order.";
			}
			throw new ApplicationException(userFriendlyMessage, category1OrCriticalError);
		}
		return rw;
	}
	
	private static OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
        	// Builds the shared client on first use with 30-second connect, read and write
        	// timeouts.
        	okHttpClient = new OkHttpClient.Builder()
					.connectTimeout(30, TimeUnit.SECONDS)
					.readTimeout(30, TimeUnit.SECONDS)
					.writeTimeout(30, TimeUnit.SECONDS)
					.build();		
        }
        return okHttpClient;
    }
	
	/**
	 * Network, encoding and JSON failures are caught, logged and stored as an error message on a
	 * fresh JSONResponse, which processServerRequest then checks. The result can be null when the
	 * body parses to null.
	 */
	protected JSONResponse postData2WebServer(Map<String, String> pairs, String actionType, String commandProcType, String url) {
		JSONResponse wsResponse = new JSONResponse();
		
		int requestId = 0;
		try {
			// A blank url falls back to the app's default request processor URL.
			if(AndroidAppUtil.isBlank(url)){
				url = AndroidAppUtil.getAppRequestProcessorURL(context);
			}

			HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();
			// The action codes travel as query parameters while the pairs go in the form body, and
			// _reqSrc is always "A".
			urlBuilder.addQueryParameter("_action", actionType);
			urlBuilder.addQueryParameter("_subAction", commandProcType);
			urlBuilder.addQueryParameter("_reqSrc", "A");

			FormBody.Builder formBuilder = new FormBody.Builder();
			if(pairs != null){
				// Both keys and values are trimmed before they are added as form fields.
				for (String key : pairs.keySet()) {
					key = AndroidAppUtil.trim(key);
					formBuilder.add(key, AndroidAppUtil.trim(pairs.get(key)));
				}
			}

			FormBody body = formBuilder.build();

			Request okHttpRequest = new Request.Builder()
					.url(urlBuilder.build().toString())
					.post(body)
					.build();
			
			// The history entry is written after the request is built but before it is sent, so a
			// failure while building leaves requestId at 0 when the end entry is written in
			// finally.
			requestId = AdditionalDatabaseManager.getInstance(context).getApiRequestHistoryDBHandler().createRequestStartEntry(url, "_action="+actionType+"&_subAction="+commandProcType);
			
			Response response = getOkHttpClient().newCall(okHttpRequest).execute();
			wsResponse = parseJsonResponse(response.body().string());
		} catch (UnsupportedEncodingException uee) {
			wsResponse.setError("Error While Processing Request With Backend Service.");
			AppLoggingUtility.logErrorAndDndPost(context, uee, CLASS_ID + "UnsupportedEncodingException");
		} catch (ConnectTimeoutException e) {
			wsResponse.setError("Unable to connect backend service. Internet may not be available");
			AppLoggingUtility.logErrorAndDndPost(context, e, CLASS_ID + "ConnectTimeoutException");
		} catch (IOException e) {
			wsResponse.setError("Unable to connect backend service. Internet may not be available");
			AppLoggingUtility.logErrorAndDndPost(context, e, CLASS_ID + "IOException");
		} catch (JsonParseException e) {
			wsResponse.setError("Error While Processing Request With Backend Service.");
			AppLoggingUtility.logErrorAndDndPost(context, e, CLASS_ID + "JsonParseException");
		} finally {
			// Runs on every path and marks the entry failed when the response carries errors; a
			// null response is recorded as a success.
			AdditionalDatabaseManager.getInstance(context).getApiRequestHistoryDBHandler().updateRequestEndEntry(requestId, wsResponse != null && wsResponse.hasErrors());
		}
		return wsResponse;
	}

	private JSONResponse parseJsonResponse(String jsonResponse){
		Gson gson = GsonUtil.getGson();
		JSONResponse response = null;
		// Gson returns null for an empty body, so callers must check for null.
		response = gson.fromJson(jsonResponse, JSONResponse.class);
		return response;
	}
	
}
