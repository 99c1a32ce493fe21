/*
 * Records Stripe Terminal callbacks (connection status changes, payment status changes and
 * unexpected reader disconnects) as payment log entries through a LocalDeviceAuditService built
 * from the stored context. Each callback catches any Throwable from the audit write.
 * Connection-status failures are dropped silently, while the other two callbacks report the error
 * through AppLoggingUtility.
 */
package com.elvania.imenu4u.pos.posapp.ui.cardswipe;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.stripe.stripeterminal.external.callable.TerminalListener;
import com.stripe.stripeterminal.external.models.ConnectionStatus;
import com.stripe.stripeterminal.external.models.PaymentStatus;
import com.stripe.stripeterminal.external.models.Reader;

import org.jetbrains.annotations.NotNull;

public class TerminalEventListener implements TerminalListener {
    Context context;

    public TerminalEventListener(Context context) {
        this.context = context;
    }

    @Override
    public void onConnectionStatusChange(@NotNull ConnectionStatus status) {
        try {
            // A new audit service is created for each event and the status text is written as a
            // debug entry; a failure here is swallowed without any logging.
            new LocalDeviceAuditService(context).createDebugPaymentLogs(0, "TerminalEventListener: Connection Status Changed to "
                    + status.toString());
        } catch (Throwable e) {

        }
    }

    @Override
    public void onPaymentStatusChange(@NotNull PaymentStatus status) {
        try {
            new LocalDeviceAuditService(context).createDebugPaymentLogs(0, "TerminalEventListener: Payment Status Change to "
                    + status.toString());
        } catch (Throwable e) {
            AppLoggingUtility.logError(context, "onPaymentStatusChange: "+e.getMessage());
        }
    }

    @Override
    public void onUnexpectedReaderDisconnect(@NotNull Reader reader) {
        try {
            // An empty serial number is used if the reader is null, and the entry is written
            // through createPaymentLogs with "P" rather than as a debug entry.
            String serialNo = reader != null ? reader.getSerialNumber() : "";
            new LocalDeviceAuditService(context).createPaymentLogs(0, "TerminalEventListener: "+serialNo+" reader unexpectedly disconnected.", "P");
        } catch (Throwable e) {
            AppLoggingUtility.logError(context, "onUnexpectedReaderDisconnect: "+e.getMessage());
        }
    }
}
