// Stand-in for the DomiPos printer library's BluetoothTransport (not served): a printer reached at
// its Bluetooth address over an RFCOMM serial-port socket.
package com.galnotra.printerlib.transport;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.UUID;

public class BluetoothTransport extends Transport {

    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final String address;

    public BluetoothTransport(String address) {
        this.address = address;
    }

    @Override
    public boolean open() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return false;
        }
        try {
            BluetoothSocket socket = adapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(SERIAL_PORT);
            socket.connect();
            return opened(socket, socket.getInputStream(), socket.getOutputStream());
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }
}
