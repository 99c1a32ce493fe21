// Stand-in for com.am.printer (the PrinterWriter receipt helpers bundled in the Hoin printer SDK, not
// served): writes ESC/POS commands into a buffer. getImageByte() turns a bitmap into GS v 0 raster
// commands, one per band of at most `parting` dot rows, scaled to the paper's dot width;
// getDataAndClose() returns what was written (for example the alignment) and closes the writer.
package com.am.printer;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public abstract class PrinterWriter {

    private final int parting;
    private final int width;
    private ByteArrayOutputStream bos = new ByteArrayOutputStream();
    private byte[] closedData;

    protected PrinterWriter(int parting, int width) throws IOException {
        if (parting <= 0 || width <= 0) {
            throw new IOException("parting and width must be positive");
        }
        this.parting = parting;
        this.width = width;
        write(new byte[]{0x1B, 0x40});                              // ESC @ initialise
    }

    public void setAlignCenter() throws IOException {
        write(new byte[]{0x1B, 0x61, 0x01});                        // ESC a 1
    }

    public ArrayList<byte[]> getImageByte(Bitmap image) {
        ArrayList<byte[]> data = new ArrayList<>();
        if (image == null) {
            return data;
        }
        Bitmap bmp = image;
        if (bmp.getWidth() > width) {
            bmp = Bitmap.createScaledBitmap(bmp, width, Math.max(1, bmp.getHeight() * width / bmp.getWidth()), true);
        }
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int bytesPerRow = (w + 7) / 8;
        int[] pixels = new int[w * h];
        bmp.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int top = 0; top < h; top += parting) {
            int rows = Math.min(parting, h - top);
            byte[] cmd = new byte[8 + bytesPerRow * rows];
            cmd[0] = 0x1D; cmd[1] = 0x76; cmd[2] = 0x30; cmd[3] = 0x00;
            cmd[4] = (byte) (bytesPerRow & 0xFF); cmd[5] = (byte) (bytesPerRow >> 8);
            cmd[6] = (byte) (rows & 0xFF); cmd[7] = (byte) (rows >> 8);
            for (int y = 0; y < rows; y++) {
                for (int x = 0; x < w; x++) {
                    int p = pixels[(top + y) * w + x];
                    int grey = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
                    grey = 255 - (255 - grey) * Color.alpha(p) / 255;
                    if (grey < 128) {
                        cmd[8 + y * bytesPerRow + x / 8] |= (byte) (0x80 >> (x % 8));
                    }
                }
            }
            data.add(cmd);
        }
        return data;
    }

    public byte[] getDataAndClose() {
        if (bos != null) {
            closedData = bos.toByteArray();
            bos = null;
        }
        return closedData;
    }

    private void write(byte[] bytes) throws IOException {
        if (bos == null) {
            throw new IOException("writer closed");
        }
        bos.write(bytes);
    }
}
