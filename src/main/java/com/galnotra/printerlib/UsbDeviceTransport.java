/*
 * Finds a USB device by vendor ID, asks for access to it and moves bytes through control and bulk
 * transfers. The constructor picks the first device with a matching vendor ID and starts the
 * permission request. The transfer methods open the device on first use and then share one cached
 * connection. They report setup failures as negative codes: -2 no device, -3 open failed, -4 claim
 * failed, -5 no interface, -6 no endpoint. close drops the device and connection, so later
 * transfers return -2 and permission checks return false.
 */
package com.galnotra.printerlib;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.util.HashMap;
import java.util.Iterator;

public class UsbDeviceTransport {
	Context context = null;
	UsbManager usbManager = null;
	UsbDevice device = null;
	UsbDeviceConnection connection = null;
	/**
	 * Within this class, set to true only in requestUsbPermission, and only when access is already
	 * held at that moment.
	 */
	boolean permissionGranted = false;
	boolean permissionRequested = false;
	// ---------------------------------------- 常量 ----------------------------------------

	protected static final String USB_PERMISSION_ACTION = "com.example.android.USB_PERMISSION";

	// ---------------------------------------- 构造函数 ----------------------------------------

	protected UsbDeviceTransport(Context context, int vendorId, int productId) {
		this.context = context;
		this.usbManager = ((UsbManager) context
				.getSystemService(Context.USB_SERVICE));
		// HashMap iteration order is unspecified, so with several devices from one vendor the
		// chosen one can be any of them; if none matches, device stays null and every transfer
		// returns -2.
		HashMap deviceList = this.usbManager.getDeviceList();
		Iterator deviceIterator = deviceList.values().iterator();
		while (deviceIterator.hasNext()) {
			UsbDevice device = (UsbDevice) deviceIterator.next();
			if (device.getVendorId() != vendorId) {
				continue;
			}
			this.device = device;
			requestUsbPermission();
			break;
		}
	}

	// ---------------------------------------- 共有方法 -------
	
	public int controlTransfer(int requestType, int request, int value, int index,
            byte[] buffer, int offset, int length)
	{
		// The interface is claimed only when the connection is first opened, and all transfer
		// methods share this.connection, so the first method called decides which interface gets
		// claimed (interface 0 when it is this one).
		if(this.device == null){
			return -2;
		}
		
		if(this.connection == null){
			this.connection = this.usbManager.openDevice(this.device);
			if(this.connection == null){
				return -3;
			}
			
			if(!this.connection.claimInterface(this.device.getInterface(0), true)){
				return -4;
			}
		}
		// Returns the byte count from UsbDeviceConnection.controlTransfer, which is negative on
		// failure.
		return this.connection.controlTransfer(requestType, request, value, index, buffer, offset, length);
	}
	
	
	/**
	 * endpointID is an index into the interface's endpoint list, not an endpoint address, and the
	 * endpoint is used whatever its direction.
	 */
	protected int bulkTransferToEndpoint(int interfaceID, int endpointID,
			byte[] buffer, int size, int timeout) {
		if (this.device == null)
			return -2;
		if (this.connection == null) {
			this.connection = this.usbManager.openDevice(this.device);
			if (this.connection == null) {
				return -3;
			}
			if (!this.connection.claimInterface(
					this.device.getInterface(interfaceID), true)) {
				return -4;
			}
		}
		UsbInterface usbInterface = this.device.getInterface(interfaceID);

		if (usbInterface == null) {
			return -5;
		}
		UsbEndpoint bulkOutEndpoint = usbInterface.getEndpoint(endpointID);
		if (bulkOutEndpoint == null) {
			return -6;
		}
		return this.connection.bulkTransfer(bulkOutEndpoint, buffer, size,
				timeout);
	}

	// --------------------------------------------------------------
	
	protected int bulkReadIn(int interfaceID, byte[] buffer, int size,int timeout) {
		if (this.device == null)
			return -2;

		if (this.connection == null) {
			this.connection = this.usbManager.openDevice(this.device);
			if (this.connection == null) {
				return -3;
			}
			if (!this.connection.claimInterface(
					this.device.getInterface(interfaceID), true)) {
				return -4;
			}
		}
		// 需要命令打印机传值
		UsbInterface usbInterface = this.device.getInterface(interfaceID);

		if (usbInterface == null) {
			return -5;
		}
		
		UsbEndpoint bulkOutEndpoint = null;

		// Scans every endpoint and keeps the last one with direction 128
		// (UsbConstants.USB_DIR_IN); if no endpoint is inbound, the result is -6.
		for (int i = 0; i < usbInterface.getEndpointCount(); ++i) {
			if (usbInterface.getEndpoint(i).getDirection() == 128)
				bulkOutEndpoint = usbInterface.getEndpoint(i);
		}

		if (bulkOutEndpoint == null) {
			return -6;
		}

		// Blocks for at most 10000 ms and returns the bytes read, or a negative value on failure.
		return this.connection.bulkTransfer(bulkOutEndpoint, buffer, size,
				10000);
	}

	// --------------------------------------------------------------

	protected void close() {
		// With device set to null, later transfers return -2 and permission checks return false.
		// The connection is closed before it is dropped, which releases its claimed interface.
		this.usbManager = null;
		this.device = null;
		if (this.connection != null) {
			this.connection.close();
		}
		this.connection = null;
	}

	// --------------------------------------------------------------

	protected boolean waitForPermission(int retryCount) {
		if (this.device == null) {
			return false;
		}
		// Polls hasPermission retryCount times with a 1 ms pause each time, so 100 retries wait
		// about 100 ms at most. A retryCount of zero or less returns false without checking, and
		// an interrupt is logged while polling continues.
		for (int i = 0; i < retryCount; ++i) {
			if (this.usbManager.hasPermission(this.device)) {
				return true;
			}
			try {
				Thread.sleep(1L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	// --------------------------------------------------------------

	protected boolean hasUsbPermission() {
		if (this.device == null) {
			return false;
		}

		if (!this.usbManager.hasPermission(this.device)) {
			return false;
		}

		return true;
	}

	// --------------------------------------------------------------
	
	protected int bulkWriteOut(int interfaceID, byte[] buffer, int size,
			int timeout) {
		if (this.device == null)
			return -2;

		if (this.connection == null) {
			this.connection = this.usbManager.openDevice(this.device);
			if (this.connection == null) {
				return -3;
			}
			if (!this.connection.claimInterface(
					this.device.getInterface(interfaceID), true)) {
				return -4;
			}
		}
		// 需要命令打印机传值
		UsbInterface usbInterface = this.device.getInterface(interfaceID);

		if (usbInterface == null) {
			return -5;
		}

		
		UsbEndpoint bulkOutEndpoint = null;

		// Keeps the last endpoint with direction 0 (UsbConstants.USB_DIR_OUT).
		for (int i = 0; i < usbInterface.getEndpointCount(); ++i) {
			if (usbInterface.getEndpoint(i).getDirection() == 0)
				bulkOutEndpoint = usbInterface.getEndpoint(i);
		}

		if (bulkOutEndpoint == null) {
			return -6;
		}

		// timeout is passed through in milliseconds; the result is the bytes written, or a
		// negative value on failure.
		return this.connection.bulkTransfer(bulkOutEndpoint, buffer, size,
				timeout);
	}

	// --------------------------------------------------------------

	protected void requestUsbPermission() {
		// With no device nothing happens. Otherwise the system is asked for access only when it is
		// missing, and its answer comes back as a broadcast with USB_PERMISSION_ACTION's action.
		if (this.device != null) {
			Intent intent = new Intent("com.example.android.USB_PERMISSION");
			PendingIntent permissionPendingIntent = PendingIntent.getBroadcast(
					this.context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
			IntentFilter filter = new IntentFilter(
					"com.example.android.USB_PERMISSION");
			if (!this.usbManager.hasPermission(this.device)) {
				this.usbManager.requestPermission(this.device,
						permissionPendingIntent);
			} else {
				// Access is already held, so both flags record it with no prompt.
				this.permissionGranted = true;
				this.permissionRequested = true;
			}
		}
	}
}
