/*
 * Drives one Bluetooth printer for the Hoin printer library. The caller turns the adapter on, may
 * scan for devices or list bonded ones, then connects by address and sends bytes or text. A
 * connect runs on its own thread and publishes the open socket in mSocket. Every write reads that
 * field, and a write failure or destroy clears it. All results go out through the three report
 * helpers as state, error or event codes, so a caller learns of success or failure only from its
 * PrinterCallback, sometimes on the connect thread rather than its own.
 */
package com.elvania.imenu4u.pos.printerapp.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.example.hoinprinterlib.module.PrinterCallback;
import com.example.hoinprinterlib.module.PrinterEvent;
import com.example.hoinprinterlib.module.PrinterModule;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Set;
import java.util.UUID;

import timber.log.Timber;

/**
 * Bluetooth printer module for Hoin printers: finds printers by Bluetooth discovery, connects to
 * one by its address over the serial port profile and sends it print data. States, errors and
 * events are reported through the PrinterCallback with the codes in HoinPrinterConstants.
 */
public class BleUnit extends PrinterModule {

    /**
     * Service record UUID that connect asks the remote device for when it opens the RFCOMM socket.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final Context mContext;
    private final PrinterCallback mCallback;
    private final BluetoothAdapter mAdapter;
    /**
     * Written by the connect thread and read by writes on the caller's thread, hence volatile;
     * null means no open connection.
     */
    private volatile BluetoothSocket mSocket;
    /**
     * Non-null exactly while the discovery receiver is registered, so startDiscovery registers it
     * at most once and cancleDiscovery unregisters it at most once.
     */
    private BroadcastReceiver mDiscoveryReceiver;

    public BleUnit(Context context, PrinterCallback callback) {
        mContext = context;
        mCallback = callback;
        mAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Only asks the adapter to turn on; nothing here reports when it is on, and an adapter that is
     * already on is left alone.
     */
    public void openBt() {
        if (mAdapter == null) {
            reportError(HoinPrinterConstants.BT_NOT_AVALIBLE);
        } else if (!mAdapter.isEnabled()) {
            mAdapter.enable();
        }
    }

    public void startDiscovery() {
        if (mAdapter == null) {
            reportError(HoinPrinterConstants.BT_NOT_AVALIBLE);
            return;
        }
        // The receiver is kept across scans, so a second startDiscovery restarts the scan without
        // registering a second receiver.
        if (mDiscoveryReceiver == null) {
            mDiscoveryReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        reportEvent(HoinPrinterConstants.EVENT_FIND_BT_DEVICE, device);
                    } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
                        reportEvent(HoinPrinterConstants.EVENT_DISCOVERY_BT_FINISHED, null);
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            mContext.registerReceiver(mDiscoveryReceiver, filter);
        }
        mAdapter.startDiscovery();
    }

    /**
     * Stops the scan and unregisters the receiver; with no receiver registered it only calls
     * cancelDiscovery.
     */
    public void cancleDiscovery() {
        if (mAdapter != null) {
            mAdapter.cancelDiscovery();
        }
        if (mDiscoveryReceiver != null) {
            mContext.unregisterReceiver(mDiscoveryReceiver);
            mDiscoveryReceiver = null;
        }
    }

    public Set<BluetoothDevice> getPairedDevice() {
        // Returns null rather than an empty set when the device has no Bluetooth adapter.
        return mAdapter == null ? null : mAdapter.getBondedDevices();
    }

    /**
     * Connects to the printer with the given Bluetooth address on a thread of its own; the state
     * goes to connecting, then to connected or, on failure, an error and disconnected.
     */
    @Override
    public void connect(Object param) {
        super.connect(param);
        if (mAdapter == null) {
            reportError(HoinPrinterConstants.BT_NOT_AVALIBLE);
            return;
        }
        // String.valueOf turns a null param into "null". getRemoteDevice rejects that with
        // IllegalArgumentException, so the connect ends with BT_UNABLE_CONNECT_TO_DEVICE on the
        // connect thread.
        final String address = String.valueOf(param);
        new Thread(new Runnable() {
            @Override
            public void run() {
                reportState(HoinPrinterConstants.BT_STATE_CONNECTING);
                BluetoothSocket socket = null;
                try {
                    // A running discovery slows a Bluetooth connection, so it is stopped first;
                    // the discovery receiver stays registered.
                    mAdapter.cancelDiscovery();
                    BluetoothDevice device = mAdapter.getRemoteDevice(address);
                    socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    socket.connect();
                    // The socket is published only after connect() returns, so writes never see a
                    // half-open socket.
                    mSocket = socket;
                    reportState(HoinPrinterConstants.BT_STATE_CONNECTED);
                } catch (SecurityException e) {
                    Timber.e(e);
                    closeQuietly(socket);
                    reportError(HoinPrinterConstants.BT_NO_PERMISSION);
                    reportState(HoinPrinterConstants.BT_STATE_DISCONNECTED);
                } catch (IOException | IllegalArgumentException e) {
                    Timber.e(e);
                    closeQuietly(socket);
                    reportError(HoinPrinterConstants.BT_UNABLE_CONNECT_TO_DEVICE);
                    reportState(HoinPrinterConstants.BT_STATE_DISCONNECTED);
                }
            }
        }, "HoinBleUnit-connect").start();
    }

    @Override
    public void sendData(byte[] data) {
        super.sendData(data);
        write(data);
    }

    @Override
    public void sendMessage(String message, String charsetName) {
        super.sendMessage(message, charsetName);
        if (message == null) {
            return;
        }
        byte[] bytes;
        try {
            // A null or empty charsetName uses the platform default charset. An unknown name such
            // as "NoSuchCharset" also falls back to the default instead of failing.
            bytes = charsetName == null || charsetName.isEmpty() ? message.getBytes() : message.getBytes(charsetName);
        } catch (UnsupportedEncodingException e) {
            bytes = message.getBytes();
        }
        write(bytes);
    }

    @Override
    public void destroy() {
        super.destroy();
        cancleDiscovery();
        // The field is cleared before closing, so a write running at the same time finds null and
        // reports DEVICE_NOT_CONNECTED instead of writing to a closing socket; disconnected is
        // reported only when a socket was open.
        BluetoothSocket socket = mSocket;
        mSocket = null;
        if (socket != null) {
            closeQuietly(socket);
            reportState(HoinPrinterConstants.BT_STATE_DISCONNECTED);
        }
    }

    private void write(byte[] data) {
        // Read once into a local so that a concurrent destroy or failed write that nulls mSocket
        // can't change the socket during this write.
        BluetoothSocket socket = mSocket;
        if (socket == null) {
            reportError(HoinPrinterConstants.DEVICE_NOT_CONNECTED);
            return;
        }
        try {
            OutputStream out = socket.getOutputStream();
            out.write(data);
            out.flush();
        } catch (IOException e) {
            Timber.e(e);
            // Dropping the socket makes later writes report DEVICE_NOT_CONNECTED until a connect
            // succeeds again.
            mSocket = null;
            closeQuietly(socket);
            reportError(HoinPrinterConstants.BT_CONNECTION_LOST);
            reportState(HoinPrinterConstants.BT_STATE_DISCONNECTED);
        }
    }

    /**
     * Close failures are only logged, so cleanup never throws into connect, write or destroy.
     */
    private void closeQuietly(BluetoothSocket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                Timber.e(e);
            }
        }
    }

    /**
     * A null callback is allowed; every report is then dropped.
     */
    private void reportState(int state) {
        if (mCallback != null) {
            mCallback.onState(state);
        }
    }

    private void reportError(int error) {
        if (mCallback != null) {
            mCallback.onError(error);
        }
    }

    private void reportEvent(int event, Object object) {
        if (mCallback != null) {
            mCallback.onEvent(new PrinterEvent(event, object));
        }
    }
}
