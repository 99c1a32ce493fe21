package com.elvania.imenu4u.pos.printerapp.util;

/**
 * Result codes, connection states, events and connection modes for the printer connection. Value
 * ranges overlap, so compare a value only against constants of its own group.
 */
public interface HoinPrinterConstants {
     int BT_CONNECTION_LOST = 1002;
     /**
      * One minute in milliseconds.
      */
     long CONNECT_TIMEOUT = 1 * 60 * 1000;
    /**
     * bluetooth adapter unavailable
     */
     int BT_NOT_AVALIBLE = 1000;

    /**
     * unable to connect the device
     */
     int BT_UNABLE_CONNECT_TO_DEVICE = 1001;

    /**
     * null context
     */
     int CONTEXT_ERROR = 1003;

    /**
     * wifi send data failed.
     */
     int WIFI_SEND_FAILED = 1004;

    /**
     * unable to connect wifi
     */
     int WIFI_CONNECT_ERROR = 1005;

    /**
     * can't find USB
     */
     int USB_NOT_FIND_DEVICE = 1006;

    /**
     * No permission to access to the device
     */
     int USB_NO_PERMISSION = 1007;

    /**
     * No permission to access to the device
     */
     int BT_NO_PERMISSION = 1008;

    /**
     * device not connected
     */
     int DEVICE_NOT_CONNECTED = 1009;

    /**
     * image not found
     */
     int IMAGE_NOT_FONUD = 1010;

    /**
     * null pointer exception
     */
     int NULL_POINTER_EXCEPTION = 9999;

    /**
     * bluetooth connection state:disconnect
     */
     int BT_STATE_DISCONNECTED = 0;

    /**
     * wifi connection state:connected
     */
     int WIFI_STATE_CONNECTED = 4;

    /**
     * wifi connection state:disconnect
     */
     int WIFI_STATE_DISCONNECTED = 5;

    /**
     * usb connection state:connected
     */
     int USB_STATE_CONNECTED = 6;

    /**
     * usb connection state:disconnect
     */
     int USB_STATE_DISCONNECTED = 7;

    /**
     * The event that find bluetooth device
     */
     int EVENT_FIND_BT_DEVICE = 1;

    /**
     * The event that the discovery bluetooth device finished.
     */
     int EVENT_DISCOVERY_BT_FINISHED = 2;

    /**
     * The event that received the Data from bluetooth.
     */
     int EVENT_BT_RECEIVE_DATA = 3;

    /**
     * The event that received the Data from WIFI.
     */
     int EVENT_WIFI_RECEIVE_DATA = 4;

    /**
     * Indicates the printer mode of print : WIFI
     */
     int PRINTER_MODE_Wifi = 0;
    /**
     * bluetooth connection state:listen
     */
     int BT_STATE_LISTEN = 1;
    /**
     * bluetooth connection state:connecting
     */
     int BT_STATE_CONNECTING = 2;

    /**
     * Indicates the printer mode of print : bluetooth
     */
     int PRINTER_MODE_Bluetooth = 1;
    /**
     * bluetooth connection state:connected
     */
     int BT_STATE_CONNECTED = 3;

    /**
     * Indicates the printer mode of print : USB
     */
     int PRINTER_MODE_USB = 2;
}
