// Stand-in for the Rongta printer SDK (com.rt.printerlibrary, not served): makes CPCL command sets
// (mobile label printers): "! offset 200 200 height qty" opens a label, EG draws, FORM/PRINT end it.
package com.rt.printerlibrary.cmd;

import android.graphics.Bitmap;

import com.rt.printerlibrary.exception.SdkException;
import com.rt.printerlibrary.setting.BitmapSetting;

public class CpclFactory {

    public Cmd create() {
        return new CpclCmd();
    }

    static class CpclCmd extends Cmd {

        @Override
        public byte[] getCpclHeaderCmd(int offset, int height, int quantity, int reserved) {
            return ascii("! " + offset + " 200 200 " + height + " " + quantity + "\r\n");
        }

        @Override
        public byte[] getCmdCutNew() {
            return ascii("FORM\r\n");
        }

        @Override
        public byte[] getEndCmd() {
            return ascii("PRINT\r\n");
        }

        @Override
        public byte[] getBitmapCmd(BitmapSetting bitmapSetting, Bitmap bitmap) throws SdkException {
            boolean[][] dots = toDots(bitmapSetting, bitmap);
            byte[] data = packRows(dots);
            StringBuilder sb = new StringBuilder("EG ").append((dots[0].length + 7) / 8).append(' ').append(dots.length)
                    .append(' ').append(bitmapSetting.printPostion.x).append(' ').append(bitmapSetting.printPostion.y).append(' ');
            for (byte b : data) {
                sb.append(String.format("%02X", b & 0xFF));
            }
            return ascii(sb.append("\r\n").toString());
        }
    }
}
