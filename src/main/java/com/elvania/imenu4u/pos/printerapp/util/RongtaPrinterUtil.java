package com.elvania.imenu4u.pos.printerapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import com.rt.printerlibrary.bean.LableSizeBean;
import com.rt.printerlibrary.bean.Position;
import com.rt.printerlibrary.cmd.Cmd;
import com.rt.printerlibrary.cmd.CpclFactory;
import com.rt.printerlibrary.cmd.EscFactory;
import com.rt.printerlibrary.cmd.PinFactory;
import com.rt.printerlibrary.cmd.TscFactory;
import com.rt.printerlibrary.cmd.ZplFactory;
import com.rt.printerlibrary.enumerate.BmpPrintMode;
import com.rt.printerlibrary.enumerate.PrintDirection;
import com.rt.printerlibrary.enumerate.SettingEnum;
import com.rt.printerlibrary.exception.SdkException;
import com.rt.printerlibrary.printer.RTPrinter;
import com.rt.printerlibrary.setting.BitmapSetting;
import com.rt.printerlibrary.setting.CommonSetting;

// Holds the font size state and the helpers that build and send ESC, PIN, TSC,
// CPCL and ZPL print commands for Rongta printers.
public class RongtaPrinterUtil extends CommonReceiptPrintDataImpl {

	private static final String CLASS_ID = "RongtaPrinterUtil:";
	
    /**
     * These hold shared static state. setRTFontSize overwrites both values, so the last call wins
     * for every caller.
     */
    static SettingEnum doubleHeight = SettingEnum.Disable;
    static SettingEnum doubleWidth = SettingEnum.Disable;

    /**
     * Index 1 turns doubling off, 2 doubles width only and 3 doubles height only. Any other value,
     * including 0 or a negative number, doubles both.
     */
    public static void setRTFontSize(int fontSizeIndex) {
        switch (fontSizeIndex) {
            case 1: //Normal
                doubleHeight = SettingEnum.Disable;
                doubleWidth = SettingEnum.Disable;
                break;
            case 2: //Big
                doubleHeight = SettingEnum.Disable;
                doubleWidth = SettingEnum.Enable;
                break;
            case 3: //Large
                doubleHeight = SettingEnum.Enable;
                doubleWidth = SettingEnum.Disable;
                break;
            default: //Double height and width
                doubleHeight = SettingEnum.Enable;
                doubleWidth = SettingEnum.Enable;
                break;
        }
    }

	/**
	 * Builds one TSC TEXT command line of the form TEXT x,y,"font",rotation,style,type,"text"
	 * followed by CR LF. Every argument is pasted in verbatim, so a null text throws a
	 * NullPointerException and other null arguments appear as the word null.
	 */
	public static String printText(String xPos, String yPos, String fontSize, String rotationValue, String fontStyle, String fontType, String text) {
		StringBuffer sb = new StringBuffer();
		String[] command = new String[1024];
		command[0] = "TEXT"; // Command
		command[1] = " ";
		command[2] = xPos; // x position
		command[3] = ","; // comma
		command[4] = yPos; // y position
		command[5] = ","; // comma
		command[6] = "\""; // double quote
		command[7] = fontSize; // font
		command[8] = "\""; // double quote
		command[9] = ","; // comma
		command[10] = rotationValue; // rotation
		command[11] = ","; // comma
		command[12] = fontStyle; // font style
		command[13] = ","; // comma
		command[14] = fontType; // font type
		command[15] = ","; // comma
		command[16] = "\""; // double quote
		// Every space in the text becomes a backspace control character before it is embedded in
		// the quoted TSC TEXT field. Text that already holds a double quote is not escaped, so it
		// ends the quoted field early.
		command[17] = text.replaceAll(" ","\b"); // text
		command[18] = "\""; // double quote
		command[19] = "\r\n"; // Carriage Return

		// Only the first 20 slots are filled and joined. The rest of the 1024-slot array stays
		// null and is never read.
		for (int i = 0; i < 20; i++) {
			sb.append(command[i]);

		}

		return sb.toString();
	}

	/**
	 * Appends a cut to the caller's command and sends everything buffered in it. When the printer
	 * is null nothing is sent and the cut is not appended. A null cmd throws only when a printer
	 * is given.
	 */
	public static void escPrint(final RTPrinter rtPrinter, final Cmd cmd) {
        if (rtPrinter != null){
            cmd.append(cmd.getCmdCutNew());
            rtPrinter.writeMsg(cmd.getAppendCmds());
        }
    }
	
	public static void escPrintImage(Context mContext, RTPrinter rtPrinter, Bitmap pic, int widthInBtyes, boolean omitCut) throws SdkException {
        Cmd cmd = new EscFactory().create();
        cmd.append(cmd.getHeaderCmd());//初始化打印机

        CommonSetting commonSetting = new CommonSetting();
        commonSetting.setAlign(1);
        cmd.append(cmd.getCommonSettingCmd(commonSetting));//全局设置，设为 居中对齐

        BitmapSetting bitamSetting = new BitmapSetting();
        bitamSetting.setBmpPrintMode(BmpPrintMode.MODE_MULTI_COLOR);
        // The width argument is in bytes and the bitmap limit is in dots, at 8 dots per byte. For
        // example, 72 bytes gives a 576-dot limit.
        bitamSetting.setBimtapLimitWidth(widthInBtyes * 8);
        try {
            // A failed bitmap conversion is only logged. The header and alignment commands, and
            // the cut unless it is omitted, are still written to the printer.
            cmd.append(cmd.getBitmapCmd(bitamSetting, pic));
        } catch (SdkException e) {
            e.printStackTrace();
        }

        // The line feed is added only together with the cut, so when omitCut is true the output
        // stops right after the image.
        if (omitCut == false) {//If the value passed in is true, no cut is added.
            cmd.append(cmd.getLFCRCmd());
            //切刀指令
            cmd.append(cmd.getCmdCutNew());
        }

        // With no printer the commands are built and then dropped, so the caller gets no signal
        // that nothing printed.
        if (rtPrinter != null){
            rtPrinter.writeMsg(cmd.getAppendCmds());
            Log.e("rtPrinter: ", "isPrinting  "+rtPrinter.getIsPrinting());
        }
    }
	
	/**
	 * The commands are built and written on a new thread, so this returns before printing
	 * finishes, and a bitmap error is never passed back to the caller. Unlike the TSC, CPCL and
	 * ZPL helpers, this one does not check the printer for null before writing.
	 */
	private static void pinPrint(final RTPrinter rtPrinter,final Bitmap mBitmap,final int bmpPrintWidth) throws SdkException {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Cmd cmd = new PinFactory().create();
                cmd.append(cmd.getHeaderCmd());
	
                // The width argument is counted in bytes of 8 dots each, so 48 gives 384.
                int printWidth = bmpPrintWidth*8;
                BitmapSetting bmpSetting = new BitmapSetting();
                CommonSetting commonSetting = new CommonSetting();
	
                commonSetting.setAlign(1);
                cmd.append(cmd.getCommonSettingCmd(commonSetting));
                cmd.append(cmd.getLFCRCmd());
                cmd.append(cmd.getLFCRCmd());
	
                bmpSetting.setBimtapLimitWidth(printWidth);
                try {
                    cmd.append(cmd.getBitmapCmd(bmpSetting,mBitmap));
                } catch (SdkException e) {
                    e.printStackTrace();
                }
	
                cmd.append(cmd.getCmdCutNew());
                cmd.append(cmd.getEndCmd());
                rtPrinter.writeMsg(cmd.getAppendCmds());
            }
        }).start();
	}

	/**
	 * Printing runs on a new background thread, so this returns before the label is printed.
	 */
	private static void tscPrint(final RTPrinter rtPrinter,final Bitmap mBitmap,final int bmpPrintWidth) throws SdkException {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Cmd  cmd = new TscFactory().create();
                cmd.append(cmd.getHeaderCmd());
                CommonSetting  setting = new CommonSetting();
                // The label height is the bitmap height in pixels divided by 8 and rounded up. For
                // example, a 203-pixel-high image gives (203+7)/8 = 26.
                setting.setLableSizeBean(new LableSizeBean(bmpPrintWidth,(mBitmap.getHeight()+7)/8));
                setting.setLabelGap(3);
                setting.setPrintDirection(PrintDirection.NORMAL);
                // The header command is appended a second time here. Both copies end up in the
                // data sent to the printer.
                cmd.append(cmd.getHeaderCmd());

                cmd.append(cmd.getCommonSettingCmd(setting));

                BitmapSetting bitmapSetting= new BitmapSetting();
                bitmapSetting.setPrintPostion(new Position(10,10));
                bitmapSetting.setBimtapLimitWidth(bmpPrintWidth*8);
                bitmapSetting.setBmpPrintMode(BmpPrintMode.MODE_MULTI_COLOR);
                try {
                    cmd.append(cmd.getBitmapCmd(bitmapSetting,mBitmap));
                    cmd.append(cmd.getPrintCopies(1));
                } catch (SdkException e) {
                    e.printStackTrace();
                }
                cmd.append(cmd.getCmdCutNew());
                if(rtPrinter!=null){
                    rtPrinter.writeMsg(cmd.getAppendCmds());
                }
            }
        }).start();

	}
	
	private static void cpclPrint(final RTPrinter rtPrinter,final Bitmap mBitmap,final int bmpPrintWidth) throws SdkException {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Cmd  cmd = new CpclFactory().create();
                cmd.append(cmd.getCpclHeaderCmd(80,60,1,0));

                BitmapSetting bitmapSetting= new BitmapSetting();
                bitmapSetting.setPrintPostion(new Position(20,20));
                bitmapSetting.setBimtapLimitWidth(bmpPrintWidth*8);
                bitmapSetting.setBmpPrintMode(BmpPrintMode.MODE_SINGLE_COLOR);

                try {
                    cmd.append(cmd.getBitmapCmd(bitmapSetting,mBitmap));
                } catch (SdkException e) {
                    e.printStackTrace();
                }

                cmd.append(cmd.getCmdCutNew());
                cmd.append(cmd.getEndCmd());
                if(rtPrinter!=null){
                    rtPrinter.writeMsg(cmd.getAppendCmds());
                }
            }
        }).start();


	}
	
	private static void zplPrint(final RTPrinter rtPrinter,final Bitmap mBitmap,final int bmpPrintWidth) throws SdkException {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Cmd  cmd = new ZplFactory().create();
                cmd.append(cmd.getHeaderCmd());
                CommonSetting  setting = new CommonSetting();
                // The label height is fixed at 150 whatever the bitmap height, unlike the TSC
                // helper, which derives it from the image.
                setting.setLableSizeBean(new LableSizeBean(bmpPrintWidth,150));
                setting.setLabelGap(3);
                // ZPL output is printed in reverse direction, while the TSC helper uses normal
                // direction.
                setting.setPrintDirection(PrintDirection.REVERSE);
                cmd.append(cmd.getHeaderCmd());

                cmd.append(cmd.getCommonSettingCmd(setting));

                BitmapSetting bitmapSetting= new BitmapSetting();
                bitmapSetting.setPrintPostion(new Position(20,20));
                bitmapSetting.setBimtapLimitWidth(bmpPrintWidth*8);

                try {
                    cmd.append(cmd.getBitmapCmd(bitmapSetting,mBitmap));
                    cmd.append(cmd.getPrintCopies(1));
                } catch (SdkException e) {
                    e.printStackTrace();
                }
                cmd.append(cmd.getCmdCutNew());
                cmd.append(cmd.getEndCmd());
                if(rtPrinter!=null){
                    rtPrinter.writeMsg(cmd.getAppendCmds());
                }
            }
        }).start();
	}
	
}
