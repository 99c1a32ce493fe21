/*
 * Finds and connects thermal printers over Wi-Fi, Bluetooth and USB through the rt printerlibrary,
 * and stores the printers it finds through PrinterMediator and LocalPrinterServiceExt. Callers get
 * the singleton with getInstance, build an RTPrinter with getRtPrinter, then call one of the
 * connect methods; the search methods are static and return the stored printer list for a device
 * type. Every blocking wait uses one static monitor: library callbacks and scan listeners call
 * releaseLock, which wakes all threads waiting on getLock, or else each wait ends after
 * CONNECT_TIMEOUT. Scan progress is posted to a main-thread handler, which shows a toast only for
 * errors.
 */
package com.elvania.imenu4u.pos.printerapp.util;

import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidToastUtil;
import com.elvania.imenu4u.pos.commonapp.vo.PrinterData;
import com.elvania.imenu4u.pos.printerapp.localservice.LocalPrinterServiceExt;
import com.elvania.imenu4u.pos.printerapp.mediators.PrinterMediator;
import com.rt.printerlibrary.bean.BluetoothEdrConfigBean;
import com.rt.printerlibrary.bean.UsbConfigBean;
import com.rt.printerlibrary.bean.WiFiConfigBean;
import com.rt.printerlibrary.connect.PrinterInterface;
import com.rt.printerlibrary.enumerate.ConnectStateEnum;
import com.rt.printerlibrary.factory.connect.BluetoothFactory;
import com.rt.printerlibrary.factory.connect.UsbFactory;
import com.rt.printerlibrary.factory.connect.WiFiFactory;
import com.rt.printerlibrary.factory.printer.ThermalPrinterFactory;
import com.rt.printerlibrary.ipscan.IpScanner;
import com.rt.printerlibrary.ipscan.IpScanner.DeviceBean;
import com.rt.printerlibrary.printer.RTPrinter;
import com.rt.printerlibrary.utils.ConnectListener;
import com.rt.printerlibrary.utils.WiFiSettingUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public class RongtaPrinterHelper {
	

	/**
	 * Static so the main-thread handler can reach it for toasts; it is set only when getInstance
	 * builds a new instance, so it stays null until then.
	 */
	private static Context context;

	static BluetoothAdapter mBluetoothAdapter;
	/**
	 * Kept in a static field so the receiver can unregister itself when discovery finishes.
	 */
	static BroadcastReceiver mBluetoothReceiver;
	/**
	 * The single monitor shared by all connect and search waits, so a notify from any connection
	 * or scan wakes every waiter, not just the one that started it.
	 */
	private static Object lock = new Object();

	public static final int REQUEST_ENABLE_BT = 101;
	/**
	 * 30 * 1000 = 30000 ms, the longest any wait in this class blocks.
	 */
	public static final long CONNECT_TIMEOUT = 30*1000l; //30 seconds 
	
	public static final String COMMAND_MODE_CPCL="CPCL";
	public static final String COMMAND_MODE_TSC="TSC";
	public static final String COMMAND_MODE_ZPL="ZPL";
	public static final String COMMAND_MODE_PIN="PIN";
	public static final String COMMAND_MODE_ECS="ECS";

	String Alignment_TEXT_ALIGNMENT_TEXT_START = "TEXT_ALIGNMENT_TEXT_START";
	String Alignment_TEXT_ALIGNMENT_TEXT_END = "TEXT_ALIGNMENT_TEXT_END";
	String Alignment_TEXT_ALIGNMENT_CENTER = "TEXT_ALIGNMENT_CENTER";


	public static Object getLock() {
		return lock;
	}

	/**
	 * Object.notifyAll needs the monitor, hence the synchronized block; a thread that is not yet
	 * waiting when this runs is not woken by it.
	 */
	public static void releaseLock(){
		synchronized (lock) {
			try{
				lock.notifyAll();
			}catch(Throwable t){
				Timber.e(t);
			}
		}
	}
	
	private static RongtaPrinterHelper instance;
	
	/**
	 * The first caller's context is kept; later calls ignore ctx until clearObj resets the
	 * instance.
	 */
	public static RongtaPrinterHelper getInstance(Context ctx) {
		if(instance == null) {
			instance = new RongtaPrinterHelper(ctx);
		}
		return instance;
	}
	
	private RongtaPrinterHelper(Context ctx) {
		context = ctx;
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	}
	
	public RTPrinter getRtPrinter() {

		// Each call makes a fresh printer with no interface set; a connect method must attach one
		// before printing.
		ThermalPrinterFactory printerFactory =  new ThermalPrinterFactory();
		RTPrinter rtPrinter = printerFactory.create();

		return rtPrinter;
	}
	
	public BluetoothAdapter getBluetoothAdapter() {
		return mBluetoothAdapter;
	}

	public static void clearObj() {
		instance = null;
	}

	/**
	 * A null printer is ignored.
	 */
	public void disconnect(RTPrinter printer) {
		if(printer!= null) {
			printer.disConnect();
		}
	}


	//----- connect to Printer using Ip address ---------------
	public void connectToRongtaPrinter(RTPrinter printer, String ipAdress, int rongtaPort) throws Exception {
		
		// Attaches a Wi-Fi interface for the given address and port to the printer, then waits for
		// the first connect, disconnect or write callback.
		PrinterInterface printerInterface = new WiFiFactory().create();
		WiFiConfigBean configObject = new WiFiConfigBean(ipAdress,rongtaPort);
		
		printerInterface.setConfigObject(configObject);
		printer.setPrinterInterface(printerInterface);
		
		// Connected, disconnected and write-complete all release the lock, so the wait below ends
		// on whichever comes first, not only on success.
		printerInterface.setConnectListener(new ConnectListener(){

			@Override
			public void onPrinterConnected(Object arg0) {
				releaseLock();
			}

			@Override
			public void onPrinterDisconnect(Object arg0) {
				releaseLock();
			}

			@Override
			public void onPrinterWritecompletion(Object arg0) {
				releaseLock();
			}
			
		});
		
		try {
            printer.connect(configObject);
        } catch (Exception e) {
        	// The exception is logged and rethrown, so the wait below is skipped when connect
        	// fails.
        	Timber.e(e);
            throw e;
        }
		
		// Object.wait requires the caller to own the monitor, so this must run inside synchronized
		// (getLock()), as setStaticIp does.
		getLock().wait(CONNECT_TIMEOUT);
	}

	//------- Search printers synchronously --------------
	private static final int SCAN_START=1001;
	private static final int SCAN_FINISH=1002;
	private static final int SCAN_ERROR=1003;

	/**
	 * Starts a network scan, blocks until the scan reports or 30 s pass, then reads the printer
	 * list back from local storage rather than from the scan result.
	 */
	public static ArrayList<PrinterData> searchPrinterSynchronously(Context ctx, int deviceType) throws InterruptedException {
		
		IpScanner scanner = new IpScanner() {
			
			@Override
			public void onSearchStart() {
				Message msg=new Message();
				msg.what=SCAN_START;
				uiThreadHandler4RongtaPrinter.sendMessage(msg);
			}
			
			@Override
			public void onSearchFinish(List arg0) {
				
				// An empty or null result posts no message but still falls through to releaseLock,
				// so the waiting caller is woken either way.
				if (arg0 == null || arg0.size() == 0) {
					
				}else {

					for(DeviceBean bean:(List<DeviceBean>)arg0){
						// Each device found is persisted; the returned list comes from this store,
						// so devices saved by earlier searches are also included.
						new PrinterMediator(ctx.getApplicationContext()).addNewRongtaPrinter(bean);
					}
					Message msg=new Message();
					msg.obj=arg0;
					msg.what=SCAN_FINISH;
					uiThreadHandler4RongtaPrinter.sendMessage(msg);
				}
				releaseLock();
			}
			
			@Override
			public void onSearchError(String message) {
				Message msg=new Message();
				msg.what=SCAN_ERROR;
				msg.obj=message;
				uiThreadHandler4RongtaPrinter.sendMessage(msg);
				releaseLock();
			}
		};
		
		scanner.start();
		
		synchronized (getLock()) {
			getLock().wait(CONNECT_TIMEOUT);
		}
		
		// Reached whether the scan finished or the timeout expired; in the timeout case only
		// printers already stored are returned.
		return new LocalPrinterServiceExt(ctx).getPrinterListByBrand("iMenu4u",deviceType);
	}

	static Handler uiThreadHandler4RongtaPrinter  =  new Handler(Looper.getMainLooper()) {
		public void handleMessage(android.os.Message msg) {
			// Only SCAN_ERROR has a case; SCAN_START and SCAN_FINISH messages are received and
			// ignored.
			switch(msg.what) {
				case SCAN_ERROR:
					AndroidToastUtil.showErrorToast(context.getApplicationContext(), "Error occurred while searching printer. " + msg);
					break;
			}
		}
	};
	
	/**
	 * Holds the lock for the whole sequence so the connect callbacks cannot notify before this
	 * thread is waiting. A printer already connecting is waited on; one neither connecting nor
	 * connected is connected first; the static IP is sent only if the state ends as Connected.
	 */
	public void setStaticIp(RTPrinter printer, String ipAdress, String port) throws Exception {
		synchronized (getLock()) {
			if(ConnectStateEnum.Connecting.equals(printer.getConnectState())) {
				getLock().wait(CONNECT_TIMEOUT);
			}else if(!ConnectStateEnum.Connected.equals(printer.getConnectState())) {
				//connect to wifi printer
				connectToRongtaPrinter(printer,ipAdress,AppUtil.parseInt(port));

				if(ConnectStateEnum.Connecting.equals(printer.getConnectState())) {
					getLock().wait(CONNECT_TIMEOUT);
				}
			}

			if(ConnectStateEnum.Connected.equals(printer.getConnectState())){
				// The second and third arguments are fixed strings, not taken from the parameters.
				WiFiSettingUtil.getInstance().setStaticIP(ipAdress,"255.255.255.0","192.168.1.1");
			}
		}

	}
	
	//---------------- For Bluetooth (BT) ------------ 

	public static ArrayList<PrinterData> discoverRongtaBT(Context ctx, int deviceType) throws InterruptedException {
		// Registers for found and discovery-finished broadcasts, starts discovery, then waits up
		// to 30 s. The receiver never calls releaseLock, so the wait lasts the full timeout unless
		// another connection or scan notifies the lock.
		mBluetoothReceiver = new BluetoothDeviceReceiver() ;
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		ctx.registerReceiver(mBluetoothReceiver, filter);
		mBluetoothAdapter.startDiscovery();
		synchronized (getLock()) {
			getLock().wait(CONNECT_TIMEOUT);
		}
		return new LocalPrinterServiceExt(ctx).getPrinterListByBrand("iMenu4u",deviceType);
	}

	/**
	 * Unlike the Wi-Fi and USB paths, this does not wait for the connection; the caller must check
	 * the printer state itself.
	 */
	public void connectToRongtaBTByMac(RTPrinter printer, String btAddress) {

		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(btAddress);

		BluetoothEdrConfigBean bluetoothEdrConfigBean = new BluetoothEdrConfigBean(bluetoothDevice);

		BluetoothFactory factory = new BluetoothFactory();
		PrinterInterface printerInterface = factory.create();
		printerInterface.setConfigObject(bluetoothEdrConfigBean);

		printer.setPrinterInterface(printerInterface);
		// The listener goes on the printer here, not on the interface as in the other connect
		// methods.
		printer.setConnectListener(new ConnectListener(){

			@Override
			public void onPrinterConnected(Object arg0) {
			   releaseLock();
			}

			@Override
			public void onPrinterDisconnect(Object arg0) {
			   releaseLock();
			}

			@Override
			public void onPrinterWritecompletion(Object arg0) {
			   releaseLock();
			}

		});

		try {
            printer.connect(bluetoothEdrConfigBean);
        } catch (Exception e) {
			// Connect failures are only printed and not rethrown, so callers see no error.
			e.printStackTrace();
        }

	}

	public static class BluetoothDeviceReceiver  extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// Posts SCAN_START for each found device, before the device-class filter below.
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				Message msg=new Message();
				msg.what=SCAN_START;
				uiThreadHandler4RongtaPrinter.sendMessage(msg);

				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

				// Only imaging-class devices (printers) are added
				if (device.getBluetoothClass().getMajorDeviceClass() != BluetoothClass.Device.Major.IMAGING)
					return;

				new LocalPrinterServiceExt(context.getApplicationContext()).addNewRongtaPrinter_BT(device);

			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
					.equals(action)) {
				mBluetoothAdapter.cancelDiscovery();
				// Uses the static receiver field, so a second discoverRongtaBT call before this
				// point replaces the field and only the newer receiver is unregistered here.
				context.unregisterReceiver(mBluetoothReceiver);
			}
		}

	};
		

	/**
	 * Returns without waiting if no matching USB device is attached or connect throws. Otherwise
	 * it waits for a callback or 30 s, and like the Wi-Fi path the caller must hold the getLock
	 * monitor.
	 */
	public void connectToRongtaPrinter4Usb(RTPrinter printer, PrinterData printerInfo) throws InterruptedException {

		UsbConfigBean usbConfigBean = getUsbConfigBean(context);
		if (usbConfigBean == null) {
			return;
		}

		PrinterInterface printerInterface = new UsbFactory().create();
		printerInterface.setConfigObject(usbConfigBean);
		printer.setPrinterInterface(printerInterface);

		// The listener is set before connect is called, so the connected callback can release the
		// waiter below.
		printerInterface.setConnectListener(new ConnectListener() {

			@Override
			public void onPrinterConnected(Object arg0) {
				releaseLock();
			}

			@Override
			public void onPrinterDisconnect(Object arg0) {
			    releaseLock();
			}

			@Override
			public void onPrinterWritecompletion(Object arg0) {
				releaseLock();
			}

		});

		try {
			printer.connect(usbConfigBean);
		} catch (Throwable e) {
			Timber.e(e);
			return;
		}

		getLock().wait(CONNECT_TIMEOUT);
		
	}
	
	private UsbConfigBean getUsbConfigBean(Context context){

		UsbConfigBean usbConfigBean = null;

		UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		// The broadcast action is the package name and the intent is immutable; it is handed to
		// UsbConfigBean for the USB connection.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context.getApplicationInfo().packageName), PendingIntent.FLAG_IMMUTABLE);

		//Get the list of USB devices connected to the smartphone.
		HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
		if (deviceList == null || deviceList.isEmpty()) {
			usbConfigBean = null;
		}else {

			// The first matching device in the map's iteration order is used, so with two matching
			// printers attached, which one is chosen is not fixed.
			for (UsbDevice printerUsb : deviceList.values()) {
				if(isRongtaUSBPrinter(context, printerUsb)){
					usbConfigBean = new UsbConfigBean(context, printerUsb, pendingIntent);
					break;
				}
			}
		}
		
		if(usbConfigBean == null) {
			Timber.i("USB Printer not found while connecting");
		}
		
		return usbConfigBean;
	}
	
	/**
	 * Returns true if at least one attached device passes isRongtaUSBPrinter, storing each one
	 * that does.
	 */
	public static boolean searchUSBPrinters(Context context, boolean isSearchLinked) {
		
		boolean isRongtaPrinterFound = false;
				
		UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);

		// Get the list of USB devices connected to the smartphone.
		HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
		if (deviceList == null || deviceList.isEmpty()) {
		} else {
			if(!isSearchLinked) {
				// For a fresh search, stored printers of mode "2" are disabled before the attached
				// ones are re-added; this happens only when at least one USB device is attached.
				new PrinterMediator(context).disablePrintersByMode(String.valueOf(2), "");
			}
			for (UsbDevice printerUsb : deviceList.values()) {
				if(isRongtaUSBPrinter(context, printerUsb)){
					isRongtaPrinterFound = true;
					new PrinterMediator(context).addNewRongtaPrinter4Usb(printerUsb);
				}
			}
		}

		return isRongtaPrinterFound;
	}
	
	public static ArrayList<PrinterData> searchPrinterSynchronously4Usb(Context ctx, int deviceType) throws InterruptedException {

		// Passing true keeps existing stored printers enabled and only adds the attached ones.
		RongtaPrinterHelper.searchUSBPrinters(ctx, true);
		return new LocalPrinterServiceExt(ctx).getPrinterListByBrand("iMenu4u",deviceType);
	}
	
	/**
	 * A device matches when at least one of its interfaces has the USB printer class and its
	 * vendor ID is listed in R.array.rongtaPrinterVendorIds. For example, a device with a storage
	 * interface and a printer-class interface whose vendor ID is in that array returns true.
	 */
	public static boolean isRongtaUSBPrinter(Context context, UsbDevice printerUsb) {

		if(printerUsb == null) {
			return false;
		}
		boolean isRongtaPrinter = false;

		// Check if the USB interfaces contains a printer
		if(printerUsb.getInterfaceCount() == 0) {
			return false;
		}
		
		int[] vendorIds = context.getResources().getIntArray(R.array.rongtaPrinterVendorIds);

		for (int i=0; i<printerUsb.getInterfaceCount(); i++) {
			UsbInterface usbInterface = printerUsb.getInterface(i);

			if (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
				for(int j=0; j< vendorIds.length; j++) {
					if(vendorIds[j] == printerUsb.getVendorId()) {
						isRongtaPrinter = true;
						// Only ends the vendor loop; the interface loop goes on, which does not
						// change a result already set to true.
						break;
					}
				}
			}
		}

		return isRongtaPrinter;
	}



}
