// Stand-in for the Rongta printer SDK (com.rt.printerlibrary, not served): the connection states an
// RTPrinter reports.
package com.rt.printerlibrary.enumerate;

public enum ConnectStateEnum {
    NoConnect, Connecting, Connected
}
