/*
 * Client-facing printer object that holds one PrintCommandBase driver, built from the transport
 * type and address given at construction, and forwards instance calls to it. Most of these calls
 * return false, null or -1 when no driver is held. open opens the transport and then reads or
 * handshakes a type code, which it stores in mPrinterType; it keeps the current driver object,
 * since switchPrinter is only called from the constructor. The static helpers turn JSON, HTML,
 * bitmaps and text into printer bytes and run Wi-Fi printer IP discovery. Error details go to the
 * static state in TErrCode.
 */
package com.galnotra.printerlib;

import android.graphics.Bitmap;

import com.galnotra.printerlib.VAR.PrinterType;
import com.galnotra.printerlib.VAR.TransType;
import com.galnotra.printerlib.command.Dot24PrinterDriver;
import com.galnotra.printerlib.command.Dot9PrinterDriver;
import com.galnotra.printerlib.command.PrintCommandBase;
import com.galnotra.printerlib.command.ThermalPrinterDriver;
import com.galnotra.printerlib.json.HtmlPrinter;
import com.galnotra.printerlib.json.JsonPrintEncoder;
import com.galnotra.printerlib.util.BitmapRasterEncoder;
import com.galnotra.printerlib.util.LogUtil;
import com.galnotra.printerlib.util.WifiPrinterIPUtil;
import com.galnotra.printerlib.util.WifiPrinterIPUtil.RefleshHandler;

import java.io.IOException;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 打印机远程对象，提供给外部程序使用
 *
 */
public class RemotePrinter {

    /**
     * 发送缓冲区大小
     */
    private static final int SEND_BUFFER_SIZE = 512;
    /**
     * Passed with SEND_BUFFER_SIZE on every writeData call, so each send starts at offset 0 of the
     * data.
     */
    private static final int SEND_OFFSET = 0;

    private PrintCommandBase mPrinter = null;//本地缓存当前打印机对象，避免多次创建多个对象
    private PrinterType mPrinterType = PrinterType.PT_THERMAL;
    private TransType mTransType;
    private String mAddress;

    /**
     * 创建一个打印机对象
     *
     * @param type 传输类型
     * @param address  打印机地址（WIFI传输则是网络地址+":"+端口号）
     */
    public RemotePrinter(TransType type, String address) {
        // mPrinterType starts as PT_THERMAL, so construction always builds a ThermalPrinterDriver.
        mTransType = type;
        mAddress = address;
        switchPrinter(mPrinterType);
    }

    /**
     * 创建打印机对象
     *
     * @param pt
     * @return
     */
    private PrintCommandBase createPrinter(PrinterType pt) {
        // Builds a fresh driver on every call without touching mPrinter, and returns null for any
        // type not listed.
        PrintCommandBase printer = null;
        switch (pt) {
            case PT_DOT9:
                printer = new Dot9PrinterDriver(mTransType, mAddress);
                break;
            case PT_DOT24:
                printer = new Dot24PrinterDriver(mTransType, mAddress);
                break;
            case PT_THERMAL:
                printer = new ThermalPrinterDriver(mTransType, mAddress);
                break;
        }
        return printer;
    }

    /**
     * 切换打印模板，不会更换传输类型，只会改变底层的命令集
     *
     * @param type
     * @return
     */
    private boolean switchPrinter(PrinterType type) {
        // The type is recorded before the check, so it is stored even when false is returned. An
        // existing driver of the same class is kept for thermal and 24-pin (true), while an
        // existing 9-pin driver returns false.
        mPrinterType = type;
        switch (type) {
            case PT_THERMAL:
                if (mPrinter instanceof ThermalPrinterDriver) {
                    break;
                }
                mPrinter = null;
                mPrinter = new ThermalPrinterDriver(mTransType, mAddress);
                break;
            case PT_DOT9:
                if (mPrinter instanceof Dot9PrinterDriver) {
                    return false;
                }
                mPrinter = null;
                mPrinter = new Dot9PrinterDriver(mTransType, mAddress);
                break;
            case PT_DOT24:
                if (mPrinter instanceof Dot24PrinterDriver) {
                    break;
                }
                mPrinter = null;
                mPrinter = new Dot24PrinterDriver(mTransType, mAddress);
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * 清除当前的打印机命令集对象
     */
    private void resetPrinter() {
        mPrinter = null;
    }

    /**
     * 获取打印机状态
     *
     * @return
     */
    public PrinterStatus getPrinterStatus() {
        // Only the first byte of the packet is parsed; null is returned when there is no driver or
        // no packet.
        if (mPrinter == null) {
            return null;
        }
        byte[] statusPacket = mPrinter.readStatusPacket();
        PrinterStatus ps = null;
        if (statusPacket != null) {
            ps = PrinterPacketUtil.parseStatusByte(statusPacket[0]);
        }
        return ps;
    }

    /**
     * 获取打印机的类型
     *
     * @return
     */
    public PrinterType getPrinterType() {
        return mPrinterType;
    }

    /**
     * 获取打印机型号
     *
     * @return
     */
    public String getPrinterModel() {
        String str = mPrinter.getText();
        return str;

    }


    /**
     * 请求打印机握手，获取打印机类别
     *
     * @return
     */
    public boolean open(boolean isBT) {
        // A failed transport open returns false without setting a TErrCode message here.
        if (!mPrinter.openTransport(isBT)) {
            return false;
        }
        // Bluetooth reads a single status byte as the type; other transports use handshake.
        int type = -1;
        if (isBT) {
            type = mPrinter.readStatusByte();
        } else {
            type = mPrinter.handshake();
        }
        // Worked cases: codes 0, 1 and 2 map to PrinterType.values()[code]; 4 or 5 map to
        // values()[3]; anything else, such as -1 or 3, fails.
        if (type < 0 || type > 2) {
            if (type != 4 && type != 5) {
                mPrinter.isConnected();
                LogUtil.debug("----Remote--open", "获取类型失败");
                TErrCode.setMessage("获取打印机类型失败");
                return false;
            }
        }
        if ((type == 4) || (type == 5)) {
            // Relies on the declaration order of PrinterType, since values() returns the constants
            // in that order.
            mPrinterType = PrinterType.values()[(3)];
        } else {
            mPrinterType = PrinterType.values()[type];
        }
        LogUtil.debug("-----Remote--open", "获取类型成功");
        // This static flag is shared by every instance and is set on each successful open.
        BitmapRasterEncoder.ready = true;
        return true;
    }

    /**
     * 判断当前打印机是否连接
     *
     * @return
     */
    public boolean isConnected() {
        return mPrinter != null && mPrinter.isOpen();
    }

    /**
     * 关闭打印服务
     *
     * @return
     */
    public boolean close() {
        return mPrinter != null && mPrinter.isConnected();
    }

    /**
     * 打印机开始打印任务
     *
     * @return
     */
    public boolean startSendData() {
        return mPrinter != null && mPrinter.prepareSend();
    }

    /**
     * 发送打印信息
     *
     * @param data 发送数据
     * @return 发送字节长度 -1表示发送失败 否则成功
     */
    public int sendData(byte[] data) {
        // Returns -1 when there is no driver or the data is null; otherwise it returns what
        // writeData reports.
        return (mPrinter != null && data != null) ? mPrinter.writeData(data, SEND_BUFFER_SIZE, SEND_OFFSET) : -1;
    }

    /**
     * 接收打印机返回的数据
     *
     * @param data 接收缓冲区
     * @return
     */
    public int recvData(byte[] data) {
        return mPrinter.readWithRetry(data);
    }

    /**
     * 获取错误码
     *
     * @return
     */
    public int getLastErrorCode() {
        // Reads static state, so it reports the last code any caller stored, not one tied to this
        // instance.
        return TErrCode.jmGetLastErrorCode();
    }

    /**
     * 继续发送打印任务
     *
     * @return
     */
    public boolean continueSendData() {
        return mPrinter != null && mPrinter.startPrint();
    }

    /**
     * 完成打印信息的发送
     *
     * @return
     */
    public boolean finishSendData() {
        return mPrinter != null && mPrinter.printAndWait();
    }

    /**
     * 清除打印缓存数据
     *
     * @return
     */
    public boolean cleanPrinterCache() {
        return mPrinter != null && mPrinter.clearCache();
    }

    @Override
    protected void finalize() throws Throwable {
        // Only drops the driver reference; it does not call any transport method.
        resetPrinter();
        super.finalize();
    }


    /**
     * 高级打印接口 JSON
     * @param json
     * @return
     */
    public static byte[] JSON2PrintData(String json) throws JSONException, IOException {
        // Uses the encoder's shared singleton; JSON or IO errors propagate to the caller.
        return JsonPrintEncoder.getInstance().toPrintBytes(json);
    }

    /**
     * 高级打印接口 HTML
     * @param html
     * @return
     */
    public static byte[] html2PrintData(String html) throws XmlPullParserException, IOException {
        return HtmlPrinter.getInstance().convertHtml(html);
    }

    /**
     * 获取指定打印机转换指令的实例
     * @param type
     * @return
     */
    private static PrintCommandBase createDefaultPrinter(PrinterType type){
        // Builds a driver with Wi-Fi transport and a fixed address so the static converters have a
        // command set to use; unlisted types return null.
        PrintCommandBase printer = null;

        String address = "192.168.43.250:9100";
        switch (type){
            case PT_DOT9:
                printer = new Dot9PrinterDriver(TransType.TRANS_WIFI, address);
                break;
            case PT_DOT24:
                printer = new Dot24PrinterDriver(TransType.TRANS_WIFI, address);
                break;
            case PT_THERMAL:
                printer = new ThermalPrinterDriver(TransType.TRANS_WIFI, address);
                break;
        }
        return printer;
    }

    /**
     * 将图片转换为打印用数据
     * @param type
     * @param bmp
     * @return
     */
    public static byte[] ConvertImage(PrinterType type, Bitmap bmp){
        // Returns null when createDefaultPrinter yields no driver for the type.
        PrintCommandBase printer = createDefaultPrinter(type);
        if(printer != null){
            return printer.convertBitmap(bmp);
        }
        return null;
    }

    /**
     * 将文本转换为打印用数据
     * @param type
     * @param txt
     * @return
     */
    public static byte[] ConvertImage(PrinterType type, String txt){
        // Text overload of ConvertImage; it calls convertText on a driver built the same way.
        PrintCommandBase printer = createDefaultPrinter(type);

        if(printer != null){
            return printer.convertText(txt);
        }
        return null;
    }



    /**
     * 持续获取打印机的局域网IP
     * @param maxTimes
     * @param refleshHandler
     */
    public static void getWifiPrinterIP(int maxTimes,RefleshHandler refleshHandler){
        // Delegates to a shared singleton, so cancelGetWifiPrinterIP stops this same discovery.
        WifiPrinterIPUtil.getInstance().getIPList(maxTimes,refleshHandler);
    }

    /**
     * 取消获取打印机的局域网IP
     */
    public static void cancelGetWifiPrinterIP(){
        WifiPrinterIPUtil.getInstance().cancel();
    }
}
