// Stand-in for the Rongta printer SDK (com.rt.printerlibrary, not served): makes TSPL command sets
// (label printers): SIZE/GAP/DIRECTION set the label, BITMAP draws, PRINT prints, CUT cuts.
package com.rt.printerlibrary.cmd;

import android.graphics.Bitmap;

import com.rt.printerlibrary.enumerate.PrintDirection;
import com.rt.printerlibrary.exception.SdkException;
import com.rt.printerlibrary.setting.BitmapSetting;
import com.rt.printerlibrary.setting.CommonSetting;

import java.io.ByteArrayOutputStream;

public class TscFactory {

    public Cmd create() {
        return new TscCmd();
    }

    static class TscCmd extends Cmd {

        @Override
        public byte[] getHeaderCmd() {
            return ascii("CLS\r\n");
        }

        @Override
        public byte[] getCmdCutNew() {
            return ascii("CUT\r\n");
        }

        @Override
        public byte[] getPrintCopies(int copies) {
            return ascii("PRINT 1," + copies + "\r\n");
        }

        @Override
        public byte[] getCommonSettingCmd(CommonSetting s) {
            StringBuilder sb = new StringBuilder();
            if (s.lableSizeBean != null) {
                sb.append("SIZE ").append(s.lableSizeBean.width).append(" mm,").append(s.lableSizeBean.height).append(" mm\r\n");
            }
            sb.append("GAP ").append(s.labelGap).append(" mm,0 mm\r\n");
            sb.append("DIRECTION ").append(s.printDirection == PrintDirection.REVERSE ? 1 : 0).append("\r\n");
            return ascii(sb.toString());
        }

        @Override
        public byte[] getBitmapCmd(BitmapSetting bitmapSetting, Bitmap bitmap) throws SdkException {
            boolean[][] dots = toDots(bitmapSetting, bitmap);
            byte[] data = packRows(dots);
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) ~data[i];                           // TSPL: a 0 bit prints
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] head = ascii("BITMAP " + bitmapSetting.printPostion.x + "," + bitmapSetting.printPostion.y + ","
                    + (dots[0].length + 7) / 8 + "," + dots.length + ",0,");
            out.write(head, 0, head.length);
            out.write(data, 0, data.length);
            out.write(0x0D); out.write(0x0A);
            return out.toByteArray();
        }
    }
}
