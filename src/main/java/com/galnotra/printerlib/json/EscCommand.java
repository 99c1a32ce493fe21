package com.galnotra.printerlib.json;

import com.galnotra.printerlib.util.ByteArrayUtils;

/**
 * Builders for the raw ESC/POS command bytes sent to the printer.
 */
public class EscCommand {

    // 0x8: Bold
    public static byte[] fontMode (int mode) {
        return new byte[] {0x1b, 0x21, (byte) mode};
    }

    public static byte[] barcode(int type, byte[] data) {
        byte[] buf;
        buf = new byte[] {0x1d, 0x6b, (byte)type};
        buf = ByteArrayUtils.twoToOne(buf, data);
        // A 0 byte ends the barcode data, so the data itself must not contain a 0 byte.
        buf = ByteArrayUtils.twoToOne(buf, (byte)0x0);
        return buf;
    }

    // 0x10 | 0x1: Large, 0: normal
    public static byte[] charSize (int size) {
        return new byte[] {0x1d, 0x21, (byte) size};
    }


    // 0: left, 1: center, 2: right
    public static byte[] alignment (int align) {
        return new byte[] {0x1b, 0x61, (byte) align};
    }

    // set print area width
    public static byte[] printAreaWidth (int width) {
        // Width is sent as two bytes, low then high, for example 384 becomes 0x80 0x01.
        return new byte[] {0x1d, 0x57, (byte) (width % 256), (byte) (width / 256)};
    }

    // set the relative position of the following print location, distance
    public static byte[] relativePosition (int distance) {
        // Distance is sent low byte first; values of 65536 or more do not fit in two bytes.
        return new byte[] {0x1b, 0x5c, (byte) (distance % 256), (byte) (distance / 256)};
    }

}
