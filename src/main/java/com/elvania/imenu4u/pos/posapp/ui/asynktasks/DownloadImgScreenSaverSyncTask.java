/*
 * Downloads the facility's screen saver image over HTTP, saves it to a local client file and tells
 * a listener whether it worked. doInBackground builds the servlet URL from the service base URL
 * and the screen saver file name, then streams the response body into the file. It sets result
 * only after the file and stream are closed. onPostExecute dismisses progress and passes result
 * and errMsg to the listener.
 */
package com.elvania.imenu4u.pos.posapp.ui.asynktasks;

import android.app.Activity;

import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.localservice.MiscService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadImgScreenSaverSyncTask extends RestoCommonTask {

    int faciltyId;
    ScreenSaverBitmapListener listener;
    String errMsg;
    String imageurl;
    boolean result;

    public DownloadImgScreenSaverSyncTask(Activity actContext, int faciltyId,
                                          ScreenSaverBitmapListener listener) {
        super(actContext, true);
        this.faciltyId = faciltyId;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public void showProgress(String msg) {

        super.showProgress(msg);
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {

            MiscService miscService = new MiscService(actContext);
            // The requested file name comes from the facilityId passed in, and the query asks the
            // servlet for it in the receipt image location.
            imageurl = miscService.getBaseUrl() + "FileRendererServlet" + "?fileName=" + AndroidAppUtil.getFileName4ScreenSaver(faciltyId) + "&imgLoc=" + "receipt_images";
            OkHttpClient client = new OkHttpClient();
            Request req = new Request.Builder().url(imageurl).build();
            Response res = client.newCall(req).execute();
            // A 404 means the facility has no screen saver image yet; its (empty) body is still
            // written, so the file exists and the default image is shown without an error.
            if (!res.isSuccessful() && res.code() != 404) {
                // The error text is the status code followed by the reason phrase, such as "500
                // Internal Server Error", and result stays false.
                errMsg = res.code() + " " + res.message();
                res.body().close();
                return null;
            }
            // Any earlier copy of the file is replaced, since FileOutputStream truncates an
            // existing file.
            OutputStream output = new FileOutputStream(AndroidAppUtil.getClientFile(appContext,
                    AndroidAppUtil.getFileName4ScreenSaver(RestoAppCache.getAppConfig(appContext).getFacilityId())));
            InputStream is = res.body().byteStream();
            byte data[] = new byte[1024];
            int count;
            // Copies in 1 KB chunks until read returns -1 at the end of the stream.
            while ((count = is.read(data, 0, data.length)) >= 0) {
                output.write(data, 0, count);
            }
            output.flush();
            output.close();
            is.close();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            // Any network or I/O exception leaves result false and passes its localized message on
            // to the listener.
            errMsg = e.getLocalizedMessage();
        }
        return null;
    }

    protected void onPostExecute(Void empty) {
        super.onPostExecute(empty);
        dismissProgressBar();
        // Called whether or not the activity is still running, since no check on its state is made
        // here.
        listener.onScreenSaverDownloaded(result, errMsg);
    }

    public interface ScreenSaverBitmapListener {
        public void onScreenSaverDownloaded(boolean success, String errMsg);
    }

}
