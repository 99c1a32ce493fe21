// Stand-in for the Rongta printer SDK (com.rt.printerlibrary, not served): a printer command set.
// Commands are built as bytes in the printer's language and collected with append(); the app
// sends getAppendCmds() to the printer. A command that a language does not have is empty.
package com.rt.printerlibrary.cmd;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.rt.printerlibrary.enumerate.BmpPrintMode;
import com.rt.printerlibrary.exception.SdkException;
import com.rt.printerlibrary.setting.BitmapSetting;
import com.rt.printerlibrary.setting.CommonSetting;
import com.rt.printerlibrary.setting.TextSetting;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

public abstract class Cmd {

    private final ByteArrayOutputStream appendCmds = new ByteArrayOutputStream();
    protected String charsetName = "UTF-8";

    public void append(byte[] cmd) {
        if (cmd != null) {
            appendCmds.write(cmd, 0, cmd.length);
        }
    }

    public byte[] getAppendCmds() {
        return appendCmds.toByteArray();
    }

    public void setChartsetName(String charsetName) {
        this.charsetName = charsetName;
    }

    public byte[] getHeaderCmd() {
        return new byte[0];
    }

    public byte[] getLFCRCmd() {
        return new byte[]{0x0D, 0x0A};
    }

    public byte[] getCmdCutNew() {
        return new byte[0];
    }

    public byte[] getEndCmd() {
        return new byte[0];
    }

    public byte[] getOpenMoneyBoxCmd() {
        return new byte[0];
    }

    public byte[] getPrintCopies(int copies) {
        return new byte[0];
    }

    public byte[] getCpclHeaderCmd(int offset, int height, int quantity, int reserved) {
        return new byte[0];
    }

    public byte[] getCommonSettingCmd(CommonSetting commonSetting) {
        return new byte[0];
    }

    public byte[] getTextCmd(TextSetting textSetting, String text, String charsetName) throws UnsupportedEncodingException {
        return text == null ? new byte[0] : text.getBytes(charsetName);
    }

    public abstract byte[] getBitmapCmd(BitmapSetting bitmapSetting, Bitmap bitmap) throws SdkException;

    /**
     * The bitmap as rows of dots (true = print), scaled down to the setting's width limit. Single
     * colour keeps pixels darker than mid grey; multi colour dithers grey levels with a 4x4 matrix.
     */
    protected static boolean[][] toDots(BitmapSetting setting, Bitmap bitmap) throws SdkException {
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            throw new SdkException("bitmap is empty");
        }
        int limit = setting == null ? 0 : setting.bimtapLimitWidth;
        if (limit > 0 && bitmap.getWidth() > limit) {
            int height = Math.max(1, bitmap.getHeight() * limit / bitmap.getWidth());
            bitmap = Bitmap.createScaledBitmap(bitmap, limit, height, true);
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        boolean dither = setting != null && setting.bmpPrintMode == BmpPrintMode.MODE_MULTI_COLOR;
        int[] bayer = {0, 8, 2, 10, 12, 4, 14, 6, 3, 11, 1, 9, 15, 7, 13, 5};
        boolean[][] dots = new boolean[h][w];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = pixels[y * w + x];
                int grey = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
                grey = 255 - (255 - grey) * Color.alpha(p) / 255;
                int threshold = dither ? (bayer[(y % 4) * 4 + (x % 4)] * 16 + 8) : 128;
                dots[y][x] = grey < threshold;
            }
        }
        return dots;
    }

    /**
     * Rows of dots packed 8 to a byte, most significant bit first, each row padded to whole bytes.
     */
    protected static byte[] packRows(boolean[][] dots) {
        int h = dots.length;
        int w = h == 0 ? 0 : dots[0].length;
        int bytesPerRow = (w + 7) / 8;
        byte[] data = new byte[bytesPerRow * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (dots[y][x]) {
                    data[y * bytesPerRow + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return data;
    }

    protected static byte[] ascii(String s) {
        try {
            return s.getBytes("US-ASCII");
        } catch (UnsupportedEncodingException e) {
            return s.getBytes();
        }
    }
}
