/*
 * Builds outgoing printer frames and decodes incoming replies. An outgoing frame is byte 0x1A, a
 * command byte, a packet number, a two-byte little-endian length, the payload, then a
 * little-endian CRC32 over everything before it. parseReceivePackage checks an incoming frame's
 * CRC and packet number, then reads a reply code from byte 5 and status bits from byte 6.
 * parseStatusByte decodes a lone status byte the same bitwise way, and containsPackage is a
 * null-tolerant list lookup.
 */
package com.galnotra.printerlib;

import com.galnotra.printerlib.util.LogUtil;

import java.util.List;
import java.util.zip.CRC32;

public class PrinterPacketUtil {
	/**
	 * Returns null when the trailing CRC or the packet number does not match; otherwise it fills a
	 * ReceivePackageInfo from fixed offsets. The frame needs at least 7 bytes, since byte 6 is
	 * always read.
	 */
	public static ReceivePackageInfo parseReceivePackage(byte[] pkg, int packetId){
		int len = pkg.length;
		long crc;
		CRC32 crc32 = new CRC32();
		try {
			// The CRC covers every byte except the last four, which hold the expected value.
			crc32.update(pkg, 0, len - 4);
		} catch (Exception e) {
			e.printStackTrace();
		}
		crc = crc32.getValue();
		// The trailing bytes are assembled least-significant first, so a CRC of 0x12345678 must
		// arrive as 78 56 34 12; the 0xFFL masks stop negative bytes from sign-extending into the
		// sum.
		if (crc != (pkg[len - 4] & 0xFFL) + ((pkg[len - 3] & 0xFFL) << 8)
				+ ((pkg[len - 2] & 0xFFL) << 16)
				+ ((pkg[len - 1] & 0xFFL) << 24)) {
			// crc校验不对，直接返回空
			return null;
		}

		// Byte 2 must echo the caller's packetId, but 0xFF is accepted for any id; the & 0xFF
		// turns the signed byte into 0–255 so it compares correctly with an int id.
		if (((pkg[2] & 0xFF) != packetId) && ((pkg[2] & 0xFF) != 0xFF)) {
			// 包序号不对，并且不是0xff,返回空
			return null;
		}
		ReceivePackageInfo info = new ReceivePackageInfo();
		// 0x19 stays the type unless a code-0x00 reply carries extra payload.
		info.packageType = 0x19;// 默认的包头，用于打印机状态回复
		
		// ---------------- 状态信息 ----------------------
		info.isConnect = (pkg[6] & 0x1) == 1;
		// Each flag is one bit of byte 6, bit 0 for isConnect up through bit 6 for isOtherError;
		// bit 7 is not read here.
		info.isMoneyBoxOpen = ((pkg[6] >> 1) & 0x01) == 1;
		info.isCoverOpen = ((pkg[6] >> 2) & 0x01) == 1;
		info.isPaperDeplenish = ((pkg[6] >> 3) & 0x01) == 1;
		info.isPaperDeplenishLater = ((pkg[6] >> 4) & 0x01) == 1;
		info.isKnifeError = ((pkg[6] >> 5) & 0x01) == 1;
		info.isOtherError = ((pkg[6] >> 6) & 0x01) == 1;
		
		// ---------------- 状态信息结束 ----------------------
		switch (pkg[5]) {
		
		// Byte 5 is the reply code: 0x00 to 0x05 map to results 17 to 22, and any other code
		// leaves result as ReceivePackageInfo sets it.
		case 0x00:
			info.result = 17;
			// Only code 0x00 may carry payload, namely everything between the 7-byte header and
			// the 4-byte CRC. For a 15-byte frame, content gets 15 - 11 = 4 bytes, copied from
			// indexes 7 to 10.
			if (pkg.length > 11) {
				byte[] content = new byte[pkg.length - 11];
				for (int i = 7; i < len - 4; i++) {
					content[i - 7] = pkg[i];
				}
				info.contentData = content;
				info.packageType = 0x20;// 这时说明有多余的内容
			}
			break;
		case 0x01:
			info.result = 18;
			break;
		case 0x02:
			info.result = 19;
			break;
		case 0x03:
			info.result = 20;
			break;
		case 0x04:
			info.result = 21;
			break;
		case 0x05:
			info.result = 22;
			break;
		// Unknown codes keep the default result, but the CRC is still copied below.
		default:
			break;
		}
		// 填写CRC
		info.CRC = new byte[] { pkg[len - 4], pkg[len - 3], pkg[len - 2],
				pkg[len - 1] };
		return info;
	}
	
	/**
	 * Bits 0 to 7 map in order to online, moneyBoxOpen, coverOpen, paperLow, paperOut, knifeError,
	 * overheat and busy. Bit 7 still works on the signed byte: 0x80 >> 7 gives -1, and -1 & 0x01
	 * is 1.
	 */
	public static PrinterStatus parseStatusByte(byte statusByte){
		PrinterStatus status = new PrinterStatus();
		
		// ---------------- 状态信息 ----------------------
		status.online = (statusByte & 0x1) == 1;
		status.moneyBoxOpen = ((statusByte >> 1) & 0x01) == 1;
		status.coverOpen = ((statusByte >> 2) & 0x01) == 1;
		status.paperLow = ((statusByte >> 3) & 0x01) == 1;
		status.paperOut = ((statusByte >> 4) & 0x01) == 1;
		status.knifeError = ((statusByte >> 5) & 0x01) == 1;
		status.overheat = ((statusByte >> 6) & 0x01) == 1;
		status.busy = ((statusByte >> 7) & 0x01) == 1;
		// ---------------- 状态信息结束 ----------------------
		
		return status;
	}

	/**
	 * Returns false for a null list or value; otherwise List.contains decides, comparing entries
	 * through ReceivePackageInfo's equals.
	 */
	@SuppressWarnings("rawtypes")
	public static boolean containsPackage(List arr, ReceivePackageInfo value) {
		if (arr == null || value == null) {
			return false;
		}
		return arr.contains(value);
	}
	
	
	/**
	    * 编码报文包头部分
	    *
	    * @param content
	    *            报文的有效载荷
	    * @return 加上包头和CRC后的报文
	    */
	   public static byte[] buildPacket(byte[] content, int packetNo, int cmd) {
	      // The frame is the payload plus 9 bytes: 5 header bytes and 4 CRC bytes. For a 3-byte
	      // payload the buffer is 12 bytes, the length field is 7 (payload plus CRC) written as 07
	      // 00, and the CRC over bytes 0 to 7 lands in bytes 8 to 11.
	      byte[] g_cmdBuffer = new byte[content.length + 9];
	      int messageLen = content.length + 4;

	      g_cmdBuffer[0] = '\032';
	      g_cmdBuffer[1] = (byte) cmd;

	      // packetNo and cmd keep only their low 8 bits, and the length keeps only 16 bits.
	      g_cmdBuffer[2] = (byte) packetNo;
	      g_cmdBuffer[3] = (byte) (messageLen & 0xFF);
	      g_cmdBuffer[4] = (byte) ((messageLen >> 8) & 0xFF);
	      System.arraycopy(content, 0, g_cmdBuffer, 5, content.length);

	      long crc = 0;
	      CRC32 crc32 = new CRC32();
	      try {
	         // The CRC is computed only after the header and payload are in place, because it
	         // covers all but the last four bytes.
	         crc32.update(g_cmdBuffer, 0, g_cmdBuffer.length - 4);
	      } catch (Exception e) {
	         e.printStackTrace();
	      }
	      crc = crc32.getValue();
	      LogUtil.info("addHeadMessage", "-------------- 包序号：" + packetNo);
	      LogUtil.info("addHeadMessage", "-------------- crc：" + crc);
	      // The CRC is stored least-significant byte first, the same order parseReceivePackage
	      // expects on replies.
	      g_cmdBuffer[5 + content.length] = (byte) (crc & 0xFF);
	      g_cmdBuffer[6 + content.length] = (byte) ((crc >> 8) & 0xFF);
	      g_cmdBuffer[7 + content.length] = (byte) ((crc >> 16) & 0xFF);
	      g_cmdBuffer[8 + content.length] = (byte) ((crc >> 24) & 0xFF);
	      return g_cmdBuffer;
	   }

	   /**
	    * 编码报文包头部分
	    *
	    * @param content
	    *            报文的有效载荷
	    * @return 加上包头和CRC后的报文
	    */
	   public static byte[] buildCmd23Packet(byte[] content, int packetNo) {
	      // Builds the same frame as buildPacket with the command byte fixed at 0x17, so the two
	      // methods must change together if the layout changes.
	      byte[] g_cmdBuffer = new byte[content.length + 9];
	      int messageLen = content.length + 4;
	      int cmd = 0x17;
	      g_cmdBuffer[0] = '\032';
	      g_cmdBuffer[1] = (byte) cmd;

	      g_cmdBuffer[2] = (byte) packetNo;
	      g_cmdBuffer[3] = (byte) (messageLen & 0xFF);
	      g_cmdBuffer[4] = (byte) ((messageLen >> 8) & 0xFF);
	      System.arraycopy(content, 0, g_cmdBuffer, 5, content.length);

	      long crc = 0;
	      CRC32 crc32 = new CRC32();
	      try {
	         crc32.update(g_cmdBuffer, 0, g_cmdBuffer.length - 4);
	      } catch (Exception e) {
	         e.printStackTrace();
	      }
	      crc = crc32.getValue();
	      LogUtil.info("addHeadMessage", "-------------- 包序号：" + packetNo);
	      LogUtil.info("addHeadMessage", "-------------- crc：" + crc);
	      g_cmdBuffer[5 + content.length] = (byte) (crc & 0xFF);
	      g_cmdBuffer[6 + content.length] = (byte) ((crc >> 8) & 0xFF);
	      g_cmdBuffer[7 + content.length] = (byte) ((crc >> 16) & 0xFF);
	      g_cmdBuffer[8 + content.length] = (byte) ((crc >> 24) & 0xFF);
	      return g_cmdBuffer;
	   }
}
