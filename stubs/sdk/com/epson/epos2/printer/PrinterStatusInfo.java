// Stand-in for the Epson ePOS2 SDK (com.epson.epos2, not served): the printer's status as seen over
// the open connection (Printer.TRUE / Printer.FALSE).
package com.epson.epos2.printer;

public class PrinterStatusInfo {

    private final int connection;
    private final int online;

    PrinterStatusInfo(int connection, int online) {
        this.connection = connection;
        this.online = online;
    }

    public int getConnection() {
        return connection;
    }

    public int getOnline() {
        return online;
    }
}
