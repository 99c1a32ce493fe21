/*
 * Sends feedback text and restaurant replies through a new RemoteUserService per call.
 * sendFeedbackToServer returns a boolean, and updateRestoReply returns the String the service
 * gives for the given restaurant id.
 */
package com.elvania.imenu4u.pos.posapp.mediators;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.remoteservice.RemoteUserService;

public class FeedbackMediator extends CommonMediator {

    public FeedbackMediator(Context context) {
        super(context);
    }

    public boolean sendFeedbackToServer(String feedback) throws ApplicationException {
        RemoteUserService remoteService =  new RemoteUserService(context);
        return remoteService.sendFeedbackToServer(feedback);
    }

    public String updateRestoReply(int restoId, String restoReply) throws ApplicationException {
        RemoteUserService remoteService =  new RemoteUserService(context);
        return remoteService.updateRestoReply(restoId, restoReply);
    }
}
