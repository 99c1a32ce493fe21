/*
 * Drives a USB printer through UsbController. connect looks for the first attached device matching
 * a fixed table of vendor and product id pairs, then either asks for permission or posts message 0
 * to mHandler. The controller is built with that same handler, so the messages it posts arrive
 * there too. Message 0 reports connected state, sets mConnected and starts RevMsgThread, which
 * polls one byte every 20 ms and posts it as message 100; message 1 reports disconnect. sendData
 * and sendMessage write only when permission is held and mConnected is true, and destroy stops
 * polling and closes the controller.
 */
package com.example.hoinprinterlib.module.UsbUnit;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.example.hoinprinterlib.module.PrinterCallback;
import com.example.hoinprinterlib.module.PrinterModule;
import com.example.hoinprinterlib.utils.DebugLog;
import com.cylaza.usbsdk.UsbController;

public class UsbUnit extends PrinterModule{

    private Context mContext;
    private UsbController mUsbCtrl = null;
    private PrinterCallback mCallback;
    private UsbDevice mDevice = null;
    /**
     * Rebuilt on every connect; each row holds a vendor id in column 0 and a product id in column
     * 1.
     */
    private int[][] mDeviceIds;
    /**
     * Read by RevMsgThread's loop on its own thread. It is set true only by the handler's message
     * 0 and cleared by message 1, by reconnect and by destroy.
     */
    private boolean mConnected = false;

    public UsbUnit(Context context, PrinterCallback callback) {
        mContext = context;
        mCallback = callback;
    }

    @Override
    public void connect(Object param) {
        // Closing the previous controller first means a repeated connect does not leave two
        // controllers open on the device.
        super.connect(param);
        if (null != mUsbCtrl) {
            mUsbCtrl.close();
        }
        mUsbCtrl = new UsbController(mContext, mHandler);
        // 支持的打印机 vendor id / product id
        mDeviceIds = new int[5][2];
        mDeviceIds[0][0] = 0x0456;
        mDeviceIds[0][1] = 0x0808;

        mDeviceIds[1][0] = 0x1CB0;
        mDeviceIds[1][1] = 0x0003;

        mDeviceIds[2][0] = 0x0483;
        mDeviceIds[2][1] = 0x5720;

        mDeviceIds[3][0] = 0x0493;
        mDeviceIds[3][1] = (int) 0x8760;

        mDeviceIds[4][0] = 0x0471;
        mDeviceIds[4][1] = 0x0055;
        // Clearing mConnected ends the polling loop at its next check, and interrupt wakes the
        // thread from its 20 ms sleep.
        if (mConnected) {    //已经连接上了 -> 重连
            if (null != mRevThread) {
                mConnected = false;
                mRevThread.interrupt();
                mRevThread = null;
            }
        }
        // The first pair that yields a device wins, so with several supported printers attached
        // the lowest table index is used.
        for (int i = 0; i < 5; i++) {
            mDevice = mUsbCtrl.getDev(mDeviceIds[i][0], mDeviceIds[i][1]);
            if (null != mDevice) {
                break;
            }
        }
        if (null != mDevice) {
            if (!mUsbCtrl.isHasPermission(mDevice)) {//如果没有操作权限
                mUsbCtrl.getPermission(mDevice);
            }
            else {
                DebugLog.LogD("obtaining USB device access permissions success");
                Message msg = mHandler.obtainMessage(0);
                mHandler.sendMessage(msg);
            }
        }
        else {
            // With no callback, a missing device is reported to no one.
            if (null == mCallback) {
                return;
            }
            mCallback.onError(1006); // 未找到设备
        }

    }

    @Override
    public void sendData(byte[] bytes) {
        super.sendData(bytes);
        // When no device was found or permission is missing, this returns without any callback.
        // Only a held permission without a connection reports 1009.
        if (checkUsbPermission()) {
            if (!mConnected) {
                mCallback.onError(1009); // 未连接
                return;
            }
            mUsbCtrl.sendByte(bytes, mDevice);
        }
    }

    @Override
    public void sendMessage(String s, String s1) {
        super.sendMessage(s, s1);
        if (checkUsbPermission()) {
            if (!mConnected) {
                mCallback.onError(1009); // 未连接
                return;
            }
            mUsbCtrl.sendMsg(s, s1, mDevice);
        }
    }

    @Override
    public void destroy() {
        // Flag first, then interrupt, then close, so the polling loop stops before the controller
        // it reads from is closed.
        super.destroy();
        mConnected = false;
        if (null != mRevThread) {
            mRevThread.interrupt();
            mRevThread = null;
        }
        if (null != mUsbCtrl) {
            mUsbCtrl.close();
        }
        mUsbCtrl = null;
        mCallback.onState(7); // 已断开
    }

    /**
     * Returns false when connect picked no device or permission has not been granted yet.
     */
    private boolean checkUsbPermission() {
        if (null == mDevice
                || !mUsbCtrl.isHasPermission(mDevice)) {        //如果没有操作权限
            return false;
        }
        return true;
    }

    private RevMsgThread mRevThread;

    /**
     * Looper.myLooper() ties the handler to the constructing thread, so the object must be created
     * on a thread that has a looper.
     */
    private Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Without a callback every message is dropped, including message 0, so mConnected
            // never becomes true.
            if(mCallback == null) return;
            switch (msg.what) {
                case 0:
                    mCallback.onState(6); // 已连接
                    mConnected = true;
                    mRevThread = new RevMsgThread();
                    mRevThread.start();
                    break;
                //usb 断开连接
                case 1:
                    mCallback.onState(7); // 已断开
                    mConnected = false;
                    // The thread reference is dropped without an interrupt; the loop ends on its
                    // own once it sees mConnected false.
                    mRevThread = null;
                    break;
                default:
                    break;
            }
        }
    };

    class RevMsgThread extends Thread {

        @Override
        public void run() {
            try {
                while (mConnected) {
                    byte b = mUsbCtrl.revByte(mDevice);
                    // -1 is treated as no data; because b is a signed byte, a received 0xFF also
                    // equals -1.
                    if (b != -1) {
                        Message msg = new Message();
                        msg = mHandler.obtainMessage(100);
                        // The cast sign-extends, so a received 0x80 is posted as -128.
                        msg.obj = (int)b;
                        mHandler.sendMessage(msg);
                    }
                    Thread.sleep(20);
                }
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
