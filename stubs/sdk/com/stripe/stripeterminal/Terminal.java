// Stand-in for the Stripe Terminal Android SDK 2.x (com.stripe:stripeterminal, not served):
// Terminal, the SDK's entry point. It simulates one card reader: a Bluetooth scan finds it, a USB
// discovery finds it when its USB device (BBPOS, vendor id 5538) is attached, it connects over
// the transport asked for with a connection token from the app's ConnectionTokenProvider, it has
// a software update pending, and it reads a test card. Payment intents are kept here, the way the
// Stripe account would keep them, and go through their states from the amount and currency the
// app gives. Every step answers on the main thread, after the delay a reader would take.
package com.stripe.stripeterminal;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.stripe.stripeterminal.external.callable.BluetoothReaderListener;
import com.stripe.stripeterminal.external.callable.Callback;
import com.stripe.stripeterminal.external.callable.Cancelable;
import com.stripe.stripeterminal.external.callable.ConnectionTokenCallback;
import com.stripe.stripeterminal.external.callable.ConnectionTokenProvider;
import com.stripe.stripeterminal.external.callable.DiscoveryListener;
import com.stripe.stripeterminal.external.callable.PaymentIntentCallback;
import com.stripe.stripeterminal.external.callable.PaymentMethodCallback;
import com.stripe.stripeterminal.external.callable.ReaderCallback;
import com.stripe.stripeterminal.external.callable.ReaderListener;
import com.stripe.stripeterminal.external.callable.TerminalListener;
import com.stripe.stripeterminal.external.callable.UsbReaderListener;
import com.stripe.stripeterminal.external.models.CardPresentDetails;
import com.stripe.stripeterminal.external.models.Charge;
import com.stripe.stripeterminal.external.models.ConnectionConfiguration;
import com.stripe.stripeterminal.external.models.ConnectionStatus;
import com.stripe.stripeterminal.external.models.ConnectionTokenException;
import com.stripe.stripeterminal.external.models.DiscoveryConfiguration;
import com.stripe.stripeterminal.external.models.DiscoveryMethod;
import com.stripe.stripeterminal.external.models.PaymentIntent;
import com.stripe.stripeterminal.external.models.PaymentIntentParameters;
import com.stripe.stripeterminal.external.models.PaymentIntentStatus;
import com.stripe.stripeterminal.external.models.PaymentMethod;
import com.stripe.stripeterminal.external.models.PaymentMethodDetails;
import com.stripe.stripeterminal.external.models.PaymentStatus;
import com.stripe.stripeterminal.external.models.ReadReusableCardParameters;
import com.stripe.stripeterminal.external.models.Reader;
import com.stripe.stripeterminal.external.models.ReaderDisplayMessage;
import com.stripe.stripeterminal.external.models.ReaderEvent;
import com.stripe.stripeterminal.external.models.ReaderInputOptions;
import com.stripe.stripeterminal.external.models.ReaderSoftwareUpdate;
import com.stripe.stripeterminal.external.models.TerminalException;
import com.stripe.stripeterminal.external.models.TerminalException.TerminalErrorCode;
import com.stripe.stripeterminal.log.LogLevel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Unlike the SDK, which talks to physical readers and to the Stripe API, nothing here leaves the
 * device: the connection token is never sent anywhere, payment intents live only in this object's
 * map, every card read gives the same Visa test card ending 4242, and processing never declines.
 */
public class Terminal {

    private static final String TAG = "StripeTerminal";

    /** The simulated reader and the update it has pending. */
    static final String READER_SERIAL_NO = "STRM26SIM0000001";
    static final String READER_SOFTWARE_VERSION = "2.01.00.17";
    static final String UPDATE_VERSION = "2.01.00.18";
    /** The vendor id of the reader's USB device. */
    static final int READER_USB_VENDOR_ID = 5538;

    /** How long the simulated reader takes for each step, in milliseconds. */
    static final long FIND_READER_MS = 1000;
    static final long CONNECT_MS = 1000;
    static final long PRESENT_CARD_MS = 3000;
    static final long READ_CARD_MS = 1000;
    static final long PROCESS_MS = 1000;
    static final long UPDATE_STEP_MS = 1000;

    private static Terminal instance;

    private final LogLevel logLevel;
    private final ConnectionTokenProvider tokenProvider;
    private final TerminalListener terminalListener;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Reader reader;
    private final Map<String, PaymentIntent> paymentIntents = new HashMap<>();

    private ConnectionStatus connectionStatus = ConnectionStatus.NOT_CONNECTED;
    private Reader connectedReader;
    private ReaderListener readerListener;
    private String connectionToken;
    private Operation discovery;

    private Terminal(Context context, LogLevel logLevel, ConnectionTokenProvider tokenProvider, TerminalListener terminalListener) {
        this.context = context;
        this.logLevel = logLevel;
        this.tokenProvider = tokenProvider;
        this.terminalListener = terminalListener;
        Date requiredAt = new Date(System.currentTimeMillis() + 7L * 24 * 60 * 60 * 1000);
        ReaderSoftwareUpdate update = new ReaderSoftwareUpdate(UPDATE_VERSION, "1", "prod", requiredAt,
                "LESS_THAN_ONE_MINUTE", Collections.singletonList("FIRMWARE"), false,
                false, true, false, false);
        reader = new Reader(READER_SERIAL_NO, READER_SOFTWARE_VERSION, update);
    }

    /**
     * Fails when the app does not hold the location permission, which the SDK needs.
     */
    public static Terminal initTerminal(Context context, LogLevel logLevel, ConnectionTokenProvider tokenProvider,
                                        TerminalListener listener) throws TerminalException {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new TerminalException(TerminalErrorCode.LOCATION_SERVICES_DISABLED,
                    "The location permission is needed to use the Terminal SDK");
        }
        instance = new Terminal(context.getApplicationContext(), logLevel, tokenProvider, listener);
        instance.watchUsbDetach();
        return instance;
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    public static Terminal getInstance() {
        if (instance == null) {
            throw new IllegalStateException("initTerminal must be called before getInstance");
        }
        return instance;
    }

    public ConnectionStatus getConnectionStatus() {
        return connectionStatus;
    }

    public Reader getConnectedReader() {
        return connectedReader;
    }

    /**
     * Reports the reader once it is found; ends with onSuccess when a reader gets connected, or
     * with onFailure when the timeout passes first or the discovery is cancelled.
     */
    public Cancelable discoverReaders(DiscoveryConfiguration config, DiscoveryListener discoveryListener, Callback callback) {
        final boolean overUsb = config.getDiscoveryMethod() == DiscoveryMethod.USB;
        log("discoverReaders " + config.getDiscoveryMethod());
        final Operation op = new Operation() {
            @Override
            void onCancelled() {
                callback.onFailure(new TerminalException(TerminalErrorCode.CANCELED, "Reader discovery was canceled"));
            }

            @Override
            void onEndedByConnect() {
                callback.onSuccess();
            }
        };
        op.schedule(() -> {
            UsbDevice usbDevice = overUsb ? findReaderUsbDevice() : null;
            if (!overUsb || usbDevice != null) {
                reader.setUsbDevice(usbDevice);
                log("discovered " + reader.getSerialNumber());
                discoveryListener.onUpdateDiscoveredReaders(Collections.singletonList(reader));
            }
        }, FIND_READER_MS);
        op.schedule(() -> {
            if (op.complete()) {
                TerminalErrorCode code = overUsb ? TerminalErrorCode.USB_DISCOVERY_TIMED_OUT : TerminalErrorCode.BLUETOOTH_SCAN_TIMED_OUT;
                callback.onFailure(new TerminalException(code, "Reader discovery timed out"));
            }
        }, config.getTimeout() * 1000L);
        discovery = op;
        return op;
    }

    /**
     * The connection configuration is ignored here, and with it the location the SDK would
     * register the reader to; the USB variant below ignores its configuration the same way.
     */
    public void connectBluetoothReader(Reader reader, ConnectionConfiguration.BluetoothConnectionConfiguration config,
                                       BluetoothReaderListener listener, ReaderCallback callback) {
        connect(reader, listener, callback);
    }

    public void connectUsbReader(Reader reader, ConnectionConfiguration.UsbConnectionConfiguration config,
                                 UsbReaderListener listener, ReaderCallback callback) {
        connect(reader, listener, callback);
    }

    /**
     * Connecting ends a running discovery. The reader reports its pending update right after it
     * is connected.
     */
    private void connect(Reader reader, ReaderListener listener, ReaderCallback callback) {
        log("connect " + reader.getSerialNumber());
        if (discovery != null && discovery.complete()) {
            discovery.onEndedByConnect();
        }
        discovery = null;
        setConnectionStatus(ConnectionStatus.CONNECTING);
        withConnectionToken(new ConnectionTokenCallback() {
            @Override
            public void onSuccess(String token) {
                handler.postDelayed(() -> {
                    connectedReader = reader;
                    readerListener = listener;
                    setConnectionStatus(ConnectionStatus.CONNECTED);
                    terminalListener.onPaymentStatusChange(PaymentStatus.READY);
                    callback.onSuccess(reader);
                    if (reader.getAvailableUpdate() != null) {
                        listener.onReportAvailableUpdate(reader.getAvailableUpdate());
                    }
                }, CONNECT_MS);
            }

            @Override
            public void onFailure(ConnectionTokenException e) {
                setConnectionStatus(ConnectionStatus.NOT_CONNECTED);
                callback.onFailure(new TerminalException(TerminalErrorCode.CONNECTION_TOKEN_PROVIDER_ERROR, e.getMessage()));
            }
        });
    }

    public void disconnectReader(Callback callback) {
        log("disconnectReader");
        handler.post(() -> {
            if (connectedReader == null) {
                callback.onFailure(new TerminalException(TerminalErrorCode.NOT_CONNECTED_TO_READER, "No reader is connected"));
                return;
            }
            dropReader();
            callback.onSuccess();
        });
    }

    /**
     * The next connection or payment intent fetches a new connection token.
     */
    public void clearCachedCredentials() {
        connectionToken = null;
    }

    /**
     * Installs the connected reader's pending update, reporting its progress to the reader
     * listener; does nothing when there is no reader or no update.
     */
    public void installAvailableUpdate() {
        final Reader updatingReader = connectedReader;
        final ReaderListener listener = readerListener;
        if (updatingReader == null || updatingReader.getAvailableUpdate() == null) {
            return;
        }
        final ReaderSoftwareUpdate update = updatingReader.getAvailableUpdate();
        log("installAvailableUpdate " + update.getVersion());
        final Operation op = new Operation() {
            @Override
            void onCancelled() {
                listener.onFinishInstallingUpdate(update, new TerminalException(TerminalErrorCode.CANCELED, "The update was canceled"));
            }
        };
        // Progress comes in four fixed quarters one second apart, and the install always succeeds
        // unless cancelled, while the SDK reports the reader's real progress and can fail.
        op.schedule(() -> listener.onStartInstallingUpdate(update, op), 0);
        for (int step = 1; step <= 4; step++) {
            final float progress = step / 4f;
            op.schedule(() -> listener.onReportReaderSoftwareUpdateProgress(progress), step * UPDATE_STEP_MS);
        }
        op.schedule(() -> {
            if (op.complete()) {
                updatingReader.setSoftwareVersion(update.getVersion());
                updatingReader.setAvailableUpdate(null);
                listener.onFinishInstallingUpdate(update, null);
            }
        }, 5 * UPDATE_STEP_MS);
    }

    /**
     * Makes a payment intent for the amount (in the currency's smallest unit) and currency given;
     * it starts out waiting for a payment method.
     */
    public void createPaymentIntent(PaymentIntentParameters parameters, PaymentIntentCallback callback) {
        log("createPaymentIntent " + parameters.getAmount() + " " + parameters.getCurrency());
        withConnectionToken(new ConnectionTokenCallback() {
            @Override
            public void onSuccess(String token) {
                // The intent is made with random ids and kept only in memory; unlike the SDK,
                // nothing is created on the Stripe account, and the token fetched for this call is
                // not used beyond being present.
                String id = "pi_" + newId();
                PaymentIntent paymentIntent = new PaymentIntent(id, id + "_secret_" + newId(), parameters);
                paymentIntents.put(id, paymentIntent);
                handler.post(() -> callback.onSuccess(paymentIntent));
            }

            @Override
            public void onFailure(ConnectionTokenException e) {
                callback.onFailure(new TerminalException(TerminalErrorCode.CONNECTION_TOKEN_PROVIDER_ERROR, e.getMessage()));
            }
        });
    }

    /**
     * Asks the reader for a card. The simulated card is presented after a few seconds; until the
     * callback has answered, the collection can be cancelled.
     */
    public Cancelable collectPaymentMethod(PaymentIntent paymentIntent, PaymentIntentCallback callback) {
        log("collectPaymentMethod " + paymentIntent.getId());
        final Operation op = new Operation() {
            @Override
            void onCancelled() {
                terminalListener.onPaymentStatusChange(PaymentStatus.READY);
                callback.onFailure(new TerminalException(TerminalErrorCode.CANCELED, "Collecting the payment method was canceled", paymentIntent));
            }
        };
        if (connectedReader == null) {
            op.failNow(() -> callback.onFailure(new TerminalException(TerminalErrorCode.NOT_CONNECTED_TO_READER, "No reader is connected", paymentIntent)));
            return op;
        }
        if (paymentIntent.getStatus() != PaymentIntentStatus.REQUIRES_PAYMENT_METHOD
                && paymentIntent.getStatus() != PaymentIntentStatus.REQUIRES_CONFIRMATION) {
            op.failNow(() -> callback.onFailure(new TerminalException(TerminalErrorCode.STRIPE_API_ERROR,
                    "A payment method can not be collected for a payment intent in status " + paymentIntent.getStatus(), paymentIntent)));
            return op;
        }
        readCard(op, pmtMethod -> {
            paymentIntent.setPaymentMethod(pmtMethod);
            paymentIntent.setStatus(PaymentIntentStatus.REQUIRES_CONFIRMATION);
            callback.onSuccess(paymentIntent);
        });
        return op;
    }

    /**
     * Confirms a payment intent whose card was collected: it is authorized and waits for capture,
     * with one charge on the collected card.
     */
    public void processPayment(PaymentIntent paymentIntent, PaymentIntentCallback callback) {
        log("processPayment " + paymentIntent.getId());
        if (paymentIntent.getStatus() != PaymentIntentStatus.REQUIRES_CONFIRMATION) {
            handler.post(() -> callback.onFailure(new TerminalException(TerminalErrorCode.STRIPE_API_ERROR,
                    "A payment intent in status " + paymentIntent.getStatus() + " can not be processed", paymentIntent)));
            return;
        }
        paymentIntent.setStatus(PaymentIntentStatus.PROCESSING);
        terminalListener.onPaymentStatusChange(PaymentStatus.PROCESSING);
        // Authorization always succeeds here; with the SDK, the card can be declined.
        handler.postDelayed(() -> {
            paymentIntent.getCharges().add(new Charge(new PaymentMethodDetails(paymentIntent.getPaymentMethod().getCardPresentDetails())));
            paymentIntent.setStatus(PaymentIntentStatus.REQUIRES_CAPTURE);
            terminalListener.onPaymentStatusChange(connectedReader != null ? PaymentStatus.READY : PaymentStatus.NOT_READY);
            callback.onSuccess(paymentIntent);
        }, PROCESS_MS);
    }

    public void retrievePaymentIntent(String clientSecret, PaymentIntentCallback callback) {
        log("retrievePaymentIntent");
        // Only intents created by this Terminal object since it was made can be found; the SDK
        // looks the client secret up through the Stripe API.
        handler.post(() -> {
            for (PaymentIntent paymentIntent : paymentIntents.values()) {
                if (paymentIntent.getClientSecret().equals(clientSecret)) {
                    callback.onSuccess(paymentIntent);
                    return;
                }
            }
            callback.onFailure(new TerminalException(TerminalErrorCode.STRIPE_API_ERROR, "No such payment intent"));
        });
    }

    /**
     * A payment intent that succeeded, is being processed or is already cancelled can not be
     * cancelled.
     */
    public void cancelPaymentIntent(PaymentIntent paymentIntent, PaymentIntentCallback callback) {
        log("cancelPaymentIntent " + paymentIntent.getId());
        handler.post(() -> {
            PaymentIntentStatus status = paymentIntent.getStatus();
            if (status == PaymentIntentStatus.SUCCEEDED || status == PaymentIntentStatus.PROCESSING || status == PaymentIntentStatus.CANCELED) {
                callback.onFailure(new TerminalException(TerminalErrorCode.STRIPE_API_ERROR,
                        "A payment intent in status " + status + " can not be canceled", paymentIntent));
                return;
            }
            paymentIntent.setStatus(PaymentIntentStatus.CANCELED);
            callback.onSuccess(paymentIntent);
        });
    }

    /**
     * Reads a card to keep as a payment method, without a payment.
     */
    public Cancelable readReusableCard(ReadReusableCardParameters parameters, PaymentMethodCallback callback) {
        log("readReusableCard");
        final Operation op = new Operation() {
            @Override
            void onCancelled() {
                terminalListener.onPaymentStatusChange(PaymentStatus.READY);
                callback.onFailure(new TerminalException(TerminalErrorCode.CANCELED, "Reading the card was canceled"));
            }
        };
        if (connectedReader == null) {
            op.failNow(() -> callback.onFailure(new TerminalException(TerminalErrorCode.NOT_CONNECTED_TO_READER, "No reader is connected")));
            return op;
        }
        readCard(op, callback::onSuccess);
        return op;
    }

    private interface CardReadListener {
        void onCardRead(PaymentMethod paymentMethod);
    }

    /**
     * The reader asks for a card, the simulated test card is inserted, read and removed.
     */
    private void readCard(Operation op, CardReadListener onRead) {
        final ReaderListener listener = readerListener;
        terminalListener.onPaymentStatusChange(PaymentStatus.WAITING_FOR_INPUT);
        op.schedule(() -> listener.onRequestReaderInput(new ReaderInputOptions(Arrays.asList("Swipe", "Insert", "Tap"))), 0);
        op.schedule(() -> listener.onReportReaderEvent(ReaderEvent.CARD_INSERTED), PRESENT_CARD_MS);
        op.schedule(() -> {
            if (op.complete()) {
                listener.onRequestReaderDisplayMessage(ReaderDisplayMessage.REMOVE_CARD);
                listener.onReportReaderEvent(ReaderEvent.CARD_REMOVED);
                terminalListener.onPaymentStatusChange(PaymentStatus.READY);
                onRead.onCardRead(new PaymentMethod("pm_" + newId(), new CardPresentDetails("visa", "4242")));
            }
        }, PRESENT_CARD_MS + READ_CARD_MS);
    }

    private void withConnectionToken(ConnectionTokenCallback callback) {
        if (connectionToken != null) {
            callback.onSuccess(connectionToken);
            return;
        }
        tokenProvider.fetchConnectionToken(new ConnectionTokenCallback() {
            @Override
            public void onSuccess(String token) {
                // Only a blank token is refused; the SDK also has the token checked by Stripe, so
                // an invalid token that fails there passes here.
                if (token == null || token.trim().isEmpty()) {
                    callback.onFailure(new ConnectionTokenException("The connection token provider gave an empty token"));
                    return;
                }
                connectionToken = token;
                callback.onSuccess(token);
            }

            @Override
            public void onFailure(ConnectionTokenException e) {
                callback.onFailure(e);
            }
        });
    }

    private void setConnectionStatus(ConnectionStatus status) {
        connectionStatus = status;
        terminalListener.onConnectionStatusChange(status);
    }

    private void dropReader() {
        connectedReader = null;
        readerListener = null;
        setConnectionStatus(ConnectionStatus.NOT_CONNECTED);
        terminalListener.onPaymentStatusChange(PaymentStatus.NOT_READY);
    }

    private UsbDevice findReaderUsbDevice() {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (usbManager == null || usbManager.getDeviceList() == null) {
            return null;
        }
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            if (device.getVendorId() == READER_USB_VENDOR_ID) {
                return device;
            }
        }
        return null;
    }

    /**
     * A USB reader that is unplugged is lost without a disconnect: the terminal listener is told.
     */
    private void watchUsbDetach() {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                UsbDevice detached = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                Reader lost = connectedReader;
                if (detached != null && lost != null && lost.getUsbDevice() != null
                        && detached.getDeviceName().equals(lost.getUsbDevice().getDeviceName())) {
                    log("reader " + lost.getSerialNumber() + " unplugged");
                    dropReader();
                    terminalListener.onUnexpectedReaderDisconnect(lost);
                }
            }
        };
        IntentFilter filter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_DETACHED);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 24);
    }

    private void log(String msg) {
        if (logLevel == LogLevel.VERBOSE) {
            Log.v(TAG, msg);
        }
    }

    /**
     * A running reader operation: its steps are posted to the main thread, and whichever of
     * finishing, cancelling or connecting comes first completes it and drops the steps left.
     */
    private abstract class Operation implements Cancelable {
        private boolean completed;
        private final List<Runnable> steps = new ArrayList<>();

        abstract void onCancelled();

        void onEndedByConnect() {
        }

        void schedule(Runnable step, long delayMs) {
            steps.add(step);
            handler.postDelayed(step, delayMs);
        }

        void failNow(Runnable failure) {
            completed = true;
            handler.post(failure);
        }

        boolean complete() {
            if (completed) {
                return false;
            }
            completed = true;
            for (Runnable step : steps) {
                handler.removeCallbacks(step);
            }
            return true;
        }

        @Override
        public void cancel(Callback callback) {
            handler.post(() -> {
                if (complete()) {
                    onCancelled();
                    callback.onSuccess();
                } else {
                    callback.onFailure(new TerminalException(TerminalErrorCode.CANCEL_FAILED, "The operation has already completed"));
                }
            });
        }
    }
}
