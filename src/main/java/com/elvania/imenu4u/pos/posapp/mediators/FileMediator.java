/*
 * Downloads a file from a URL through RemoteFileDownloadService and uploads screen saver files
 * through RemoteScreenSaverService, each built per call from the application context.
 */
package com.elvania.imenu4u.pos.posapp.mediators;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.remoteservice.RemoteFileDownloadService;
import com.elvania.imenu4u.pos.commonapp.remoteservice.RemoteScreenSaverService;

import java.io.File;

public class FileMediator extends CommonMediator {

    private static final String CLASS_ID = "AliasService: ";

    public FileMediator(Context context) {
        super(context);
    }

    /**
     * inputFile and urlToDownload go to the download service; the File returned is the one it
     * produces, and failures arrive as ApplicationException.
     */
    public File downloadFile(File inputFile, String urlToDownload) throws ApplicationException {
        RemoteFileDownloadService remoteService =  new RemoteFileDownloadService(context);
        return remoteService.downloadFile( inputFile, urlToDownload);
    }

    public boolean uploadScreenSaverFiles(File carouselImgPathFile) throws ApplicationException {
        RemoteScreenSaverService remoteService =  new RemoteScreenSaverService(context);
        return remoteService.uploadScreenSaverFiles( carouselImgPathFile);
    }
}
