// Stand-in for the DomiPos printer library's ReceivePackageInfo (not served): one reply packet from
// the printer as PrinterPacketUtil.parseReceivePackage reads it (type, result, status bits, payload).
package com.galnotra.printerlib;

public class ReceivePackageInfo {
    public int packageType;
    public int result;
    public byte[] contentData;
    public byte[] CRC;
    public boolean isConnect;
    public boolean isMoneyBoxOpen;
    public boolean isCoverOpen;
    public boolean isPaperDeplenish;
    public boolean isPaperDeplenishLater;
    public boolean isKnifeError;
    public boolean isOtherError;
}
