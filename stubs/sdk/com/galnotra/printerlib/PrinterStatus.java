// Stand-in for the DomiPos printer library's PrinterStatus (not served): a printer's status byte as
// PrinterPacketUtil.parseStatusByte decodes it, with the flags PrintCommandBase reads.
package com.galnotra.printerlib;

public class PrinterStatus {
    public boolean online;
    public boolean moneyBoxOpen;
    public boolean coverOpen;
    public boolean paperLow;
    public boolean paperOut;
    public boolean knifeError;
    public boolean overheat;
    public boolean busy;
    public boolean hasUnfinishedJob;
    public boolean printInterrupted;
}
