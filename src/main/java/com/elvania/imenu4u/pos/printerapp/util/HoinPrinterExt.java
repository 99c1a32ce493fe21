/*
 * Sends print jobs to a Hoin printer through one PrinterModule chosen by connection mode. Mode 0
 * builds a WifiUnit, 1 a BleUnit, 2 a UsbUnit, and any other value leaves no module. getInstance
 * keeps a single object, and every later call runs swichMode, which destroys the current module
 * before building the next, so the context, mode and callback in use are always the ones passed
 * last. Text goes out as an ESC ! print-mode command followed by the message, and QR codes as a
 * header followed by the content bytes. Images are scaled to the paper width, converted by a
 * PrinterWriter and sent as a series of byte chunks. mType58 picks 58 mm (384 dots) or 80 mm (576
 * dots) paper for image printing.
 */
package com.elvania.imenu4u.pos.printerapp.util;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.am.printer.PrinterWriter;
import com.am.printer.PrinterWriter58mm;
import com.am.printer.PrinterWriter80mm;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.example.hoinprinterlib.module.PrinterCallback;
import com.example.hoinprinterlib.module.PrinterModule;
import com.example.hoinprinterlib.module.UsbUnit.UsbUnit;
import com.example.hoinprinterlib.module.WifiUnit.WifiUnit;
import com.example.hoinprinterlib.utils.DebugLog;
import com.example.hoinprinterlib.utils.LibUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Set;

public class HoinPrinterExt {
    /**
     * One object is shared by all callers; it is created only on the first getInstance call.
     */
    private static HoinPrinterExt instance;
    private PrinterCallback mCallback;
    private PrinterModule mPrinterModule;
    /**
     * Starts true, so images are laid out for 58 mm paper until switchType(false) is called.
     */
    private boolean mType58 = true;
    /**
     * mMode and mContext are kept so that destroy can rebuild the same kind of module later.
     */
    private int mMode;
    private Context mContext;

    private HoinPrinterExt(Context context, int mode, PrinterCallback callback) {
        swichMode(context, mode, callback);
    }

    /**
     * Later calls do not make a new object; they re-run swichMode, so passing a different mode
     * switches the transport and replaces the callback for every holder of the instance.
     */
    public static HoinPrinterExt getInstance(Context context, int mode, PrinterCallback callback) {
        if (instance == null) {
            instance = new HoinPrinterExt(context, mode, callback);
        } else {
            instance.swichMode(context, mode, callback);
        }
        return instance;
    }

    /**
     * The Bluetooth methods cast the module to BleUnit, so they expect mode 1 to have been
     * selected; with no module they do nothing, and getPairedDevice returns null.
     */
    public void openBt() {
        if (mPrinterModule != null) {
            ((BleUnit) mPrinterModule).openBt();
        }
    }

    public void startBtDiscovery() {
        if (mPrinterModule != null) {
            ((BleUnit) mPrinterModule).startDiscovery();
        }
    }

    public void stopBtDiscovery() {
        if (mPrinterModule != null) {
            ((BleUnit) mPrinterModule).cancleDiscovery();
        }
    }

    public Set<BluetoothDevice> getPairedDevice() {
        if (mPrinterModule != null) {
            return ((BleUnit) mPrinterModule).getPairedDevice();
        }
        return null;
    }

    /**
     * The object is passed on unchanged; what it must be depends on the transport, and
     * HoinPrinterHelper passes a Bluetooth address string.
     */
    public void connect(Object obj) {
        if (mPrinterModule != null) {
            mPrinterModule.connect(obj);
        }
    }

    public void swichMode(Context context, int mode, PrinterCallback callback) {
        mCallback = callback;
        mMode = mode;
        mContext = context;

        // The old module is destroyed before its replacement is built, so only one transport is
        // open at a time.
        if (mPrinterModule != null) {
            mPrinterModule.destroy();
            mPrinterModule = null;
        }

        // Any mode other than 0, 1 or 2 leaves mPrinterModule null, and the methods that check for
        // null then do nothing.
        if (mode == 1) {
            mPrinterModule = new BleUnit(mContext, callback);
        }else if (mode == 0) {
            mPrinterModule = new WifiUnit(callback);
        }else if (mode == 2) {
            mPrinterModule = new UsbUnit(mContext, callback);
        }
    }

    public void switchType(boolean type) {
        mType58 = type;
    }

    /**
     * Releases the module and at once builds a fresh one from the stored mode, context and
     * callback, which resets the connection without leaving the instance unusable; it does nothing
     * when there is no module.
     */
    public void destroy() {
        if (mPrinterModule != null) {
            mPrinterModule.destroy();
            mPrinterModule = null;
            swichMode(mContext, mMode, mCallback);
        }
    }

    public void setCenter(boolean flag) {
        if (mPrinterModule != null) {
            mPrinterModule.sendData(new byte[]{});
        }
    }

    public void printText(String str, boolean isBigHeight, boolean isBigWidth, boolean isBold, boolean newLine) {
        if (mPrinterModule != null) {
            byte[] start = new byte[]{};
            // ESC ! n sets the print mode; n comes from getFontCode, so bold plus tall gives 0x18.
            byte[] font = new byte[]{0x1B, 0x21, getFontCode(isBigHeight, isBigWidth, isBold)};
            mPrinterModule.sendData(start);
            mPrinterModule.sendData(font);
            // The mode command goes before the text, so it applies to this text and stays in
            // effect until the next mode command.
            mPrinterModule.sendMessage(str, "");
        }
    }

    public boolean getType58() {
        return mType58;
    }


    public void printQRCode(String content) {
        try {
            byte[] msg = content.getBytes("");
            byte[] code = new byte[7];
            int index = 0;
            code[index++] = 0x1B;
            code[index++] = 0x5A;
            code[index++] = 0x00;

            code[index++] = 0x02;//QR Code Model Select
            code[index++] = 0x06;//QR Code Size
            // The length is split little-endian into two bytes: 300 content bytes give pL 44 and
            // pH 1, which allows up to 65535 bytes.
            code[index++] = (byte)(msg.length % 256);//length of QR code pL
            code[index++] = (byte)(msg.length / 256);//length of QR code pH
            // The header is sent before the data because it declares how many content bytes
            // follow.
            mPrinterModule.sendData(code);
            mPrinterModule.sendData(msg);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void printBarCode() {
        mPrinterModule.sendData(new byte[]{});
    }

    public void openBox() {
        mPrinterModule.sendData(new byte[]{});
    }

    public void testCutting() {
        mPrinterModule.sendData(new byte[]{});
    }

    public void printImage(final String imgPath, final boolean center, final boolean nextLine) {
        if (TextUtils.isEmpty(imgPath)) {
            DebugLog.LogD("imgpath is empty.");
            return;
        }
        Bitmap bitmaptmp = BitmapFactory.decodeFile(imgPath);
        if (bitmaptmp == null) {
            DebugLog.LogD("img can't be decoded.");
            return;
        }
        
        int nOriginWidth = bitmaptmp.getWidth();
        int nOriginHeigth = bitmaptmp.getHeight();
        int nWidthTh;
        // Widths are in printer dots: 384 for 58 mm paper and 576 for 80 mm paper.
        if (mType58) {
            nWidthTh = 384;
        }else {
            nWidthTh = 576;
        }

        int nDesWidth = nWidthTh;
        
        // Only images wider than the paper are scaled down, with the height kept in proportion
        // using integer maths: 800x600 on 58 mm becomes 384x288. Narrower images keep their size
        // and are never enlarged.
        if (nOriginWidth > nWidthTh) {
            bitmaptmp = LibUtil.setImgSize(bitmaptmp, nDesWidth, nOriginHeigth * nWidthTh / nOriginWidth, nOriginWidth, nOriginHeigth);
        }

        try {
            PrinterWriter pw;
            // The writer width matches the threshold above, so the scaled image fits on one line
            // width.
            if (mType58) {
                pw = new PrinterWriter58mm(384, 384);
            }else {
                pw = new PrinterWriter80mm(576, 576);
            }

            if (center) {
                pw.setAlignCenter();
            }
            ArrayList<byte[]> datas = pw.getImageByte(bitmaptmp);
            // A null result means the writer produced no closing data; the callback gets error
            // 1010 and nothing is sent.
            if (pw.getDataAndClose() == null) {
                if (mCallback != null) {
                    mCallback.onError(1010);
                }
                return;
            }
            
            try {
                datas.add(pw.getDataAndClose());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            
            if (datas == null) {
                DebugLog.LogD("imgpath is empty, datas is null, maybe is TFCard");
                return;
            }

            // Chunks are sent in list order, which is the order the writer produced them.
            for (byte[] data : datas) {
                mPrinterModule.sendData(data);
            }

            // Feeds blank lines after the image, and because every flag is false this also resets
            // the print mode to 0.
            printText("\r\n\r\n", false, false, false, false);
        } catch (IOException e) {
            // An IOException is printed and skipped, but the cut step below still runs.
            e.printStackTrace();
        }

        // When nextLine is false, the image ends the job and a cut is requested.
        if (!nextLine) {
            testCutting();
        }
    }

    public void printImage4Url(final String imgUrl, final boolean center, final boolean nextLine) {
        // Follows the same pipeline as printImage, but loads the bitmap from a URL using the
        // stored context; there is no empty check, and a null bitmap is only logged.
        Bitmap bitmaptmp = AndroidAppUtil.getBitmapFromURL(mContext, imgUrl);
        if (bitmaptmp == null) {
            DebugLog.LogD("img can't be decoded.");
            return;
        }

        int nOriginWidth = bitmaptmp.getWidth();
        int nOriginHeigth = bitmaptmp.getHeight();
        int nWidthTh;
        if (mType58) {
            nWidthTh = 384;
        }else {
            nWidthTh = 576;
        }

        int nDesWidth = nWidthTh;

        if (nOriginWidth > nWidthTh) {
            bitmaptmp = LibUtil.setImgSize(bitmaptmp, nDesWidth, nOriginHeigth * nWidthTh / nOriginWidth, nOriginWidth, nOriginHeigth);
        }

        try {
            PrinterWriter pw;
            if (mType58) {
                pw = new PrinterWriter58mm(384, 384);
            }else {
                pw = new PrinterWriter80mm(576, 576);
            }

            if (center) {
                pw.setAlignCenter();
            }
            ArrayList<byte[]> datas = pw.getImageByte(bitmaptmp);
            if (pw.getDataAndClose() == null) {
                if (mCallback != null) {
                    mCallback.onError(1010);
                }
                return;
            }

            try {
                datas.add(pw.getDataAndClose());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            if (datas == null) {
                DebugLog.LogD("imgpath is empty, datas is null, maybe is TFCard");
                return;
            }

            for (byte[] data : datas) {
                mPrinterModule.sendData(data);
            }

            printText("\r\n\r\n", false, false, false, false);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (!nextLine) {
            testCutting();
        }
    }

    /**
     * Builds the ESC ! mode byte by OR-ing ESC/POS bits: 0x08 for emphasized, 0x10 for double
     * height and 0x20 for double width. All three give 0x38 and none gives 0.
     */
    private byte getFontCode(boolean isBigHeight, boolean isBigWidth, boolean isBold) {
        byte fontCode = 0;
        if (isBold) {
            fontCode |= 0x08;
        }

        if (isBigHeight) {
            fontCode |= 0x10;
        }

        if (isBigWidth) {
            fontCode |= 0x20;
        }

        return fontCode;
    }
}
