/*
 * Wraps LocalAppService flags and settings for the card reader, the payment flow and app upgrade,
 * and emails a notice when a card reader software update is reported. Each method builds its own
 * service from the application context, so state lives in whatever those services store, not in
 * this object. The update email path first records the update version locally. It then mails each
 * configured address, or falls back to the app config email when the service returns no set.
 */
package com.elvania.imenu4u.pos.posapp.mediators;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalCommunicationConfigService;
import com.elvania.imenu4u.pos.commonapp.remoteservice.EmailSender;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.stripe.stripeterminal.external.models.ReaderSoftwareUpdate;

import java.util.Set;

public class AppMediator extends CommonMediator {

    private static final String CLASS_ID = "AppMediator: ";

    public AppMediator(Context context) {
        super(context);
    }

    public boolean isSyncClientConnected() {
        LocalAppService localService =  new LocalAppService(context);
        return localService.isSyncClientConnected();
    }

    /**
     * Builds a plain-text body from the login id, the user type and the fields of the
     * ReaderSoftwareUpdate, and stores the update version through LocalAppService. It then sends
     * one SMTP email per recipient, with the selected restaurant name plus a fixed suffix as the
     * subject. update must not be null, since its getters are called before any check.
     */
    public void sentEmail4FirmwareUpdateAvailable(ReaderSoftwareUpdate update) {
        StringBuilder sb = new StringBuilder();
        sb.append("\nUser Id: ").append(RestoAppCache.getAppConfig(context).getUserLoginId());
        sb.append("\nUser Type: ").append(RestoAppCache.getAppConfig(context).getUserType());
        sb.append("\n\nComponents: ").append(update.getComponents());
        sb.append("\nOnlyInstallRequiredUpdates: ").append(update.getOnlyInstallRequiredUpdates());
        sb.append("\nhasConfigUpdate: ").append(update.hasConfigUpdate());
        sb.append("\nhasFirmwareUpdate: ").append(update.hasFirmwareUpdate());
        sb.append("\nKeyProfileName: ").append(update.getKeyProfileName());
        sb.append("\nRequiredAt: ").append(update.getRequiredAt());
        sb.append("\nSettingsVersion: ").append(update.getSettingsVersion());
        sb.append("\nTimeEstimate: ").append(update.getTimeEstimate());
        sb.append("\nVersion: ").append(update.getVersion());
        sb.append("\nIncrementalUpdate: ").append(update.hasIncrementalUpdate());
        sb.append("\nKeyUpdate: ").append(update.hasKeyUpdate());
        sb.append("\nSettingsVersion: ").append(update.getSettingsVersion());
        sb.append("\n--------------------------------------------------------------------\n");

        // The version is saved before any email is tried, so it is recorded even if every send
        // fails.
        LocalAppService localService =  new LocalAppService(context);
        localService.setCurrentReaderSoftwareUpdateVersion(update.getVersion());

        final LocalCommunicationConfigService service = new LocalCommunicationConfigService(context);
        Set<String> emails = service.getEmailds4UnyncOrderNotif();
        // A null set sends to the configured app email instead; an empty set sends nothing.
        if (emails!=null) {
            for (String toEmail:emails) {
                // Each send has its own try block, so a failing address is logged with CLASS_ID
                // and the loop moves on to the next one.
                try {
                    new EmailSender(context).emailUsingSMTP(toEmail, sb.toString(),
                            RestoAppCache.getAppState(context).getSelectedRestoName() + ": Card Reader Firmware Update Available");
                } catch (Exception e) {
                    AppLoggingUtility.logError(context, e, CLASS_ID);
                }
            }
        } else {
            try {
                new EmailSender(context).emailUsingSMTP(RestoAppCache.getAppConfig(context).getEmailId(), sb.toString(),
                        RestoAppCache.getAppState(context).getSelectedRestoName() + ": Card Reader Firmware Update Available");
            } catch (Exception e) {
                AppLoggingUtility.logError(context, e, " Sending Card Reader Firmware Update Available. ");
            }
        }
    }

    /**
     * Pairs with getCardReaderManualDisconnectTime below, which reads the value through the same
     * service.
     */
    public void setCardReaderManualDisconnectTime(long disConnectTime){
        LocalAppService localService =  new LocalAppService(context);
        localService.setCardReaderManualDisconnectTime(disConnectTime);
    }

    public long  getCardReaderManualDisconnectTime(){
        LocalAppService localService =  new LocalAppService(context);
        return localService.getCardReaderManualDisconnectTime()  ;
    }

    public void markAppUpgradedFlag4UserAuthOff(){
        LocalAppService localService =  new LocalAppService(context);
        localService.markAppUpgradedFlag4UserAuthOff()  ;
    }

    public boolean isAppUpgraded4UserAuth(){
        LocalAppService localService =  new LocalAppService(context);
        return localService.isAppUpgraded4UserAuth()  ;
    }

    public void setCardReaderSetupScreenActive(boolean activeState){
        LocalAppService localService =  new LocalAppService(context);
        localService.setCardReaderSetupScreenActive(activeState) ;
    }

    /**
     * The setters for reader setup, USB discovery and the payment flow each pass their flag to a
     * new LocalAppService instance.
     */
    public void setUsbReaderDiscoveryRunning(boolean state){
        LocalAppService localService =  new LocalAppService(context);
        localService.setUsbReaderDiscoveryRunning(state);
    }

    public void setPaymentProcessFlowRunning(boolean state){
        LocalAppService localService =  new LocalAppService(context);
        localService.setPaymentProcessFlowRunning(state);
    }
}
