// Stand-in for the Rongta printer SDK (com.rt.printerlibrary, not served): makes ZPL command sets
// (^XA opens a label, ^PW/^LL size it, ^GFA draws a bitmap, ^PQ sets copies, ^XZ prints).
package com.rt.printerlibrary.cmd;

import android.graphics.Bitmap;

import com.rt.printerlibrary.enumerate.PrintDirection;
import com.rt.printerlibrary.exception.SdkException;
import com.rt.printerlibrary.setting.BitmapSetting;
import com.rt.printerlibrary.setting.CommonSetting;

public class ZplFactory {

    public Cmd create() {
        return new ZplCmd();
    }

    static class ZplCmd extends Cmd {

        @Override
        public byte[] getHeaderCmd() {
            return ascii("^XA\r\n");
        }

        @Override
        public byte[] getEndCmd() {
            return ascii("^XZ\r\n");
        }

        @Override
        public byte[] getPrintCopies(int copies) {
            return ascii("^PQ" + copies + "\r\n");
        }

        @Override
        public byte[] getCommonSettingCmd(CommonSetting s) {
            StringBuilder sb = new StringBuilder();
            if (s.lableSizeBean != null) {
                sb.append("^PW").append(s.lableSizeBean.width * 8).append("^LL").append(s.lableSizeBean.height * 8);
            }
            sb.append(s.printDirection == PrintDirection.REVERSE ? "^POI" : "^PON").append("\r\n");
            return ascii(sb.toString());
        }

        @Override
        public byte[] getBitmapCmd(BitmapSetting bitmapSetting, Bitmap bitmap) throws SdkException {
            boolean[][] dots = toDots(bitmapSetting, bitmap);
            byte[] data = packRows(dots);
            int bytesPerRow = (dots[0].length + 7) / 8;
            StringBuilder sb = new StringBuilder("^FO").append(bitmapSetting.printPostion.x).append(',').append(bitmapSetting.printPostion.y)
                    .append("^GFA,").append(data.length).append(',').append(data.length).append(',').append(bytesPerRow).append(',');
            for (byte b : data) {
                sb.append(String.format("%02X", b & 0xFF));
            }
            return ascii(sb.append("^FS\r\n").toString());
        }
    }
}
