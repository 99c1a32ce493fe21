// Stand-in for the Hoin printer SDK (com.example.hoinprinterlib, not served): an event of a printer
// module and what it carries (for a found Bluetooth device, the BluetoothDevice).
package com.example.hoinprinterlib.module;

public class PrinterEvent {
    public int event;
    public Object object;

    public PrinterEvent(int event, Object object) {
        this.event = event;
        this.object = object;
    }
}
