// Stand-in for the Epson ePOS2 SDK (com.epson.epos2, not served): an Epson TM printer. add*()
// calls queue ESC/POS commands in the command buffer; connect("TCP:ip[:port]") opens a TCP
// connection to the printer's raw print port (9100 when none is given) and sendData() sends the
// buffer over it. Printers are devices: the status is that of the connection.
package com.epson.epos2.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.epson.epos2.Epos2Exception;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class Printer {

    public static final int FALSE = 0;
    public static final int TRUE = 1;
    public static final int PARAM_DEFAULT = -2;
    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int CUT_FEED = 1;

    private static final int DEFAULT_PORT = 9100;
    private static final int DEFAULT_TIMEOUT_MS = 15000;

    private final ByteArrayOutputStream commandBuffer = new ByteArrayOutputStream();
    private Socket socket;
    private OutputStream out;

    /**
     * printerSeries is only range-checked and lang is ignored in this stub, unlike the ePOS2 SDK,
     * which uses the series and language model to choose its commands and text handling.
     */
    public Printer(int printerSeries, int lang, Context context) throws Epos2Exception {
        if (printerSeries < 0 || context == null) {
            throw Epos2Exception.param();
        }
    }

    public void connect(String target, int timeout) throws Epos2Exception {
        if (socket != null) {
            throw Epos2Exception.illegal();
        }
        if (target == null || !target.toUpperCase().startsWith("TCP:")) {
            throw Epos2Exception.param();
        }
        String address = target.substring(4);
        int port = DEFAULT_PORT;
        int colon = address.lastIndexOf(':');
        if (colon > 0) {
            try {
                port = Integer.parseInt(address.substring(colon + 1));
            } catch (NumberFormatException e) {
                throw Epos2Exception.param();
            }
            address = address.substring(0, colon);
        }
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(address, port), timeout > 0 ? timeout : DEFAULT_TIMEOUT_MS);
            socket = s;
            out = s.getOutputStream();
        } catch (IOException e) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
            throw Epos2Exception.connect(e);
        }
    }

    public void disconnect() throws Epos2Exception {
        if (socket == null) {
            throw Epos2Exception.illegal();
        }
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        socket = null;
        out = null;
    }

    public void beginTransaction() throws Epos2Exception {
        if (socket == null) {
            throw Epos2Exception.illegal();
        }
    }

    public void endTransaction() throws Epos2Exception {
        if (socket == null) {
            throw Epos2Exception.illegal();
        }
    }

    public void sendData(int timeout) throws Epos2Exception {
        if (out == null) {
            throw Epos2Exception.illegal();
        }
        try {
            out.write(commandBuffer.toByteArray());
            out.flush();
        } catch (IOException e) {
            throw Epos2Exception.connect(e);
        }
    }

    public void clearCommandBuffer() {
        commandBuffer.reset();
    }

    /**
     * The listener is dropped in this stub, so no result callback follows sendData, unlike the
     * ePOS2 SDK, which reports each job's result to the registered listener.
     */
    public void setReceiveEventListener(ReceiveListener listener) {
    }

    public PrinterStatusInfo getStatus() {
        // Both fields only mirror the socket here, unlike the SDK, whose status reflects the
        // printer's own state.
        int connected = socket != null && socket.isConnected() && !socket.isClosed() ? TRUE : FALSE;
        return new PrinterStatusInfo(connected, connected);
    }

    public void addText(String data) throws Epos2Exception {
        if (data == null) {
            throw Epos2Exception.param();
        }
        write(data.getBytes(StandardCharsets.UTF_8));
    }

    public void addTextSize(int width, int height) throws Epos2Exception {
        int w = width == PARAM_DEFAULT ? 1 : width;
        int h = height == PARAM_DEFAULT ? 1 : height;
        if (w < 1 || w > 8 || h < 1 || h > 8) {
            throw Epos2Exception.param();
        }
        write(new byte[]{0x1D, 0x21, (byte) (((w - 1) << 4) | (h - 1))});      // GS ! size
    }

    public void addTextAlign(int align) throws Epos2Exception {
        int a = align == PARAM_DEFAULT ? ALIGN_LEFT : align;
        if (a < 0 || a > 2) {
            throw Epos2Exception.param();
        }
        write(new byte[]{0x1B, 0x61, (byte) a});                                // ESC a n
    }

    public void addFeedLine(int line) throws Epos2Exception {
        if (line < 0 || line > 255) {
            throw Epos2Exception.param();
        }
        write(new byte[]{0x1B, 0x64, (byte) line});                             // ESC d n
    }

    public void addCut(int type) throws Epos2Exception {
        if (type == CUT_FEED || type == PARAM_DEFAULT) {
            write(new byte[]{0x1D, 0x56, 0x42, 0x00});                          // GS V 66 0 feed and cut
        } else {
            write(new byte[]{0x1D, 0x56, 0x01});                                // GS V 1 cut here
        }
    }

    public void addImage(Bitmap data, int x, int y, int width, int height, int color, int mode, int halftone,
                         double brightness, int compress) throws Epos2Exception {
        if (data == null || width <= 0 || height <= 0 || x < 0 || y < 0
                || x + width > data.getWidth() || y + height > data.getHeight()) {
            throw Epos2Exception.param();
        }
        int[] pixels = new int[width * height];
        data.getPixels(pixels, 0, width, x, y, width, height);
        int bytesPerRow = (width + 7) / 8;
        byte[] cmd = new byte[8 + bytesPerRow * height];
        cmd[0] = 0x1D; cmd[1] = 0x76; cmd[2] = 0x30; cmd[3] = 0x00;              // GS v 0 raster image
        cmd[4] = (byte) (bytesPerRow & 0xFF); cmd[5] = (byte) (bytesPerRow >> 8);
        cmd[6] = (byte) (height & 0xFF); cmd[7] = (byte) (height >> 8);
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int p = pixels[row * width + col];
                int grey = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
                grey = 255 - (255 - grey) * Color.alpha(p) / 255;
                if (grey < 128) {
                    cmd[8 + row * bytesPerRow + col / 8] |= (byte) (0x80 >> (col % 8));
                }
            }
        }
        write(cmd);
    }

    private void write(byte[] bytes) {
        commandBuffer.write(bytes, 0, bytes.length);
    }
}
