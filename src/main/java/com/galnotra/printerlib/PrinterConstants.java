/*
 * Holds fixed library-wide values: a debug switch, version, package and build strings, a level
 * number and an empty string.
 */
package com.galnotra.printerlib;

public final class PrinterConstants {
    public static final boolean DEBUG = true;

    public static final String VERSION = "1.0";

    public static final String PACKAGE_NAME = "com.galnotra.printerlib";

    public static final String BUILD_TYPE = "debug";

    public static final int LEVEL = 1;

    public static final String EMPTY = "";
}
