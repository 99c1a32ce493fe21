/*
 * Drives a printer over a Transport (Wi-Fi socket or Bluetooth), either as raw writes or, once
 * switchToBidirectional succeeds, as 0x1A-framed requests with a CRC32 that the printer
 * acknowledges one by one. Each framed request carries a sequence byte. Control requests borrow a
 * random sequence and restore the saved one afterwards, and receivePackages keeps only replies
 * that match the current sequence or carry 0xFF. The flags support this guarded flow: prepareSend
 * (status check, cache clear, sequence reset, start frame), then writeData, then printAndWait.
 * startPrint re-runs whatever those flags show as unfinished and resumes data from the
 * pendingPackets and pendingIndex that sendData recorded. Failures are reported through TErrCode's
 * last code and message rather than through exceptions.
 */
package com.galnotra.printerlib.command;

import android.graphics.Bitmap;

import com.galnotra.printerlib.PrinterPacketUtil;
import com.galnotra.printerlib.PrinterStatus;
import com.galnotra.printerlib.ReceivePackageInfo;
import com.galnotra.printerlib.TErrCode;
import com.galnotra.printerlib.VAR;
import com.galnotra.printerlib.transport.BluetoothTransport;
import com.galnotra.printerlib.transport.Transport;
import com.galnotra.printerlib.transport.UsbChannelConfig;
import com.galnotra.printerlib.transport.WifiTransport;
import com.galnotra.printerlib.util.ByteArrayUtils;
import com.galnotra.printerlib.util.LogUtil;
import com.galnotra.printerlib.util.TextStyleUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.CRC32;

/**
 * 指令处理基类,所以与打印相关的指令，在这里面实现。
 * */
public class PrintCommandBase {
	
	public int bufferSize = 1024 * 3;
	public byte[] buffer = null;
	/**
	 * 底层数据传输通道
	 */
	private Transport transport = null;
	
	/**
	 * Counts resends and is shared by three methods. sendData resets it on entry and after each
	 * accepted packet and allows 10 resends; clearCache and readStatusPacket allow 3, so a count
	 * left by one method carries into the next call of another.
	 */
	private int retryCount = 0; // 当收到打印机返回需重发的错误的次数
	
	private Listener listener = null;
	
	/**
	 * Each instance keeps its own packet sequence and saved sequence.
	 */
	private int sequence;
	/**
	 * Holds the data sequence while a control request borrows a random one; those requests restore
	 * sequence from it, and startPrint and printAndWait also write it so a later resend starts
	 * from it.
	 */
	private int savedSequence;
	
	/**
	 * Wi-Fi expects "host:port" and parses the part after the colon as the port. Bluetooth passes
	 * the address through. Any other type leaves transport null, so write returns 0 and sendData
	 * -1 until setTransport is called.
	 */
	public PrintCommandBase(VAR.TransType connectType, String connectAddress) {
		switch (connectType) {
			case TRANS_WIFI:
				String[] ipInfo = TextStyleUtil.splitString(connectAddress, ":");
				transport = new WifiTransport(ipInfo[0], Integer.parseInt(ipInfo[1]));
				break;
			case TRANS_BT:
				transport = new BluetoothTransport(connectAddress);
				break;
			default:
				break;
		}
	}

	/**
	 * Progress flags for a guarded job. prepareSend clears the setup flags and printAndWait the
	 * print flags; startPrint skips each step whose flag is already true, so calling it again
	 * resumes a failed job.
	 */
	private boolean switched = false;
	private boolean cacheCleared = false;
	private boolean reset = false;
	private boolean commandSent = false;
	private boolean statusOk = false;
	private boolean prepared = false;
	private boolean fullySent = false;
	private boolean printing = false;
	private boolean sendFailed = false;
	
	/**
	 * pendingIndex is the first packet in pendingPackets that was not acknowledged; delayMs is the
	 * pause writeData requests between packets.
	 */
	private int pendingIndex = 0;
	private int delayMs = 0;
	
	public void setTransport(Transport transport) {
		this.transport = transport;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	/**
	 * 打开连接 
	 * @param guard 是否有防丢单功能
	 */
	public boolean openTransport(boolean guard) {
		// guardEnabled only becomes true inside switchToBidirectional; if the socket fails in
		// guard mode the switch is not tried and guardEnabled keeps its previous value.
		boolean isOpened = false;
		// 如果是防丢单模式，打开连接如下：连接（socket）->切换至双向通信
		isOpened = openSocket();// 打开socket
		if (guard) {
			if (isOpened) {
				isOpened = switchToBidirectional(); // 切换
				if (!isOpened) {
					// 切换失败
					TErrCode.setLastErrorCode(1793);
				}
				LogUtil.debug("TJmCmdBase-openTrans", "切换结果："+isOpened);
			}
		} else {
			guardEnabled = false;
		}
		LogUtil.debug("TJmCmdBase-openTrans", "打开连接结果（socket和切换操作都完成）："+isOpened);
		return isOpened;
	}
	
	/**
	 *  写数据
	 * 	(防丢单模式)
	 *  @param dataBytes		要发送的数据
	 *  @param pakageSize		分包大小，为0时不分包
	 *  @param delay			延迟发送的时间，单位：毫秒
	 */
	public synchronized int writeData(byte[] dataBytes, int pakageSize, int delay) {
		// Guard mode returns the count of payload bytes acknowledged, so fullySent becomes true
		// only when every byte got through.
		if (guardEnabled) {
			delayMs = delay;
			List<byte[]> packets;
			// A size of 0 sends the whole array as one packet.
			if (pakageSize == 0) {
				packets = new ArrayList<byte[]>();
				packets.add(dataBytes);
			} else {
				packets = ByteArrayUtils.splitIntoChunks(dataBytes, pakageSize);
			}
			fullySent = false;
			// While this is true, receivePackages neither stores nor counts packages of type 0x20.
			isMultiplePakages = true; // 数据包太大，需要分多次发送
			int sent = sendData(packets, 0);
			if (sent == dataBytes.length) {
				// 发送成功
				fullySent = true;
			}
			return sent;
		} else {
			// Raw mode gets no acknowledgement; anything over 10240 bytes is refused with code 3
			// and -1.
			if (dataBytes.length > 10 * 1024) {
				TErrCode.setMessage("数据太大，在10K以内");
				TErrCode.setLastErrorCode(3);
				return -1;
			}
			return write(dataBytes);
		}
	}

	/**
	 * 分包发送
	 * @param packets		分包
	 * @param start			第一个要发送的包的序号
	 */
	private synchronized int sendData(List<byte[]> packets, int start) {
		// Sends packets from start onward, one at a time, and waits for one reply after each. The
		// result is the sum of acknowledged payload bytes. Whenever the loop stops early,
		// setPendingData records where startPrint must resume.
		retryCount = 0;
		// A negative sequence is replaced by 1 before framing.
		if (sequence < 0) {
			sequence = 1;
		}
		if (transport == null) {
			return -1;
		}
		int sentCount = 0;
		int i = start;
		byte[] packet;
		while (i < packets.size()) {
			sendFailed = false;
			
			packet = packets.get(i);
			
			// 发送
			int sent = transport.send(PrinterPacketUtil.buildCmd23Packet(packet, sequence));
			// Framing adds 9 bytes, so a 1024-byte chunk must go out as 1033 bytes; a short write
			// stops the transfer at this packet.
			int shouldSend = packet.length + 9;
			PrinterPacketUtil.buildCmd23Packet(packet, sequence);
			if (sent != shouldSend) {
				// 发送不出去
				setPendingData(packets, i);
				LogUtil.info("TjmCmdBase-sendData","-------------- 发送不出去," + "包序号：" + sequence + "包位置：" + i);
				TErrCode.setMessage("发送错误");
				TErrCode.setLastErrorCode(16449);
				break;
			}
			LogUtil.debug("TjmCmdBase-sendData","---------- 发送数据包成功:" + sent);
			
			// 发送每个包之后都等待打印机应答
			List<ReceivePackageInfo> infos = receivePackages(false, 1);
			// No reply arrived within receivePackages' timeouts; the generic 0xffff code, if it is
			// still set, becomes 1281.
			if (infos == null || infos.isEmpty()) {
				// 没有应答
				setPendingData(packets, i);
				LogUtil.info("TjmCmdBase-sendData","-------------- 没有接收到应答," + "包序号：" + sequence + "包位置：" + i);
				if (TErrCode.jmGetLastErrorCode() == 0xffff) {
					TErrCode.setLastErrorCode(1281);
				}
				TErrCode.setMessage("打印机无响应");
				break;
			}
			ReceivePackageInfo receivePackage = infos.get(0);

			// Results 17 and 22 count as accepted; 18 to 21 set an error and lead to a resend.
			boolean result = checkResult(receivePackage);
			if (result) {
				// 发送包成功
				if (checkPrinterStatus(receivePackage)) {
					// 安全性检查
					sendFailed = true;
					// 本来是发送了，但由于错误又发不了了
					setPendingData(packets, i + 1);
					nextSequence();
					break;
				}
				retryCount = 0;
				// sent - 9 is the payload length, so sentCount can be compared with the input
				// length.
				sentCount += sent - 9;
				nextSequence();
				LogUtil.info("TjmCmdBase-sendData","-------------- 成功发送," + "包序号：" + sequence + "包位置：" + i);
				// 延时发送
				if (delayMs != 0) {
					try {
						Thread.sleep(delayMs);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} else {
				// A rejected packet is resent by stepping i back before the i++ below. Once
				// retryCount reaches 10, the next rejection stops the transfer with this packet as
				// the resume point.
				if (retryCount < 10) {
					// Result 20 waits 500 ms before the resend, unless the same reply also reports
					// a printer fault, which stops the transfer.
					if (receivePackage.result == 20) {
						if(checkPrinterStatus(receivePackage)){
							// 安全性检查
							sendFailed = true;
							setPendingData(packets, i);
							break;
						}
						// 缓冲区满了，等待后重发
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					retryCount++;
					LogUtil.info("TjmCmdBase-sendData","-------------- 再次发送传输错误的数据包：" + retryCount + "次");
					i--;
				} else {
					LogUtil.info("TjmCmdBase-sendData","-------------- 3次失败,包序号：" + sequence + "包位置：" + i);
					// 重发次数用完
					setPendingData(packets, i);
					break;
				}
			}
			i++;
		}
		if (retryCount != 0)
			retryCount = 0;
		// Lets receivePackages accept 0x20 packages again for the control requests that follow.
		isMultiplePakages = false;
		return sentCount;
	}

	/**
	 * True only during writeData's transfer; receivePackages then drops packages of type 0x20.
	 */
	private boolean isMultiplePakages = false; // 数据是否是分多包发送的

	/**
	 * 直接发送数据
	 */
	public synchronized int write(byte[] contentData) {
		// Raw send with no framing and no reply; returns 0 when there is no transport.
		if (transport != null) {
			return transport.send(contentData);
		}
		return 0;
	}

	/**
	 * Compares the four-digit year as text, which orders the same as numbers for four digits, so
	 * it returns true only for years up to and including 2013.
	 */
	public boolean isExpired() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy");
		String time = df.format(new Date());
		// 时间比较
		if (time.compareTo("2013") <= 0) {
			return true;
		} else {
			return false;
		}
	}

	public int handshake() {
		// Challenge and response: four random bytes are sent inside the 1B 1D 1E ... 1B 1D 1F
		// frame, and the reply must carry their CRC32 in bytes 2 to 5. Returns reply byte 0 as the
		// status, or -1 with an error code.
		int readLen = 0;
		int statusValue = -1;

		byte[] readBuff = new byte[128];
		boolean validPacket = true;

		Random rand = new Random();

		byte[] chkBytes = new byte[4];
		// Each byte is a random 0..254 times the current millis, taken mod 256, so it is 0..255
		// before the byte cast.
		for (int i = 0; i <= 3; i++) {
			chkBytes[i] = (byte) ((Math.abs(rand.nextInt(255))
					* System.currentTimeMillis() % 256));
		}

		byte[] head = { 0x1B, 0x1D, 0x1E, 0x4, 0xF, 0x4, chkBytes[0],
				chkBytes[1], chkBytes[2], chkBytes[3], 0x1B, 0x1D, 0x1F };

		// 用于检验校验和的CRC32
		CRC32 check = new CRC32();
		try {
			check.update(chkBytes);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		long checkValue = check.getValue();

		// The 800 ms pause gives the printer time to answer before the read.
		int writeCount = write(head);

		try {
			Thread.sleep(800);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		
		if (writeCount > 1) {

			readLen = readWithRetry(readBuff);

			if (readLen < 2) {
				validPacket = false;
				TErrCode.setLastErrorCode(1281);
			}
		} else {
			validPacket = false;
			TErrCode.setLastErrorCode(1281);
		}

		if (validPacket) {
			// Byte 1 is treated as a length and must be at least 4, enough room for the CRC.
			if (readBuff[1] < 4) {
				// 检查package_size大小
				validPacket = false;
				TErrCode.setLastErrorCode(1029);

			} else {
				if (readLen < 6) {
					validPacket = false;
					TErrCode.setLastErrorCode(1282);

				} else {

					// Little-endian: reply bytes 2..5 of 78 56 34 12 give 0x12345678.
					long crcValue = (readBuff[2] & 0xFFL) + ((readBuff[3] & 0xFFL) << 8) + ((readBuff[4] & 0xFFL) << 16) + ((readBuff[5] & 0xFFL) << 24);

					if (crcValue == checkValue) {
						statusValue = readBuff[0];

						// Bytes from index 9 on are kept as text; a 12-byte reply yields 3 bytes
						// of text.
						if (readLen > 9) {
							byte[] text = new byte[readLen - 9];
							for (int i = 0; i < text.length; i++) {
								text[i] = readBuff[i + 9];
							}

							this.text = new String(text);
						}
					} else {
						validPacket = false;
						TErrCode.setLastErrorCode(1282);
					}
				}
			}
		}

		return statusValue;
	}

	/**
	 * 通过数据包查询打印机状态
	 */
	public int readStatusByte() {
		// Same challenge as handshake, in the 0x1A packet format: 1A 16 seq 08 00, four random
		// bytes, then the CRC32 of those first 9 bytes low byte first, 13 bytes in all.
		Random rand = new Random();
		byte[] chkBytes = new byte[4];
		for (int i = 0; i <= 3; i++) {
			chkBytes[i] = (byte) ((Math.abs(rand.nextInt(255))
					* System.currentTimeMillis() % 256));
		}
		// A random sequence 0..253 is borrowed so that receivePackages accepts only the reply to
		// this request.
		savedSequence = sequence;
		sequence = rand.nextInt(254);
		byte[] packet = new byte[13];
		packet[0] = 0x1A;
		packet[1] = 0x16;
		packet[2] = (byte) sequence;
		packet[3] = 8;
		packet[4] = 0;
		packet[5] = chkBytes[0];
		packet[6] = chkBytes[1];
		packet[7] = chkBytes[2];
		packet[8] = chkBytes[3];

		// 整个包的校验和
		CRC32 check = new CRC32();
		try {
			check.update(packet, 0, 9);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		long checkValue = check.getValue();
		// 随机数的校验和，用于检验打印机的应答
		CRC32 contentCheck = new CRC32();
		try {
			contentCheck.update(packet, 5, 4);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		long contentCheckValue = contentCheck.getValue();
		packet[9] = (byte) (checkValue & 0xFF);
		packet[10] = (byte) (checkValue >> 8 & 0xFF);
		packet[11] = (byte) (checkValue >> 16 & 0xFF);
		packet[12] = (byte) (checkValue >> 24 & 0xFF);

		if (transport == null) {
			return -1;
		}
		if (transport.send(packet) == 13) {
			ReceivePackageInfo answer = null;
			int attempt = 0;
			boolean answered = false;
			// Runs once. A 0x20 answer with result 0x16 restores the data sequence and resends the
			// whole request recursively.
			while (++attempt <= 1) {
				for (ReceivePackageInfo rpi : receivePackages(false, 1)) {
					if (rpi.packageType == 0x20) {
						if (rpi.result == 0x16) {
							sequence = savedSequence;
							return readStatusByte();
						}
						if (rpi.result == 0x11) {
							answer = rpi;
							answered = true;
							continue;
						}
						answered = false;
					}
				}
				if (answered) {
					break;
				}
			}
			// The data sequence is restored, then advanced by one if an answer arrived.
			sequence = savedSequence;
			if (answered) {
				nextSequence();
			}
			if (answer == null) {
				TErrCode.setLastErrorCode(1281);
				return -1;
			}
			if (answer.result != 0x11) {
				TErrCode.setLastErrorCode(1029);
				return -1;
			}
			byte[] contentData = answer.contentData;
			if (contentData == null) {
				TErrCode.setLastErrorCode(1029);
				return -1;
			}
			int length = contentData.length;
			// Same reply layout as handshake: at least 6 bytes, byte 1 at least 4, and bytes 2..5
			// the little-endian CRC32 of the random bytes.
			if (length >= 6 && contentData[1] >= 4 && (contentData[2] & 0xFFL) + ((contentData[3] & 0xFFL) << 8)
					+ ((contentData[4] & 0xFFL) << 16) + ((contentData[5] & 0xFFL) << 24) == contentCheckValue) {
				if (length > 9) {
					byte[] text = new byte[length - 9];
					for (int i = 0; i < text.length; i++) {
						text[i] = contentData[i + 9];
					}
					this.text = new String(text);
				}
				return contentData[0];
			}
			TErrCode.setLastErrorCode(1282);
			return -1;
		}
		TErrCode.setLastErrorCode(1029);
		return -1;
	}

	public synchronized boolean startPrint() {
		// Resumable job driver. Each call reconnects first. Depending on the flags left by earlier
		// calls, it then finishes the setup steps, or sends data still pending, or sends the print
		// frame and polls status.
		if (!guardEnabled) {
			TErrCode.setMessage("未开启防丢单功能，无法使用");
			TErrCode.setLastErrorCode(65534);
			return false;
		}
		// Wi-Fi is always reopened after a 500 ms pause; Bluetooth is reopened only when the
		// transport reports it closed.
		if (transport instanceof WifiTransport) {
			transport.isConnected();
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if(!openSocket()){
				// 重新连接失败
				TErrCode.setMessage("打印机连接失败");
				return false;
			}
		} else if (transport instanceof BluetoothTransport) {
			if (!isOpen()) {
				// 蓝牙通道断了
				if (!openSocket()){
					// 重新连接失败
					TErrCode.setMessage("打印机连接失败");
					return false;
				}
			}
		}
		
		if (!prepared) {
			// 以下步骤只在未执行过的情况下执行
			if (!statusOk) {
				// 1797 means an earlier status check found an unfinished job. The cache is
				// cleared, the 8-byte frame ending 07 is sent again, and 1 s passes before the
				// next status check.
				if (TErrCode.jmGetLastErrorCode() == 1797) {
					// 上次检查到有未完成的打印任务
					if (!cacheCleared) {
						cacheCleared = clearCache(); // 当前缓存
						if (!cacheCleared) {
							return false; // 清除缓存失败
						}
					}
					commandSent = sendPrepareCommand();
					if (!commandSent) {
						// 没有发成功
						return false;
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				byte[] status = readStatusPacket();
				if (status == null) {
					TErrCode.setLastErrorCode(28737);
					statusOk = false;
					return false; // 读取打印机状态失败
				}
				PrinterStatus stat = PrinterPacketUtil.parseStatusByte(status[0]);

				if (stat.coverOpen) {
					TErrCode.setMessage("上盖打开");
					TErrCode.setLastErrorCode(24579);
					statusOk = false;
					return false;
				}

				if (stat.paperOut) {
					TErrCode.setMessage("纸尽");
					TErrCode.setLastErrorCode(24580);
					statusOk = false;
					return false;
				}

				if (stat.knifeError) {
					TErrCode.setMessage("切刀故障");
					TErrCode.setLastErrorCode(24581);
					return false;
				}

				if (stat.hasUnfinishedJob) {
					TErrCode.setMessage("有未完成的打印任务");
					TErrCode.setLastErrorCode(1797);
					statusOk = false;
					return false;
				}

				statusOk = true;
			}
			// Each setup step runs only while its flag is false. The order matters: resetSequence
			// sets sequence to 0 before the start frame goes out through sendData.
			if (!cacheCleared) {
				cacheCleared = clearCache(); // 当前缓存
				if (!cacheCleared) {
					TErrCode.setLastErrorCode(1795);
					return false;
				}
			}
			if (!switched) {
				switched = resetSequence();
				if (!switched) {
					TErrCode.setLastErrorCode(16497);
					return false;
				}
			}
			if (!reset) {
				reset = sendStartCommand();
				if (!reset) {
					// 失败
					return false;
				}
			}
			prepared = true;
		} else {
			// Prepared but not all data sent, so sending resumes from the resume point. toSend
			// sums the remaining chunk lengths: chunks of 1024, 1024 and 952 with pendingIndex 1
			// need 1976 bytes acknowledged. Success returns here without printing; a further call
			// prints.
			if (!fullySent) {
				if (pendingPackets != null) {
					int readySized = sendData(pendingPackets, pendingIndex);
					int toSend = 0;
					for (int i = pendingIndex; i < pendingPackets.size(); i++) {
						toSend += pendingPackets.get(i).length;
					}
					if (readySized == toSend) {
						// 后续数据已经发送完成
						fullySent = true;
						return true;
					}
				}
				fullySent = false;
				return false;
			}
			if (!printing) {
				// 打印还未执行
				if (!commandSent) {
					// 发送未成功
					sequence = savedSequence; // 恢复指令发送序号
					commandSent = sendPrepareCommand();
					if (!commandSent) {
						// 没有发成功,还原序号
						if (sendFailed) {
							savedSequence = sequence - 1;
						} else {
							savedSequence = sequence;
						}
						return false;
					}
				}
				if (!statusOk) {
					// 状态有问题
					int i = 0;
					// Polls once a second for up to 61 rounds and finishes when the status no
					// longer shows an unfinished job; reaching the limit falls through to true.
					while (i <= 60) {
						i++;
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						byte[] status = readStatusPacket();
						if (status == null) {
							statusOk = false;
							printing = false;
							return false; // 读取打印机状态失败
						}

						PrinterStatus stat = PrinterPacketUtil.parseStatusByte(status[0]);
						if (!stat.hasUnfinishedJob) {
							// 没有未完成工作
							statusOk = true;
							printing = true;
							if (stat.printInterrupted) {
								TErrCode.setMessage("打印途中出现错误");
								TErrCode.setLastErrorCode(2049);
								return false;
							}
							return true;
						}
						if (stat.paperOut) {
							TErrCode.setMessage("纸尽");
							TErrCode.setLastErrorCode(24580);
							return false;
						}
						if (stat.coverOpen) {
							TErrCode.setMessage("上盖打开");
							TErrCode.setLastErrorCode(24579);
							return false;
						}
						if (stat.knifeError) {
							TErrCode.setMessage("切刀故障");
							TErrCode.setLastErrorCode(24581);
							return false;
						}
						if (stat.overheat) {
							TErrCode.setMessage("打印机过热");
							TErrCode.setLastErrorCode(24582);
							return false;
						}
						// 等待打印完成
					}
					// 默认打印没有错误
					LogUtil.info("finishSendData", "正在打印");
				}
			} else {
				// 上次发送的打印命令成功，并且已经打印完毕，return true
				return true;
			}
		}
		return true;
	}

	/** 清空当前打印缓存 */
	public boolean clearCache() {
		// Sends a fixed 10-byte body in a 1A 14 frame (length 0x0e, CRC32 of the first 15 bytes,
		// 19 bytes in all) under a borrowed random sequence.
		if (!guardEnabled) {
			TErrCode.setMessage("未开启防丢单功能，无法使用");
			TErrCode.setLastErrorCode(65534);
			return false;
		}

		boolean cleared = false;

		cacheCleared = false;
		Random rand = new Random();
		savedSequence = sequence;
		sequence = rand.nextInt(254);
		byte[] head = new byte[19];
		head[0] = 0x1A;
		head[1] = 0x14;
		head[2] = (byte) sequence;
		head[3] = 0x0e;
		head[4] = 0x00;
		byte[] content = { 0x10, 0x14, 0x08, 0x01, 0x03, 0x14, 0x01, 0x06, 0x02, 0x08 };
		for (int i = 0; i < 10; i++) {
			head[i + 5] = content[i];
		}

		// 用于检验校验和的CRC32
		CRC32 check = new CRC32();
		try {
			check.update(head, 0, 15);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		long checkValue = check.getValue();
		head[15] = (byte) (checkValue & 0xFF);
		head[16] = (byte) (checkValue >> 8 & 0xFF);
		head[17] = (byte) (checkValue >> 16 & 0xFF);
		head[18] = (byte) (checkValue >> 24 & 0xFF);

		int writeCount = transport.send(head);
		if (writeCount == 19) {
			// A 0x20 package confirms the clear; 0x19 messages may ask for a resend.
			List<ReceivePackageInfo> infos = receivePackages(false, 1);
			if (infos != null && !infos.isEmpty()) {
				// 接收到
				for (ReceivePackageInfo rpi : infos) {
					int packageType = rpi.packageType;
					if (packageType == 0x20) {
						// 如果是应答包
						LogUtil.info("缓存", "清除缓存成功");
						cacheCleared = true;
						cleared = true;
						continue;
					}
					if (packageType != 0x19) {
						continue;
					}
					// 消息包
					int result = rpi.result;
					String errorMsg;
					// Result 0x16 always resends. Results 0x12 to 0x15 resend while retryCount is
					// below 3; it is not reset here, so it limits resends across the nested calls.
					if (result == 0x16) {
						// 重新发送
						sequence = savedSequence;
						return clearCache();
					} else if (result == 0x12) {
						// 数据包传递错误 再次发送
						if (retryCount < 3) {
							LogUtil.info("TjmCmdBase-sendData", "----------再次发送传输错误的数据包：" + ++retryCount + "次");
							sequence = savedSequence;
							return clearCache();
						}
						// 重发超过3次
						LogUtil.info("TjmCmdBase-sendData", "-------------- 3次失败,包序号：" + sequence);
						errorMsg = "数据包错误";
					} else if (result == 0x13) {
						// 检验和错误
						if (retryCount < 3) {
							LogUtil.info("TjmCmdBase-sendData", "----------再次发送传输错误的数据包：" + ++retryCount + "次");
							sequence = savedSequence;
							return clearCache();
						}
						// 重发超过3次
						LogUtil.info("TjmCmdBase-sendData", "-------------- 3次失败,包序号：" + sequence);
						errorMsg = "数据校验错误";
					} else if (result == 0x14) {
						// 缓冲区满接收数据混乱
						if (retryCount < 3) {
							LogUtil.info("TjmCmdBase-sendData", "----------再次发送传输错误的数据包：" + ++retryCount + "次");
							sequence = savedSequence;
							return clearCache();
						}
						// 重发超过3次
						LogUtil.info("TjmCmdBase-sendData", "-------------- 3次失败,包序号：" + sequence);
						errorMsg = "接收缓冲区满";
					} else if (result == 0x15) {
						// 接收数据超时
						if (retryCount < 3) {
							LogUtil.info("TjmCmdBase-sendData", "----------再次发送传输错误的数据包：" + ++retryCount + "次");
							sequence = savedSequence;
							return clearCache();
						}
						// 重发超过3次
						LogUtil.info("TjmCmdBase-sendData", "-------------- 3次失败,包序号：" + sequence);
						errorMsg = "数据接收超时";
					} else {
						// A 0x11 message with a printer fault ends the clear with that fault's
						// code; other messages are skipped.
						if (result == 0x11 && checkPrinterStatus(rpi)) {
							return false;
						}
						continue;
					}
					TErrCode.setMessage(errorMsg);
					break;
				}
			} else {
				// 无应答
				TErrCode.setMessage("打印机无响应");
			}
		} else {
			TErrCode.setMessage("发送错误");
		}

		if (!cleared) {
			TErrCode.setLastErrorCode(1794);
		}
		// Restores the data sequence borrowed at the start.
		sequence = savedSequence;
		return cleared;
	}

	/**
	 * 重置
	 */
	private boolean resetSequence() {
		// Frames 1A 17 FF 04 00 plus the CRC32 of those 5 bytes. receivePackages accepts replies
		// whose sequence byte is 0xFF whatever the current sequence is.
		boolean success = false;
		// 将包序号重置为0
		byte[] byte_cmd = new byte[9];
		byte_cmd[0] = 0x1A;
		byte_cmd[1] = 0x17;
		byte_cmd[2] = (byte) 0xFF;
		byte_cmd[3] = 4;
		byte_cmd[4] = 0;

		CRC32 check = new CRC32();
		try {
			check.update(byte_cmd, 0, 5);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		long checkValue = check.getValue();
		byte_cmd[5] = (byte) (checkValue & 0xFF);
		byte_cmd[6] = (byte) (checkValue >> 8 & 0xFF);
		byte_cmd[7] = (byte) (checkValue >> 16 & 0xFF);
		byte_cmd[8] = (byte) (checkValue >> 24 & 0xFF);

		int writeCount = transport.send(byte_cmd);
		LogUtil.debug("TJmCmdBase-openTrans", "发送重置包序号指令长度："+writeCount);
		if (writeCount == 9) {
			List<ReceivePackageInfo> infos = receivePackages(false, 1);
			if (infos == null || infos.isEmpty()) {
				TErrCode.setMessage("打印机无响应");
			} else {
				for (ReceivePackageInfo rpi : infos) {
					int type = rpi.packageType;
					if (type == 0x19) {
						// 消息包
						if (checkPrinterStatus(rpi)) {
							// 打印机状态有问题
							return false;
						}
						int resultValue = rpi.result;
						if (resultValue == 0x11) {
							// 成功
							LogUtil.debug("TJmCmdBase-reset", "接收到应答重置序号成功");
							// Only a 0x19 message with result 0x11 and no printer fault counts;
							// data packets then start from sequence 0.
							sequence = 0;
							success = true;
						}
					} else {
						LogUtil.info("resetPackage", "包类型不对");
					}
				}
			}
		} else {
			TErrCode.setMessage("发送错误");
		}

		if (!success) {
			TErrCode.setLastErrorCode(1031);
		}

		LogUtil.debug("TJmCmdBase-openTrans", "重置操作完成结果："+success);
		return success;
	}

	@Override
	protected void finalize() throws Throwable {
		transport = null;
		buffer = null;
		super.finalize();
	}

	/**
	 * 发送开始指令
	 */
	private synchronized boolean sendStartCommand() {
		// The 8-byte frame ending 06 is sent as one acknowledged packet; success means all 8
		// payload bytes were acknowledged.
		byte command[] = buildStartCommand();
		List<byte[]> packets = new ArrayList<byte[]>();
		packets.add(command);
		
		int sent = sendData(packets, 0);
		return sent == command.length;
	}

	private synchronized boolean sendPrepareCommand() {
		// Same as sendStartCommand, but with the frame ending 07.
		byte[] command = buildStatusCommand();
		List<byte[]> packets = new ArrayList<byte[]>();
		packets.add(command);
	
		int sent = sendData(packets, 0);
		return sent == command.length;
	}

	private void nextSequence() {
		// Cycles through 1..253: 252 becomes 253 and 253 becomes 1, so this never produces 0 or
		// 254.
		if (sequence < 253) {
			sequence = sequence + 1;
		} else {
			sequence = 1;
		}
	}

	// 带CRC16校验的指令包
	private byte[] buildCrc16Command(byte[] data, int length) {
		// Builds 1B 10 B3 00, a big-endian length of data.length + 6, the first length bytes of
		// data, then the CRC16 (polynomial 0x8005) of everything before it, low byte first. With 4
		// data bytes the frame is 12 bytes and the length field is 00 0A.
		int total = length + 8;
		byte[] out = new byte[total];
		out[0] = 0x1B;
		out[1] = 0x10;
		out[2] = (byte) 0xB3;
		out[3] = 0;
		out[4] = (byte) (data.length + 6 >> 8);
		out[5] = (byte) (data.length + 6 & 0xFF);
		System.arraycopy(data, 0, out, 6, length);
		int crcPos = total - 2;
		long crc = crc16(out, crcPos, 0x8005) & 0xFFFF;
		out[crcPos] = (byte) (crc & 0xFF);
		out[total - 1] = (byte) (crc >> 8 & 0xFF);
		return out;
	}

	/**
	 * The two fixed frames differ only in the fifth byte: 07 here and 06 in buildStartCommand.
	 */
	private byte[] buildStatusCommand() {
		byte[] status = { 0x1B, 0x1D, 0x1E, 0x5, 0x7, 0x1B, 0x1D, 0x1F };
		return status;
	};

	private byte[] buildStartCommand() {
		byte[] command = { 0x1B, 0x1D, 0x1E, 0x5, 0x6, 0x1B, 0x1D, 0x1F };
		return command;
	};

	/**
	 * Each instance keeps its own pending packets, as it does pendingIndex.
	 */
	private List<byte[]> pendingPackets;

	/**
	 * Stores a reference to the list, not a copy, together with the index of the first packet to
	 * resend.
	 */
	private synchronized void setPendingData(List<byte[]> packets, int i) {
		pendingPackets = packets;
		pendingIndex = i;
	}
	
	// 检查返回的数据包
	private boolean checkResult(ReceivePackageInfo packInfo) {
		boolean resultSuccess;
		if (packInfo.result == 18) {
			// 数据包传递错误 再次发送
			TErrCode.setMessage("数据包错误");
			TErrCode.setLastErrorCode(16465);
			resultSuccess = false;
		} else if (packInfo.result == 19) {
			// 检验和错误
			TErrCode.setMessage("数据校验错误");
			TErrCode.setLastErrorCode(16466);
			resultSuccess = false;
		} else if (packInfo.result == 20) {
			// 缓冲区满接收数据混乱
			TErrCode.setMessage("打印机接收缓冲区满");
			TErrCode.setLastErrorCode(16467);
			resultSuccess = false;
		} else if (packInfo.result == 21) {
			// 接收数据超时
			TErrCode.setMessage("打印机接收数据超时");
			TErrCode.setLastErrorCode(16468);
			resultSuccess = false;
		} else if (packInfo.result == 22) {
			resultSuccess = true;
		} else if (packInfo.result == 17) {
			// 接收数据成功
			resultSuccess = true;
		} else {
			// Any other result fails without setting an error code.
			resultSuccess = false;
		}
		return resultSuccess;
	}

	/**
	 * Loop flag for receivePackages; the loop clears it, and so do timer tasks on Timer threads
	 * when a wait expires.
	 */
	boolean receiving = true;

	/**
	 * 检验打印机状态信息
	 * @param packageInfo
	 * @return 如果true，则有状态异常；如果false，则状态正常
	 */
	private boolean checkPrinterStatus(ReceivePackageInfo packageInfo) {
		// Faults are checked in a fixed priority and only the first one found sets the code and
		// message. With paper out and the cover open, cover open (24579) is reported.
		String errorMsg = "";
        if (!packageInfo.isConnect) {
            TErrCode.setLastErrorCode(24577);
            errorMsg = "打印机未联机";
        } else if (packageInfo.isMoneyBoxOpen) {
            TErrCode.setLastErrorCode(24578);
            errorMsg = "钱箱打开";
        } else if (packageInfo.isCoverOpen) {
            TErrCode.setLastErrorCode(24579);
            errorMsg = "上盖打开";
        } else if (packageInfo.isPaperDeplenish) {
            TErrCode.setLastErrorCode(24580);
            errorMsg = "纸尽";
        } else if (packageInfo.isKnifeError) {
            TErrCode.setLastErrorCode(24581);
            errorMsg = "切刀故障";
        } else if (packageInfo.isOtherError) {
            TErrCode.setLastErrorCode(24582);
            errorMsg = "打印机过热";
        } else {
            return false;
        }
        TErrCode.setMessage(errorMsg);
        return true;
	}

	/**
	 * Collects replies for the current sequence. Timers end the wait by clearing receiving: 7 s
	 * before any data arrives, then 1 to 5 s after each read, depending on whether a header or the
	 * rest of a frame is awaited. With waitForMore false it returns after the first accepted
	 * package; duplicates are dropped.
	 */
	private List<ReceivePackageInfo> receivePackages(boolean waitForMore, int count) {
		List<ReceivePackageInfo> packList = new ArrayList<ReceivePackageInfo>();

		byte[] mReceiveBuffers = new byte[1024];
		byte[] receivedData = new byte[1024];
		
		receiving = true;

		// 计时器控制查验
		Timer timer1 = new Timer();
		Timer timer2 = new Timer();

		// 7秒后强行退出
		timer1.schedule(new TimerTask() {

			@Override
			public void run() {
				LogUtil.info("receivePackageInfo", "---------------5s循环结束(1)");
				TErrCode.setLastErrorCode(20513);
				receiving = false;
			}
		}, 7000L);

		// 是否需要在新读到的数据中查找包头
		boolean findHeader = true;
		int totalRead = 0;
		int readCount = 0;
		mainLoop: while (receiving) {
			// Loops until a timer or a read error stops it; only -1 to -3 abort with 1285, and any
			// other non-positive count just reads again.
			int bytesRead = transport.receive(receivedData, true);
			if (bytesRead > 0) {
				LogUtil.info("receivePackageInfo", "收到数据:" + bytesRead + "字节");
				// Any data cancels the 7 s startup timer. A cancelled Timer cannot be scheduled
				// again, which is why timers are nulled and recreated below.
				if (timer1 != null) {
					timer1.cancel();
					timer1.purge();
					timer1 = null;
				}
				if (!findHeader && timer2 != null) {
					timer2.cancel();
					timer2.purge();
					timer2 = null;
				}

				// 1、提取包头，处理前面无用的数据
				int headStart = 0;
				// Scans for the two-byte header 1A 18 and zeroes the bytes before it; a 1A as the
				// last byte read stops the scan to wait for more data.
				if (findHeader) {
					boolean found = false;
					int h = 0;
					for (; h < bytesRead; h++) {
						if (receivedData[h] == 0x1A) {
							// 有可能是包头
							int i = h + 1;
							if (i < bytesRead && receivedData[i] == 0x18) {
								found = true;
								headStart = h;
								break;
							}
							if (i == bytesRead) {
								// 最后一个字节，等待下一次读取
								break;
							}
							// 不是
							receivedData[h] = 0;
							receivedData[i] = 0;
							h = i;
						} else {
							receivedData[h] = 0;
						}
					}

					if (!found) {
						if (timer1 == null) {
							timer1 = new Timer();
						}
						if (h + 1 == bytesRead) {
							// 到达数据末尾了
							timer1.schedule(new TimerTask() {

								@Override
								public void run() {
									LogUtil.info("receivePackageInfo", "---------------1s循环结束(0)");
									TErrCode.setLastErrorCode(1284);
									receiving = false;
								}
							}, 1000L);
						} else {
							timer1.schedule(new TimerTask() {

								@Override
								public void run() {
									LogUtil.info("receivePackageInfo", "---------------5s循环结束(2)");
									TErrCode.setLastErrorCode(20514);
									receiving = false;
								}
							}, 5000L);
						}
						continue mainLoop;
					}

					// 保存包头
					if (headStart > 0) {
						// 把包头移到开头
						receivedData = ByteArrayUtils.arraycopy(receivedData, headStart, receivedData, 0, bytesRead - headStart);

						// 去掉无用数据
						for (int d = 0; d < headStart; d++) {
							receivedData[bytesRead - 1 - d] = 0;
						}
					}
				}

				// 存入缓存
				int newBytes = bytesRead - headStart;
				mReceiveBuffers = ByteArrayUtils.arraycopy(receivedData, 0, mReceiveBuffers, totalRead, newBytes);
				totalRead += newBytes;

				// 处理数据包，可能有多个数据包
				while (totalRead > 5) {
					if (mReceiveBuffers[0] != 0x1A) {
						LogUtil.info("TjmCmdBase-receive", "----------包头第一个字节出错");
						mReceiveBuffers = ByteArrayUtils.getByteArray(mReceiveBuffers, 1, totalRead - 1);
						totalRead -= 1;
						continue;
					}
					if (mReceiveBuffers[1] != 0x18) {
						LogUtil.info("TjmCmdBase-receive", "----------包头第二个字节出错");
						if (timer1 == null) {
							timer1 = new Timer();
						}
						timer1.schedule(new TimerTask() {

							@Override
							public void run() {
								LogUtil.info("receivePackageInfo", "---------------2s循环结束(2)");
								TErrCode.setLastErrorCode(20529);
								receiving = false;
							}
						}, 2000L);
						continue mainLoop;
					}
					// 读取包大小
					int pkg_size = mReceiveBuffers[3] + mReceiveBuffers[4] * 256;
					// 读取包序字节
					byte realSequence = mReceiveBuffers[2];

					// A frame for another sequence is dropped as 5 header bytes plus its body;
					// sequence byte 0xFF (-1 as a byte) is always accepted.
					if ((realSequence & 0xFF) != sequence && realSequence != -1) {
						// 不是当前序号的包，丢掉
						pkg_size += 5;
						if (totalRead >= pkg_size) {
							for (int g = 0; g < pkg_size; g++) {
								mReceiveBuffers[g] = 0;
							}
						}
						mReceiveBuffers = ByteArrayUtils.getByteArray(mReceiveBuffers, pkg_size, totalRead - 1);
						if (mReceiveBuffers == null) {
							mReceiveBuffers = new byte[1024];
						}
						totalRead -= pkg_size;
						if (totalRead < 0) {
							totalRead = 0;
						}
						if (totalRead > 5) {
							continue;
						}
						if (totalRead != 0) {
							if (timer2 == null) {
								timer2 = new Timer();
							}
							timer2.schedule(new TimerTask() {

								@Override
								public void run() {
									LogUtil.info("receivePackageInfo", "---------------2s循环结束(1)");
									TErrCode.setLastErrorCode(1283);
									receiving = false;
								}
							}, 4000L);
							findHeader = false;
							continue mainLoop;
						}
						if (timer1 == null) {
							timer1 = new Timer();
						}
						timer1.schedule(new TimerTask() {

							@Override
							public void run() {
								LogUtil.info("receivePackageInfo", "---------------2s循环结束(1)");
								TErrCode.setLastErrorCode(1283);
								receiving = false;
							}
						}, 4000L);
						findHeader = true;
						continue mainLoop;
					}

					// 正确序号
					int packetLen = totalRead - 5;
					if (pkg_size < packetLen) {
						// 缓存中还有后续数据
						ReceivePackageInfo pkg = PrinterPacketUtil.parseReceivePackage(
								ByteArrayUtils.getByteArray(mReceiveBuffers, 0, pkg_size + 4), sequence);
						if (pkg == null) {
							// 收到了无效的数据包，直接退出
							receiving = false;
							continue mainLoop;
						}
						if (!isMultiplePakages || pkg.packageType != 0x20) {
							if (!PrinterPacketUtil.containsPackage(packList, pkg)) {
								packList.add(pkg);
							}
							readCount++;
							if (!waitForMore || readCount >= count) {
								// 收取指定数量的数据包
								receiving = false;
								continue mainLoop;
							}
						}
						// 删除已经处理过的数据
						pkg_size += 5;
						mReceiveBuffers = ByteArrayUtils.getByteArray(mReceiveBuffers, pkg_size, totalRead - 1);
						if (mReceiveBuffers == null) {
							mReceiveBuffers = new byte[1024];
							totalRead = 0;
							continue;
						}
						totalRead -= pkg_size;
						continue;
					}
					if (pkg_size > packetLen) {
						// 数据包没有完全接收，继续读取剩余的数据
						if (timer2 == null) {
							timer2 = new Timer();
						}
						timer2.schedule(new TimerTask() {

							@Override
							public void run() {
								LogUtil.info("receivePackageInfo", "---------------1s循环结束(1)");
								TErrCode.setLastErrorCode(1284);
								receiving = false;
							}
						}, 1000L);
						findHeader = false;
						continue mainLoop;
					}

					// 客户机应该接收的正好是这些数据
					ReceivePackageInfo pkg = PrinterPacketUtil.parseReceivePackage(
							ByteArrayUtils.getByteArray(mReceiveBuffers, 0, pkg_size + 4), sequence);
					if (pkg == null) {
						// 收到了无效的数据包，直接退出
						receiving = false;
						findHeader = true;
						continue mainLoop;
					}
					if (!isMultiplePakages || pkg.packageType != 0x20) {
						if (!PrinterPacketUtil.containsPackage(packList, pkg)) {
							packList.add(pkg);
						}
						readCount++;
						if (!waitForMore || readCount >= count) {
							// 收取指定数量的数据包
							receiving = false;
							findHeader = true;
							continue mainLoop;
						}
					}
					pkg_size += 5;
					mReceiveBuffers = ByteArrayUtils.getByteArray(mReceiveBuffers, pkg_size, totalRead - 1);
					if (mReceiveBuffers == null) {
						// 数据截取完成
						mReceiveBuffers = new byte[1024];
						if (timer1 == null) {
							timer1 = new Timer();
						}
						timer1.schedule(new TimerTask() {

							@Override
							public void run() {
								LogUtil.info("receivePackageInfo", "---------------2s循环结束(3)");
								TErrCode.setLastErrorCode(20515);
								receiving = false;
							}
						}, 4000L);
						findHeader = true;
						totalRead = 0;
						continue mainLoop;
					}
					totalRead -= pkg_size;
					findHeader = true;
				}// while
				
				// After a processed read, further data has a 1 s window before the wait ends.
				if (timer2 == null) {
					timer2 = new Timer();
				}
				timer2.schedule(new TimerTask() {

					@Override
					public void run() {
						LogUtil.info("receivePackageInfo", "---------------1s循环结束(2)");
						TErrCode.setLastErrorCode(20545);
						receiving = false;
					}
				}, 1000L);
				findHeader = false;
			} else if(bytesRead==-1 || bytesRead==-2 || bytesRead==-3){
				// 读取出错
				TErrCode.setLastErrorCode(1285);
				break;
			}
		}
		// Cancels any timers still scheduled so their threads end.
		if (timer1 != null) {
			timer1.cancel();
		}
		if (timer2 != null) {
			timer2.cancel();
		}
		return packList;
	}

	// 计算crc16的函数
	int crc16(byte[] bytes, int len, int polynomial) {
		// Bitwise CRC fed most significant bit first, starting at 0 and augmented with 16 zero
		// bits. The int is never masked, so bits above 16 pile up without affecting the low 16;
		// callers keep only those, as buildCrc16Command does with & 0xFFFF.
		int crc16 = 0;
		int shifted;

		// 将字符的每一个二进制位都进行一次检查，与多项式进行异或操作
		for (int i = 0; i < len; i++) {
			for (int j = 0; j < 8; j++) {
				boolean topBitSet = (crc16 & 0x8000) == 0x8000;
				// Takes bit j of the current byte, counting from the most significant bit.
				boolean dataBitSet = ((bytes[i] << j) & 0x80) == 0x80;

				shifted = crc16 << 1;
				if (dataBitSet) {
					shifted |= 1;
				}
				if (topBitSet) {
					shifted = shifted ^ polynomial;
				}
				crc16 = shifted;
			}
		}
		// 再移入16个0位
		for (int k = 0; k < 16; k++) {
			boolean topBitSet = (crc16 & 0x8000) == 0x8000;

			crc16 = crc16 << 1;
			if (topBitSet) {
				crc16 = crc16 ^ polynomial;
			}

		}
		return crc16;
	}

	// 打开socket连接
	private boolean openSocket() {
		// Any failure, including having no transport, sets code 1.
		boolean isConnect = false;
		if (transport != null) {
			isConnect = transport.open();
			LogUtil.debug("TJmCmdBase-openSocket", "打开socket连接："+isConnect);
		}
		if (!isConnect) {
			TErrCode.setLastErrorCode(1);
			TErrCode.setMessage("打印机连接失败");
		}
		return isConnect;
	}

	public boolean isConnected() {
		boolean isOpen = false;
		if (transport != null) {
			isOpen = transport.isConnected();
		}
		return isOpen;
	}

	public byte[] convertBitmap(Bitmap bitmap) {
		return null;
	}

	public byte[] convertText(String text) {
		return null;
	}
	
	public byte[] readData(int len) {
		byte[] readBuffer = null;
		// Only a transport that is also a UsbChannelConfig can be read this way; any other gives
		// null.
		if (transport instanceof UsbChannelConfig) {
			// 支持双向传输才能调用此方法
			UsbChannelConfig usbChannel = (UsbChannelConfig) transport;
			readBuffer = usbChannel.readBytes(len);
		}
		return readBuffer;
	}

    public boolean isOpen() {
        if (transport != null) {
            return transport.isOpen();
        }
        return false;
    }

    public interface Listener {
        public void onEvent();
    }

    public void clearListener() {
        if (listener != null) {
            listener = null;
        }
    }

	// 标记是否启用了防丢单功能, 默认不启
	private boolean guardEnabled = false;

	/** 
	 * 准备发送数据
	 * 在这里进行打印机状态查询（含还有未完成打印任务检查）、清除缓存、重置序号操作
	 * 此步骤只允许执行一次。只要成功执行，则之后打印就只会发送待发送的数据，不会执行此步骤。
	 * */ 
	public synchronized boolean prepareSend() {
		// Clears the setup flags, then checks status, clears the cache, resets the sequence and
		// sends the start frame. Each outcome is stored so that startPrint can resume from the
		// first step that failed.
		if (!guardEnabled) {
			TErrCode.setMessage("未开启防丢单功能，无法使用");
			TErrCode.setLastErrorCode(65534);
			return false;
		}

		prepared = false;
		statusOk = false;
		
		switched = false;
		cacheCleared = false;
		reset = false;
		
		byte[] statusReturn = readStatusPacket();
		if (statusReturn == null) {
			return false;
		}
		PrinterStatus printerStatus = PrinterPacketUtil.parseStatusByte(statusReturn[0]);
		if (printerStatus.coverOpen) {
			TErrCode.setMessage("上盖打开");
			TErrCode.setLastErrorCode(24579);
			return false;
		}
		if (printerStatus.paperOut) {
			TErrCode.setMessage("纸尽");
			TErrCode.setLastErrorCode(24580);
			return false;
		}
		if (printerStatus.knifeError) {
			TErrCode.setMessage("切刀故障");
			TErrCode.setLastErrorCode(24581);
			return false;
		}
		if (printerStatus.hasUnfinishedJob) {
			TErrCode.setMessage("有未完成的打印任务");
			TErrCode.setLastErrorCode(1797);
			return false;
		}
		
		statusOk = true;
		cacheCleared = clearCache();
		if (!cacheCleared) {
			LogUtil.info("preSendData", "清除不成功");
			return false;
		}
		switched = resetSequence();
		if (!switched) {
			LogUtil.info("preSendData", "重置不成功");
			return false;
		}
		reset = sendStartCommand();
		if (!reset) {
			LogUtil.info("preSendData", "发送开始指令不成功");
		}
		prepared =  reset;
		return prepared;
	}
	
	/**
	 * 读取打印机状态
	 */
	public byte[] readStatusPacket() {
		// Sends the query 10 04 10 in a 1A 13 frame (length 7, CRC32 of the first 8 bytes, 12
		// bytes in all) under a borrowed random sequence. Returns the content of the 0x20 reply,
		// whose first byte parseStatusByte decodes.
		if (!guardEnabled) {
			TErrCode.setMessage("未开启防丢单功能，无法使用");
			TErrCode.setLastErrorCode(65534);
			return null;
		}
		Random rand = new Random();
		savedSequence = sequence;
		sequence = rand.nextInt(254);
		byte[] head = { 0x10, 0x04, 0x10 };

		byte[] packet = { 0x1A, 0x13, (byte) sequence, 0x07, 0x00, head[0],
				head[1], head[2], 0, 0, 0, 0 };

		CRC32 check = new CRC32();
		try {
			check.update(packet, 0, 8);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		long checkValue = check.getValue();
		packet[8] = (byte) (checkValue & 0xFF);
		packet[9] = (byte) (checkValue >> 8 & 0xFF);
		packet[10] = (byte) (checkValue >> 16 & 0xFF);
		packet[11] = (byte) (checkValue >> 24 & 0xFF);

		// 发送状态查询指令
		int writeCount = transport.send(packet);
		// 接收数据 信息数据
		List<ReceivePackageInfo> receivedPacks = null;
		byte[] statusReturn = null;
		
		int statusPackageRetry = 0;
		if(writeCount==12){
			// One receive round. 0x16 resends at once, and 0x12 to 0x15 resend while retryCount is
			// below 3. At 3 the matching message is set and the method ends with null and code
			// 1796.
			while(statusPackageRetry++ <1){
				receivedPacks = receivePackages(false,1);
				String errorMsg = null;
				if (receivedPacks == null || receivedPacks.isEmpty()) {
					errorMsg = "打印机无响应";
				} else {
					for (ReceivePackageInfo rpi : receivedPacks) {
						int type = rpi.packageType;
						if (type == 0x20) {
							statusReturn = rpi.contentData;
							retryCount = 0;
						} else if (type == 0x19) {
							int result = rpi.result;
							if (result == 0x16) {
								// 重新查询
								sequence = savedSequence;
								return readStatusPacket();
							} else if (result == 0x12) {
								// 数据包传递错误 再次发送
								if (retryCount >= 3) {
									errorMsg = "数据包错误";
									break;
								}
							} else if (result == 0x13) {
								// 检验和错误
								if (retryCount >= 3) {
									errorMsg = "数据校验错误";
									break;
								}
							} else if (result == 0x14) {
								// 缓冲区满接收数据混乱
								if (retryCount >= 3) {
									errorMsg = "接收缓冲区满";
									break;
								}
							} else if (result == 0x15) {
								// 接收数据超时
								if (retryCount >= 3) {
									errorMsg = "数据接收超时";
									break;
								}
							} else {
								continue;
							}
							retryCount++;
							sequence = savedSequence;
							return readStatusPacket();
						}
					}
				}
				if (errorMsg != null) {
					TErrCode.setMessage(errorMsg);
				}
			}
		}else{
			TErrCode.setMessage("发送错误");
		}
		if (statusReturn == null)
			TErrCode.setLastErrorCode(1796);
		sequence = savedSequence;
		return statusReturn;
	}

	/**
	 * Last text tail from handshake or readStatusByte; it keeps its previous value when a reply
	 * has 9 bytes or fewer.
	 */
	private String text;

	public String getText() {
		return text;
	}
	
	/**
	 * Frames up to 10 bytes as 1B 1D 1E 04 18 00, a length byte, the data, then 1B 1D 1F, so 3
	 * data bytes give a 13-byte frame. Longer input sends nothing and returns 0.
	 */
	public int sendWrapped(byte[] data) {
		if (data.length > 10) {
			// 数据最多10个字节
			return 0;
		}
		byte[] output = new byte[10 + data.length];
		output[0] = 0x1B;
		output[1] = 0x1D;
		output[2] = 0x1E;
		output[3] = 0x4;
		output[4] = 0x18;
		output[5] = 0;
		output[6] = (byte) (data.length & 0x0F);

		System.arraycopy(data, 0, output, 7, data.length);

		output[7 + data.length] = 0x1B;
		output[8 + data.length] = 0x1D;
		output[9 + data.length] = 0x1F;

		int sentSize = 0;
		if (transport != null) {
			sentSize = transport.send(output);
		}

		return sentSize;
	}

	/**
	 * 读取并重试 
	 * @param data
	 * @return
	 */
	public int readWithRetry(byte[] data) {
		// Up to 11 reads with a 500 ms pause after each empty one, about 5.5 s at most. An
		// interrupted sleep does not count as a retry. Returns the last read count.
		int bytesRead = 0;
		if (transport != null) {
			int retry = 0;
			while (retry <= 10) {
				bytesRead = transport.receive(data, true);
				if (bytesRead > 0) {
					break;
				} else {
					try {
						Thread.sleep(500);
						retry++;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return bytesRead;
	}

	/**
	 * 发送命令并等待打印完成
	 * @return 打印是否成功
	 */
	public synchronized boolean printAndWait(){
		// Sends the frame ending 07 as an acknowledged packet, then polls status once a second.
		// The flags reset here let startPrint resume the print stage if this call fails.
		if (!guardEnabled) {
			TErrCode.setMessage("未开启防丢单功能，无法使用");
			TErrCode.setLastErrorCode(65534);
			return false;
		}
		
		printing = false;
		commandSent = false;
		statusOk = false;
		
		if (!isOpen()) {
			// 通道断了，重新连接
			if (!openSocket()){
				// 重新连接失败
				TErrCode.setMessage("打印机连接失败");
				return false;
			}
		}
		
		commandSent = sendPrepareCommand();
		if (!commandSent) {
			if (sendFailed) {
				savedSequence = sequence - 1;
			} else {
				savedSequence = sequence;
			}
			return false; // 失败
		}
		int i = 0;
		// Up to 61 polls, about a minute; a printer still busy after that still yields true.
		while (i <= 60) {
			i++;
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			byte[] status = readStatusPacket();
			if (status == null) {
				statusOk = false;
				printing = false;
				return false; // 读取打印机状态失败
			}

			PrinterStatus stat = PrinterPacketUtil.parseStatusByte(status[0]);
			if (!stat.hasUnfinishedJob) {
				// 没有未完成工作
				statusOk = true;
				printing = true;
				if (stat.printInterrupted) {
					TErrCode.setMessage("打印途中出现错误");
					TErrCode.setLastErrorCode(2049);
					return false;
				}
				// 正常打印
				return true;
			}
			if (stat.paperOut) {
				TErrCode.setMessage("纸尽");
				TErrCode.setLastErrorCode(24580);
				return false;
			}
			if (stat.coverOpen) {
				TErrCode.setMessage("上盖打开");
				TErrCode.setLastErrorCode(24579);
				return false;
			}
			if (stat.knifeError) {
				TErrCode.setMessage("切刀故障");
				TErrCode.setLastErrorCode(24581);
				return false;
			}
			if (stat.overheat) {
				TErrCode.setMessage("打印机过热");
				TErrCode.setLastErrorCode(24582);
				return false;
			}
			// 等待打印完成
		}
		// 默认打印没有错误
		LogUtil.info("finishSendData", "正在打印");
		return true;
	}

	/** 切换成双向通讯 */
	public boolean switchToBidirectional() {
		// Sends 1A 15 seq 05 00 01 plus the CRC32 of those 6 bytes under a borrowed sequence.
		// Success needs a 0x19 message with result 0x11, and 0x16 triggers a recursive resend. The
		// outcome becomes guardEnabled.
		Random rand = new Random();
		savedSequence = sequence;
		sequence = rand.nextInt(254);
		byte[] head = new byte[10];
		head[0] = 0x1A;
		head[1] = 0x15;
		head[2] = (byte) sequence;
		head[3] = 0x05;
		head[4] = 0x00;
		head[5] = 0x01;

		// 用于检验校验和的CRC32
		CRC32 check = new CRC32();
		try {
			check.update(head, 0, 6);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		long checkValue = check.getValue();
		head[6] = (byte) (checkValue & 0xFF);
		head[7] = (byte) (checkValue >> 8 & 0xFF);
		head[8] = (byte) (checkValue >> 16 & 0xFF);
		head[9] = (byte) (checkValue >> 24 & 0xFF);

		int writeCount = transport.send(head);
		List<ReceivePackageInfo> infos = null;

		boolean switchFirst = false;
		if (writeCount == 10) {
			infos = receivePackages(false, 1);

			if (infos == null || infos.isEmpty()) {
				TErrCode.setMessage("打印机无响应");
				transport.isConnected();
			} else {
				// 接收到
				for (ReceivePackageInfo rpi : infos) {
					// 逐个检查
					int packageType = rpi.packageType;
					// 如果是消息包
					if (packageType == 0x19) {
						int result = rpi.result;
						if (result == 0x11) {
							LogUtil.debug("TJmCmdBase-openTrans", "切换双向成功");
							switchFirst = true;
						} else if (result == 0x16) {
							sequence = savedSequence;
							switchFirst = switchToBidirectional();
						}
					}
				}
			}
		} else {
			TErrCode.setMessage("发送错误");
			transport.isConnected();
		}
		// After a recursive resend this restores the same value, because the inner call saved the
		// already-restored sequence before borrowing.
		sequence = savedSequence;
		guardEnabled = switchFirst;
		return switchFirst;
	}
}
