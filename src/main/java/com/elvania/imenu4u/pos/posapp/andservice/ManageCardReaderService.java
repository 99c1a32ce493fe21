/*
 * Runs a foreground Android service that owns the Stripe Terminal card reader lifecycle: it
 * initializes the SDK, discovers the stored reader over USB or Bluetooth, connects, disconnects
 * and follows reader software updates. onStartCommand initializes the SDK if needed and starts
 * searchPairedCardReader when nothing is connected and a reader serial is stored. Discovery
 * results reach onUpdateDiscoveredReaders, which hands the matching reader to connectReader, and
 * the connect callbacks save the serial and move the state. The state lives in static fields so
 * other code can read it through the static getters without binding. Every change is re-broadcast
 * as LocalBroadcastManager intents such as "term_st_chgd" and "rd_con_failed".
 */
package com.elvania.imenu4u.pos.posapp.andservice;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.andbaseservice.AndroidCommonService;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.POSAppConfigsUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.posapp.mediators.AppMediator;
import com.elvania.imenu4u.pos.posapp.mediators.CustomerFacingMediator;
import com.elvania.imenu4u.pos.posapp.payment.TerminalTokenTokenProvider;
import com.elvania.imenu4u.pos.posapp.ui.cardswipe.TerminalEventListener;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;
import com.stripe.stripeterminal.Terminal;
import com.stripe.stripeterminal.external.callable.BluetoothReaderListener;
import com.stripe.stripeterminal.external.callable.Callback;
import com.stripe.stripeterminal.external.callable.Cancelable;
import com.stripe.stripeterminal.external.callable.DiscoveryListener;
import com.stripe.stripeterminal.external.callable.ReaderCallback;
import com.stripe.stripeterminal.external.callable.UsbReaderListener;
import com.stripe.stripeterminal.external.models.ConnectionConfiguration;
import com.stripe.stripeterminal.external.models.ConnectionStatus;
import com.stripe.stripeterminal.external.models.DiscoveryConfiguration;
import com.stripe.stripeterminal.external.models.DiscoveryMethod;
import com.stripe.stripeterminal.external.models.Reader;
import com.stripe.stripeterminal.external.models.ReaderDisplayMessage;
import com.stripe.stripeterminal.external.models.ReaderEvent;
import com.stripe.stripeterminal.external.models.ReaderInputOptions;
import com.stripe.stripeterminal.external.models.ReaderSoftwareUpdate;
import com.stripe.stripeterminal.external.models.TerminalException;
import com.stripe.stripeterminal.log.LogLevel;

import java.util.Date;
import java.util.List;

import timber.log.Timber;

/**
 * The service is also the discovery, Bluetooth and USB reader listener, so reader events reach
 * this instance and it re-broadcasts them. Bound clients reach searchCardReadersManually,
 * connectReader and disconnectReader through ManageCardReaderServiceBinder.
 */
public class ManageCardReaderService extends AndroidCommonService implements DiscoveryListener, BluetoothReaderListener, UsbReaderListener {

    private static final String CLASS_ID = "ManageCardReaderService: " ;
    private static final String TAG =  "SocketIOClientService: " ;

    /**
     * Values stored in currentTerminalState and broadcast under ARGS_TerminalState.
     * SearchingReader and UpdatingFirmware both make searchPairedCardReader return early, and
     * UpdatingFirmware also makes searchCardReadersManually refuse.
     */
    public static final int TERMINAL_STATE_NotConnected = 1;
    public static final int TERMINAL_STATE_SearchingReader = 2;
    public static final int TERMINAL_STATE_Connecting = 3;
    public static final int TERMINAL_STATE_UpdatingFirmware = 4;
    public static final int TERMINAL_STATE_Connected = 5;

    /**
     * Update phases that sendTerminalUpdateChanges sends under ARGS_UpdateState and keeps in
     * currentTerminalUpdateState.
     */
    public static final int TERMINAL_UPDATE_Started = 1;
    public static final int TERMINAL_UPDATE_Progress = 2;
    public static final int TERMINAL_UPDATE_Complete = 3;

    /**
     * Extra keys shared by the broadcast intents and by getBundle4TerminalUpdate, so receivers
     * must read the same keys.
     */
    public static final String ARGS_TerminalState = "terminal_state";
    public static final String ARGS_Message = "msg";
    public static final String ARGS_DiscoveryMethod = "discvMethod";
    public static final String ARGS_ReaderList = "RdrList";
    public static final String ARGS_ReaderNo = "RdrNo";
    public static final String ARGS_DeviceBondState = "bndState";
    public static final String ARGS_ErrorCode = "tmErrCode";
    public static final String ARGS_UpdateState = "tUpdSte";
    public static final String ARGS_UpdateProgress = "tUpdPrgs";
    public static final String ARGS_UpdateError = "tUpdErr";
    public static final String ARGS_ReaderDispMsg = "readerDispMsg";
    public static final String ARGS_ReaderDispName = "readerDispName";
    public static final String ARGS_ReaderInputOptions = "readerInpOpts";

    /**
     * Assigned in onCreate and used for config lookups, mediators and broadcasts; it is null
     * before onCreate runs.
     */
    private Context appContext ;
    /**
     * Created in onCreate with the no-argument constructor, so it posts to the looper of the
     * thread that ran onCreate. SDK callbacks use it to run searches and error broadcasts there.
     */
    private Handler mainThreadHandler;
    private final Binder binder = new ManageCardReaderServiceBinder();

    /**
     * Static, so the value lasts as long as the process does, even if the service is recreated.
     * Volatile, so a write made on one thread is seen by readers on other threads.
     */
    public static volatile int currentTerminalState = TERMINAL_STATE_NotConnected;
    /**
     * Set to 1 for USB and 2 for Bluetooth by the search methods. It stays 0 until the first
     * search.
     */
    private static int currentDiscoveryMethod;

    /**
     * The last update phase, progress and error, kept so getBundle4TerminalUpdate can replay them
     * to a screen that opens partway through an update.
     */
    private static int currentTerminalUpdateState;
    private static float currentTerminalUpdateProgress;
    private static String terminalUpdateErrMsg = null;

    /**
     * Handle of the automatic discovery started by this service. While it is non-null,
     * searchPairedCardReader does nothing. discoveryCallback clears it, and so does a successful
     * cancel in stopDiscovery. Manual searches return their own handle and do not set it.
     */
    private Cancelable discoveryTask;

    @Override
    public void onCreate() {
        super.onCreate();

        Notification notification = POSAndroidAppUtil.getNotification(this
                , "Terminal Reader"
                , "Not Connected"
                , null
                , null
                , ""
                , R.drawable.ic_notif_refresh
                , "pos216");

        // The three-argument startForeground that takes a service type exists from API 29 (Q).
        // Older versions use the two-argument form.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            startForeground(AndroidAppConstants.MANAGE_CARD_READER_SERVICE_NOTIF_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE);
        }else {
            startForeground(AndroidAppConstants.MANAGE_CARD_READER_SERVICE_NOTIF_ID, notification);
        }
        // Assigned only after going foreground, so nothing above this line may use appContext.
        appContext = getApplicationContext();
        mainThreadHandler = new Handler();

        LocalDeviceAuditService deviceAuditService = new LocalDeviceAuditService(appContext);
        deviceAuditService.createDebugLogs("ManageCardReaderService started", "S");
    }

    public static int getCurrentTerminalState() {
        return currentTerminalState;
    }

    public static int getCurrentDiscoveryMethod(){
        return currentDiscoveryMethod;
    }

    /**
     * Snapshot of the terminal state and the last update phase, progress and error, for a UI that
     * attaches after the broadcasts were sent. The error is null unless the last finished update
     * reported a TerminalException.
     */
    public static Bundle getBundle4TerminalUpdate(){
        Bundle extras = new Bundle();
        extras.putInt(ManageCardReaderService.ARGS_TerminalState, currentTerminalState);
        extras.putInt(ManageCardReaderService.ARGS_UpdateState, currentTerminalUpdateState);
        extras.putFloat(ManageCardReaderService.ARGS_UpdateProgress, currentTerminalUpdateProgress);
        extras.putString(ManageCardReaderService.ARGS_UpdateError, terminalUpdateErrMsg);
        return extras;
    }
    /**
     * Runs on every start request, including repeated ones, so it re-checks the SDK connection
     * status each time and does not assume the service was just created.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!Terminal.isInitialized()) {
            initTerminal();
        }

        // initTerminal swallows TerminalException, so the SDK may still be uninitialized here.
        // Every step below uses Terminal.getInstance(), so they are skipped in that case.
        if (!Terminal.isInitialized()) {
            return super.onStartCommand(intent, flags, startId);
        }

        // Only NOT_CONNECTED starts a search. Any other status that is not CONNECTED falls through
        // without action.
        if (Terminal.getInstance().getConnectionStatus() == ConnectionStatus.NOT_CONNECTED) {
            if(!AppUtil.isBlankCheckNullStr(RestoAppCache.getAppConfig(appContext).getCardReaderSerialNo())) {
                searchPairedCardReader();
            } else {
                updateNotification(AndroidAppUtil.getString(appContext, R.string.notifMsgReaderNotPaired));
            }
        }
        // This is a separate if, not an else. A search started above leaves the status not
        // connected, so this block only handles a reader that was already connected.
        if (Terminal.getInstance().getConnectionStatus() == ConnectionStatus.CONNECTED) {
            currentTerminalState = TERMINAL_STATE_Connected;
            if(Terminal.getInstance().getConnectedReader() != null ) {
                // A non-null USB device marks a USB connection. Anything else is reported as
                // Bluetooth.
                String connVia = Terminal.getInstance().getConnectedReader().getUsbDevice() != null ? "USB" : "Bluetooth";
                updateNotification("Connected to " + Terminal.getInstance().getConnectedReader().getSerialNumber() + " over " + connVia);
            } else
                updateNotification("Card Reader Connected");

            // The action "actRmFmUpdate" asks for a pending reader update to be installed.
            // Installation starts only if the reader reports a config, incremental, key or
            // firmware update. Progress then arrives through onStartInstallingUpdate and the
            // methods that follow it.
            if("actRmFmUpdate".equalsIgnoreCase(intent.getAction())){
                ReaderSoftwareUpdate readerSoftwareUpdate = Terminal.getInstance().getConnectedReader().getAvailableUpdate();
                if(readerSoftwareUpdate != null && (readerSoftwareUpdate.hasConfigUpdate() || readerSoftwareUpdate.hasIncrementalUpdate() || readerSoftwareUpdate.hasKeyUpdate() || readerSoftwareUpdate.hasFirmwareUpdate()) ){
                    Terminal.getInstance().installAvailableUpdate() ;
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Reuses the notification id passed to startForeground, so this replaces the text of the
     * foreground notification instead of adding a second one.
     */
    public void updateNotification(String msg){
        Notification notification = POSAndroidAppUtil.getNotification(ManageCardReaderService.this
                , "Terminal Reader"
                , msg
                , null
                , null
                , ""
                , R.drawable.ic_notif_refresh
                , "pos216");
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(AndroidAppConstants.MANAGE_CARD_READER_SERVICE_NOTIF_ID, notification);
    }
    /**
     * Initializes the SDK with verbose logging, a token provider and an event listener, all built
     * on the application context. On TerminalException it logs the error and broadcasts
     * "rd_con_failed" with the error code. It does not rethrow, so callers must check
     * Terminal.isInitialized() afterwards.
     */
    private void initTerminal() {
        updateNotification("Initializing Terminal");
        try {
            Terminal.initTerminal(getApplicationContext(), LogLevel.VERBOSE, new TerminalTokenTokenProvider(getApplicationContext()), new TerminalEventListener(getApplicationContext()));
        }catch (TerminalException e){
            String msgToLog = " initTerminal "  + e.getMessage();
            AppLoggingUtility.logError(appContext, msgToLog);
            sendConnectionErrorMsg(AndroidAppUtil.getString(appContext, R.string.msgLocSerWarning4Terminal), e.getErrorCode().toString());
        }
    }

    public void searchPairedCardReader(){
        if (!Terminal.isInitialized()) {
            initTerminal();

            if (!Terminal.isInitialized()) {
                return ;
            }
        }

        // Returns early if an automatic discovery is running, a reader is connected, a search is
        // already flagged, or a firmware update is in progress. Because the state is static, a
        // search flagged by searchCardReadersManually blocks this method too.
        if(discoveryTask != null || Terminal.getInstance().getConnectedReader() != null || currentTerminalState == TERMINAL_STATE_SearchingReader || currentTerminalState == TERMINAL_STATE_UpdatingFirmware  )
            return ;

        currentTerminalState = ManageCardReaderService.TERMINAL_STATE_SearchingReader;
        // Only the value "USB", compared case-insensitively, picks USB discovery. Any other value,
        // including null or blank, picks Bluetooth.
        if("USB".equalsIgnoreCase(RestoAppCache.getAppConfig(appContext).getReaderConnectionMode())){
            searchPairedReaderViaUSB();
        } else {
            searchPairedReaderViaBluetooth();
        }

        // Runs after the search method, so it overwrites the "over bluetooth" text that
        // searchPairedReaderViaBluetooth has just set.
        updateNotification(AndroidAppUtil.getString(appContext, R.string.msgSearchingReader));
    }

    /**
     * The first DiscoveryConfiguration argument is the timeout in seconds, here 10. Simulated
     * readers are used when card simulation is enabled. The USB-discovery flag set here is cleared
     * by discoveryCallback. Because this service is the listener, found readers arrive in
     * onUpdateDiscoveredReaders.
     */
    private void searchPairedReaderViaUSB(){
        DiscoveryMethod discoveryMethod = DiscoveryMethod.USB;
        var discoverConfig = new DiscoveryConfiguration(10, discoveryMethod, POSAppConfigsUtil.isCardSimulationEnabled(appContext));
        currentTerminalState = TERMINAL_STATE_SearchingReader;
        currentDiscoveryMethod = 1;
        sendTerminalStateChanges();

        AppMediator appMediator = new AppMediator(appContext);
        appMediator.setUsbReaderDiscoveryRunning(true);
        discoveryTask = Terminal.getInstance().discoverReaders(discoverConfig, this, discoveryCallback );
    }

    /**
     * Same flow as USB with a 30-second scan. It also tells the customer-facing display that a
     * reader is being searched for. It does not set the USB-discovery flag.
     */
    private void searchPairedReaderViaBluetooth(){
        currentTerminalState = TERMINAL_STATE_SearchingReader;
        currentDiscoveryMethod = 2;
        DiscoveryMethod discoveryMethod = DiscoveryMethod.BLUETOOTH_SCAN;
        sendTerminalStateChanges();
        updateNotification(AndroidAppUtil.getString(appContext, R.string.msgSearchingReader) + " over bluetooth");
        var discoverConfig = new DiscoveryConfiguration(30, discoveryMethod, POSAppConfigsUtil.isCardSimulationEnabled(appContext));
        discoveryTask = Terminal.getInstance().discoverReaders(discoverConfig, this, discoveryCallback);

        CustomerFacingMediator custFaceMediator = new CustomerFacingMediator(appContext);
        custFaceMediator.sendPaymentEventToCFFrontFacing("Finding Credit Card Reader", "", false, false);
    }

    /**
     * Ends every discovery started by searchPairedReaderViaUSB or searchPairedReaderViaBluetooth.
     * onSuccess only clears the handle and the flag, and leaves the state alone because
     * connectReader may already have moved it. onFailure also resets the state to NotConnected.
     */
    final Callback discoveryCallback = new Callback() {
        @Override
        public void onSuccess() {
            discoveryTask = null;
            // The flag is stored as the string "Y" and is cleared only when it reads "Y".
            if ("Y".equalsIgnoreCase(RestoAppCache.getAppState(appContext).getIsUsbReaderDiscoveryRunning())) {
                AppMediator appMediator = new AppMediator(appContext);
                appMediator.setUsbReaderDiscoveryRunning(false);
            }
        }

        @Override
        public void onFailure(TerminalException e) {
            if ("Y".equalsIgnoreCase(RestoAppCache.getAppState(appContext).getIsUsbReaderDiscoveryRunning())) {
                AppMediator appMediator = new AppMediator(appContext);
                appMediator.setUsbReaderDiscoveryRunning(false);
            }

            Timber.e(e);
            discoveryTask = null;
            currentTerminalState = TERMINAL_STATE_NotConnected;

            // An error is reported only when a reader serial is configured. The handler post moves
            // the notification and broadcast onto the handler's thread.
            if(!AppUtil.isBlankCheckNullStr(RestoAppCache.getAppConfig(appContext).getCardReaderSerialNo()))
                mainThreadHandler.post(() -> sendConnectionErrorMsg(e.getErrorMessage(), e.getErrorCode().toString()));
        }
    };

    /**
     * Discovery driven by a caller, with the caller's own listener and callback. It returns the
     * Cancelable so the caller can stop it, or null when the SDK cannot be initialized or a
     * firmware update is running. This service's discoveryCallback is not attached, so resetting
     * currentTerminalState and the USB-discovery flag afterwards falls to the caller's callback or
     * to later connect results.
     */
    public Cancelable searchCardReadersManually(DiscoveryListener discoveryListener, Callback discoveryCallback, DiscoveryMethod discoveryMethod) {
        Cancelable task = null;

        if (!Terminal.isInitialized()) {
            initTerminal();

            if (!Terminal.isInitialized()) {
                return task;
            }
        }

        // The timeout is 10 seconds for USB and 30 seconds for any other method, matching the
        // automatic searches.
        int discoverySeconds = discoveryMethod == DiscoveryMethod.USB ? 10 : 30;
        var discoverConfig = new DiscoveryConfiguration(discoverySeconds, discoveryMethod, POSAppConfigsUtil.isCardSimulationEnabled(appContext));
        // Cancels any automatic discovery first. The cancel is asynchronous, and discoveryTask is
        // cleared only when it succeeds.
        if (discoveryTask != null) {
            stopDiscovery();
        }

        // The message is sent with a null error code, so sendConnectionErrorMsg never treats it as
        // a timeout and shows this text.
        if(currentTerminalState == TERMINAL_STATE_UpdatingFirmware){
            sendConnectionErrorMsg("Please wait. Firmware update is in progress.", null);
            return task;
        }

        currentTerminalState = TERMINAL_STATE_SearchingReader;
        // Every method other than USB is recorded as 2 (Bluetooth).
        currentDiscoveryMethod = discoveryMethod == DiscoveryMethod.USB ? 1 : 2;
        sendTerminalStateChanges();

        String connMode = discoveryMethod == DiscoveryMethod.USB ? "USB" : "bluetooth";
        updateNotification(AndroidAppUtil.getString(appContext, R.string.msgSearchingReader) + " over " + connMode);
        if(discoveryMethod == DiscoveryMethod.USB) {
            AppMediator appMediator = new AppMediator(appContext);
            appMediator.setUsbReaderDiscoveryRunning(true);
        }
        task = Terminal.getInstance().discoverReaders(discoverConfig, discoveryListener, discoveryCallback);
        CustomerFacingMediator custFaceMediator = new CustomerFacingMediator(appContext);
        custFaceMediator.sendPaymentEventToCFFrontFacing("Finding Credit Card Reader", "", false, false);

        return task;
    }

    /**
     * Called for automatic discovery, since this service is its listener. It ignores a null or
     * empty list, and it ignores every list when no serial is stored. It connects the first reader
     * whose serial matches the stored one case-insensitively, with pairRequest false. If nothing
     * matches, discovery continues until its timeout.
     */
    @Override
    public void onUpdateDiscoveredReaders(List<Reader> discoveredReaders) {
        String readerSerialNo = RestoAppCache.getAppConfig(appContext).getCardReaderSerialNo();
        if(discoveredReaders == null || discoveredReaders.size() <= 0 || AppUtil.isBlankCheckNullStr(readerSerialNo))
            return;

        Reader reader = null;
        for ( Reader rdr : discoveredReaders) {
            if (rdr.getSerialNumber().equalsIgnoreCase(readerSerialNo)) {
                reader = rdr;
                break;
            }
        }

        if (reader != null) {
            connectReader(reader, false);
        }
    }

    /**
     * Asks the SDK to cancel automatic discovery. If the cancel fails, discoveryTask keeps its
     * handle and searchPairedCardReader stays blocked.
     */
    public void stopDiscovery() {
        if (discoveryTask != null) {
            discoveryTask.cancel(new Callback() {
                @Override
                public void onSuccess() {
                    discoveryTask = null;
                }

                @Override
                public void onFailure(TerminalException e) {

                }
            });
        }
    }

    /**
     * Does nothing unless the SDK is initialized. It audits the reader serial and both flags, and
     * records the manual disconnect time before asking the SDK to disconnect. The
     * currentTerminalState changes only in the success callback.
     */
    public void disconnectReader(boolean searchReaders, boolean unpairReader) {
        if (Terminal.isInitialized()) {
            StringBuilder logMsg = new StringBuilder();
            logMsg.append("Disconnecting reader ");
            logMsg.append(Terminal.getInstance().getConnectedReader() != null ? Terminal.getInstance().getConnectedReader().getSerialNumber() : "");
            logMsg.append(", searchReaders:").append(searchReaders).append(", unpairReader:").append(unpairReader);

            LocalDeviceAuditService auditService= new LocalDeviceAuditService(getApplicationContext());
            auditService.createPaymentLogs(0, logMsg.toString(), "P");

            AppMediator appMediator = new AppMediator(appContext);
            appMediator.setCardReaderManualDisconnectTime(new Date().getTime());
            Terminal.getInstance().disconnectReader(new Callback() {
                @Override
                public void onSuccess() {
                    // Unpairing runs before the serial check below. So with searchReaders true,
                    // the search restarts only if a serial is still configured after this step.
                    if(unpairReader) {
                        LocalAppService appService = new LocalAppService(appContext);
                        appService.unpairCSReader();
                    }
                    currentTerminalState = TERMINAL_STATE_NotConnected;
                    sendTerminalStateChanges();
                    updateNotification(AndroidAppUtil.getString(appContext, R.string.notifMsgReaderNotPaired));
                    // Clears the cached connection credentials, so the next connection has to
                    // fetch new ones through the token provider.
                    Terminal.getInstance().clearCachedCredentials();

                    if(searchReaders && !AppUtil.isBlankCheckNullStr(RestoAppCache.getAppConfig(appContext).getCardReaderSerialNo()) ) {
                        searchPairedCardReader();
                    }
                }

                @Override
                public void onFailure(TerminalException e) {
                    // On failure the state is left as it was. An error is shown only when
                    // unpairing was requested.
                    if(unpairReader)
                        sendConnectionErrorMsg("Error occurred while disconnecting reader. Please try again", null);
                }
            });
        }
    }

    /**
     * The notification shows the generic "no reader found" text only for the Bluetooth scan and
     * USB discovery timeout codes. For example, "BLUETOOTH_SCAN_TIMED_OUT" gives msgNoReaderFound.
     * Any other code, or a null code, shows errMsg instead. The broadcast always carries the
     * original errMsg and code.
     */
    private void sendConnectionErrorMsg(String errMsg, String terminalException){
        boolean isTimeOutError = TerminalException.TerminalErrorCode.BLUETOOTH_SCAN_TIMED_OUT.toString().equalsIgnoreCase(AppUtil.getStringValue(terminalException))
                                || TerminalException.TerminalErrorCode.USB_DISCOVERY_TIMED_OUT.toString().equalsIgnoreCase(AppUtil.getStringValue(terminalException));

        if(!isTimeOutError)
            updateNotification(errMsg);
        else
            updateNotification(getString(R.string.msgNoReaderFound));

        Intent intent = new Intent("rd_con_failed");
        intent.putExtra(ARGS_Message, errMsg);
        intent.putExtra(ARGS_ErrorCode, terminalException);
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
    }

    /**
     * Broadcasts the state and the discovery method. This is the form used by searches, connect
     * success and disconnect.
     */
    private void sendTerminalStateChanges(){
        Intent intent = new Intent("term_st_chgd");
        intent.putExtra(ARGS_TerminalState, currentTerminalState);
        intent.putExtra(ARGS_DiscoveryMethod, currentDiscoveryMethod);
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
    }

    /**
     * Form used while connecting: it carries the reader serial and bond state in place of the
     * discovery method.
     */
    private void sendTerminalStateChanges(String rdrNo, int bondState){
        Intent intent = new Intent("term_st_chgd");
        intent.putExtra(ARGS_TerminalState, currentTerminalState);
        intent.putExtra(ARGS_ReaderNo, rdrNo);
        intent.putExtra(ARGS_DeviceBondState, bondState);
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
    }

    /**
     * Saves the values into the static fields before broadcasting, so getBundle4TerminalUpdate
     * returns the same data later.
     */
    private void sendTerminalUpdateChanges(int updateState, float updateProgress, String updateErrMsg){
        currentTerminalUpdateState = updateState;
        currentTerminalUpdateProgress = updateProgress;
        terminalUpdateErrMsg = updateErrMsg;

        Intent intent = new Intent("term_st_chgd");
        intent.putExtra(ARGS_TerminalState, currentTerminalState);
        intent.putExtra(ARGS_UpdateState, updateState);
        intent.putExtra(ARGS_UpdateProgress, updateProgress);
        intent.putExtra(ARGS_UpdateError, updateErrMsg);
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
    }

    /**
     * Shared by automatic discovery (pairRequest false) and bound callers. It sets Connecting,
     * notifies the UI and the customer-facing display, then connects over USB or Bluetooth using
     * the terminal location id. pairRequest only changes what happens after a USB failure and the
     * audit text.
     */
    public void connectReader(Reader reader, boolean pairRequest) {
        // The presence of a USB device decides both the message text and, below, the connection
        // path.
        String connVia = reader.getUsbDevice() != null ? "USB" : "Bluetooth";
        updateNotification(AndroidAppUtil.getString(appContext, R.string.msgConnectingReader) + " over " + connVia);
        CustomerFacingMediator custFaceMediator = new CustomerFacingMediator(appContext);
        custFaceMediator.sendPaymentEventToCFFrontFacing(getString(R.string.msgConnectingReader), "", false, false);
        currentTerminalState = TERMINAL_STATE_Connecting;
        // Stays 0 unless the condition below reads the Bluetooth device's bond state.
        int bondState  = 0;
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED && reader != null && reader.getBluetoothDevice() != null) {
            bondState = reader.getBluetoothDevice().getBondState();
        }

        sendTerminalStateChanges(reader != null ? reader.getSerialNumber() : "", bondState);

        // Both connection configurations need a location id. Without one the method records an
        // audit entry, updates the notification and returns before any SDK call.
        if(AppUtil.isBlankCheckNullStr(POSAppConfigsUtil.getLocationId4Terminal(appContext))) {
            LocalDeviceAuditService auditService= new LocalDeviceAuditService(appContext);
            auditService.createDeviceAuditEntry(AndroidAppUtil.getString(appContext, R.string.msgNoLocIdUnable2Connect), "M", "P");
            updateNotification(AndroidAppUtil.getString(appContext, R.string.msgNoLocIdUnable2Connect));
            return ;
        }

        if (reader.getUsbDevice() != null) {
            var config = new ConnectionConfiguration.UsbConnectionConfiguration(POSAppConfigsUtil.getLocationId4Terminal(appContext));
            Terminal.getInstance().connectUsbReader(reader, config, this, new ReaderCallback() {
                @Override
                public void onSuccess(Reader reader) {
                    // On success it saves the reader serial with mode "USB" and the reader's
                    // software version, then broadcasts the Connected state.
                    currentTerminalState = TERMINAL_STATE_Connected;
                    LocalAppService appService = new LocalAppService(appContext);
                    appService.updateSerialNo4ConnectedCardReader(reader.getSerialNumber(), "USB");
                    appService.setStripeSoftVersion(reader.getSoftwareVersion());
                    sendTerminalStateChanges();
                    updateNotification("Connected to " + reader.getSerialNumber() + " over USB");
                    LocalDeviceAuditService auditService= new LocalDeviceAuditService(getApplicationContext());
                    auditService.createPaymentLogs(0, "Connected to " + reader.getSerialNumber() + " over USB. PairRequest:"+pairRequest, "P");
                }

                @Override
                public void onFailure(TerminalException e) {
                    // A failed pairing attempt still saves the serial as the USB reader. It then
                    // posts searchPairedCardReader, so automatic discovery tries again to find and
                    // connect that reader, this time with pairRequest false. No error is broadcast
                    // in this branch.
                    if(pairRequest){
                        currentTerminalState = TERMINAL_STATE_NotConnected;
                        LocalAppService appService = new LocalAppService(appContext);
                        appService.updateSerialNo4ConnectedCardReader(reader.getSerialNumber(), "USB");
                        mainThreadHandler.post(() -> searchPairedCardReader());
                    }else{
                        Timber.e(e);
                        currentTerminalState = TERMINAL_STATE_NotConnected;
                        // The USB error is sent with a null code, so even a timeout shows the
                        // "USB:" message here and not the no-reader text.
                        sendConnectionErrorMsg("USB:"+e.getErrorMessage(), null);
                        LocalDeviceAuditService auditService= new LocalDeviceAuditService(getApplicationContext());
                        auditService.createPaymentLogs(0, "Failed to connect to " + reader.getSerialNumber() + " over USB. PairRequest:"+pairRequest + ", Error:"+e.getErrorMessage(), "P");
                    }
                }
            });
        } else {
            // Bluetooth path. Success mirrors USB with mode "BT". Failure has no pairRequest
            // branch and passes the error code, so a scan timeout shows the no-reader text.
            var config = new ConnectionConfiguration.BluetoothConnectionConfiguration(POSAppConfigsUtil.getLocationId4Terminal(appContext));
            Terminal.getInstance().connectBluetoothReader(reader, config, this, new ReaderCallback() {
                @Override
                public void onSuccess(Reader reader) {
                    currentTerminalState = TERMINAL_STATE_Connected;
                    LocalAppService appService = new LocalAppService(appContext);
                    appService.updateSerialNo4ConnectedCardReader(reader.getSerialNumber(), "BT");
                    appService.setStripeSoftVersion(reader.getSoftwareVersion());
                    sendTerminalStateChanges();
                    updateNotification("Connected to " + reader.getSerialNumber() + " Bluetooth");
                    LocalDeviceAuditService auditService= new LocalDeviceAuditService(getApplicationContext());
                    auditService.createPaymentLogs(0, "Connected to " + reader.getSerialNumber() + " over Bluetooth. PairRequest:"+pairRequest, "P");
                }

                @Override
                public void onFailure(TerminalException e) {
                    Timber.e(e);
                    currentTerminalState = TERMINAL_STATE_NotConnected;
                    sendConnectionErrorMsg("BT:"+e.getErrorMessage(), e.getErrorCode().toString());
                    LocalDeviceAuditService auditService= new LocalDeviceAuditService(getApplicationContext());
                    auditService.createPaymentLogs(0, "Failed to connect to " + reader.getSerialNumber() + " over Bluetooth. PairRequest:"+pairRequest + ", Error:"+e.getErrorMessage(), "P");
                }
            });
        }
    }

    /**
     * Emails about the offered update only when its version differs, case-insensitively, from the
     * stored reader software update version. It always writes an audit entry. It does not install
     * anything; installation is started by the "actRmFmUpdate" action in onStartCommand.
     */
    @Override
    public void onReportAvailableUpdate(ReaderSoftwareUpdate readerSoftwareUpdate) {
        LocalAppService appService = new LocalAppService(appContext);
        String currentSWVer = appService.getCurrentReaderSoftwareUpdateVersion();
        if(!currentSWVer.equalsIgnoreCase(readerSoftwareUpdate.getVersion())){
            AppMediator appMediator = new AppMediator(appContext);
            appMediator.sentEmail4FirmwareUpdateAvailable(readerSoftwareUpdate);
        }

        LocalDeviceAuditService deviceAuditService = new LocalDeviceAuditService(appContext);
        deviceAuditService.createDeviceAuditEntry4ReaderUpdate("Reader update available. ", readerSoftwareUpdate);
    }

    @Override
    public void onReportLowBatteryWarning() {
        LocalDeviceAuditService deviceAuditService = new LocalDeviceAuditService(appContext);
        deviceAuditService.createDebugPaymentLogs(0,"onReportLowBatteryWarning received");
    }

    @Override
    public void onReportReaderEvent(ReaderEvent readerEvent) {
        LocalDeviceAuditService deviceAuditService = new LocalDeviceAuditService(appContext);
        deviceAuditService.createDebugPaymentLogs(0, "onReportReaderEvent: " + readerEvent.toString());
    }

    /**
     * Forwards the reader's prompt as an "onReqRedDispMsg" broadcast with both its toString text
     * and its enum name.
     */
    @Override
    public void onRequestReaderDisplayMessage(ReaderDisplayMessage readerDisplayMessage) {
        Intent intent = new Intent("onReqRedDispMsg");
        intent.putExtra(ARGS_ReaderDispMsg, readerDisplayMessage.toString());
        intent.putExtra(ARGS_ReaderDispName, readerDisplayMessage.name());
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
    }

    /**
     * Forwards the requested input options as text in an "onReqRedInput" broadcast.
     */
    @Override
    public void onRequestReaderInput(ReaderInputOptions options) {
        Intent intent = new Intent("onReqRedInput");
        intent.putExtra(ARGS_ReaderInputOptions, options.toString());
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
    }

    /**
     * If no serial is stored yet, it saves the connected reader's serial and mode, which
     * onStartCommand and onUpdateDiscoveredReaders later need to find it. Setting UpdatingFirmware
     * makes searchPairedCardReader and searchCardReadersManually back off during the install.
     */
    @Override
    public void onStartInstallingUpdate(ReaderSoftwareUpdate update, Cancelable cancelable) {
        if(AppUtil.isBlankCheckNullStr(RestoAppCache.getAppConfig(appContext).getCardReaderSerialNo())) {
            LocalAppService appService = new LocalAppService(appContext);
            String connVia = Terminal.getInstance().getConnectedReader().getUsbDevice() != null ? "USB" : "BT";
            appService.updateSerialNo4ConnectedCardReader(Terminal.getInstance().getConnectedReader().getSerialNumber(), connVia);
        }
        currentTerminalState = TERMINAL_STATE_UpdatingFirmware;
        sendTerminalUpdateChanges(TERMINAL_UPDATE_Started, 0, null);
        updateNotification("Installing reader software");
        LocalDeviceAuditService deviceAuditService = new LocalDeviceAuditService(appContext);
        deviceAuditService.createDeviceAuditEntry4ReaderUpdate("Starting installing update. ", update);
    }

    @Override
    public void onReportReaderSoftwareUpdateProgress(float v) {
        currentTerminalState = TERMINAL_STATE_UpdatingFirmware;
        sendTerminalUpdateChanges(TERMINAL_UPDATE_Progress, v, null);
        // The value is treated as a 0–1 fraction. For example, 0.437 becomes 43.7, is rounded to
        // 44, and is printed by Double.toString as "44.0", so the text reads "Installing reader
        // software - 44.0%".
        StringBuilder msg = new StringBuilder("Installing reader software - ").append(Double.toString(Math.round(v*100))).append("%");
        updateNotification(msg.toString());
    }

    /**
     * Sends Complete with the error message, or null if none, and shows "Reader software
     * installed" either way. Only when getOnlyInstallRequiredUpdates is false does it set
     * Connected and broadcast. Otherwise currentTerminalState stays UpdatingFirmware, which keeps
     * both search methods backing off.
     */
    @Override
    public void onFinishInstallingUpdate(ReaderSoftwareUpdate update, TerminalException e) {
        currentTerminalState = TERMINAL_STATE_UpdatingFirmware;
        sendTerminalUpdateChanges(TERMINAL_UPDATE_Complete, 0, e != null ? e.getErrorMessage() : null);
        updateNotification("Reader software installed");
        if(update.getOnlyInstallRequiredUpdates() == false) {
            currentTerminalState = TERMINAL_STATE_Connected;
            sendTerminalStateChanges();
        }

        LocalDeviceAuditService deviceAuditService = new LocalDeviceAuditService(appContext);
        deviceAuditService.createDeviceAuditEntry4ReaderUpdate("Finish Installing reader update. ", update);
    }

    /**
     * Bound clients cast the result to ManageCardReaderServiceBinder and call getService.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Cancels only a pending automatic discovery. A connected reader is not disconnected here.
     */
    @Override
    public void onDestroy() {
        if (discoveryTask != null) {
            stopDiscovery() ;
        }
        super.onDestroy();
    }

    /**
     * Returns the running service instance itself, so clients call its public methods directly.
     */
    public class ManageCardReaderServiceBinder extends Binder {
        public ManageCardReaderService getService() {
            return ManageCardReaderService.this;
        }
    }

}
