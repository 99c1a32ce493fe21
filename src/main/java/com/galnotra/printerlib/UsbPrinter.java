/*
 * Wraps a USB print channel for callers. The constructor builds a USB PrintCommandBase and a
 * UsbChannelConfig. open picks a device index, opens the transport and learns the printer type
 * from either a status-byte read or a handshake. The send, status, cache and read methods delegate
 * to the transport, turning its answer into a boolean or passing its int through. Two static
 * helpers turn JSON or HTML into printer command bytes without needing an instance.
 */
package com.galnotra.printerlib;

import android.content.Context;

import com.galnotra.printerlib.command.PrintCommandBase;
import com.galnotra.printerlib.config.UsbChannelConfig;
import com.galnotra.printerlib.json.HtmlPrinter;
import com.galnotra.printerlib.json.JsonPrintEncoder;
import com.galnotra.printerlib.util.BitmapRasterEncoder;
import com.galnotra.printerlib.util.LogUtil;

import java.io.IOException;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * usb方式发送json给打印机
 * 
 */
public class UsbPrinter {
	// ---------------------------------------- 常量 ----------------------------------------
	private static final int CHUNK_SIZE = 512;
	/**
	 * Used as the config flags and as the flags argument of every writeData call.
	 */
	private static final int DEFAULT_FLAGS = 0;
	// ---------------------------------------- 私有变量 ----------------------------------------
	private Context context;
	private boolean opened = false;
	private PrintCommandBase transport;
	/**
	 * Stays thermal until a successful open reads a type code.
	 */
	private VAR.PrinterType printerType = VAR.PrinterType.PT_THERMAL;
	private UsbChannelConfig channelConfig;

	// ---------------------------------------- 构造函数 ----------------------------------------
	public UsbPrinter(Context context) {
		this.context = context;
		// The second argument is null; the channel config is attached to the transport later, in
		// open.
		this.transport = new PrintCommandBase(VAR.TransType.TRANS_USB, null);
		this.channelConfig = new UsbChannelConfig();
		this.channelConfig.init(this.context);
		// Port 7072 and flags 0 are set once here; open changes only the device index.
		this.channelConfig.setPort(7072);
		this.channelConfig.setFlags(DEFAULT_FLAGS);
	}
	// ---------------------------------------- 公共方法 ----------------------------------------

	/**
	 * 将c12json转换成打印机通讯指令
	 * */
	public static byte[] JSON2PrintData(String json)
			throws JSONException, IOException {
		return JsonPrintEncoder.getInstance().toPrintBytes(json);
	}

	/**
	 * 将html转换成打印机通讯指令
	 * */
	public static byte[] html2PrintData(String html)
			throws XmlPullParserException, IOException {
		return HtmlPrinter.getInstance().convertHtml(html);
	}

	/*
	 * 清空缓存
	 */
	public boolean cleanPrinterCache() {
		// Like the other boolean wrappers below, this returns true only when a transport exists
		// and its call reports true.
		if ((this.transport != null) && (this.transport.clearCache())) {
			return true;
		}
		return false;
	}

	/*
	 * 断开打印机
	 */
	public boolean close() {
		if ((this.transport != null) && (this.transport.isConnected())) {
			return true;
		}
		return false;
	}

	/*
	 * 继续发送数据
	 */

	public boolean continueSendData() {
		if ((this.transport != null) && (this.transport.startPrint())) {
			return true;
		}
		return false;
	}

	/*
	 * 完成发送数据
	 */
	public boolean finishSendData() {
		if ((this.transport != null) && (this.transport.printAndWait())) {
			return true;
		}
		return false;
	}

	// 获取最后一次错误的错误码
	public int getLastErrorCode() {
		return TErrCode.jmGetLastErrorCode();
	}

	// 获取打印机的类型
	public VAR.PrinterType getPrinterType() {
		return this.printerType;
	}

	/**************************************
	 * 从usb打印机读取状态
	 **************************************/

	public byte[] getUsbPrinterStatus(int out_timeout) {
		// Returns null without a transport; otherwise whatever readData yields within out_timeout.
		if (this.transport != null)
			return this.transport.readData(out_timeout);
		return null;
	}

	// 测试打印机是否连接
	public boolean isConnected() {
		// transport is set in the constructor and never reassigned in this class, so it is not
		// null-checked here.
		return this.transport.isOpen();
	}

	// 打开制定索引的打印机
	public boolean open(int index, boolean statusmode) {
		this.channelConfig.setDeviceIndex(index);
		this.transport.setTransport(this.channelConfig);
		boolean result = this.transport.openTransport(statusmode);
		if (result) {
			int readmodel = -1;
			if (statusmode)
				// 从底层读取状态字节
				readmodel = this.transport.readStatusByte();
			else
				// 打印机握手
				readmodel = this.transport.handshake();
			// Accepted type codes are 0, 1, 2 and 4. Codes 0 to 2 are used directly as PrinterType
			// ordinals and 4 maps to ordinal 3, so a reply of 4 gives values()[3]. Code 3,
			// negative codes and codes above 4 fail the open.
			if (((readmodel >= 0) && (readmodel <= 2)) || (readmodel == 4)) {
				int type = readmodel;
				if (readmodel == 4)
					type = readmodel - 1;
				this.printerType = VAR.PrinterType.values()[type];
				// A shared static flag, set on every successful open and never cleared in this
				// class.
				BitmapRasterEncoder.ready = true;
				LogUtil.debug("-----Remote--open", "获取类型成功");
			}
			else {
				// An opened transport that returns an unknown type still makes open fail, and the
				// reason is stored with TErrCode.
				result = false;
				// 关闭连接
				this.transport.isConnected();
				LogUtil.debug("----Remote--open", "获取类型失败");
				TErrCode.setMessage("获取打印机类型失败");
			}
		}
		return result;
	}

	/*
	 * 接受底层回复数据
	 */
	public int recvData(byte[] buf)
	{
		// Passes the caller's buffer through and returns whatever readWithRetry reports.
		return this.transport.readWithRetry(buf);
	}

	/*
	 * 发送数据
	 */
	public int sendData(byte[] buf) {
		// A null buffer or missing transport returns -1 without writing anything.
		if (this.transport != null && buf != null)
			return this.transport.writeData(buf, CHUNK_SIZE, DEFAULT_FLAGS);
		return -1;
	}

	// 开始发送数据
	public boolean startSendData() {

		if ((this.transport != null) && (this.transport.prepareSend())) {
			return true;
		}
		return false;
	}
}
