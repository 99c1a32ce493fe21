// Stand-in for the Rongta printer SDK (com.rt.printerlibrary, not served): makes command sets for
// pin (dot-matrix) printers in ESC/P, where bitmaps go out as 8-dot bands of ESC * columns.
package com.rt.printerlibrary.cmd;

import android.graphics.Bitmap;

import com.rt.printerlibrary.exception.SdkException;
import com.rt.printerlibrary.setting.BitmapSetting;
import com.rt.printerlibrary.setting.CommonSetting;

import java.io.ByteArrayOutputStream;

public class PinFactory {

    public Cmd create() {
        return new PinCmd();
    }

    static class PinCmd extends Cmd {

        @Override
        public byte[] getHeaderCmd() {
            return new byte[]{0x1B, 0x40};                       // ESC @
        }

        @Override
        public byte[] getCommonSettingCmd(CommonSetting commonSetting) {
            return new byte[]{0x1B, 0x61, (byte) commonSetting.align};
        }

        @Override
        public byte[] getEndCmd() {
            return new byte[]{0x0C};                             // form feed ejects the page
        }

        @Override
        public byte[] getBitmapCmd(BitmapSetting bitmapSetting, Bitmap bitmap) throws SdkException {
            boolean[][] dots = toDots(bitmapSetting, bitmap);
            int w = dots[0].length;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(0x1B); out.write(0x33); out.write(24);        // ESC 3 24: line feed = one band
            for (int band = 0; band < dots.length; band += 8) {
                out.write(0x1B); out.write(0x2A); out.write(0);      // ESC * 0 8-dot single density
                out.write(w & 0xFF); out.write(w >> 8);
                for (int x = 0; x < w; x++) {
                    int column = 0;
                    for (int bit = 0; bit < 8 && band + bit < dots.length; bit++) {
                        if (dots[band + bit][x]) {
                            column |= 0x80 >> bit;
                        }
                    }
                    out.write(column);
                }
                out.write(0x0D); out.write(0x0A);
            }
            out.write(0x1B); out.write(0x32);                        // ESC 2 default line spacing
            return out.toByteArray();
        }
    }
}
