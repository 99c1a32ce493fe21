/*
 * Supplies connection tokens to the Stripe Terminal SDK by fetching them synchronously from the
 * server through RemoteTerminalService. The callback receives the token string on success. When
 * the service throws ApplicationException, the callback instead receives a
 * ConnectionTokenException carrying that error's message.
 */
package com.elvania.imenu4u.pos.posapp.payment;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.remoteservice.RemoteTerminalService;
import com.stripe.stripeterminal.external.callable.ConnectionTokenCallback;
import com.stripe.stripeterminal.external.callable.ConnectionTokenProvider;
import com.stripe.stripeterminal.external.models.ConnectionTokenException;

public class TerminalTokenTokenProvider implements ConnectionTokenProvider {

    Context appContext;

    public TerminalTokenTokenProvider(Context appContext){this.appContext = appContext; }
    @Override
    public void fetchConnectionToken(ConnectionTokenCallback callback) {
        try {
            String tokenResp = new RemoteTerminalService(appContext).getConnectionToken();
            callback.onSuccess(tokenResp);
        } catch (ApplicationException e) {
            callback.onFailure(new ConnectionTokenException(e.getLocalizedMessage()));
        }
    }
}
