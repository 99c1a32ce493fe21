// Stand-in for the Rongta printer SDK (com.rt.printerlibrary, not served): makes ESC/POS command
// sets (receipt printers).
package com.rt.printerlibrary.cmd;

import android.graphics.Bitmap;

import com.rt.printerlibrary.enumerate.SettingEnum;
import com.rt.printerlibrary.exception.SdkException;
import com.rt.printerlibrary.setting.BitmapSetting;
import com.rt.printerlibrary.setting.CommonSetting;
import com.rt.printerlibrary.setting.TextSetting;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

public class EscFactory {

    public Cmd create() {
        return new EscCmd();
    }

    static class EscCmd extends Cmd {

        @Override
        public byte[] getHeaderCmd() {
            return new byte[]{0x1B, 0x40};                       // ESC @ initialise
        }

        @Override
        public byte[] getCmdCutNew() {
            return new byte[]{0x1D, 0x56, 0x42, 0x00};           // GS V 66 0 feed and cut
        }

        @Override
        public byte[] getOpenMoneyBoxCmd() {
            return new byte[]{0x1B, 0x70, 0x00, 0x19, (byte) 0xFA}; // ESC p 0 pulse on drawer pin 2
        }

        @Override
        public byte[] getCommonSettingCmd(CommonSetting commonSetting) {
            return new byte[]{0x1B, 0x61, (byte) commonSetting.align}; // ESC a n
        }

        @Override
        public byte[] getTextCmd(TextSetting s, String text, String charsetName) throws UnsupportedEncodingException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int size = (s.doubleWidth == SettingEnum.Enable ? 0x10 : 0) | (s.doubleHeight == SettingEnum.Enable ? 0x01 : 0);
            byte[] style = {
                    0x1B, 0x61, (byte) s.align,                                   // ESC a alignment
                    0x1B, 0x45, (byte) (s.bold == SettingEnum.Enable ? 1 : 0),    // ESC E bold
                    0x1B, 0x2D, (byte) (s.underline == SettingEnum.Enable ? 1 : 0), // ESC - underline
                    0x1D, 0x42, (byte) (s.isAntiWhite == SettingEnum.Enable ? 1 : 0), // GS B reverse
                    0x1D, 0x21, (byte) size,                                      // GS ! character size
                    0x1B, 0x4D, (byte) s.escFontType.getEscFont()                 // ESC M font
            };
            out.write(style, 0, style.length);
            byte[] body = super.getTextCmd(s, text, charsetName);
            out.write(body, 0, body.length);
            return out.toByteArray();
        }

        @Override
        public byte[] getBitmapCmd(BitmapSetting bitmapSetting, Bitmap bitmap) throws SdkException {
            boolean[][] dots = toDots(bitmapSetting, bitmap);
            int bytesPerRow = (dots[0].length + 7) / 8;
            int rows = dots.length;
            byte[] data = packRows(dots);
            byte[] cmd = new byte[8 + data.length];
            cmd[0] = 0x1D; cmd[1] = 0x76; cmd[2] = 0x30; cmd[3] = 0x00;     // GS v 0 raster image
            cmd[4] = (byte) (bytesPerRow & 0xFF); cmd[5] = (byte) (bytesPerRow >> 8);
            cmd[6] = (byte) (rows & 0xFF); cmd[7] = (byte) (rows >> 8);
            System.arraycopy(data, 0, cmd, 8, data.length);
            return cmd;
        }
    }
}
