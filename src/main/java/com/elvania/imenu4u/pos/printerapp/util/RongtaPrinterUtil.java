/*
 * Builds customer invoices and kitchen tickets for printers driven through the printer library's
 * RTPrinter, either as ESC text commands or as an Android layout drawn into a bitmap. The text
 * builders append header, logo, text and cut commands to one Cmd while mirroring the lines into a
 * caller's StringBuilder for logging, then send the Cmd through escPrint. The image builders fill
 * a receipt layout styled by CustomerReceiptData parsed from JSON and hand it to
 * printReceiptImage, whose print step picks the ESC, PIN, TSC, CPCL or ZPL sender by template
 * name. Font size is shared static state: setRTFontSize must run before setTextSetting reads it.
 */
package com.elvania.imenu4u.pos.printerapp.util;

import java.text.DateFormat;
import static com.rt.printerlibrary.enumerate.SettingEnum.Disable;
import static com.rt.printerlibrary.enumerate.SettingEnum.Enable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.db.RestaurantAppDataBase;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalKeyValueRefService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalOrderDetailService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalOrderService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalPartialPaymentService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalRestaurantTableService;
import com.elvania.imenu4u.pos.commonapp.util.AliaseUtil;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.OrderUtil;
import com.elvania.imenu4u.pos.commonapp.util.POSAppConfigsUtil;
import com.elvania.imenu4u.pos.commonapp.util.POSOrderConfigUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.CategoryGroupData;
import com.elvania.imenu4u.pos.commonapp.vo.CustomerReceiptData;
import com.elvania.imenu4u.pos.commonapp.vo.MenuItemData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailOptionData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderSplitPrintData;
import com.elvania.imenu4u.pos.commonapp.vo.PartialPaymentData;
import com.elvania.imenu4u.pos.commonapp.vo.PrinterData;
import com.elvania.imenu4u.pos.commonapp.vo.PrinterReturnData;
import com.elvania.imenu4u.pos.posapp.ui.adapters.KitchenMenuListAdapter;
import com.elvania.imenu4u.pos.printerapp.starprintsdk.TestPrinterUtil;
import com.elvania.imenu4u.pos.printerapp.ui.adapter.RecMenuListAdapter;
import com.google.gson.Gson;
import com.rt.printerlibrary.bean.LableSizeBean;
import com.rt.printerlibrary.bean.Position;
import com.rt.printerlibrary.cmd.Cmd;
import com.rt.printerlibrary.cmd.CpclFactory;
import com.rt.printerlibrary.cmd.EscFactory;
import com.rt.printerlibrary.cmd.PinFactory;
import com.rt.printerlibrary.cmd.TscFactory;
import com.rt.printerlibrary.cmd.ZplFactory;
import com.rt.printerlibrary.enumerate.BmpPrintMode;
import com.rt.printerlibrary.enumerate.ConnectStateEnum;
import com.rt.printerlibrary.enumerate.ESCFontTypeEnum;
import com.rt.printerlibrary.enumerate.PrintDirection;
import com.rt.printerlibrary.enumerate.SettingEnum;
import com.rt.printerlibrary.exception.SdkException;
import com.rt.printerlibrary.printer.RTPrinter;
import com.rt.printerlibrary.setting.BitmapSetting;
import com.rt.printerlibrary.setting.CommonSetting;
import com.rt.printerlibrary.setting.TextSetting;
import com.rt.printerlibrary.utils.WiFiSettingUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

// Holds the font size state and the helpers that build and send ESC, PIN, TSC,
// CPCL and ZPL print commands for Rongta printers.
public class RongtaPrinterUtil extends CommonReceiptPrintDataImpl {

	private static final String CLASS_ID = "RongtaPrinterUtil:";
	
    /**
     * Shared by every text builder in the class. setRTFontSize writes this field and doubleWidth,
     * and setTextSetting copies their current values into a new TextSetting. A TextSetting built
     * before a later setRTFontSize call therefore keeps the older size. Both fields start as
     * Disable, which is normal-size text.
     */
    static SettingEnum doubleHeight = SettingEnum.Disable;
    static SettingEnum doubleWidth = SettingEnum.Disable;

    /**
     * Maps a size index to the two shared flags. Index 1 turns both off, 2 turns on double width
     * only, and 3 turns on double height only. Any other value, including 0, a negative number or
     * 4, turns both on. For example, setRTFontSize(2) followed by setTextSetting(...,
     * doubleHeight, doubleWidth, ...) gives text that is twice as wide but normal height. The
     * index changes nothing already appended to a Cmd.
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
	 * Joins a TEXT command from its parts in the form TEXT x,y,"font",rotation,style,type,"text"
	 * followed by CR LF. For example x "10", y "20", font "3", rotation "0", style "1", type "1"
	 * and text "Hi all" give TEXT 10,20,"3",0,1,1,"Hi\ball" plus CR LF. The text must not be null
	 * because replaceAll is called on it. The other parts are appended as given, so a null part is
	 * written as the word null.
	 */
	public static String printText(String xPos, String yPos, String fontSize, String rotationValue, String fontStyle, String fontType, String text) {
		StringBuffer sb = new StringBuffer();
		// Only slots 0 to 19 are filled and read. The rest of the 1024-slot array stays null and
		// the join loop below never reaches it.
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
		// Every space in the text is replaced by the backspace character before the text is
		// quoted, so "Hi all" goes out as Hi, \b, all between the double quotes.
		command[17] = text.replaceAll(" ","\b"); // text
		command[18] = "\""; // double quote
		command[19] = "\r\n"; // Carriage Return

		// The bound of 20 matches the last filled slot, 19, which holds the CR LF terminator.
		// Adding a field means shifting the later indices and raising this bound.
		for (int i = 0; i < 20; i++) {
			sb.append(command[i]);

		}

		return sb.toString();
	}

	/**
	 * Finishes a text receipt: it appends the library's cut command to whatever the caller built
	 * and writes all the appended bytes in one writeMsg call. If rtPrinter is null, both steps are
	 * skipped and the Cmd is left unchanged. The cut is always added here, so builders must not
	 * append their own cut before calling.
	 */
	public static void escPrint(final RTPrinter rtPrinter, final Cmd cmd) {
        if (rtPrinter != null){
            cmd.append(cmd.getCmdCutNew());
            rtPrinter.writeMsg(cmd.getAppendCmds());
        }
    }
	
	/**
	 * Sends one bitmap as an ESC job on the calling thread. The job is printer initialisation,
	 * centred alignment, the image limited to widthInBtyes × 8, and then a line feed and cut
	 * unless omitCut is true. For example, 72 bytes gives a limit of 576 and 48 gives 384.
	 * mContext is not read. If rtPrinter is null, nothing is sent. The declared SdkException is
	 * not raised from the bitmap step, because that step catches its own failure.
	 */
	public static void escPrintImage(Context mContext, RTPrinter rtPrinter, Bitmap pic, int widthInBtyes, boolean omitCut) throws SdkException {
        Cmd cmd = new EscFactory().create();
        cmd.append(cmd.getHeaderCmd());//初始化打印机

        CommonSetting commonSetting = new CommonSetting();
        commonSetting.setAlign(1);
        cmd.append(cmd.getCommonSettingCmd(commonSetting));//全局设置，设为 居中对齐

        BitmapSetting bitamSetting = new BitmapSetting();
        // Multi-colour mode is used here and in tscPrint. cpclPrint uses single-colour mode, and
        // pinPrint and zplPrint leave the mode at the library default.
        bitamSetting.setBmpPrintMode(BmpPrintMode.MODE_MULTI_COLOR);
        bitamSetting.setBimtapLimitWidth(widthInBtyes * 8);
        // A bitmap the library rejects is logged with printStackTrace and left out. The header and
        // alignment already appended are still sent, and so are the feed and cut below, so the
        // printer gets an empty centred job.
        try {
            cmd.append(cmd.getBitmapCmd(bitamSetting, pic));
        } catch (SdkException e) {
            e.printStackTrace();
        }

        if (omitCut == false) {//If the value passed in is true, no cut is added.
            cmd.append(cmd.getLFCRCmd());
            //切刀指令
            cmd.append(cmd.getCmdCutNew());
        }

        if (rtPrinter != null){
            rtPrinter.writeMsg(cmd.getAppendCmds());
            // Logs at error level whether the library reports the printer as busy right after the
            // write. The log is only diagnostic and has no effect on the job.
            Log.e("rtPrinter: ", "isPrinting  "+rtPrinter.getIsPrinting());
        }
    }
	
	/**
	 * Builds and sends a PIN-command job for one bitmap on a new background thread. The method
	 * returns before anything is written, and the declared SdkException never leaves it. The job
	 * is header, centred alignment, two line feeds, the image limited to bmpPrintWidth × 8, a cut
	 * and the end command, all sent in one writeMsg call from the thread.
	 */
	private static void pinPrint(final RTPrinter rtPrinter,final Bitmap mBitmap,final int bmpPrintWidth) throws SdkException {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Cmd cmd = new PinFactory().create();
                cmd.append(cmd.getHeaderCmd());
	
                // The width arrives in bytes and is multiplied by eight for the limit, e.g. 48
                // bytes gives 384 and 72 gives 576, the same rule as the other senders.
                int printWidth = bmpPrintWidth*8;
                BitmapSetting bmpSetting = new BitmapSetting();
                CommonSetting commonSetting = new CommonSetting();
	
                // Alignment is appended before the feeds and the image, so the centring applies to
                // the image that follows in the same buffer.
                commonSetting.setAlign(1);
                cmd.append(cmd.getCommonSettingCmd(commonSetting));
                cmd.append(cmd.getLFCRCmd());
                cmd.append(cmd.getLFCRCmd());
	
                bmpSetting.setBimtapLimitWidth(printWidth);
                try {
                    // If the bitmap command fails, it is only logged. The cut and end commands are
                    // still appended and written, so the printer receives a job with no image.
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
	 * Builds and sends a TSC label job for one bitmap on a background thread, so the caller
	 * returns at once and the declared SdkException never leaves this method. The label is
	 * bmpPrintWidth wide and the bitmap height divided by 8 (rounded up) high, with a gap of 3 and
	 * NORMAL direction. The image is placed at (10,10) in multi-colour mode, followed by one copy
	 * and a cut.
	 */
	private static void tscPrint(final RTPrinter rtPrinter,final Bitmap mBitmap,final int bmpPrintWidth) throws SdkException {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Cmd  cmd = new TscFactory().create();
                cmd.append(cmd.getHeaderCmd());
                CommonSetting  setting = new CommonSetting();
                // (height + 7) / 8 is integer division that rounds up, so a 1000-pixel-high bitmap
                // gives 125 and a 1001-pixel-high one gives 126. Because of this the label height
                // follows the rendered receipt's length.
                setting.setLableSizeBean(new LableSizeBean(bmpPrintWidth,(mBitmap.getHeight()+7)/8));
                // The gap of 3 and NORMAL direction are fixed here. zplPrint uses the same gap but
                // REVERSE direction.
                setting.setLabelGap(3);
                setting.setPrintDirection(PrintDirection.NORMAL);
                cmd.append(cmd.getHeaderCmd());

                cmd.append(cmd.getCommonSettingCmd(setting));

                BitmapSetting bitmapSetting= new BitmapSetting();
                // Position (10,10) and the ×8 width limit apply to the image only. The label size
                // above is set separately through the common setting.
                bitmapSetting.setPrintPostion(new Position(10,10));
                bitmapSetting.setBimtapLimitWidth(bmpPrintWidth*8);
                bitmapSetting.setBmpPrintMode(BmpPrintMode.MODE_MULTI_COLOR);
                try {
                    cmd.append(cmd.getBitmapCmd(bitmapSetting,mBitmap));
                    // The copies command sits inside the try block. When the bitmap command fails,
                    // the copy count is skipped as well, but the cut after the block is still
                    // appended and sent.
                    cmd.append(cmd.getPrintCopies(1));
                } catch (SdkException e) {
                    e.printStackTrace();
                }
                cmd.append(cmd.getCmdCutNew());
                // If rtPrinter is null, the fully built job is dropped without any log.
                if(rtPrinter!=null){
                    rtPrinter.writeMsg(cmd.getAppendCmds());
                }
            }
        }).start();

	}
	
	/**
	 * Sends a CPCL job for one bitmap on a background thread. The job has a header built from the
	 * fixed values 80, 60, 1 and 0, the image in single-colour mode at (20,20) limited to
	 * bmpPrintWidth × 8, a cut and the end command. The caller returns before anything is written,
	 * and a null printer drops the job.
	 */
	private static void cpclPrint(final RTPrinter rtPrinter,final Bitmap mBitmap,final int bmpPrintWidth) throws SdkException {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Cmd  cmd = new CpclFactory().create();
                // The four header values are passed unchanged for every bitmap, whatever its size.
                // Unlike the TSC path, nothing here is derived from the bitmap's height.
                cmd.append(cmd.getCpclHeaderCmd(80,60,1,0));

                BitmapSetting bitmapSetting= new BitmapSetting();
                bitmapSetting.setPrintPostion(new Position(20,20));
                bitmapSetting.setBimtapLimitWidth(bmpPrintWidth*8);
                // Single-colour mode is used only on this path. The ESC and TSC senders use
                // multi-colour, and PIN and ZPL keep the library default.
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
	
	/**
	 * Sends a ZPL label job for one bitmap on a background thread. The label is bmpPrintWidth wide
	 * with the fixed height 150, a gap of 3 and REVERSE direction. The image sits at (20,20) with
	 * the ×8 width limit, followed by one copy, a cut and the end command. A null printer drops
	 * the job.
	 */
	private static void zplPrint(final RTPrinter rtPrinter,final Bitmap mBitmap,final int bmpPrintWidth) throws SdkException {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Cmd  cmd = new ZplFactory().create();
                cmd.append(cmd.getHeaderCmd());
                CommonSetting  setting = new CommonSetting();
                // The label height is the constant 150 whatever the bitmap height, unlike
                // tscPrint, which derives (height + 7) / 8 from the image.
                setting.setLableSizeBean(new LableSizeBean(bmpPrintWidth,150));
                setting.setLabelGap(3);
                setting.setPrintDirection(PrintDirection.REVERSE);
                cmd.append(cmd.getHeaderCmd());

                cmd.append(cmd.getCommonSettingCmd(setting));

                BitmapSetting bitmapSetting= new BitmapSetting();
                bitmapSetting.setPrintPostion(new Position(20,20));
                // No print mode is set here, so the image uses the library's default mode.
                bitmapSetting.setBimtapLimitWidth(bmpPrintWidth*8);

                try {
                    cmd.append(cmd.getBitmapCmd(bitmapSetting,mBitmap));
                    // As in tscPrint, the copies command is skipped when the bitmap command fails.
                    // The cut and end commands after the block are still sent.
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
	

	/**
	 * Renders the customer invoice as an image. It parses invoiceReceiptJSON into
	 * CustomerReceiptData, which supplies the font, sizes, alignments, line counts, logo URL and
	 * image width. It then fills the invoice_receipt layout from the order and sends it through
	 * printReceiptImage. The order is changed in place: recalculateOrderTotal4Printer updates its
	 * totals, and for a split the split's discount, loyalty, tip and delivery values are copied
	 * onto it. receiptContent only gets the table name and the item header lines.
	 */
	public static void createReceipt_Invoice_Image(Context pContext, RTPrinter rtPrinter, 
			OrderData pOrderData, String pPrinterId, int pPrinterType, int pLineWidth, int pInvoicePrintMode, boolean pPrintSpecialInstr,
			int pPrinterSize, boolean pIsMechantCopy, int splitCount, float splitAmount,  int totalSplit, OrderSplitPrintData printSplitBillData,
			StringBuilder receiptContent, String invoiceReceiptJSON){
		// The inherited static flag is set first because later steps of this call read it, for
		// example the buffet guest rows and the guests × price-per-person amount added to the food
		// total.
		isBuffetCateringOrder = "Y".equalsIgnoreCase(pOrderData.getCateringBuffetOrderFlag()); 

        Gson gson = new Gson();
        CustomerReceiptData custReceipt = null;
        // A blank string skips parsing and leaves custReceipt null. Gson also returns null for the
        // JSON literal null. Either way the whole method does nothing, and no print or log
        // happens.
        if(!AppUtil.isBlank(invoiceReceiptJSON)){
            custReceipt = gson.fromJson(invoiceReceiptJSON, CustomerReceiptData.class);
        }

        if(custReceipt != null){
        	int imgWidth = 0;
        	LinearLayout llContainer = null;
        	float mappedValueInPX = 0;

           	// A pPrinterSize of 2 selects the template's 2-inch image width. Any other value, such
           	// as 3 or 0, uses the 3-inch width. The value only reaches printReceiptImage at the
           	// end, where it is used as the byte width.
           	if(2 == pPrinterSize){
                imgWidth = custReceipt.getImgWidthFor2inch();
            }else {
                imgWidth = custReceipt.getImgWidthFor3inch();
            }
           	LayoutInflater inflater = (LayoutInflater) LayoutInflater.from(pContext);
           	// The layout is inflated with no parent and never attached to a window.
           	// printReceiptImage later measures, lays out and draws it directly.
           	llContainer = (LinearLayout) inflater.inflate(R.layout.invoice_receipt, null, false).findViewById(R.id.parentLayout);
            // Converts three inches to pixels using the display's horizontal density. At 320 xdpi
            // this gives 960 px. printReceiptImage measures the layout at this same width again.
            mappedValueInPX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_IN,
                    3, pContext.getResources().getDisplayMetrics());
            llContainer.setLayoutParams(new LinearLayout.LayoutParams((int)mappedValueInPX,LinearLayout.LayoutParams.WRAP_CONTENT));

            // The template's font name must name a file in the app assets.
            // Typeface.createFromAsset throws when the asset cannot be found, and that stops the
            // whole method before anything prints.
            Typeface tf = Typeface.createFromAsset(pContext.getAssets(), custReceipt.getFontName());
            ImageView ivLogo = llContainer.findViewById(R.id.ivLogo);
            String url = custReceipt.getLogoPath();
            // Downloads the logo from the template URL on the calling thread before anything is
            // laid out. Only MalformedURLException and IOException are caught. With either one,
            // the receipt continues with an empty logo view.
            try {
                URL urlCon = new URL(url);
                Bitmap bmp = BitmapFactory.decodeStream(urlCon.openConnection().getInputStream());
                ivLogo.setImageBitmap(bmp);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

           	// A delivery type of D, in any case, is labelled Dine In and T is labelled To Go. Any
           	// other value, including H, blank or null, is labelled Delivery.
           	String orderType = "";
       		if("D".equalsIgnoreCase(pOrderData.getDeliveryType())){
       			orderType = "Dine In";
       		}else if("T".equalsIgnoreCase(pOrderData.getDeliveryType())){
       			orderType = "To Go";
       		}else {
       			orderType = "Delivery";
       		}

           	// The Estimation banner shows only when the estimate flag is Y, in any case. Otherwise
           	// it is set to GONE, so it takes no space in the measured bitmap.
           	TextView tvLblEstimation = llContainer.findViewById(R.id.tvLblEstimation);
           	if("Y".equalsIgnoreCase(pOrderData.getEstimateOrderFlag())){
                tvLblEstimation.setText("Estimation");
			}else{
                tvLblEstimation.setVisibility(View.GONE);
			}

           	TextView tvOnlineOrder = llContainer.findViewById(R.id.tvLblOnlineOrder);
            // Header rows share the template's header alignment, size, weight and line count.
            // AppUtil.parseInt turns the template strings into the View text-alignment constant
            // and the Typeface style int (0 normal, 1 bold, 2 italic, 3 bold italic).
            tvOnlineOrder.setTextAlignment(AppUtil.parseInt(custReceipt.getHeaderAlignment()));
            tvOnlineOrder.setTextSize(AppUtil.parseFloat(custReceipt.getHeaderFontSize()));
            tvOnlineOrder.setTypeface(tf, AppUtil.parseInt(custReceipt.getHeaderFontWeight()));
            tvOnlineOrder.setLines(custReceipt.getHeaderNoOfLines());
           	// An order with no positive object id gets an online-order header: the order source
           	// plus " Online Order" for an external order, or a fixed label otherwise. An order
           	// with an id shows its source's display label from LocalKeyValueRefService when a
           	// source is set. When the source is blank, the row is hidden.
           	if(pOrderData.getOrderObjId() <= 0){
           		String orderSrc = "";
		        if(pOrderData.isExternalOrder()){
		            orderSrc = " Online Order";
		            orderSrc = pOrderData.getOrderSource() + orderSrc;
		        }else{
		            orderSrc += "iMenu4u Online Order";
		        }
		        tvOnlineOrder.setText(orderSrc);
           	}else{
		        if(!AndroidAppUtil.isBlank(pOrderData.getOrderSource())){
                    LocalKeyValueRefService keyValueRefService = new LocalKeyValueRefService(pContext);
		        	tvOnlineOrder.setText(keyValueRefService.getOnlineOrderSourceLabel(pOrderData.getOrderSource()));
		        }else{
		        	tvOnlineOrder.setVisibility(View.GONE);
		        }
           	}

           	TextView tvFacilityName = llContainer.findViewById(R.id.tvFacilityName);
            tvFacilityName.setTextAlignment(AppUtil.parseInt(custReceipt.getHeaderAlignment()));
            tvFacilityName.setTextSize(AppUtil.parseFloat(custReceipt.getHeaderFontSize()));
            tvFacilityName.setTypeface(tf, AppUtil.parseInt(custReceipt.getHeaderFontWeight()));
            tvFacilityName.setLines(custReceipt.getHeaderNoOfLines());
           	// The facility name comes from the cached app config, not from the template. Only its
           	// styling comes from CustomerReceiptData.
           	tvFacilityName.setText(RestoAppCache.getAppConfig(pContext).getFacilityName());

           	TextView tvTopText = llContainer.findViewById(R.id.tvTopText);
            tvTopText.setTextAlignment(AppUtil.parseInt(custReceipt.getHeaderAlignment()));
            tvTopText.setTextSize(AppUtil.parseFloat(custReceipt.getHeaderFontSize()));
            tvTopText.setTypeface(tf, AppUtil.parseInt(custReceipt.getHeaderFontWeight()));
           	// The receipt top text is also read from the app config. A blank value hides the row
           	// instead of leaving an empty line in the image.
           	String topText = RestoAppCache.getAppConfig(pContext).getReceiptTopText();
           	if(!AppUtil.isBlank(topText)){
           		tvTopText.setText(topText);
           	}else{
           		tvTopText.setVisibility(View.GONE);
           	}

           	TextView tvOrdCreatedTime = llContainer.findViewById(R.id.tvOrdCreatedTime);
           	// The created-time row takes only the footer size and weight from the template. Its
           	// alignment and line count stay as the layout defines them.
           	tvOrdCreatedTime.setTextSize(AppUtil.parseFloat(custReceipt.getFooterFontSize()));
           	tvOrdCreatedTime.setTypeface(tf, AppUtil.parseInt(custReceipt.getFooterFontWeight()));
           	// Formats the order's expected delivery time with the pattern MM/dd/yyyy hh:mm a,
           	// using the formatter DateUtil returns for this context, and prefixes it with
           	// "Received: ".
           	tvOrdCreatedTime.setText("Received: "+DateUtil.getSimpleDateFormat(pContext, "MM/dd/yyyy hh:mm a").format(new Date(pOrderData.getExpDeliveryTime())));

            // The items header row and the amount header take the menu-detail alignment and size
            // but keep the typeface from the layout.
            TextView tvItemsOrdered = llContainer.findViewById(R.id.tvItemsOrdered);
            tvItemsOrdered.setTextAlignment(AppUtil.parseInt(custReceipt.getMenuDetailsAlignment()));
            tvItemsOrdered.setTextSize(AppUtil.parseFloat(custReceipt.getMenuDetailsFontSize()));
            TextView tvAmount = llContainer.findViewById(R.id.tvAmount);
            tvAmount.setTextSize(AppUtil.parseFloat(custReceipt.getMenuDetailsFontSize()));

           	// Split prefix for the order row. With no split data, a positive splitCount is put in
           	// front, e.g. 2 and Dine In give "2 Dine In". With split data, the split's label is
           	// put in front instead and splitCount is ignored here.
           	if(printSplitBillData == null){
                if(splitCount > 0){
                    orderType = splitCount + " " + orderType;
                }
        	}else if(printSplitBillData != null){
        		orderType = printSplitBillData.getSplitLabel() + " " + orderType;
        	}

            TextView tvOrderId = llContainer.findViewById(R.id.tvOrderId);
            tvOrderId.setTextAlignment(AppUtil.parseInt(custReceipt.getCustInfoAlignment()));
            tvOrderId.setTextSize(AppUtil.parseFloat(custReceipt.getCustInfoFontSize()));
            tvOrderId.setTypeface(tf, AppUtil.parseInt(custReceipt.getCustInfoFontWeight()));
            tvOrderId.setLines(custReceipt.getCustInfoNoOfLines());
           	// The order row reads "Order <display id> - <type>", e.g. "Order 1042 - 2 Dine In" for
           	// the second split of a dine-in order.
           	tvOrderId.setText("Order "+pOrderData.getDisplayOrderIdToShow() + " - "+orderType);

            TextView tvCustomerName = llContainer.findViewById(R.id.tvCustomerName);
            tvCustomerName.setTextAlignment(AppUtil.parseInt(custReceipt.getCustInfoAlignment()));
            tvCustomerName.setTextSize(AppUtil.parseFloat(custReceipt.getCustInfoFontSize()));
            tvCustomerName.setTypeface(tf, AppUtil.parseInt(custReceipt.getCustInfoFontWeight()));
            tvCustomerName.setLines(custReceipt.getCustInfoNoOfLines());

           	TextView tvCustMobNo = llContainer.findViewById(R.id.tvCustMobNo);
           	tvCustMobNo.setTextAlignment(AppUtil.parseInt(custReceipt.getCustInfoAlignment()));
            tvCustMobNo.setTextSize(AppUtil.parseFloat(custReceipt.getCustInfoFontSize()));
            tvCustMobNo.setTypeface(tf, AppUtil.parseInt(custReceipt.getCustInfoFontWeight()));
            tvCustMobNo.setLines(custReceipt.getCustInfoNoOfLines());

            TextView tvTableNo = llContainer.findViewById(R.id.tvTableNo);
            tvTableNo.setTextAlignment(AppUtil.parseInt(custReceipt.getCustInfoAlignment()));
            tvTableNo.setTextSize(AppUtil.parseFloat(custReceipt.getCustInfoFontSize()));
            tvTableNo.setTypeface(tf, AppUtil.parseInt(custReceipt.getCustInfoFontWeight()));
            tvTableNo.setLines(custReceipt.getCustInfoNoOfLines());

	        // getTableMap is keyed by restaurant table id, and an id that is not in the map hides
	        // the row. The table name is upper-cased, and it is one of the few lines also written
	        // to receiptContent, followed by a newline.
	        LocalRestaurantTableService restTableDbHandler = new LocalRestaurantTableService(pContext);
	        HashMap<Integer, String> tableMap = restTableDbHandler.getTableMap();
           	if(tableMap.get(pOrderData.getRestaurantTableId())!=null) {
				tvTableNo.setText(tableMap.get(pOrderData.getRestaurantTableId()).toUpperCase());
				receiptContent.append(tableMap.get(pOrderData.getRestaurantTableId()).toUpperCase());
				receiptContent.append(CommonReceiptPrintDataImpl.addNewLine());
			}else{
           		tvTableNo.setVisibility(View.GONE);
			}

            TextView tvNoOfPeople = llContainer.findViewById(R.id.tvNoOfPeople);
            tvNoOfPeople.setTextAlignment(AppUtil.parseInt(custReceipt.getCustInfoAlignment()));
            tvNoOfPeople.setTextSize(AppUtil.parseFloat(custReceipt.getCustInfoFontSize()));
            tvNoOfPeople.setTypeface(tf, AppUtil.parseInt(custReceipt.getCustInfoFontWeight()));
            tvNoOfPeople.setLines(custReceipt.getCustInfoNoOfLines());

            TextView tvPricePerPerson = llContainer.findViewById(R.id.tvPricePerPerson);
            tvPricePerPerson.setTextAlignment(AppUtil.parseInt(custReceipt.getCustInfoAlignment()));
            tvPricePerPerson.setTextSize(AppUtil.parseFloat(custReceipt.getCustInfoFontSize()));
            tvPricePerPerson.setTypeface(tf, AppUtil.parseInt(custReceipt.getCustInfoFontWeight()));
            tvPricePerPerson.setLines(custReceipt.getCustInfoNoOfLines());
           	// Buffet orders show the guest count and the price per person formatted with the
           	// configured currency. Other orders hide both rows here, although the guest row can be
           	// reset below.
           	if(isBuffetCateringOrder){
           		tvNoOfPeople.setText("Number of People: "+pOrderData.getDineInNumberofGuest());
           		tvPricePerPerson.setText("Price Per Person: "+AppUtil.formatWithCurrency(pOrderData.getPricePerPerson(),
                        RestoAppCache.getAppConfig(pContext).getCurrencyType()));
           	}else{
           		tvNoOfPeople.setVisibility(View.GONE);
           		tvPricePerPerson.setVisibility(View.GONE);
           	}

	        // The customer block applies only when the config prints names for this delivery type.
	        // If both name and phone are present, both are shown. If there is only a name, the
	        // phone row is hidden. If there is only a phone, it is formatted without the length
	        // check. If there are neither, both rows are hidden. Any Throwable is logged and
	        // leaves the rows as they were.
	        if(POSOrderConfigUtil.isPrintCustNameInReceipt(pContext, pOrderData.getDeliveryType())){
		        try{
			        if(!AndroidAppUtil.isBlank(pOrderData.getCustomerName()) && !AndroidAppUtil.isBlank(pOrderData.getPhoneNumber())){
				        tvCustomerName.setText(pOrderData.getCustomerName());
				        String custPhone = "Ph: "+pOrderData.getPhoneNumber();
				        // Only a phone of exactly 10 characters goes through
				        // PhoneNumberUtils.formatNumber for the US region. Any other length keeps
				        // the raw text after "Ph: ".
				        if(pOrderData.getPhoneNumber().length()==10){
				            // formatNumber may throw, so fall back to the raw number
				        	try{
				        		custPhone = "Ph: "+PhoneNumberUtils.formatNumber(pOrderData.getPhoneNumber(), "US");
				        	}catch(Throwable t){
				        		custPhone = "Ph: "+pOrderData.getPhoneNumber();
				        	}
			            }
			            tvCustMobNo.setText(custPhone);
			        }else if(!AndroidAppUtil.isBlank(pOrderData.getCustomerName())){
				        tvCustomerName.setText(pOrderData.getCustomerName());
				        tvCustMobNo.setVisibility(View.GONE);
			        }else if(!AndroidAppUtil.isBlank(pOrderData.getPhoneNumber())){
				        tvCustMobNo.setVisibility(View.VISIBLE);
			            tvCustMobNo.setText("Ph:"+PhoneNumberUtils.formatNumber(pOrderData.getPhoneNumber(), "US"));
			        }else{
			        	tvCustomerName.setVisibility(View.GONE);
			        	tvCustMobNo.setVisibility(View.GONE);
			        }
		        }catch(Throwable t){
			        Log.e("Error File:", "" + t.getMessage());
		        }
	        }

            TextView tvDelAddr = llContainer.findViewById(R.id.tvDelAddr);
            tvDelAddr.setTextAlignment(AppUtil.parseInt(custReceipt.getCustInfoAlignment()));
            tvDelAddr.setTextSize(AppUtil.parseFloat(custReceipt.getCustInfoFontSize()));
            tvDelAddr.setTypeface(tf, AppUtil.parseInt(custReceipt.getCustInfoFontWeight()));
			// The address row uses uniform auto-sizing, so a long address is scaled down to fit
			// the view bounds instead of using the fixed template size alone.
			TextViewCompat.setAutoSizeTextTypeWithDefaults(tvDelAddr, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);

            TextView tvDelAddrInstr = llContainer.findViewById(R.id.tvDelAddrInstr);
           	tvDelAddrInstr.setTextAlignment(AppUtil.parseInt(custReceipt.getCustInfoAlignment()));
            tvDelAddrInstr.setTextSize(AppUtil.parseFloat(custReceipt.getCustInfoFontSize()));
            tvDelAddrInstr.setTypeface(tf, AppUtil.parseInt(custReceipt.getCustInfoFontWeight()));

            TextView tvOrdExpDelTime = llContainer.findViewById(R.id.tvOrdExpDelTime);
            tvOrdExpDelTime.setTextAlignment(AppUtil.parseInt(custReceipt.getCustInfoAlignment()));
            tvOrdExpDelTime.setTextSize(AppUtil.parseFloat(custReceipt.getCustInfoFontSize()));
            tvOrdExpDelTime.setTypeface(tf, AppUtil.parseInt(custReceipt.getCustInfoFontWeight()));
            tvOrdExpDelTime.setLines(custReceipt.getCustInfoNoOfLines());
           	// The due time, address and instructions apply only to H orders. For every other type
           	// all three rows are hidden. For an H order, blank instructions hide only the
           	// instructions row.
           	if("H".equalsIgnoreCase(pOrderData.getDeliveryType())){
                tvOrdExpDelTime.setText("Due at: "+DateUtil.getTimeStr(pContext, pOrderData.getExpDeliveryTime()));
           		tvDelAddr.setText("Delivery Address: "+pOrderData.getDeliveryAddressDesc());
           		if(!AndroidAppUtil.isBlank(pOrderData.getDelAddressInstructions())){
           			tvDelAddrInstr.setText("Delivery Instructions: "+pOrderData.getDelAddressInstructions());
           		}else{
           			tvDelAddrInstr.setVisibility(View.GONE);	
           		}
           	}else{
           		tvDelAddr.setVisibility(View.GONE);
           		tvDelAddrInstr.setVisibility(View.GONE);
           		tvOrdExpDelTime.setVisibility(View.GONE);
           	}	           	

           	// A positive guest count shows the People row for any order type, with the same
           	// wording the buffet branch used. A zero count hides the row, even for a buffet order.
           	if(pOrderData.getDineInNumberofGuest()>0){
           		tvNoOfPeople.setText("Number of People: "+pOrderData.getDineInNumberofGuest());
           	}else{
           		tvNoOfPeople.setVisibility(View.GONE);
           	}

           	// The text log gets two blank lines and an "Items Ordered"/"Amount" header laid out to
           	// pLineWidth characters. The item rows themselves are never written to receiptContent.
           	receiptContent.append(CommonReceiptPrintDataImpl.addNewLine());
           	receiptContent.append(CommonReceiptPrintDataImpl.addNewLine());
           	receiptContent.append(CommonReceiptPrintDataImpl.getLineWithStartAndEndStr("Items Ordered", "Amount", pLineWidth));
           	receiptContent.append(CommonReceiptPrintDataImpl.addNewLine());

           	ArrayList<CategoryGroupData> orderCategoryItemGroups = null;

		    // A full order gets its items from the database grouped by category. For a split, the
		    // split's own detail list is wrapped in one group with an empty name, so no category
		    // row is shown for it.
		    if(printSplitBillData == null){
		    	LocalOrderDetailService orderDetailService = new LocalOrderDetailService(pContext);
		    	orderCategoryItemGroups = orderDetailService.getOrderItemByCatGroups(pOrderData, false, 
		    		false, true);
		    }else{
		    	CategoryGroupData categoryGroupItem = new CategoryGroupData();
		    	categoryGroupItem.setGroupName("");
		    	categoryGroupItem.setListOrderDetails(printSplitBillData.getListOrderDetail());
		    	orderCategoryItemGroups = new ArrayList<CategoryGroupData>();
		    	orderCategoryItemGroups.add(categoryGroupItem);
		    }

	    	// These are running sums for the food total and the gift-card amount. optionsCost and
	    	// optionsPriceForOneQty are reset for each item, so after the loop they hold the last
	    	// item's values, and those values are what setMenuList receives.
	    	float optionsCost = 0f;
	    	float optionsPriceForOneQty = 0f;
	    	float itemTotalBill = 0f;
	    	float tmpItemTotalBill = 0f;
		    int orderItemsSize = 0;
		    float discountedTotalPrice = 0f;
		    float giftCardTotalPrice = 0f;

		    // Collects every detail line, gift cards included, in category order. This flattened
		    // list is what setMenuList turns into item rows.
		    ArrayList<OrderDetailData> listOrderDetails = new ArrayList<OrderDetailData>();
		    LinearLayout layoutItems = llContainer.findViewById(R.id.layoutItems);
		    TextView tvCategoryName = llContainer.findViewById(R.id.tvCategoryName);
            tvCategoryName.setTextAlignment(AppUtil.parseInt(custReceipt.getMenuDetailsAlignment()));
            tvCategoryName.setTextSize(AppUtil.parseFloat(custReceipt.getMenuDetailsFontSize()));
            tvCategoryName.setTypeface(tf, AppUtil.parseInt(custReceipt.getMenuDetailsFontWeight()));
            tvCategoryName.setLines(custReceipt.getMenuDetailsNoOfLines());
	        // There is one category TextView for all groups. Each group overwrites the text set by
	        // the group before, and an unnamed group hides the row.
	        for (CategoryGroupData catGrpData : orderCategoryItemGroups) {
	    		//Item Category TextView
	    		if(AppUtil.isNotBlank(catGrpData.getGroupName())){
                    tvCategoryName.setText(catGrpData.getGroupName());
	    		}else{
                    tvCategoryName.setVisibility(View.GONE);;
	    		}
                orderItemsSize = catGrpData.getListOrderDetails().size();

		    	//Loop Through the Items and add the amount
		        for(int index = 0; index< orderItemsSize; index++){
		        	OrderDetailData orderDetailData = catGrpData.getListOrderDetails().get(index);
		        	// For a full order the line price is unit price × quantity, e.g. 4.50 × 2 =
		        	// 9.00. For a split, the stored price is taken unchanged.
		        	tmpItemTotalBill = orderDetailData.getPrice();
		        	if(printSplitBillData == null){
		        		tmpItemTotalBill = tmpItemTotalBill * orderDetailData.getMenuQuantity();
		        	}
		        	itemTotalBill += tmpItemTotalBill;

					// Loads this detail line's options from the order-detail-option table through
					// the shared DatabaseManager instance. The true and "N" arguments are passed
					// through to the handler unchanged.
					ArrayList<OrderDetailOptionData> orderDetailOptionList = DatabaseManager.getInstance(pContext).getWaiterOrderDetailOptionDBHandler().
							getOrderDetailOptionList(orderDetailData.getOrdDetailUID(),
							true, "N");
		        	// A line with a gift card number, or with usage type GC, adds to
		        	// giftCardTotalPrice using the same quantity rule, e.g. a 25.00 card × 2 adds
		        	// 50.00.
		        	if(!AppUtil.isBlankCheckNullStr(orderDetailData.getGiftCardNo()) ||
							"GC".equalsIgnoreCase(orderDetailData.getMenuUsageType())){
		        		discountedTotalPrice = orderDetailData.getPrice();
		        		if(printSplitBillData == null){
		        			discountedTotalPrice = discountedTotalPrice * orderDetailData.getMenuQuantity();
		        		}
		        		giftCardTotalPrice += discountedTotalPrice;
		        	}

	        		// A null option list resets both per-item option sums to 0 in the else branch,
	        		// so no values carry over from the previous item.
	        		if(orderDetailOptionList != null){
	        			optionsPriceForOneQty = 0f;
	        			optionsCost = 0f;
	                    for(int optIndex=0; optIndex<orderDetailOptionList.size(); optIndex++){
	                    	OrderDetailOptionData orderDetailOptionData = orderDetailOptionList.get(optIndex);
                            // Options whose chosen value equals their non-blank default are
                            // skipped and add nothing. An option with a blank default is always
                            // counted.
                            if(!AppUtil.isBlank(orderDetailOptionData.getDefaultValue()) 
                            	&& orderDetailOptionData.getMenuOption().equals(orderDetailOptionData.getDefaultValue())){
                                continue;
                            }

	                    	float tmpOptTotal = 0f;

				        	// discountedTotalPrice is reused here for the option's price. It
				        	// reaches giftCardTotalPrice only for gift-card lines of a full order.
				        	discountedTotalPrice = orderDetailOptionData.getPrice();

                        	tmpOptTotal = orderDetailOptionData.getPrice();

                        	// Option prices are multiplied by the item quantity and added only for
                        	// a full order. For a split, options add nothing to any sum. For
                        	// example, a 1.50 option on 3 items adds 4.50 to itemTotalBill and
                        	// optionsCost, and 1.50 to optionsPriceForOneQty.
                        	if(printSplitBillData == null){
                        		itemTotalBill += (tmpOptTotal * orderDetailData.getMenuQuantity());
			        			tmpOptTotal = tmpOptTotal * orderDetailData.getMenuQuantity();
                        		discountedTotalPrice = discountedTotalPrice * orderDetailData.getMenuQuantity();
	                        	optionsCost += tmpOptTotal;
	                        	optionsPriceForOneQty += orderDetailOptionData.getPrice();
			        			if(!AppUtil.isBlankCheckNullStr(orderDetailData.getGiftCardNo()) ||
                                           "GC".equalsIgnoreCase(orderDetailData.getMenuUsageType())){
			        				giftCardTotalPrice += discountedTotalPrice;
                        		}

                        	}
	                    }
	        		}else{
	        			optionsPriceForOneQty = 0f;
	        			optionsCost = 0f;
	        		}

		            //Add Order detail to list
		            listOrderDetails.add(orderDetailData);

		            TextView tvOrderTag = llContainer.findViewById(R.id.tvOrderTag);
                    tvOrderTag.setTextAlignment(AppUtil.parseInt(custReceipt.getMenuDetailsAlignment()));
                    tvOrderTag.setTextSize(AppUtil.parseFloat(custReceipt.getMenuDetailsFontSize()));
                    tvOrderTag.setTypeface(tf, AppUtil.parseInt(custReceipt.getMenuDetailsFontWeight()));
                    tvOrderTag.setLines(custReceipt.getMenuDetailsNoOfLines());
		            if(POSOrderConfigUtil.isPrintOrdNotesTagsInCustReceipt(pContext, pOrderData.getDeliveryType())){
		            	if(!AppUtil.isBlank(orderDetailData.getOrderTags()) && !"null".equals(orderDetailData.getOrderTags())){
                            tvOrderTag.setText("("+orderDetailData.getOrderTags()+")");
                            tvOrderTag.setVisibility(View.GONE);
		            	}
		            }else{
                        tvOrderTag.setVisibility(View.GONE);
		            }

		            if(POSOrderConfigUtil.isPrintOrdNotesTagsInCustReceipt(pContext, pOrderData.getDeliveryType())
		            		&& !AppUtil.isBlankCheckNullStr(orderDetailData.getOrderNotes())){
                        tvOrderTag.setText("("+orderDetailData.getOrderTags()+")");
		            }else{
                        tvOrderTag.setVisibility(View.GONE);
		            }
				}

	    	}

	    	// Adds one adapter row per collected detail line to layoutItems, after the loop has
	    	// finished the running sums.
	    	setMenuList(pContext, layoutItems, pOrderData, custReceipt, listOrderDetails, printSplitBillData,
	    			pLineWidth, optionsCost, isBuffetCateringOrder, optionsPriceForOneQty);

            // Reads the partial payments recorded for this order. The true flag is passed to the
            // service unchanged, and a null result is handled the same way as an empty list.
            ArrayList<PartialPaymentData> paymentList = new LocalOrderService(pContext)
                    .getPartialPaymentList(pOrderData.getOrdUID(), true);

            TextView tvPaymentDesc = llContainer.findViewById(R.id.tvPaymentDesc);
            tvPaymentDesc.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
            tvPaymentDesc.setTypeface(tf, AppUtil.parseInt(custReceipt.getBillDetailsFontWeight()));
			// An order with an object id and no partial payments gets no payment section. An
			// online order, one with no positive id, always gets one.
			if(pOrderData.getOrderObjId() > 0 && (paymentList == null || paymentList.size() <=0) ){
                tvPaymentDesc.setVisibility(View.GONE);
            }else{
				StringBuilder payment = new StringBuilder();

				//Add partial payment info to print text
				StringBuilder paymentDesc = new StringBuilder();
				// Each payment adds "By <type>  <amount>". Each refund on a payment adds two boxed
				// lines and a newline. A newline separates one payment from the next, but none
				// follows the last one.
				if(paymentList != null && paymentList.size()>0){
					LocalPartialPaymentService partialPaymentService = new LocalPartialPaymentService(pContext);
					StringBuilder partialPaymentStrBui = new StringBuilder();
					float totalPaid = 0f;
					for (int i = 0; i < paymentList.size(); i++) {
						PartialPaymentData paymentData = paymentList.get(i);
						totalPaid += paymentData.getAmount();
						String settmentType = partialPaymentService.getPaymentSettelmentTypeInString(paymentData.getPaymentSettlement(),
								paymentData.getGiftCardNo(), paymentData.getTag());
						partialPaymentStrBui.append("By " + settmentType + "  " + AppUtil.formatWithCurrency(paymentData.getAmount(),
								RestoAppCache.getAppConfig(pContext).getCurrencyType()));
						if (paymentData.getRefundPartialPaymentDataList() != null && paymentData.getRefundPartialPaymentDataList().size() > 0) {
							for (PartialPaymentData partialPaymentData : paymentData.getRefundPartialPaymentDataList()) {
								partialPaymentStrBui.append(getLine4PaymentBox("Refunded Amount : " + AppUtil.formatWithCurrency(partialPaymentData.getAmount(), RestoAppCache.getAppConfig(pContext).getCurrencyType()), pLineWidth));
								partialPaymentStrBui.append(getLine4PaymentBox("Refund REF " + partialPaymentData.getPaymentRefundId(), pLineWidth));
								partialPaymentStrBui.append(CommonReceiptPrintDataImpl.addNewLine());
							}

						}
						// The check i < size - 1 puts the separator only between payments, so
						// three payments get two separators.
						if (i < (paymentList.size() - 1)) {
							partialPaymentStrBui.append(CommonReceiptPrintDataImpl.addNewLine());
						}
					}

					paymentDesc.append(CommonReceiptPrintDataImpl.addNewLine());
					paymentDesc.append("Payment Status");
					paymentDesc.append(CommonReceiptPrintDataImpl.addNewLine());

					// The status is PAYMENT DONE when the paid sum is near-equal to the bill by
					// compareFloatNearBy, or at least the bill. For example, 10.00 + 15.50 against
					// 25.50 is done, and 10.00 against 25.50 is PARTIAL PAYMENT.
					if(AndroidAppUtil.compareFloatNearBy(totalPaid, pOrderData.getTotalBill()) || totalPaid >= pOrderData.getTotalBill()){
						paymentDesc.append("PAYMENT DONE");
					}else{
						paymentDesc.append("PARTIAL PAYMENT");
					}
					paymentDesc.append(CommonReceiptPrintDataImpl.addNewLine());
					paymentDesc.append(partialPaymentStrBui.toString());

				}else if(Math.round(pOrderData.getTotalBill()) <=0){
					paymentDesc.append("Payment Status");
					paymentDesc.append(CommonReceiptPrintDataImpl.addNewLine());
					paymentDesc.append("PREPAID");
					paymentDesc.append(CommonReceiptPrintDataImpl.addNewLine());
					paymentDesc.append("Payment done using Gift Card/Credit.");
				}else if( (AppUtil.isBlank(pOrderData.getPaymentStatus()) && AppUtil.isBlank(pOrderData.getRefundStatus()))
						|| "N".equals(pOrderData.getPaymentStatus())
						|| "N".equals(pOrderData.getRefundStatus())
						|| "E".equals(pOrderData.getPaymentStatus())){

					// Pending applies when both statuses are blank, when the payment or refund
					// status is N, or when the payment status is E. A non-blank payment comment
					// adds a "Card Failure:" line after the instruction.
					paymentDesc.append("Payment Status");
					paymentDesc.append(CommonReceiptPrintDataImpl.addNewLine());
					paymentDesc.append("PAYMENT PENDING");
					paymentDesc.append(CommonReceiptPrintDataImpl.addNewLine());
					paymentDesc.append("Please collect payment from customer at restaurant"+(!AppUtil.isBlank(pOrderData.getPaymentComment())?"\nCard Failure: "+pOrderData.getPaymentComment():""));
				}else{
					// Prepaid branch. A non-external order gets its transaction reference. Then
					// comes either the wallet description with the recalculated net total or, for
					// non-external orders, the card type (default "Card"), a masked card number
					// and the net total.
					paymentDesc.append("Payment Status");
					paymentDesc.append(CommonReceiptPrintDataImpl.addNewLine());
					paymentDesc.append("PREPAID");
					paymentDesc.append(CommonReceiptPrintDataImpl.addNewLine());
					if(!pOrderData.isExternalOrder()){
						paymentDesc.append("REF "+pOrderData.getPaymentTransactionNo());
						paymentDesc.append(CommonReceiptPrintDataImpl.addNewLine());
					}
					String androidOrIosPayDesc = pOrderData.getAndroidOrIosPayDesc();
					StringBuffer tmpStrBuf = new StringBuffer();
					if(!AppUtil.isBlank(androidOrIosPayDesc)){
						tmpStrBuf.append(androidOrIosPayDesc).append(" ");
						tmpStrBuf.append(AppUtil.formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(pContext, pOrderData), 
								RestoAppCache.getAppConfig(pContext).getCurrencyType()));
						
					}else if(!pOrderData.isExternalOrder()){
						tmpStrBuf.append(!AppUtil.isBlank(pOrderData.getCardType())? pOrderData.getCardType().toUpperCase() : "Card").append(" ");
						tmpStrBuf.append("XXXXXXXXXXXX ").append(pOrderData.getCardNumber()).append(" ");
						tmpStrBuf.append(AppUtil.formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(pContext, pOrderData), 
								RestoAppCache.getAppConfig(pContext).getCurrencyType()));
					}

					// A refund status of D appends the refund amount with the configured currency
					// to the same payment description line.
					if("D".equals(pOrderData.getRefundStatus())){
						tmpStrBuf.append(" Refund Amount: ").append(RestoAppCache.getAppConfig(pContext).getCurrencyType()).append(" ");
						tmpStrBuf.append(AppUtil.formatNumber(pOrderData.getRefundAmt()));
					}
					paymentDesc.append(tmpStrBuf.toString());
				
					paymentDesc.append(CommonReceiptPrintDataImpl.addNewLine());
					String paymentDesc2 = "";
					if("D".equals(pOrderData.getRefundStatus())){
						paymentDesc2 = pOrderData.getRefundComments();
					}else{
						if(AppUtil.isNotBlank(pOrderData.getPaymentComment())){
							paymentDesc2 = "Payment Processed Successfully for amount "+AppUtil.formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(pContext, pOrderData), 
									RestoAppCache.getAppConfig(pContext).getCurrencyType());
						}else{
							paymentDesc2 = pOrderData.getPaymentComment();
						}
					}
					// Applied credit is appended to the comment line whichever branch produced it,
					// e.g. "... + Gift Card/Credit $5.00".
					if(pOrderData.getCreditApplied()>0){
						paymentDesc2 += " + Gift Card/Credit "+AppUtil.formatWithCurrency(pOrderData.getCreditApplied(), 
								RestoAppCache.getAppConfig(pContext).getCurrencyType());
					}
					paymentDesc.append(paymentDesc2);
					paymentDesc.append(CommonReceiptPrintDataImpl.addNewLine());
				}
				// One trailing blank line closes the section. The payment builder is only a copy
				// of paymentDesc, and it becomes the view's text.
				paymentDesc.append(CommonReceiptPrintDataImpl.addNewLine());
				payment.append(paymentDesc.toString());

                tvPaymentDesc.setText(payment.toString());
            }

	    	// A buffet order adds guests × price per person to the item sum before recalculation,
	    	// e.g. 10 guests × 12.00 adds 120.00.
	    	if(isBuffetCateringOrder){
	    		itemTotalBill = itemTotalBill  + (pOrderData.getDineInNumberofGuest() * pOrderData.getPricePerPerson());
	    	}

	    	// Recalculates the order's printable totals from the item sum and the gift-card sum.
	    	// The Food Total, tax and other rows below read their values from the order
	    	// afterwards, so this call must come before them.
	    	new LocalOrderService(pContext).recalculateOrderTotal4Printer(pOrderData, printSplitBillData, itemTotalBill,
					giftCardTotalPrice);

          TextView tvLblFoodTotal = llContainer.findViewById(R.id.tvLblFoodTotal);
          tvLblFoodTotal.setTextAlignment(AppUtil.parseInt(custReceipt.getBillDetailsAlignment()));
          tvLblFoodTotal.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
          // Bill rows take the template size and line count but a normal-weight typeface. Only the
          // Total, split, tip-line and bottom rows use the template's bill weight.
          tvLblFoodTotal.setTypeface(tf, Typeface.NORMAL);
          tvLblFoodTotal.setLines(custReceipt.getBillDetailsNoOfLines());
          tvLblFoodTotal.setText("Food Total");
          TextView tvFoodTotal = llContainer.findViewById(R.id.tvFoodTotal);
          tvFoodTotal.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
          tvFoodTotal.setTypeface(tf, Typeface.NORMAL);
          tvFoodTotal.setLines(custReceipt.getBillDetailsNoOfLines());
          // Food Total prints getTotalAmount as the recalculation above left it, formatted with
          // the configured currency.
          tvFoodTotal.setText(AppUtil.formatWithCurrency(pOrderData.getTotalAmount(), RestoAppCache.getAppConfig(pContext).getCurrencyType()));

            TextView tvLblDelFee = llContainer.findViewById(R.id.tvLblDelFee);
            tvLblDelFee.setTextAlignment(AppUtil.parseInt(custReceipt.getBillDetailsAlignment()));
            tvLblDelFee.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
            tvLblDelFee.setTypeface(tf, Typeface.NORMAL);
            tvLblDelFee.setLines(custReceipt.getBillDetailsNoOfLines());
            TextView tvDelFee = llContainer.findViewById(R.id.tvDelFee);
            tvDelFee.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
            tvDelFee.setTypeface(tf, Typeface.NORMAL);
            tvDelFee.setLines(custReceipt.getBillDetailsNoOfLines());

            TextView tvLblSmallOrderFee = llContainer.findViewById(R.id.tvLblSmallOrderFee);
            tvLblSmallOrderFee.setTextAlignment(AppUtil.parseInt(custReceipt.getBillDetailsAlignment()));
            tvLblSmallOrderFee.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
            tvLblSmallOrderFee.setTypeface(tf, Typeface.NORMAL);
            tvLblSmallOrderFee.setLines(custReceipt.getBillDetailsNoOfLines());
            TextView tvSmallOrderFee = llContainer.findViewById(R.id.tvSmallOrderFee);
            tvSmallOrderFee.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
            tvSmallOrderFee.setTypeface(tf, Typeface.NORMAL);
            tvSmallOrderFee.setLines(custReceipt.getBillDetailsNoOfLines());

		  // Fees apply only to H orders with delivery-fee display enabled by OrderUtil. A positive
		  // fee is shown. A zero fee shows FREE DELIVERY for non-external orders and hides the
		  // rows for external ones. In every other case all four fee rows are hidden.
		  if("H".equalsIgnoreCase(pOrderData.getDeliveryType()) && OrderUtil.showDeliveryFees(pContext, pOrderData)){
			  if(pOrderData.getDeliveryCharges()>0){
                  tvLblDelFee.setText("Delivery Fee");
                  tvDelFee.setText(AppUtil.formatWithCurrency(pOrderData.getDeliveryCharges(), RestoAppCache.getAppConfig(pContext).getCurrencyType()));
			  }else if(!pOrderData.isExternalOrder()){
                  // FREE DELIVERY is laid out by getLine to pLineWidth characters and put into the
                  // label view, and the amount view is hidden.
                  tvLblDelFee.setText(getLine("FREE DELIVERY", "", "", pLineWidth, false));
                  tvDelFee.setVisibility(View.GONE);
			  }else{
                  tvLblDelFee.setVisibility(View.GONE);
                  tvDelFee.setVisibility(View.GONE);
			  }

			  // The small order fee row appears only when the under-value charge is positive,
			  // within the same H-order fee block.
			  if(pOrderData.getUnderValueDeliveryCharge() > 0){
                  tvLblSmallOrderFee.setText("Small Order Fee");
                  tvSmallOrderFee.setText(AppUtil.formatWithCurrency(pOrderData.getUnderValueDeliveryCharge(),
						  RestoAppCache.getAppConfig(pContext).getCurrencyType()));
			  }else{
                  tvLblSmallOrderFee.setVisibility(View.GONE);
                  tvSmallOrderFee.setVisibility(View.GONE);
			  }
		  }else{
              tvLblDelFee.setVisibility(View.GONE);
              tvDelFee.setVisibility(View.GONE);
              tvLblSmallOrderFee.setVisibility(View.GONE);
              tvSmallOrderFee.setVisibility(View.GONE);
          }

            TextView tvLblDiscount = llContainer.findViewById(R.id.tvLblDiscount);
            tvLblDiscount.setTextAlignment(AppUtil.parseInt(custReceipt.getBillDetailsAlignment()));
            tvLblDiscount.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
            tvLblDiscount.setTypeface(tf, Typeface.NORMAL);
            tvLblDiscount.setLines(custReceipt.getBillDetailsNoOfLines());
            TextView tvDiscount = llContainer.findViewById(R.id.tvDiscount);
            tvDiscount.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
            tvDiscount.setTypeface(tf, Typeface.NORMAL);
            tvDiscount.setLines(custReceipt.getBillDetailsNoOfLines());

		  //Set Discount Info
		  if(pOrderData.getDiscountAmt()>0 && OrderUtil.showDiscount(pContext, pOrderData)){
              // The discount shows only when positive and allowed by OrderUtil.showDiscount. The
              // amount is prefixed with "-", e.g. "-$3.00".
              tvLblDiscount.setText("Discount");
              tvDiscount.setText("-" + AppUtil.formatWithCurrency(pOrderData.getDiscountAmt(), RestoAppCache.getAppConfig(pContext).getCurrencyType()));
		  }else{
              tvLblDiscount.setVisibility(View.GONE);
              tvDiscount.setVisibility(View.GONE);
          }
	       //Add Loyalty Discount if Avail
            TextView tvLblLPDiscount = llContainer.findViewById(R.id.tvLblLPDiscount);
            tvLblLPDiscount.setTextAlignment(AppUtil.parseInt(custReceipt.getBillDetailsAlignment()));
            tvLblLPDiscount.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
            tvLblLPDiscount.setTypeface(tf, Typeface.NORMAL);
            tvLblLPDiscount.setLines(custReceipt.getBillDetailsNoOfLines());
            TextView tvLPDiscount = llContainer.findViewById(R.id.tvLPDiscount);
            tvLPDiscount.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
            tvLPDiscount.setTypeface(tf, Typeface.NORMAL);
            tvLPDiscount.setLines(custReceipt.getBillDetailsNoOfLines());

		  // The loyalty discount follows the same rule with its own display check,
		  // showLoyaltyPoints.
		  if(pOrderData.getLoyaltiAmtApplied()>0 && OrderUtil.showLoyaltyPoints(pContext,pOrderData) ){
            tvLblLPDiscount.setText("Loyalty Points Discount");
            tvLPDiscount.setText("-" + AppUtil.formatWithCurrency(pOrderData.getLoyaltiAmtApplied(), RestoAppCache.getAppConfig(pContext).getCurrencyType()));
          }else{
              tvLblLPDiscount.setVisibility(View.GONE);
              tvLPDiscount.setVisibility(View.GONE);
          }

		  //Add Adhoc Discount if Avail
            TextView tvLblSpeDiscount = llContainer.findViewById(R.id.tvLblSpeDiscount);
            tvLblSpeDiscount.setTextAlignment(AppUtil.parseInt(custReceipt.getBillDetailsAlignment()));
            tvLblSpeDiscount.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
            tvLblSpeDiscount.setTypeface(tf, Typeface.NORMAL);
            tvLblSpeDiscount.setLines(custReceipt.getBillDetailsNoOfLines());
            TextView tvSpeDiscount = llContainer.findViewById(R.id.tvSpeDiscount);
            tvSpeDiscount.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
            tvSpeDiscount.setTypeface(tf, Typeface.NORMAL);
            tvSpeDiscount.setLines(custReceipt.getBillDetailsNoOfLines());

          // The special (ad hoc) discount uses the same showDiscount check as the regular
          // discount, so turning that display off hides both.
          if(pOrderData.getAdhocDiscount()>0 && OrderUtil.showDiscount(pContext, pOrderData)){
              tvLblSpeDiscount.setText("Special Discount");
              tvSpeDiscount.setText("-" + AppUtil.formatWithCurrency(pOrderData.getAdhocDiscount(), RestoAppCache.getAppConfig(pContext).getCurrencyType()));
          }else{
              tvLblSpeDiscount.setVisibility(View.GONE);
              tvSpeDiscount.setVisibility(View.GONE);
          }

            TextView tvLblTax = llContainer.findViewById(R.id.tvLblTax);
            tvLblTax.setTextAlignment(AppUtil.parseInt(custReceipt.getBillDetailsAlignment()));
            tvLblTax.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
            tvLblTax.setTypeface(tf, Typeface.NORMAL);
            tvLblTax.setLines(custReceipt.getBillDetailsNoOfLines());
            TextView tvTax = llContainer.findViewById(R.id.tvTax);
            tvTax.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
            tvTax.setTypeface(tf, Typeface.NORMAL);
            tvTax.setLines(custReceipt.getBillDetailsNoOfLines());

		  // The configured tax rate decides whether the tax rows are hidden. The amount is written
		  // only when it is positive.
		  if(RestoAppCache.getAppConfig(pContext).getTax() > 0 ){
		  		if(pOrderData.getTaxAmount() > 0){		  		
                  tvLblTax.setText("Tax");
                  tvTax.setText(AppUtil.formatWithCurrency(pOrderData.getTaxAmount(), RestoAppCache.getAppConfig(pContext).getCurrencyType()));
				}

		  }else{
              tvLblTax.setVisibility(View.GONE);
              tvTax.setVisibility(View.GONE);
          }

            TextView tvLblGratuity = llContainer.findViewById(R.id.tvLblGratuity);
            tvLblGratuity.setTextAlignment(AppUtil.parseInt(custReceipt.getBillDetailsAlignment()));
            tvLblGratuity.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
            tvLblGratuity.setTypeface(tf, Typeface.NORMAL);
            tvLblGratuity.setLines(custReceipt.getBillDetailsNoOfLines());
            TextView tvGratuity = llContainer.findViewById(R.id.tvGratuity);
            tvGratuity.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
            tvGratuity.setTypeface(tf, Typeface.NORMAL);
            tvGratuity.setLines(custReceipt.getBillDetailsNoOfLines());

            if(pOrderData.getGratuityAmt() > 0){		  		
                tvLblGratuity.setText("Gratuity");
                tvGratuity.setText(AppUtil.formatWithCurrency(pOrderData.getGratuityAmt(), RestoAppCache.getAppConfig(pContext).getCurrencyType()));
			}else{
                tvLblGratuity.setVisibility(View.GONE);
                tvGratuity.setVisibility(View.GONE);
            }

            TextView tvLblCGST = llContainer.findViewById(R.id.tvLblCGST);
            tvLblCGST.setTextAlignment(AppUtil.parseInt(custReceipt.getBillDetailsAlignment()));
            tvLblCGST.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
            tvLblCGST.setTypeface(tf, Typeface.NORMAL);
            tvLblCGST.setLines(custReceipt.getBillDetailsNoOfLines());
            TextView tvCGST = llContainer.findViewById(R.id.tvCGST);
            tvCGST.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
            tvCGST.setTypeface(tf, Typeface.NORMAL);
            tvCGST.setLines(custReceipt.getBillDetailsNoOfLines());

		  // CGST, SGST and service tax rows put the configured percentage in the label, e.g.
		  // "CGST(2.5%)". They are hidden when the rate is 0 or less, and with a positive rate the
		  // amount is printed even when it is zero.
		  if(RestoAppCache.getAppConfig(pContext).getCgst() > 0 ){
            tvLblCGST.setText("CGST("+RestoAppCache.getAppConfig(pContext).getCgst()+"%)");
            tvCGST.setText(AppUtil.formatWithCurrency(pOrderData.getCgstAmount(), RestoAppCache.getAppConfig(pContext).getCurrencyType()));
		  }else{
            tvLblCGST.setVisibility(View.GONE);
            tvCGST.setVisibility(View.GONE);
          }

            TextView tvLblSGST = llContainer.findViewById(R.id.tvLblSGST);
            tvLblSGST.setTextAlignment(AppUtil.parseInt(custReceipt.getBillDetailsAlignment()));
            tvLblSGST.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
            tvLblSGST.setTypeface(tf, Typeface.NORMAL);
            tvLblSGST.setLines(custReceipt.getBillDetailsNoOfLines());
            TextView tvSGST = llContainer.findViewById(R.id.tvSGST);
            tvSGST.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
            tvSGST.setTypeface(tf, Typeface.NORMAL);
            tvSGST.setLines(custReceipt.getBillDetailsNoOfLines());

		  if(RestoAppCache.getAppConfig(pContext).getSgst() > 0 ){
            tvLblSGST.setText("SGST("+RestoAppCache.getAppConfig(pContext).getSgst()+"%)");
            tvSGST.setText(AppUtil.formatWithCurrency(pOrderData.getSgstAmount(), RestoAppCache.getAppConfig(pContext).getCurrencyType()));
		  }else{
            tvLblSGST.setVisibility(View.GONE);
            tvSGST.setVisibility(View.GONE);
          }

            TextView tvLblServiceTax = llContainer.findViewById(R.id.tvLblServiceTax);
            tvLblServiceTax.setTextAlignment(AppUtil.parseInt(custReceipt.getBillDetailsAlignment()));
            tvLblServiceTax.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
            tvLblServiceTax.setTypeface(tf, Typeface.NORMAL);
            tvLblServiceTax.setLines(custReceipt.getBillDetailsNoOfLines());
            TextView tvServiceTax = llContainer.findViewById(R.id.tvServiceTax);
            tvServiceTax.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
            tvServiceTax.setTypeface(tf, Typeface.NORMAL);
            tvServiceTax.setLines(custReceipt.getBillDetailsNoOfLines());

          if(RestoAppCache.getAppConfig(pContext).getServiceTax() > 0 ){
                tvLblServiceTax.setText("Service Tax("+RestoAppCache.getAppConfig(pContext).getServiceTax()+"%)");
                tvServiceTax.setText(AppUtil.formatWithCurrency(pOrderData.getServiceTaxAmount(), RestoAppCache.getAppConfig(pContext).getCurrencyType()));
          }else{
                tvLblServiceTax.setVisibility(View.GONE);
                tvServiceTax.setVisibility(View.GONE);
            }

	       //Added for Split Order
		  if(printSplitBillData != null){
		  		// For a split, the order object gets the split's discount, loyalty, tip and
		  		// delivery values, and its special discount becomes 0. Rows filled above have
		  		// already read the earlier values. The tip and total rows below read the new ones.
		  		// The caller's OrderData keeps these values after the call.
		  		pOrderData.setDiscountAmt(printSplitBillData.getDiscountAmt());
		  		pOrderData.setAdhocDiscount(0);
				pOrderData.setLoyaltiAmtApplied(printSplitBillData.getLoyaltyPointDiscount());
				pOrderData.setTipAmount(printSplitBillData.getTipAmt());
				pOrderData.setDeliveryCharges(printSplitBillData.getDeliveryCharges());
		  }

		  String tip = "Tip";
		  // A custom tip label from the config applies only in the notification app and only to
		  // online orders (no positive id). Everywhere else the label is "Tip".
		  if(AndroidAppUtil.isNotificationApp() && pOrderData.getOrderObjId() <= 0 ){
			  if(!AppUtil.isBlank(RestoAppCache.getAppConfig(pContext).getTipLabelName())){
				  tip = RestoAppCache.getAppConfig(pContext).getTipLabelName();
			  }
		  }

		  TextView tvLblTip = llContainer.findViewById(R.id.tvLblTip);
          tvLblTip.setTextAlignment(AppUtil.parseInt(custReceipt.getBillDetailsAlignment()));
          tvLblTip.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
          tvLblTip.setTypeface(tf, Typeface.NORMAL);
          tvLblTip.setLines(custReceipt.getBillDetailsNoOfLines());
		  TextView tvTip = llContainer.findViewById(R.id.tvTip);
		  tvTip.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
		  tvTip.setTypeface(tf, Typeface.NORMAL);
		  tvTip.setLines(custReceipt.getBillDetailsNoOfLines());

		  // The tip rows appear only when the tip, which may now be the split's tip, is positive
		  // and OrderUtil.showTip allows it.
		  if(pOrderData.getTipAmount()>0 && OrderUtil.showTip(pContext, pOrderData)){
              tvLblTip.setText(tip);
              tvTip.setText(pOrderData.getTipAmount()>0?AppUtil.formatWithCurrency(pOrderData.getTipAmount(), RestoAppCache.getAppConfig(pContext).getCurrencyType()):"");
		  }else{
              tvLblTip.setVisibility(View.GONE);
              tvTip.setVisibility(View.GONE);
          }

            TextView tvLblServiceFee = llContainer.findViewById(R.id.tvLblServiceFee);
            tvLblServiceFee.setTextAlignment(AppUtil.parseInt(custReceipt.getBillDetailsAlignment()));
            tvLblServiceFee.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
            tvLblServiceFee.setTypeface(tf, Typeface.NORMAL);
            tvLblServiceFee.setLines(custReceipt.getBillDetailsNoOfLines());
            TextView tvServiceFee = llContainer.findViewById(R.id.tvServiceFee);
            tvServiceFee.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
            tvServiceFee.setTypeface(tf, Typeface.NORMAL);
            tvServiceFee.setLines(custReceipt.getBillDetailsNoOfLines());

		  // The service fee follows the same pattern: positive amount and display allowed by
		  // showCustomerServiceCharge, otherwise both rows are hidden.
		  if(pOrderData.getCustServiceCharge() > 0 && OrderUtil.showCustomerServiceCharge(pContext, pOrderData)){
                tvLblServiceFee.setText("Service Fee");
                tvServiceFee.setText(AppUtil.formatWithCurrency(pOrderData.getCustServiceCharge(), RestoAppCache.getAppConfig(pContext).getCurrencyType()));
		  }else{
              tvLblServiceFee.setVisibility(View.GONE);
              tvServiceFee.setVisibility(View.GONE);
          }

            TextView tvLblGiftCardUsed = llContainer.findViewById(R.id.tvLblGiftCardUsed);
            tvLblGiftCardUsed.setTextAlignment(AppUtil.parseInt(custReceipt.getBillDetailsAlignment()));
            tvLblGiftCardUsed.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
            tvLblGiftCardUsed.setTypeface(tf, Typeface.NORMAL);
            tvLblGiftCardUsed.setLines(custReceipt.getBillDetailsNoOfLines());
            TextView tvGiftCardUsed = llContainer.findViewById(R.id.tvGiftCardUsed);
            tvGiftCardUsed.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
            tvGiftCardUsed.setTypeface(tf, Typeface.NORMAL);
            tvGiftCardUsed.setLines(custReceipt.getBillDetailsNoOfLines());

		  // Used credit is shown negated whenever it is positive. There is no display check for
		  // it.
		  if(pOrderData.getCreditApplied() > 0){
              tvLblGiftCardUsed.setText("Gift Card/Credit Used");
              tvGiftCardUsed.setText("-"+AppUtil.formatWithCurrency(pOrderData.getCreditApplied(), RestoAppCache.getAppConfig(pContext).getCurrencyType()));
		  }else{
              tvLblGiftCardUsed.setVisibility(View.GONE);
              tvGiftCardUsed.setVisibility(View.GONE);
          }

        TextView tvLblConvFee = llContainer.findViewById(R.id.tvLblConvFee);
        tvLblConvFee.setTextAlignment(AppUtil.parseInt(custReceipt.getBillDetailsAlignment()));
        tvLblConvFee.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
        tvLblConvFee.setTypeface(tf, Typeface.NORMAL);
        tvLblConvFee.setLines(custReceipt.getBillDetailsNoOfLines());
        TextView tvConvFee = llContainer.findViewById(R.id.tvConvFee);
        tvConvFee.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
        tvConvFee.setTypeface(tf, Typeface.NORMAL);
        tvConvFee.setLines(custReceipt.getBillDetailsNoOfLines());

		  // The card convenience fee is shown only when positive and allowed by
		  // showCardConvenienceFee.
		  if(pOrderData.getCardConvCharges() > 0 && OrderUtil.showCardConvenienceFee(pContext, pOrderData)){
              tvLblConvFee.setText("Convenience Fee");
              tvConvFee.setText(AppUtil.formatWithCurrency(pOrderData.getCardConvCharges(), RestoAppCache.getAppConfig(pContext).getCurrencyType()));
		  }else{
              tvLblConvFee.setVisibility(View.GONE);
              tvConvFee.setVisibility(View.GONE);
          }

        TextView tvLblTotal = llContainer.findViewById(R.id.tvLblTotal);
        tvLblTotal.setTextAlignment(AppUtil.parseInt(custReceipt.getBillDetailsAlignment()));
        tvLblTotal.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
        tvLblTotal.setTypeface(tf, AppUtil.parseInt(custReceipt.getBillDetailsFontWeight()));
        tvLblTotal.setLines(custReceipt.getBillDetailsNoOfLines());
        tvLblTotal.setText("Total");
        TextView tvTotal = llContainer.findViewById(R.id.tvTotal);
        tvTotal.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
        tvTotal.setTypeface(tf, AppUtil.parseInt(custReceipt.getBillDetailsFontWeight()));
        tvTotal.setLines(custReceipt.getBillDetailsNoOfLines());
        // The total is the recalculated net bill for a full order, or the split's own total when
        // split data is given.
        float totalBill = (printSplitBillData == null) ? OrderUtil.getNetTotalBillRecalculated(pContext, pOrderData) : (printSplitBillData.getTotalBillAmt());
        tvTotal.setText(AppUtil.formatWithCurrency(totalBill, RestoAppCache.getAppConfig(pContext).getCurrencyType()));

        TextView tvSplitBill = llContainer.findViewById(R.id.tvSplitBill);
        tvSplitBill.setTextAlignment(AppUtil.parseInt(custReceipt.getBillDetailsAlignment()));
        tvSplitBill.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
        tvSplitBill.setTypeface(tf, AppUtil.parseInt(custReceipt.getBillDetailsFontWeight()));
        tvSplitBill.setLines(custReceipt.getBillDetailsNoOfLines());
           // Split line for an even split. With splitCount 2, totalSplit 3 and splitAmount 30 the
           // label reads "Split 2 of 3 Total ($<bill>/3)" and the amount is 30. The line is shown
           // only when splitCount is positive and splitAmount is not zero.
           if(splitCount > 0 && splitAmount != 0){
               tvSplitBill.setText(getLine("Split "+splitCount+" of "+totalSplit+" Total ($"+ AppUtil.formatNumber(pOrderData.getTotalBill())+"/"+totalSplit+")",
                       AppUtil.formatNumber(splitAmount),
                       RestoAppCache.getAppConfig(pContext).getCurrencyType(), pLineWidth, false));
           }else{
               tvSplitBill.setVisibility(View.GONE);
           }
            TextView tvTotalSplit = llContainer.findViewById(R.id.tvTotalSplit);
            tvTotalSplit.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
            tvTotalSplit.setTypeface(tf, AppUtil.parseInt(custReceipt.getBillDetailsFontWeight()));
            TextView tvLblTotalSplit = llContainer.findViewById(R.id.tvLblTotalSplit);
            tvLblTotalSplit.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
            tvLblTotalSplit.setTypeface(tf, AppUtil.parseInt(custReceipt.getBillDetailsFontWeight()));
            TextView tvTotalTip = llContainer.findViewById(R.id.tvTotalTip);
            tvTotalTip.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
            tvTotalTip.setTypeface(tf, AppUtil.parseInt(custReceipt.getBillDetailsFontWeight()));
            TextView tvLblTotalTip = llContainer.findViewById(R.id.tvLblTotalTip);
            tvLblTotalTip.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
            tvLblTotalTip.setTypeface(tf, AppUtil.parseInt(custReceipt.getBillDetailsFontWeight()));
		   // When no tip was given and the config asks for it, addLine builds blank tip and total
		   // lines. With a split the total label becomes, for example, "Total (Split 2 of 3)".
		   // Otherwise all four rows are hidden.
		   if(pOrderData.getTipAmount() == 0  && POSOrderConfigUtil.isPrintTipInReceipt(pContext, pOrderData.getDeliveryType())){
              tvLblTotalTip.setText(tip);
			  tvTotalTip.setText(addLine(tip, pLineWidth));

               String lblTotal = "Total";
               if(splitCount > 0 && totalSplit > 0){
                   lblTotal = "Total (Split "+splitCount+" of "+totalSplit+")";
			   }
               tvLblTotalSplit.setText(lblTotal);
			   tvTotalSplit.setText(addLine(lblTotal, pLineWidth));
		  }else{
              tvTotalSplit.setVisibility(View.GONE);
              tvLblTotalSplit.setVisibility(View.GONE);
              tvTotalTip.setVisibility(View.GONE);
              tvLblTotalTip.setVisibility(View.GONE);
          }

            TextView tvBottomText = llContainer.findViewById(R.id.tvBottomText);
            tvBottomText.setTextAlignment(AppUtil.parseInt(custReceipt.getBillDetailsAlignment()));
            tvBottomText.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
            tvBottomText.setTypeface(tf, AppUtil.parseInt(custReceipt.getBillDetailsFontWeight()));
            tvBottomText.setLines(custReceipt.getBillDetailsNoOfLines());
           	// The bottom text from the app config gets one trailing newline. A blank value hides
           	// the row.
           	String bottomText = RestoAppCache.getAppConfig(pContext).getReceiptBottomText();
           	if(!AppUtil.isBlank(bottomText)){
           		tvBottomText.setText(bottomText + addNewLine(1));
           	}else{
           		tvBottomText.setVisibility(View.GONE);
           	}

            TextView tvMerchantCopy = llContainer.findViewById(R.id.tvMerchantCopy);
			// The merchant copy banner is shown only for the merchant copy. The customer copy
			// hides it, so the bitmap is shorter.
			if(pIsMechantCopy){
				tvMerchantCopy.setText("*** Merchant Copy ***"+addNewLine(1));
			}else{
				tvMerchantCopy.setVisibility(View.GONE);
			}
            // Rendering and printing happen only here, at the end. imgWidth goes to
            // printReceiptImage as the byte width, and pPrinterId goes in as the template name, so
            // that string chooses the command language.
            printReceiptImage(llContainer, pContext, rtPrinter, pPrinterId, imgWidth);

        }
    }

	/*
	 * Renders receipts into an Android view, turns the view into a bitmap and sends it to a Rongta
	 * printer in the printer command language named by the template.
	 */
//region Receipt setup

    public static void createReceipt_Kitchen_Image(RTPrinter rtPrinter, Context context, OrderData orderData,String templateName,
      ArrayList<OrderDetailData> itemList,int printCopy, int maxLen1, int maxLen2, boolean printNotes, boolean printPrice,
                                int paperwidth, PrinterData printerData, StringBuilder logOrderBuilder,
                                boolean dineInAsToGo, String configJson){
        // Kitchen ticket as an image, following the invoice's template-driven pattern: the
        // kitchen_receipt layout is filled and printed through printReceiptImage, with
        // templateName choosing the command language. Nothing prints when configJson is blank or
        // parses to null, or when itemList is empty. The shared buffet flag is set first.
        isBuffetCateringOrder = "Y".equalsIgnoreCase(orderData.getCateringBuffetOrderFlag());
        Gson gson = new Gson();
        CustomerReceiptData customerReceiptData = null;
        if(AppUtil.isBlank(configJson)==false) {
            customerReceiptData = gson.fromJson(configJson, CustomerReceiptData.class);
        }

        if (customerReceiptData != null) {
            // A paperwidth of 2 selects the template's 2-inch image width. Any other value uses
            // the 3-inch width.
            int imgWidth = 2==paperwidth?customerReceiptData.getImgWidthFor2inch():customerReceiptData.getImgWidthFor3inch();

            LayoutInflater inflater = LayoutInflater.from(context);
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.kitchen_receipt, null, false)
                    .findViewById(R.id.parentLayout);
            // The template font must exist in the app assets. createFromAsset throws otherwise,
            // and the ticket is not printed.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), customerReceiptData.getFontName());

            TextView txtV = null;

            // An expected delivery time later than DateUtil's current upcoming time for this
            // delivery type marks a future order. Otherwise the same header row shows the
            // scheduled label. Both branches style the row the same way.
            if(orderData.getExpDeliveryTime() > DateUtil.getCurrentUpcomingExpDelTime(context, orderData.getDeliveryType())) {
                txtV = (TextView) layout.findViewById(R.id.tvLblFutureOrder);
                txtV.setTextAlignment(AppUtil.parseInt(customerReceiptData.getHeaderAlignment()));
                txtV.setTextSize(AppUtil.parseFloat(customerReceiptData.getHeaderFontSize()));
                txtV.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getHeaderFontWeight()));
                txtV.setLines(customerReceiptData.getHeaderNoOfLines());
                txtV.setText(AndroidAppUtil.getString(context, R.string.printLblFutureOrder));
            }
            else{
                txtV = (TextView) layout.findViewById(R.id.tvLblFutureOrder);
                txtV.setTextAlignment(AppUtil.parseInt(customerReceiptData.getHeaderAlignment()));
                txtV.setTextSize(AppUtil.parseFloat(customerReceiptData.getHeaderFontSize()));
                txtV.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getHeaderFontWeight()));
                txtV.setLines(customerReceiptData.getHeaderNoOfLines());
                txtV.setText(AndroidAppUtil.getString(context, R.string.printLblScheduled));
            }

            // Online orders (no positive id) get "<source> Online Order" for external orders or a
            // fixed label otherwise. Orders with an id show the source label when the source is
            // not blank.
            if(orderData.getOrderObjId() <= 0){
                txtV = (TextView) layout.findViewById(R.id.tvLblOnlineOrder);
                txtV.setVisibility(View.VISIBLE);
                txtV.setTextAlignment(AppUtil.parseInt(customerReceiptData.getHeaderAlignment()));
                txtV.setTextSize(AppUtil.parseFloat(customerReceiptData.getHeaderFontSize()));
                txtV.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getHeaderFontWeight()));
                txtV.setLines(customerReceiptData.getHeaderNoOfLines());
                String onlineOrderLabel = null;
                if(orderData.isExternalOrder()){
                    onlineOrderLabel = orderData.getOrderSource() + " Online Order";
                }else {
                    onlineOrderLabel = "iMenu4u Online Order";
                }
                txtV.setText(onlineOrderLabel);
            }else if(!AppUtil.isBlankCheckNullStr(orderData.getOrderSource())){
                // The order source row uses customer-info styling, unlike the online-order header
                // above, which uses header styling.
                txtV = (TextView) layout.findViewById(R.id.tvLblOrderSource);
                txtV.setVisibility(View.VISIBLE);
                txtV.setTextAlignment(AppUtil.parseInt(customerReceiptData.getCustInfoAlignment()));
                txtV.setTextSize(AppUtil.parseFloat(customerReceiptData.getCustInfoFontSize()));
                txtV.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getCustInfoFontWeight()));
                LocalKeyValueRefService keyValueRefService = new LocalKeyValueRefService(context);
                txtV.setText(keyValueRefService.getOnlineOrderSourceLabel(orderData.getOrderSource()));
            }

            // Reads the first entry, or null when itemList is empty.
            OrderDetailData orderDetl = itemList.isEmpty() ? null : itemList.get(0);

            // The reprint banner depends only on the first item's kitchen print status being Y.
            if(orderDetl != null && "Y".equals(orderDetl.getKitchenPrintStatus())) {
                txtV = (TextView) layout.findViewById(R.id.tvLblReprint);
                txtV.setVisibility(View.VISIBLE);
                txtV.setTextAlignment(AppUtil.parseInt(customerReceiptData.getCustInfoAlignment()));
                txtV.setTextSize(AppUtil.parseFloat(customerReceiptData.getCustInfoFontSize()));
                txtV.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getCustInfoFontWeight()));
                txtV.setLines(customerReceiptData.getCustInfoNoOfLines());
                txtV.setText("REPRINT");
            }


            String strDel = null;
            if("D".equalsIgnoreCase(orderData.getDeliveryType())) {
                // dine-in orders may be labelled as to go
                strDel = dineInAsToGo ? "To Go" : "Dine In";
            }else if("T".equalsIgnoreCase(orderData.getDeliveryType())){
                strDel = "To Go";
            }else{
                // Any type other than D or T, including blank, is labelled Delivery, so strDel is
                // never blank and the row below is always shown.
                strDel = "Delivery";
            }

            txtV = (TextView) layout.findViewById(R.id.tvLblDelType);
            if(AppUtil.isNotBlank(strDel)) {
                txtV.setVisibility(View.VISIBLE);
                txtV.setTextAlignment(AppUtil.parseInt(customerReceiptData.getCustInfoAlignment()));
                txtV.setTextSize(AppUtil.parseFloat(customerReceiptData.getCustInfoFontSize()));
                txtV.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getCustInfoFontWeight()));
                txtV.setLines(customerReceiptData.getCustInfoNoOfLines());
                txtV.setText(strDel);
            }

            // The name row appears only when the config prints names for this type. A null name
            // becomes an empty string, and any other name is upper-cased.
            if(POSOrderConfigUtil.isPrintCustNameInReceipt(context, orderData.getDeliveryType())){
                txtV = (TextView) layout.findViewById(R.id.tvCustName);
                txtV.setVisibility(View.VISIBLE);
                txtV.setTextAlignment(AppUtil.parseInt(customerReceiptData.getCustInfoAlignment()));
                txtV.setTextSize(AppUtil.parseFloat(customerReceiptData.getCustInfoFontSize()));
                txtV.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getCustInfoFontWeight()));
                txtV.setLines(customerReceiptData.getCustInfoNoOfLines());
                txtV.setText(AppUtil.getStringValue(orderData.getCustomerName() == null ? "" : orderData.getCustomerName().toUpperCase()));
            }

            txtV = (TextView) layout.findViewById(R.id.tvLblOrderId);
            txtV.setTextAlignment(AppUtil.parseInt(customerReceiptData.getCustInfoAlignment()));
            txtV.setTextSize(AppUtil.parseFloat(customerReceiptData.getCustInfoFontSize()));
            txtV.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getCustInfoFontWeight()));
            txtV.setLines(customerReceiptData.getCustInfoNoOfLines());

            // A dine-in ticket shows "table - order id", e.g. "T5 - 1042", when the table is
            // known. Every other case shows "Order " plus the display id.
            if("D".equalsIgnoreCase(orderData.getDeliveryType())) {
                LocalRestaurantTableService restaurantTableService = new LocalRestaurantTableService(context);
                HashMap<Integer, String> tableMap = restaurantTableService.getTableMap();

                if(tableMap.get(orderData.getRestaurantTableId()) != null){
                    txtV.setVisibility(View.VISIBLE);
                    txtV.setText(tableMap.get(orderData.getRestaurantTableId())+ " - " + orderData.getDisplayOrderIdToShow());

                }else{
                    txtV.setVisibility(View.VISIBLE);
                    txtV.setText("Order " + orderData.getDisplayOrderIdToShow());
                }
            }else {
                txtV.setVisibility(View.VISIBLE);
                txtV.setText("Order " + orderData.getDisplayOrderIdToShow());
            }


            txtV = (TextView) layout.findViewById(R.id.tvCustMobNo);
            // The phone is formatted for the US region with no length check. A blank phone leaves
            // the row as the layout defines it.
            if(!AndroidAppUtil.isBlank(orderData.getPhoneNumber())) {
                txtV.setVisibility(View.VISIBLE);
                txtV.setTextAlignment(AppUtil.parseInt(customerReceiptData.getCustInfoAlignment()));
                txtV.setTextSize(AppUtil.parseFloat(customerReceiptData.getCustInfoFontSize()));
                txtV.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getCustInfoFontWeight()));
                txtV.setLines(customerReceiptData.getCustInfoNoOfLines());
                txtV.setText(PhoneNumberUtils.formatNumber(orderData.getPhoneNumber(), "US"));
            }

            // The facility name is styled as customer info and placed after the order and phone
            // rows in code order. The layout decides where it appears.
            txtV = (TextView) layout.findViewById(R.id.tvRestoName);
            txtV.setTextAlignment(AppUtil.parseInt(customerReceiptData.getCustInfoAlignment()));
            txtV.setTextSize(AppUtil.parseFloat(customerReceiptData.getCustInfoFontSize()));
            txtV.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getCustInfoFontWeight()));
            txtV.setLines(customerReceiptData.getCustInfoNoOfLines());
            txtV.setText(RestoAppCache.getAppConfig(context).getFacilityName());

            // The guest-count row appears only on buffet tickets. This builder never shows a price
            // per person.
            if(isBuffetCateringOrder){
                txtV = (TextView) layout.findViewById(R.id.tvNoOfPeople);
                txtV.setVisibility(View.VISIBLE);
                txtV.setTextAlignment(AppUtil.parseInt(customerReceiptData.getCustInfoAlignment()));
                txtV.setTextSize(AppUtil.parseFloat(customerReceiptData.getCustInfoFontSize()));
                txtV.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getCustInfoFontWeight()));
                txtV.setLines(customerReceiptData.getCustInfoNoOfLines());
                StringBuilder guestMsg = new StringBuilder();
                guestMsg.append("Number of People: ");
                guestMsg.append(orderData.getDineInNumberofGuest());
                txtV.setText(guestMsg.toString());
            }

            // A prepare-by time is shown for online orders and for every T order. So the H check
            // inside is reached only by online H orders.
            if(orderData.getOrderObjId() <= 0 || "T".equalsIgnoreCase(orderData.getDeliveryType())) {
                SimpleDateFormat formatter = DateUtil.getSimpleDateFormat(context, "MM/dd/yyyy hh:mm a");
                String str = "Prepare by "+formatter.format(new Date(orderData.getExpDeliveryTime()));
                txtV =(TextView) layout.findViewById(R.id.tvOrdDate);
                txtV.setVisibility(View.VISIBLE);
                txtV.setTextAlignment(AppUtil.parseInt(customerReceiptData.getHeaderAlignment()));
                txtV.setTextSize(AppUtil.parseFloat(customerReceiptData.getHeaderFontSize()));
                txtV.setTypeface(typeface,AppUtil.parseInt(customerReceiptData.getHeaderFontWeight()));
                txtV.setLines(customerReceiptData.getHeaderNoOfLines());
                txtV.setText(str);

                if ("H".equalsIgnoreCase(orderData.getDeliveryType())) {
                    //To Display Expected TIme Estimate
                    if (orderData.isExternalOrder() && orderData.getExpPickupTime() > 0) {
                        // An external order uses the pickup time sent with the order when it is
                        // positive. A non-external order subtracts the configured delivery minutes
                        // from the expected delivery time, e.g. 18:45 minus 30 gives 18:15.
                        Date expectedTimeRetreivedFromServer = new Date(orderData.getExpPickupTime());
                        txtV = (TextView) layout.findViewById(R.id.tvExpPickupTime);
                        txtV.setVisibility(View.VISIBLE);
                        txtV.setTextAlignment(AppUtil.parseInt(customerReceiptData.getCustInfoAlignment()));
                        txtV.setTextSize(AppUtil.parseFloat(customerReceiptData.getCustInfoFontSize()));
                        txtV.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getCustInfoFontWeight()));
                        txtV.setLines(customerReceiptData.getCustInfoNoOfLines());
                        String expPickupTime = "Expected Pickup Time :" + formatter.format(expectedTimeRetreivedFromServer);
                        txtV.setText(expPickupTime);
                    } else if (!orderData.isExternalOrder() && RestoAppCache.getAppConfig(context).getDeliveryTimeInMin() > 0) {
                        Date expectedTime = DateUtil.minusMins(context, orderData.getExpDeliveryTime(), RestoAppCache.getAppConfig(context).getDeliveryTimeInMin());
                        txtV = (TextView) layout.findViewById(R.id.tvExpPickupTime);
                        txtV.setVisibility(View.VISIBLE);
                        txtV.setTextAlignment(AppUtil.parseInt(customerReceiptData.getCustInfoAlignment()));
                        txtV.setTextSize(AppUtil.parseFloat(customerReceiptData.getCustInfoFontSize()));
                        txtV.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getCustInfoFontWeight()));
                        txtV.setLines(customerReceiptData.getCustInfoNoOfLines());

                        String expPickupTime = "Expected Pickup Time :" + formatter.format(expectedTime);
                        txtV.setText(expPickupTime);
                    }
                }
            }

            if("H".equalsIgnoreCase(orderData.getDeliveryType())){
                // Address rows print only for H orders flagged Y for location-based delivery.
                // Their size follows the menu-details size, while alignment and weight follow
                // customer info.
                if ("Y".equalsIgnoreCase(orderData.getLocationBasedDelivery())) {

                    txtV = (TextView) layout.findViewById(R.id.tvDelAddr);
                    txtV.setVisibility(View.VISIBLE);
                    txtV.setTextAlignment(AppUtil.parseInt(customerReceiptData.getCustInfoAlignment()));
                    txtV.setTextSize(AppUtil.parseFloat(customerReceiptData.getMenuDetailsFontSize()));
                    txtV.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getCustInfoFontWeight()));

                    String address = "Delivery Address: " + orderData.getDeliveryAddressDesc();
                    txtV.setText(address);
                    if (!AndroidAppUtil.isBlank(orderData.getDelAddressInstructions())) {
                        txtV = (TextView) layout.findViewById(R.id.tvDelInstr);
                        txtV.setVisibility(View.VISIBLE);
                        txtV.setTextAlignment(AppUtil.parseInt(customerReceiptData.getCustInfoAlignment()));
                        txtV.setTextSize(AppUtil.parseFloat(customerReceiptData.getMenuDetailsFontSize()));
                        txtV.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getCustInfoFontWeight()));
                        String instructions = "Delivery Instructions: " + orderData.getDelAddressInstructions();
                        txtV.setText(instructions);
                    }
                }
            }

            SimpleDateFormat sdfDate = DateUtil.getSimpleDateFormat(context, "MM/dd/yyyy");
            String strDate = sdfDate.format(new Date());
            SimpleDateFormat sdfTime = DateUtil.getSimpleDateFormat(context, "hh:mm a");
            String strTime = sdfTime.format(new Date());


            // An empty item list still inflates and styles the header, but the method returns
            // after setKitchenRecMenuList, so nothing prints.
            boolean bPrintBlank = (itemList.size() == 0) ? true : false;
            LinearLayout llItems = (LinearLayout) layout.findViewById(R.id.layoutItems);
            String KitchenName="";
            ArrayList<OrderDetailData> prnItemList = new ArrayList<>();
            // Every item, gift cards included, goes into the list handed to the adapter. Only
            // non-gift-card names are collected into KitchenName, one per line.
            for (OrderDetailData itemDetails : itemList) {
                prnItemList.add(itemDetails);
                if(!AppUtil.isBlankCheckNullStr(itemDetails.getGiftCardNo())) {
                    continue;
                }
                if (AndroidAppUtil.isBlank(KitchenName))
                    KitchenName= itemDetails.getItemName4Print();
                else
                    KitchenName= KitchenName+ "\n" + itemDetails.getItemName4Print();
            }
            // maxLen2 is the item name length passed to KitchenMenuListAdapter. One row is added
            // per item in prnItemList.
            setKitchenRecMenuList(context,llItems, orderData, customerReceiptData, prnItemList, maxLen2);

            if (bPrintBlank)
                return;

            txtV = (TextView) layout.findViewById(R.id.tvOrdCreatedTime);
            txtV.setTextSize(AppUtil.parseFloat(customerReceiptData.getFooterFontSize()));
            txtV.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getFooterFontWeight()));

            // The footer shows "Received:" with the expected delivery time, using footer size and
            // weight.
            String createdTimeStr = "Received: "+DateUtil.getSimpleDateFormat(context, "MM/dd/yyyy hh:mm a")
                    .format(new Date(orderData.getExpDeliveryTime()));
            txtV.setText(createdTimeStr);

            // Only here is the ticket drawn and sent. imgWidth is used as the byte width on every
            // print path.
            printReceiptImage(layout,context, rtPrinter,templateName,imgWidth);

        }
        // This log runs on every exit except the early return for an empty list, including when
        // the template is blank.
        Log.e("Receipt", logOrderBuilder.toString());
    }

//endregion
    public static void printReceiptImage(LinearLayout layout, Context context, RTPrinter rtPrinter, String templateName, int paperwidth){
        // Renders an off-screen layout and prints it. The first measure fixes the width at three
        // inches in pixels and leaves the height unbounded, so the layout reports its full content
        // height. At 320 xdpi the width is 960 px.
        layout.measure(View.MeasureSpec.makeMeasureSpec((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_IN, 3, context.getResources().getDisplayMetrics()), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int measuredWidth = layout.getMeasuredWidth();
        int measuredHeight = layout.getMeasuredHeight();
        // A second measure at exactly the measured size, followed by layout() with the same
        // bounds, gives every child its final position before drawing.
        layout.measure(View.MeasureSpec.makeMeasureSpec(measuredWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(measuredHeight, View.MeasureSpec.EXACTLY));
        // The bitmap matches the measured size, so a longer receipt gives a taller image.
        // ARGB_8888 uses four bytes per pixel, e.g. 960 × 3000 needs about 11.5 MB.
        Bitmap bitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        layout.layout(0, 0, measuredWidth, measuredHeight);
        layout.draw(canvas);
        // The bitmap is saved through storeImage as receipt.jpg and decoded back from the returned
        // path. What prints is the decoded copy of the stored file.
        String savedFilePath = AndroidAppUtil.storeImage(context, bitmap, "receipt.jpg");
        Bitmap bitmap1 = BitmapFactory.decodeFile(savedFilePath);

        try {
            // paperwidth goes on as a byte width that each sender multiplies by 8. An SdkException
            // from the ESC path is logged here. The label senders run on their own threads and
            // report nothing back.
            print(context, rtPrinter, bitmap1, templateName, paperwidth);
        } catch (SdkException e) {
            e.printStackTrace();
        }

    }

    /**
     * Chooses the command language by exact, case-sensitive template name. TSC, CPCL, ZPL and PIN
     * go to their label senders on background threads. ECS or any other name, e.g. "esc" or an
     * empty string, goes to escPrintImage with a cut on the calling thread. A null name throws
     * NullPointerException from the string switch.
     */
    private static void print(Context context, RTPrinter mRTPrinter,Bitmap mBitmap,String templateName, int paperWidth) throws SdkException {
        switch (templateName){
            case "TSC":
                tscPrint(mRTPrinter, mBitmap, paperWidth);
                break;
            case "CPCL":
                cpclPrint(mRTPrinter, mBitmap, paperWidth);
                break;
            case "ZPL":
                zplPrint(mRTPrinter, mBitmap, paperWidth);
                break;
            case "PIN":
                pinPrint(mRTPrinter, mBitmap, paperWidth);
                break;
            case "ECS":
                escPrintImage(context,mRTPrinter, mBitmap, paperWidth, false);
                break;
            default:
                escPrintImage(context,mRTPrinter, mBitmap, paperWidth, false);
                break;
        }
    }


    /**
     * Adds one row per item to parentlayout by asking RecMenuListAdapter for each position's view
     * with no recycled view. All the receipt values are passed to the adapter unchanged. A null
     * layout adds nothing. Rows go after any views already in the layout.
     */
    public static void setMenuList(Context context,LinearLayout parentlayout, OrderData parentOrdData,
        CustomerReceiptData customerReceiptData, ArrayList<OrderDetailData> itemList,
                OrderSplitPrintData orderSplitData,
                int menuItemNameLen, float menuItemFontSize,boolean addItemNumber, float menuItemLeftMargin){
        if(parentlayout != null) {
            RecMenuListAdapter menuList = new RecMenuListAdapter(context,parentOrdData, customerReceiptData,
                    itemList,orderSplitData, menuItemNameLen, menuItemFontSize,addItemNumber, menuItemLeftMargin);
            // The loop runs over itemList.size(), so the adapter must be able to produce a view
            // for every index of the same list it was given.
            for (int i = 0; i < itemList.size(); i++) {
                View v1 = menuList.getView(i, null, parentlayout);
                parentlayout.addView(v1);
            }
        }
    }

    /**
     * The kitchen counterpart of setMenuList: one KitchenMenuListAdapter row per item is appended
     * to parentlayout, and a null layout adds nothing. menuItemNameLen is passed to the adapter
     * unchanged.
     */
    public static void setKitchenRecMenuList(Context context, LinearLayout parentlayout, OrderData parentOrdData,
                                             CustomerReceiptData customerReceiptData, ArrayList<OrderDetailData> itemList,
                                      int menuItemNameLen){
        if(parentlayout != null) {
            KitchenMenuListAdapter menuList = new KitchenMenuListAdapter(context, parentOrdData, customerReceiptData, itemList, menuItemNameLen);
            for (int i = 0; i < itemList.size(); i++) {
                View v1 = menuList.getView(i, null, parentlayout);
                parentlayout.addView(v1);
            }
        }
    }
    /**
     * Draws a view into a bitmap of its current width and height. The view must already be laid
     * out, because Bitmap.createBitmap throws IllegalArgumentException for a zero width or height.
     */
    private static Bitmap getBitmapFromView(View v){
        Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        Drawable bgDrawable =v.getBackground();
        // The view's background is drawn first when it has one. Otherwise the bitmap is filled
        // with white, so transparent areas print as blank paper.
        if (bgDrawable!=null) bgDrawable.draw(c); else c.drawColor(Color.WHITE);
        v.draw(c);
        return bmp;
    }

	/**
	 * Prints a sample invoice as ESC text, using the dummy order, detail and option data that
	 * TestPrinterUtil supplies, and mirrors the lines into receiptContent for the log. The layout
	 * follows createTextReceipt_Invoice, with some differences: the payment box is shown only for
	 * online orders, and the total uses getTotalBill directly. Padding helpers use lineWidth as
	 * characters per line.
	 */
	public static void createTestReceipt_Invoice(Context context, RTPrinter rtPrinter, int textReceiptSize, int lineWidth, int receiptSize, boolean isDoubleHeight, int kotNumSize, boolean isMerchantCopy, int splitNo, float splitAmt, int numberOfSplit, OrderSplitPrintData splitPrintData, StringBuilder receiptContent, 
			int spaceBeforeRestoLogo, int spaceAfterRceipt) throws UnsupportedEncodingException, SdkException  {
		
		// A dummy order from TestPrinterUtil replaces real data. Its delivery type, ids and
		// amounts decide which branches below run.
		OrderData orderData = TestPrinterUtil.populateDummyOrderObj(context);
		
		Cmd cmd = new EscFactory().create();
		cmd.append(cmd.getHeaderCmd());
		// Each text command below also passes UTF-8, so names with non-ASCII characters are
		// encoded the same way as the charset set here.
		cmd.setChartsetName("UTF-8");
			
		// Must run before setTextSetting so the TextSetting built next takes this size.
		setRTFontSize(textReceiptSize);
		
		//Alignment with default
		TextSetting textSetting = setTextSetting(0, SettingEnum.Disable, SettingEnum.Disable, SettingEnum.Disable, doubleHeight, doubleWidth, ESCFontTypeEnum.FONT_A_12x24);
		// spaceBeforeRestoLogo blank lines go to the printer before the logo. They are not
		// mirrored into receiptContent, unlike the second block after the logo.
		cmd.append(cmd.getTextCmd(textSetting,  addNewLine(spaceBeforeRestoLogo), "UTF-8"));
		
		//Bitmap
		if(POSAppConfigsUtil.isShowRestoLogoOnReceipt(context)){
			 try{
				File restoLogoFile = AndroidAppUtil.getClientFile(context, AndroidAppUtil.getRestoLogoFileName(RestoAppCache.getAppConfig(context).getFacilityId()));
				if(restoLogoFile.exists()){
					Bitmap bitmap = BitmapFactory.decodeFile(restoLogoFile.getAbsolutePath());
			        if (bitmap != null) {
			        	BitmapSetting bmpSetting = new BitmapSetting();
			        	bmpSetting.setBmpPrintMode(BmpPrintMode.MODE_MULTI_COLOR);
			        	bmpSetting.setBimtapLimitWidth(320);
			    		cmd.append(cmd.getBitmapCmd(bmpSetting, bitmap));
			        }
				}else{
					AppLoggingUtility.logError(context, context.getString(R.string.lblRestoLogoFileDoesNotExist));
				}

			}catch(Throwable th){
				AppLoggingUtility.logError(context, th);
			}
		}
		
		// The same number of blank lines is added again after the logo, and this time also to the
		// log.
		if(spaceBeforeRestoLogo > 0){
			cmd.append(cmd.getTextCmd(textSetting,  addNewLine(spaceBeforeRestoLogo), "UTF-8"));
			receiptContent.append(addNewLine(spaceBeforeRestoLogo));
		}
		
		// Online orders (no positive id) start with a centred "Online Order" heading, padded to
		// lineWidth, and two blank log lines.
		if(orderData.getOrderObjId() <= 0){
			cmd.append(cmd.getTextCmd(textSetting,  getLineWithStartAndEndSpaces(orderData.isExternalOrder() ? orderData.getOrderSource()  + " Online Order" : "iMenu4u Online Order", lineWidth) + addNewLine(), "UTF-8"));
			receiptContent.append(getLineWithStartAndEndSpaces(orderData.isExternalOrder() ? orderData.getOrderSource()  + " Online Order" : "iMenu4u Online Order", lineWidth));
			receiptContent.append(addNewLine(2));
		}
		
		// The facility name from the app config is padded to lineWidth on the printed line and in
		// the log.
		cmd.append(cmd.getTextCmd(textSetting,  getLineWithStartAndEndSpaces(RestoAppCache.getAppConfig(context).getFacilityName(), lineWidth) +addNewLine(), "UTF-8"));
		receiptContent.append(getLineWithStartAndEndSpaces(RestoAppCache.getAppConfig(context).getFacilityName(), lineWidth));
		receiptContent.append(addNewLine(2));
		
		//Receipt header text
		TextSetting headFootSetting = setTextSetting(1, SettingEnum.Disable, SettingEnum.Disable, SettingEnum.Disable, doubleHeight, doubleWidth, ESCFontTypeEnum.FONT_A_12x24);
		// The header text is printed with a centred setting (alignment 1), and the log gets it
		// once followed by two blank lines.
		String receiptHeaderTxt = RestoAppCache.getAppConfig(context).getReceiptTopText();
		if(!AppUtil.isBlank(receiptHeaderTxt)){
			cmd.append(cmd.getTextCmd(headFootSetting, receiptHeaderTxt + addNewLine(), "UTF-8"));
			cmd.append(cmd.getTextCmd(headFootSetting, getLine(receiptHeaderTxt, "", "", lineWidth, false) + addNewLine(), "UTF-8"));
			receiptContent.append(receiptHeaderTxt);
			receiptContent.append(addNewLine(2));
		} 

		//Alignment with default
		textSetting = setTextSetting(0, SettingEnum.Disable, SettingEnum.Disable, SettingEnum.Disable, doubleHeight, doubleWidth, ESCFontTypeEnum.FONT_A_12x24);
		
		// The test receipt prints the current date and time, not the order's times, followed by a
		// dash separator of lineWidth characters.
		Date createdDate = new Date();
		String createdDateStr = DateUtil.getSimpleDateFormat(context, "MM/dd/yyyy").format(createdDate);
		String createTimeStr = DateUtil.getTimeFormatter(context).format(createdDate);
		
		cmd.append(cmd.getTextCmd(textSetting, getLineWithStartAndEndStr(createdDateStr, createTimeStr, lineWidth) + addNewLine(), "UTF-8"));
		
		cmd.append(cmd.getTextCmd(textSetting, addDashSepearator(lineWidth) + addNewLine(), "UTF-8"));
		receiptContent.append(getLineWithStartAndEndStr(createdDateStr, createTimeStr, lineWidth));
		receiptContent.append(addNewLine());
		receiptContent.append(addDashSepearator(lineWidth));
		receiptContent.append(addNewLine());

		// D is Dine In, T is To Go, and any other type is Delivery. The split prefix rule below
		// matches the image invoice.
		String deliveryType = null;
		if("D".equalsIgnoreCase(orderData.getDeliveryType())){
			deliveryType = "Dine In";
		}else if("T".equalsIgnoreCase(orderData.getDeliveryType())){
			deliveryType = "To Go";
		}else {
			deliveryType = "Delivery"; 
		}	
		if(splitPrintData == null){
			if(splitNo > 0){
				deliveryType = splitNo + " " + deliveryType;
			}
		}else {
			deliveryType = splitPrintData.getSplitLabel() + " " + deliveryType;
		}
		
		setRTFontSize(receiptSize);
		cmd.append(cmd.getTextCmd(textSetting, "Order " + orderData.getDisplayOrderIdToShow() + " - " + deliveryType + addNewLine(), "UTF-8"));
		receiptContent.append("Order " + orderData.getDisplayOrderIdToShow() + " - " + deliveryType);
		receiptContent.append(addNewLine());
		
		// The table name is upper-cased on the printer and in the log. A table id missing from the
		// map prints nothing.
		LocalRestaurantTableService ltSvc = new LocalRestaurantTableService(context);
		HashMap<Integer, String> tableMap = ltSvc.getTableMap();
		if(tableMap.get(orderData.getRestaurantTableId()) != null){
			cmd.append(cmd.getTextCmd(textSetting, tableMap.get(orderData.getRestaurantTableId()).toUpperCase() + addNewLine(), "UTF-8"));
			receiptContent.append(tableMap.get(orderData.getRestaurantTableId()).toUpperCase());
			receiptContent.append(addNewLine());
		}
		
		setRTFontSize(textReceiptSize);
		if(POSOrderConfigUtil.isPrintCustNameInReceipt(context, orderData.getDeliveryType())){
			// Same customer rules as the invoice builders. A 10-character phone is formatted for
			// the US region, falling back to the raw number. Any Throwable in this block is caught
			// and ignored.
			try{
				if(!AndroidAppUtil.isBlank(orderData.getCustomerName()) && !AndroidAppUtil.isBlank(orderData.getPhoneNumber())){
					cmd.append(cmd.getTextCmd(textSetting, orderData.getCustomerName() + addNewLine(), "UTF-8"));
					receiptContent.append(orderData.getCustomerName());
					receiptContent.append(addNewLine());
					
					String phoneStr = "Ph:" + orderData.getPhoneNumber();
					if(orderData.getPhoneNumber().length() == 10){
						try{
							phoneStr = "Ph:" + PhoneNumberUtils.formatNumber(orderData.getPhoneNumber(), "US");
						}catch(Throwable th){
							phoneStr = "Ph:" + orderData.getPhoneNumber();
						}
					}
					
					cmd.append(cmd.getTextCmd(textSetting, phoneStr + addNewLine(), "UTF-8"));
					receiptContent.append(phoneStr);
					receiptContent.append(addNewLine());
				}else if(!AndroidAppUtil.isBlank(orderData.getCustomerName())){
					cmd.append(cmd.getTextCmd(textSetting, orderData.getCustomerName() + addNewLine(), "UTF-8"));
					receiptContent.append(orderData.getCustomerName());
					receiptContent.append(addNewLine());
				}else if (!AndroidAppUtil.isBlank(orderData.getPhoneNumber())){
					cmd.append(cmd.getTextCmd(textSetting, "Ph:" + orderData.getPhoneNumber() + addNewLine(), "UTF-8"));
					receiptContent.append("Ph:" + orderData.getPhoneNumber());
					receiptContent.append(addNewLine());
				}
			}catch(Throwable th){}
		}
		
		// H orders print the address and, when present, the instructions through getLine at
		// lineWidth. The log gets a newline between and after them.
		if("H".equalsIgnoreCase(orderData.getDeliveryType())){
			cmd.append(cmd.getTextCmd(textSetting, getLine("Delivery Address: " + orderData.getDeliveryAddressDesc(), "", "", lineWidth, false) + addNewLine(), "UTF-8"));
			receiptContent.append(getLine("Delivery Address: " + orderData.getDeliveryAddressDesc(), "", "", lineWidth, false));
			if(!AndroidAppUtil.isBlank(orderData.getDelAddressInstructions())){
				cmd.append(cmd.getTextCmd(textSetting, getLine("Delivery Instructions: " + orderData.getDelAddressInstructions(), "", "", lineWidth, false) + addNewLine(), "UTF-8"));
				receiptContent.append(addNewLine());
				receiptContent.append(getLine("Delivery Instructions: " + orderData.getDelAddressInstructions(), "", "", lineWidth, false));
			}
			receiptContent.append(addNewLine());
		}
		
		// A positive guest count prints a People line for any order type, not only buffets.
		if(orderData.getDineInNumberofGuest() > 0){
			cmd.append(cmd.getTextCmd(textSetting, getLine("Number of People: " + orderData.getDineInNumberofGuest(), "", "", lineWidth, false) + addNewLine(), "UTF-8"));
			receiptContent.append(addNewLine());
			receiptContent.append(getLine("Number of People: " + orderData.getDineInNumberofGuest(), "", "", lineWidth, false));
			receiptContent.append(addNewLine());
		}
		
		// The column header and the blank line before it are logged. Only the header line itself
		// goes to the printer.
		cmd.append(cmd.getTextCmd(textSetting, getLineWithStartAndEndStr("Items Ordered","Amount", lineWidth) + addNewLine(), "UTF-8"));
		receiptContent.append(addNewLine());
		receiptContent.append(getLineWithStartAndEndStr("Items Ordered","Amount", lineWidth));
		receiptContent.append(addNewLine());

		// The dummy detail list drives the item section. Its size fixes the loop count.
		ArrayList<OrderDetailData> orderDetailDataList = TestPrinterUtil.populateDummyOrdDetailList();
		orderDetailDataList.size();
		
		int size = orderDetailDataList.size();
		float totalOrderDetailAmt = 0;
		float totalGiftCardAmount = 0;
		// Totals follow the image invoice rules: price × quantity for a full order, gift-card
		// lines and their options summed separately, and option prices counted only for a full
		// order.
		for (int i = 0; i < size; i++) {
			OrderDetailData orderDetailData = orderDetailDataList.get(i);

			float price = orderDetailData.getPrice();
			if(splitPrintData==null){ 
				price = orderDetailData.getPrice() * orderDetailData.getMenuQuantity(); 
			}
			totalOrderDetailAmt += price; 
			
			String priceLabel = "";
			if(!AndroidAppUtil.isBlank(orderDetailData.getPriceLabel())){
				priceLabel = " ("+orderDetailData.getPriceLabel() + ")"; 
			}

			// A dummy option list is requested for each item from TestPrinterUtil, and each item's
			// options are counted and printed from it.
			ArrayList<OrderDetailOptionData> odOptionList = TestPrinterUtil.populateDummyMenuOptionList();
			if(!AppUtil.isBlankCheckNullStr(orderDetailData.getGiftCardNo()) || "GC".equalsIgnoreCase(orderDetailData.getMenuUsageType())){
				float tmpPrice = orderDetailData.getPrice();
		        if(splitPrintData == null){ 
					tmpPrice = orderDetailData.getPrice() * orderDetailData.getMenuQuantity(); 
		        }
				totalGiftCardAmount += tmpPrice;
			}

			float totModAmount = 0;
			if(odOptionList != null){
				for (int j = 0; j < odOptionList.size(); j++) {
					OrderDetailOptionData odOptData = odOptionList.get(j);
					// An option counts when its default is blank or differs from the chosen value,
					// which is the inverse of the skip test in the image invoice.
					if(AppUtil.isBlank(odOptData.getDefaultValue())|| !odOptData.getMenuOption().equals(odOptData.getDefaultValue())){
		        		if(splitPrintData == null){ 
		        			totalOrderDetailAmt += (odOptData.getPrice() * orderDetailData.getMenuQuantity());
							totModAmount += (odOptData.getPrice() * orderDetailData.getMenuQuantity());
							if(!AppUtil.isBlankCheckNullStr(orderDetailData.getGiftCardNo()) || "GC".equalsIgnoreCase(orderDetailData.getMenuUsageType())){
								totalGiftCardAmount += (odOptData.getPrice() * orderDetailData.getMenuQuantity());
							}
		        		}
					}
				}
			}
			
			// A SPECIAL line prints quantity × price without option amounts. Other lines add this
			// item's option total, e.g. 2 × 5.00 plus 3.00 of options prints 13.00. For a split,
			// only the stored price prints.
			if("SPECIAL".equals(orderDetailData.getOrderDetailType())){
				
				String lineItem = getMenuLine(context, (int)orderDetailData.getMenuQuantity(), orderDetailData.getItemName4Print(), 
						String.valueOf(AppUtil.formatNumber(splitPrintData==null ? (orderDetailData.getMenuQuantity()*orderDetailData.getPrice()) : orderDetailData.getPrice())), 
						lineWidth, orderDetailData.getOdSplitCount());
				cmd.append(cmd.getTextCmd(textSetting, lineItem + addNewLine(), "UTF-8"));
				receiptContent.append(lineItem);
				receiptContent.append(addNewLine());
				
				// A special line's tax text uses the custom-menu taxable value with a tax of 0.
				// Regular lines below pass the item's own taxable flag and menu tax.
				String lineStr = getMenuTaxStr(context, orderDetailData.getTaxableCustomMenu(), 0, orderDetailData.getIsExternalOrder());
				if(!AppUtil.isBlankCheckNullStr(lineStr)){
					lineItem = getMenuLine(context, 0, lineStr, "", lineWidth, 0);
					cmd.append(cmd.getTextCmd(textSetting, lineItem + addNewLine(), "UTF-8"));
					receiptContent.append(lineItem);
					receiptContent.append(addNewLine());
				}
				
			}else{
				
				// For a full order the printed amount is totModAmount + quantity × price. For a
				// split it is the bare stored price, matching the totals above.
				String lineItem = getMenuLine(context, (int)orderDetailData.getMenuQuantity(), orderDetailData.getItemName4Print(), 
						String.valueOf(AppUtil.formatNumber(splitPrintData==null ? (totModAmount + orderDetailData.getMenuQuantity()*orderDetailData.getPrice()) : orderDetailData.getPrice())), 
						lineWidth, orderDetailData.getOdSplitCount());
				cmd.append(cmd.getTextCmd(textSetting, lineItem + addNewLine(), "UTF-8"));
				receiptContent.append(lineItem);
				receiptContent.append(addNewLine());
				
				String lineStr = getMenuTaxStr(context, orderDetailData.getTaxable(), orderDetailData.getMenuTax(), orderDetailData.getIsExternalOrder());
				if(!AppUtil.isBlankCheckNullStr(lineStr)){
					lineItem = getMenuLine(context, 0, lineStr, "", lineWidth, 0);
					cmd.append(cmd.getTextCmd(textSetting, lineItem + addNewLine(), "UTF-8"));
					receiptContent.append(lineItem);
					receiptContent.append(addNewLine());
				}

				//----Price Label
				if(!AndroidAppUtil.isBlank(priceLabel)){
					// A non-blank price label prints as its own line, indented four spaces and in
					// brackets, under regular items only.
					cmd.append(cmd.getTextCmd(textSetting, "    " + priceLabel + addNewLine(), "UTF-8"));
					receiptContent.append("    " + priceLabel);
					receiptContent.append(addNewLine());
				}
			}
			
			// Order tags print in brackets through getLine when the config allows it. Blank tags
			// and the literal text "null" are skipped.
			if(POSOrderConfigUtil.isPrintOrdNotesTagsInCustReceipt(context, orderData.getDeliveryType()) 
					&& !AppUtil.isBlank(orderDetailData.getOrderTags()) && !"null".equals(orderDetailData.getOrderTags())){
				String lineStr = getLine("(" + orderDetailData.getOrderTags() + ")", "", "", lineWidth, true);
				cmd.append(cmd.getTextCmd(textSetting, lineStr + addNewLine(), "UTF-8"));
				receiptContent.append(lineStr);
				receiptContent.append(addNewLine());
			}
			
			// In a split, option prices are set to 0 on the option objects themselves before
			// printing, so the options print with no amount.
			boolean isPrintItemAmt = true;
			if(splitPrintData != null) {
				isPrintItemAmt = false;
			} 
			if(odOptionList != null && POSOrderConfigUtil.isShowModifOptionAndPrice(context, orderData.getDeliveryType())){
				String lineStr = null;
				String modifPrefix = null;
				// With question printing on, the first option of a question is prefixed by the
				// question alias and "-", and an alias of "blank" gives no prefix. Later options
				// with the same id get only "-". For example, Large then Extra shot under one id
				// print "Size-Large" then "-Extra shot".
				boolean showQuesSetting = isPrintOptQuestionInCustReceipt(orderData.getDeliveryType(), context);
				
				// quesId starts at 0, so a first option whose menu option id is 0 counts as a
				// repeat and gets only "-".
				int quesId = 0;
				for (int j = 0; j < odOptionList.size(); j++) {
					OrderDetailOptionData odOptData = odOptionList.get(j);
					//Skipping printing of default option
					if(AppUtil.isBlank(odOptData.getDefaultValue())|| !odOptData.getMenuOption().equals(odOptData.getDefaultValue())){
						
						if(showQuesSetting){
							modifPrefix = AliaseUtil.getKitchenReceiptAlias(context, odOptData.getOptionDesc());
							if(modifPrefix.equalsIgnoreCase("blank")){
								modifPrefix = "";
							}else {
								modifPrefix += "-";
							}
						}else {
							modifPrefix = "-";
						}
						
						String optionAlias = AliaseUtil.getKitchenReceiptAlias(context, odOptData.getMenuOption());
						if(optionAlias.equalsIgnoreCase("blank")){
							optionAlias = "";
						}
						//Question prefix only for the first option of the same question
						if(quesId != odOptData.getMenuOptionId()){
							// The prefix decision compares this option's id with the previous
							// printed option's id, so it depends on options of one question being
							// next to each other in the list.
							lineStr = modifPrefix + optionAlias;
						}else {
							lineStr = "-" + optionAlias;
						}
						quesId = odOptData.getMenuOptionId();
						
						//Printing Modif Price
						if(!isPrintItemAmt){
							// Zeroing the price here means the priced branch below is never taken
							// for a split.
							odOptData.setPrice(0);
						}
						
						// A positive option price is printed in brackets as the currency plus
						// quantity × price, e.g. 2 × 1.50 with "$" gives "($3.00)" after the
						// option text.
						if(odOptData.getPrice() > 0){
							String lineItem = getMenuLine(context, 0, lineStr + "("+RestoAppCache.getAppConfig(context).getCurrencyType() + AppUtil.formatNumber(orderDetailData.getMenuQuantity()*odOptData.getPrice()) + ")", "", lineWidth, 0);
							cmd.append(cmd.getTextCmd(textSetting, lineItem, "UTF-8"));
							receiptContent.append(lineItem);
							receiptContent.append(addNewLine());
						}else{
							String lineItem = getMenuLine(context, 0, lineStr, "", lineWidth, 0);
							cmd.append(cmd.getTextCmd(textSetting, lineItem, "UTF-8"));
							receiptContent.append(lineItem);
							receiptContent.append(addNewLine());
						}
						
						// The option line is sent without a newline. This separate newline command
						// ends it on paper, while the log gets its own newline.
						cmd.append(cmd.getTextCmd(textSetting, addNewLine(), "UTF-8"));
					}
				}
			}
		}
		
		// The payment box appears only for online orders. The bill is rounded first, so 0.40
		// counts as 0 and selects the gift-card prepaid text.
		if(orderData.getOrderObjId() <= 0){ 
			float billAmt = Math.round(orderData.getTotalBill());
			StringBuilder paySection = new StringBuilder();
			
			paySection.append(addDashSepearator4Box(lineWidth));
			paySection.append(addNewLineInBox(lineWidth));
			receiptContent.append(addDashSepearator4Box(lineWidth));
			receiptContent.append(addNewLineInBox(lineWidth));
			
			if(billAmt <= 0){
				paySection.append(getLine4PaymentBox("Payment Status", lineWidth));
				paySection.append(addNewLineInBox(lineWidth));
				paySection.append(getLine4PaymentBox("PREPAID", lineWidth));
				paySection.append(addNewLineInBox(lineWidth));
				paySection.append(getLine4PaymentBox("Payment done using Gift Card/Credit.", lineWidth));
				receiptContent.append(getLine4PaymentBox("Payment Status", lineWidth));
				receiptContent.append(addNewLineInBox(lineWidth));
				receiptContent.append(getLine4PaymentBox("PREPAID", lineWidth));
				receiptContent.append(addNewLineInBox(lineWidth));
				receiptContent.append(getLine4PaymentBox("Payment done using Gift Card/Credit.", lineWidth));
			}else if((AppUtil.isBlank(orderData.getPaymentStatus()) && AppUtil.isBlank(orderData.getRefundStatus())) || "N".equals(orderData.getPaymentStatus()) || "N".equals(orderData.getRefundStatus()) || "E".equals(orderData.getPaymentStatus())) {
				paySection.append(getLine4PaymentBox("Payment Status", lineWidth));
				paySection.append(addNewLineInBox(lineWidth));
				paySection.append(getLine4PaymentBox("PAYMENT PENDING", lineWidth));
				paySection.append(addNewLineInBox(lineWidth));
				paySection.append(getLine4PaymentBox("Please collect payment from customer at restaurant"+ (AppUtil.isBlank(orderData.getPaymentComment()) ? "" : ("\nCard Failure: "+ orderData.getPaymentComment()) ), lineWidth));
				receiptContent.append(getLine4PaymentBox("Payment Status", lineWidth));
				receiptContent.append(addNewLineInBox(lineWidth));
				receiptContent.append(getLine4PaymentBox("PAYMENT PENDING", lineWidth));
				receiptContent.append(addNewLineInBox(lineWidth));
				receiptContent.append(getLine4PaymentBox("Please collect payment from customer at restaurant"+ (AppUtil.isBlank(orderData.getPaymentComment()) ? "" : ("\nCard Failure: "+ orderData.getPaymentComment()) ), lineWidth));
			}else {
				// Prepaid box: status, PREPAID, and a REF line for non-external orders. Each line
				// is boxed by getLine4PaymentBox at lineWidth and mirrored into the log.
				paySection.append(getLine4PaymentBox("Payment Status", lineWidth));
				paySection.append(addNewLineInBox(lineWidth));
				paySection.append(getLine4PaymentBox("PREPAID", lineWidth));
				paySection.append(addNewLineInBox(lineWidth));
				if(!orderData.isExternalOrder()) {
					paySection.append(getLine4PaymentBox("REF "+ orderData.getPaymentTransactionNo(), lineWidth));
					paySection.append(addNewLineInBox(lineWidth));
				}
				
				receiptContent.append(getLine4PaymentBox("Payment Status", lineWidth));
				receiptContent.append(addNewLineInBox(lineWidth));
				receiptContent.append(getLine4PaymentBox("PREPAID", lineWidth));
				receiptContent.append(addNewLineInBox(lineWidth));
				if(!orderData.isExternalOrder()) {
					receiptContent.append(getLine4PaymentBox("REF "+ orderData.getPaymentTransactionNo(), lineWidth));
					receiptContent.append(addNewLineInBox(lineWidth));
				}
				
				// The wallet description, or for non-external orders the card type (default
				// "Card") with the masked number, is followed by getTotalBill with currency. An
				// external order with no wallet text leaves the line empty apart from any refund.
				String androidOrIosPayDesc = orderData.getAndroidOrIosPayDesc();
				StringBuffer mobilePayDesc = new StringBuffer();
				if(!AppUtil.isBlank(androidOrIosPayDesc)){
					mobilePayDesc.append(androidOrIosPayDesc).append(" ").append(AppUtil.formatWithCurrency(orderData.getTotalBill(), RestoAppCache.getAppConfig(context).getCurrencyType()));
				}else if(!orderData.isExternalOrder()){
					mobilePayDesc.append(AppUtil.isBlank(orderData.getCardType())?"Card":orderData.getCardType().toUpperCase()).append(" ").append("XXXXXXXXXXXX ").append(orderData.getCardNumber()).append(" ").append(AppUtil.formatWithCurrency(orderData.getTotalBill(), RestoAppCache.getAppConfig(context).getCurrencyType()));
				}
				// Refund status D appends " | Refund Amount: " with the currency and amount to the
				// same description line.
				if("D".equals(orderData.getRefundStatus())){
					mobilePayDesc.append(" | Refund Amount: ").append(RestoAppCache.getAppConfig(context).getCurrencyType()).append(" ").append(AppUtil.formatNumber(orderData.getRefundAmt()));
				}
				paySection.append(getLine4PaymentBox(mobilePayDesc.toString(), lineWidth));
				paySection.append(addNewLineInBox(lineWidth));
				receiptContent.append(getLine4PaymentBox(mobilePayDesc.toString(), lineWidth));
				receiptContent.append(addNewLineInBox(lineWidth));
				
				String paymentComments = "";
				if("D".equals(orderData.getRefundStatus())){
					paymentComments = orderData.getRefundComments();
				}else{
					if(AppUtil.isNotBlank(orderData.getPaymentComment())){
						paymentComments = "Payment Processed Successfully for amount "+AppUtil.formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(context, orderData), RestoAppCache.getAppConfig(context).getCurrencyType());
					}else{
						paymentComments = orderData.getPaymentComment();
					}
				}
				// Applied credit is appended to the comment line, e.g. "... + Gift Card/Credit
				// $5.00".
				if(orderData.getCreditApplied() > 0){
					paymentComments = paymentComments + " + Gift Card/Credit " + AppUtil.formatWithCurrency(orderData.getCreditApplied(), RestoAppCache.getAppConfig(context).getCurrencyType());
				}
				paySection.append(getLine4PaymentBox(paymentComments, lineWidth));
				paySection.append(addNewLineInBox(lineWidth));
				receiptContent.append(getLine4PaymentBox(paymentComments, lineWidth));
				receiptContent.append(addNewLineInBox(lineWidth));
			}
			// The box closes with a boxed blank line, a newline and a dashed border. The whole box
			// is then sent as one text command.
			paySection.append(addNewLineInBox(lineWidth));				
			paySection.append(addNewLine());
			paySection.append(addDashSepearator4Box(lineWidth));
			cmd.append(cmd.getTextCmd(textSetting, paySection.toString() + addNewLine(), "UTF-8"));
			receiptContent.append(addNewLineInBox(lineWidth));	
			receiptContent.append(addNewLine());
			receiptContent.append(addDashSepearator4Box(lineWidth));
		}
		
		
		LocalOrderService localOrderService = new LocalOrderService(context);
		// The recalculation must come before the subtotal, because the lines below read the
		// order's recalculated amounts.
		localOrderService.recalculateOrderTotal4Printer(orderData, splitPrintData, totalOrderDetailAmt, totalGiftCardAmount);
		
		// Subtotal prints getTotalAmount with the currency, laid out by getLine to lineWidth.
		String lineItem = getLine("Subtotal", AppUtil.formatNumber(orderData.getTotalAmount()), RestoAppCache.getAppConfig(context).getCurrencyType(), lineWidth, false);
		cmd.append(cmd.getTextCmd(textSetting, lineItem + addNewLine(), "UTF-8"));
		receiptContent.append(addNewLine(1));
		receiptContent.append(lineItem);
		receiptContent.append(addNewLine());

		// Unlike the image invoice, tax prints only when both the configured rate and the tax
		// amount are positive.
		if(RestoAppCache.getAppConfig(context).getTax() > 0 && orderData.getTaxAmount() > 0){
			lineItem = getLine("Tax", AppUtil.formatNumber(orderData.getTaxAmount()), RestoAppCache.getAppConfig(context).getCurrencyType(), lineWidth, false);
			cmd.append(cmd.getTextCmd(textSetting, lineItem + addNewLine(), "UTF-8"));
			receiptContent.append(lineItem);
			receiptContent.append(addNewLine());
		}
		if(orderData.getGratuityAmt() > 0){
			lineItem = getLine("Gratuity", AppUtil.formatNumber(orderData.getGratuityAmt()), RestoAppCache.getAppConfig(context).getCurrencyType(), lineWidth, false);
			cmd.append(cmd.getTextCmd(textSetting, lineItem + addNewLine(), "UTF-8"));
			receiptContent.append(lineItem);
			receiptContent.append(addNewLine());
		}
		if(RestoAppCache.getAppConfig(context).getCgst() > 0){
			lineItem = getLine("CGST(" + RestoAppCache.getAppConfig(context).getCgst() + "%)", AppUtil.formatNumber(orderData.getCgstAmount()), RestoAppCache.getAppConfig(context).getCurrencyType(), lineWidth, false);
			cmd.append(cmd.getTextCmd(textSetting, lineItem + addNewLine(), "UTF-8"));
			receiptContent.append(lineItem);
			receiptContent.append(addNewLine());
		}
		if(RestoAppCache.getAppConfig(context).getSgst() > 0){
			lineItem = getLine("SGST(" + RestoAppCache.getAppConfig(context).getSgst() + "%)", AppUtil.formatNumber(orderData.getSgstAmount()), RestoAppCache.getAppConfig(context).getCurrencyType(), lineWidth, false);
			cmd.append(cmd.getTextCmd(textSetting, lineItem + addNewLine(), "UTF-8"));
			receiptContent.append(lineItem);
			receiptContent.append(addNewLine());
		}
		if(RestoAppCache.getAppConfig(context).getServiceTax() > 0){
			lineItem = getLine("Service Tax(" + RestoAppCache.getAppConfig(context).getServiceTax() + "%)", AppUtil.formatNumber(orderData.getServiceTaxAmount()), RestoAppCache.getAppConfig(context).getCurrencyType(), lineWidth, false);
			cmd.append(cmd.getTextCmd(textSetting, lineItem + addNewLine(), "UTF-8"));
			receiptContent.append(lineItem);
			receiptContent.append(addNewLine());
		}
		
		// The split values are copied onto the order before the tip, delivery and discount lines,
		// so all of those lines print the split's figures.
		if(splitPrintData != null) {
			orderData.setDiscountAmt(splitPrintData.getDiscountAmt());
			orderData.setAdhocDiscount(0);
			orderData.setLoyaltiAmtApplied(splitPrintData.getLoyaltyPointDiscount());
			orderData.setTipAmount(splitPrintData.getTipAmt());
			orderData.setDeliveryCharges(splitPrintData.getDeliveryCharges());
		}
		// Tip prints only when positive. There is no showTip check in the test receipt.
		if(orderData.getTipAmount() > 0){
			lineItem = getLine("Tip", (orderData.getTipAmount() > 0) ? AppUtil.formatNumber(orderData.getTipAmount()) : "", RestoAppCache.getAppConfig(context).getCurrencyType(), lineWidth, false);
			cmd.append(cmd.getTextCmd(textSetting, lineItem + addNewLine(), "UTF-8"));
			receiptContent.append(lineItem);
			receiptContent.append(addNewLine());
		}
		// An H order prints a positive delivery charge, or FREE DELIVERY for a non-external order.
		// An external order with a zero charge prints nothing.
		if("H".equalsIgnoreCase(orderData.getDeliveryType())){
			if(orderData.getDeliveryCharges() > 0){
				lineItem = getLine("Delivery Charges", AppUtil.formatNumber(orderData.getDeliveryCharges()), RestoAppCache.getAppConfig(context).getCurrencyType(), lineWidth, false);
				cmd.append(cmd.getTextCmd(textSetting, lineItem + addNewLine(), "UTF-8"));
				receiptContent.append(lineItem);
				receiptContent.append(addNewLine());
			}else{
				if(!orderData.isExternalOrder()){
					lineItem = getLine("FREE DELIVERY", "", "", lineWidth, false);
					cmd.append(cmd.getTextCmd(textSetting, lineItem + addNewLine(), "UTF-8"));
					receiptContent.append(lineItem);
					receiptContent.append(addNewLine());
				}
			}
		}
		if(orderData.getDiscountAmt() > 0){
			// Discount-type lines pass the currency prefixed with "-" as getLine's currency
			// argument.
			lineItem = getLine("Discount", AppUtil.formatNumber(orderData.getDiscountAmt()), "-" + RestoAppCache.getAppConfig(context).getCurrencyType(), lineWidth, false);
			cmd.append(cmd.getTextCmd(textSetting, lineItem + addNewLine(), "UTF-8"));
			receiptContent.append(lineItem);
			receiptContent.append(addNewLine());
		}
		if(orderData.getLoyaltiAmtApplied() > 0){
			lineItem = getLine("Loyalty Points Discount", AppUtil.formatNumber(orderData.getLoyaltiAmtApplied()), "-" + RestoAppCache.getAppConfig(context).getCurrencyType(), lineWidth, false);
			cmd.append(cmd.getTextCmd(textSetting, lineItem + addNewLine(), "UTF-8"));
			receiptContent.append(lineItem);
			receiptContent.append(addNewLine());
		}
		if(orderData.getAdhocDiscount() > 0){
			lineItem = getLine("Special Discount", AppUtil.formatNumber(orderData.getAdhocDiscount()), "-" + RestoAppCache.getAppConfig(context).getCurrencyType(), lineWidth, false);
			cmd.append(cmd.getTextCmd(textSetting, lineItem + addNewLine(), "UTF-8"));
			receiptContent.append(lineItem);
			receiptContent.append(addNewLine());
		}
		if(orderData.getCreditApplied() > 0){
			lineItem = getLine("Gift Card/Credit Used", AppUtil.formatNumber(orderData.getCreditApplied()), "-" + RestoAppCache.getAppConfig(context).getCurrencyType(), lineWidth, false);
			cmd.append(cmd.getTextCmd(textSetting, lineItem + addNewLine(), "UTF-8"));
			receiptContent.append(lineItem);
			receiptContent.append(addNewLine());
		}
		// Convenience fee is the only line in this block with an OrderUtil display check.
		if(orderData.getCardConvCharges() > 0 && OrderUtil.showCardConvenienceFee(context,orderData)){ 
			lineItem = getLine("Convenience Fee", AppUtil.formatNumber(orderData.getCardConvCharges()), RestoAppCache.getAppConfig(context).getCurrencyType(), lineWidth, false);
			cmd.append(cmd.getTextCmd(textSetting, lineItem + addNewLine(), "UTF-8"));
			receiptContent.append(lineItem);
			receiptContent.append(addNewLine());
		}
		
		// The test total uses getTotalBill directly, or the split total. The live builders use
		// getNetTotalBillRecalculated instead.
		lineItem = getLine("Total", AppUtil.formatNumber(splitPrintData == null ? orderData.getTotalBill() : splitPrintData.getTotalBillAmt()), RestoAppCache.getAppConfig(context).getCurrencyType(), lineWidth, false);
		cmd.append(cmd.getTextCmd(textSetting, lineItem + addNewLine(), "UTF-8"));
		receiptContent.append(lineItem);
		receiptContent.append(addNewLine());
		
		// Even-split line, shown when splitNo is positive and splitAmt is not zero, e.g. "Split 2
		// of 3 Total ($<bill>/3)" with the split amount.
		if(splitNo > 0 && splitAmt != 0){ 
			lineItem = getLine("Split "+splitNo+" of "+numberOfSplit +" Total ($"+AppUtil.formatNumber(orderData.getTotalBill())+"/"+numberOfSplit+")", AppUtil.formatNumber(splitAmt), RestoAppCache.getAppConfig(context).getCurrencyType(), lineWidth, false);
			cmd.append(cmd.getTextCmd(textSetting, lineItem + addNewLine(), "UTF-8"));
			receiptContent.append(lineItem);
			receiptContent.append(addNewLine());
		}
		// With no tip and the config option on, blank write-in lines for the tip and the total are
		// printed. The printed total label includes "(Split n of m)" when both numbers are
		// positive.
		if(orderData.getTipAmount() == 0 && POSOrderConfigUtil.isPrintTipInReceipt(context, orderData.getDeliveryType())){
			cmd.append(cmd.getTextCmd(textSetting, addLineSepearator("Tip", lineWidth) + addNewLine(), "UTF-8"));
			cmd.append(cmd.getTextCmd(textSetting, addLineSepearator((splitNo > 0 && numberOfSplit > 0) ? "Total (Split "+splitNo+" of "+numberOfSplit+")" : "Total", lineWidth) + addNewLine(), "UTF-8"));
			
			receiptContent.append(addNewLine());
			receiptContent.append(addNewLine());
			receiptContent.append(addLineSepearator("Tip", lineWidth));
			receiptContent.append(addNewLine());
			receiptContent.append(addNewLine());
			receiptContent.append(addLineSepearator("Total", lineWidth));
			receiptContent.append(addNewLine());
			
		}
		
		// The footer text is centred (alignment 1). Alignment goes back to left (0) for the
		// merchant banner and the trailing feeds.
		receiptContent.append(addNewLine(2));
		textSetting = setTextSetting(1, SettingEnum.Disable, SettingEnum.Disable, SettingEnum.Disable, doubleHeight, doubleWidth, ESCFontTypeEnum.FONT_A_12x24);
		String receiptFooterTxt = RestoAppCache.getAppConfig(context).getReceiptBottomText();
		if(!AppUtil.isBlank(receiptFooterTxt)){
			cmd.append(cmd.getTextCmd(textSetting, receiptFooterTxt  + addNewLine(), "UTF-8"));
			receiptContent.append(addNewLine(1));
			receiptContent.append(receiptFooterTxt);
			receiptContent.append(addNewLine(1));
		} 
		
		textSetting = setTextSetting(0, SettingEnum.Disable, SettingEnum.Disable, SettingEnum.Disable, doubleHeight, doubleWidth, ESCFontTypeEnum.FONT_A_12x24);
		
		// The merchant copy banner goes to the printer with one newline and to the log with two
		// newlines before it.
		if(isMerchantCopy){
			String merchantCpyStr = "*** Merchant Copy ***";
			cmd.append(cmd.getTextCmd(textSetting, merchantCpyStr + addNewLine(), "UTF-8"));
			receiptContent.append("\n\n" + "*** Merchant Copy ***");
		}
		
		// One blank line always ends the body. spaceAfterRceipt adds more before the cut.
		cmd.append(cmd.getTextCmd(textSetting, addNewLine(1), "UTF-8"));

		if(spaceAfterRceipt > 0){
			cmd.append(cmd.getTextCmd(textSetting, addNewLine(spaceAfterRceipt), "UTF-8"));
			receiptContent.append(addNewLine(spaceAfterRceipt));
		}
		
		// escPrint appends the cut and writes everything in one call. A null printer sends
		// nothing, but the log still runs.
		escPrint(rtPrinter, cmd);
		Log.e("Receipt", receiptContent.toString());
	}

    public static void createTextReceipt_Invoice(Context context, RTPrinter mPrinter, OrderData order,
                                                 String originalfeatureId, int fontSize, int idx, int orderFontSize, boolean isDuplicate,
                                                 int numberOfCopy, boolean isMerchantCopy, int idexOfSplitReceipt, float amountOfSplitReceipt,
                                                 int noOfSplitReceipt, OrderSplitPrintData orderSplitPrintData,
                                                 StringBuilder stringBuilder, int topHeight, int bottomHeight) throws UnsupportedEncodingException, SdkException {
        // Prints the customer invoice for a real order as ESC text and mirrors it into
        // stringBuilder, which is logged only in debug builds. idx is the characters per line for
        // every padding helper. fontSize sets the body size and orderFontSize the order and table
        // lines. topHeight and bottomHeight add blank lines at both ends.
        isBuffetCateringOrder = "Y".equalsIgnoreCase(order.getCateringBuffetOrderFlag()) ? true : false;

        // limitWidth is passed to setTextSetting as the alignment, where 1 is centre.
        int limitWidth = 1;

        EscFactory escFactory = new EscFactory();
        // A fresh command buffer is built for each receipt. Nothing is written until escPrint at
        // the end, so an exception thrown midway sends nothing to the printer.
        Cmd escCmd = escFactory.create();

        // init
        escCmd.append(escCmd.getHeaderCmd());

        // The charset matches the "UTF-8" passed to every getTextCmd call below.
        escCmd.setChartsetName("UTF-8");

        // The body size is set before any TextSetting is built. textSetting2 and textSetting3
        // below take it from the shared flags.
        setRTFontSize(fontSize);

        // The logo is loaded from the per-facility client file with a limit of 320. A missing file
        // or any Throwable is logged, and the receipt continues without a logo.
        if(POSAppConfigsUtil.isShowRestoLogoOnReceipt(context)) {
            try {
                File storeLogoFile = AndroidAppUtil.getClientFile(context, AndroidAppUtil.getRestoLogoFileName(RestoAppCache.getAppConfig(context).getFacilityId()));
                if(storeLogoFile.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(storeLogoFile.getAbsolutePath());
                    if (bitmap != null) {
                        BitmapSetting bitmapSetting = new BitmapSetting();
                        bitmapSetting.setBmpPrintMode(BmpPrintMode.MODE_MULTI_COLOR);
                        bitmapSetting.setBimtapLimitWidth(320);
                        escCmd.append(escCmd.getBitmapCmd(bitmapSetting, bitmap));
                    }
                } else {
                    AppLoggingUtility.logError(context, context.getString(R.string.lblRestoLogoFileDoesNotExist));
                }
            } catch (Throwable e) {
                AppLoggingUtility.logError(context, e);
            }
        }

        // topHeight blank lines go to both the printer and the log before the heading.
        if (topHeight > 0) {
            escCmd.append(escCmd.getTextCmd(
                    setTextSetting(0, SettingEnum.Disable, SettingEnum.Disable, SettingEnum.Disable, doubleHeight, doubleWidth,
                            ESCFontTypeEnum.FONT_A_12x24), addNewLine(topHeight), "UTF-8"));
            stringBuilder.append(addNewLine(topHeight));
        }

        String orderDeliveryType = "";

        // D is Dine In, T is To Go, and any other type is Delivery.
        if ("D".equalsIgnoreCase(order.getDeliveryType()))
            orderDeliveryType = "Dine In";
        else if ("T".equalsIgnoreCase(order.getDeliveryType()))
            orderDeliveryType = "To Go";
        else
            orderDeliveryType = "Delivery";

        // The delivery type heading is bold, centred and always normal size, because Disable is
        // passed for both size flags instead of the shared ones.
        TextSetting textSetting1 = setTextSetting(limitWidth, SettingEnum.Enable, SettingEnum.Disable, SettingEnum.Disable, SettingEnum.Disable, SettingEnum.Disable,
                ESCFontTypeEnum.FONT_A_12x24);
        escCmd.append(escCmd.getTextCmd(textSetting1, orderDeliveryType + addNewLine(), "UTF-8"));
        // The log copy is padded by getLineWithStartAndEndSpaces to idx, while the printed copy
        // relies on centre alignment.
        stringBuilder.append(getLineWithStartAndEndSpaces(orderDeliveryType, idx));
        stringBuilder.append(addNewLine(2));

        // The Estimation heading uses the same bold centred setting when the estimate flag is Y.
        if ("Y".equalsIgnoreCase(order.getEstimateOrderFlag())) {
            escCmd.append(escCmd.getTextCmd(textSetting1, getLineWithStartAndEndSpaces("Estimation", idx) + addNewLine(), "UTF-8"));
            stringBuilder.append(getLineWithStartAndEndSpaces("Estimation", idx));
            stringBuilder.append(addNewLine(2));
        }

        // Online orders (no positive id) get a heading: the order source plus " Online Order" for
        // external orders, or a fixed label otherwise.
        if (order.getOrderObjId() <= 0) {
            if (order.isExternalOrder()) {
                escCmd.append(escCmd.getTextCmd(textSetting1, getLineWithStartAndEndSpaces(order.getOrderSource() + " Online Order", idx) + addNewLine(), "UTF-8"));
                stringBuilder.append(getLineWithStartAndEndSpaces(order.getOrderSource() + " Online Order", idx));
            } else {
                escCmd.append(escCmd.getTextCmd(textSetting1, getLineWithStartAndEndSpaces("Orderly Online Order", idx) + addNewLine(), "UTF-8"));
                stringBuilder.append(getLineWithStartAndEndSpaces("Orderly Online Order", idx));
            }
            stringBuilder.append(addNewLine(2));
        }

        // The facility name uses the smaller 8×16 font, bold and centred, at the shared body size.
        TextSetting textSetting2 = setTextSetting(1, SettingEnum.Enable, SettingEnum.Disable, SettingEnum.Disable, doubleHeight, doubleWidth,
                ESCFontTypeEnum.FONT_D_8x16);
        escCmd.append(escCmd.getTextCmd(textSetting2, getLineWithStartAndEndSpaces(RestoAppCache.getAppConfig(context).getFacilityName(), idx) + addNewLine(), "UTF-8"));
        stringBuilder.append(getLineWithStartAndEndSpaces(RestoAppCache.getAppConfig(context).getFacilityName(), idx));
        stringBuilder.append(addNewLine(2));

        // The top text uses the 12×24 font, bold and centred. A blank value adds nothing.
        String topText = RestoAppCache.getAppConfig(context).getReceiptTopText();

        if (!AppUtil.isBlank(topText)) {
            TextSetting textSetting3 = setTextSetting(1, SettingEnum.Enable, SettingEnum.Disable, SettingEnum.Disable, doubleHeight, doubleWidth,
                    ESCFontTypeEnum.FONT_A_12x24);
            escCmd.append(escCmd.getTextCmd(textSetting3, topText + addNewLine(), "UTF-8"));
            stringBuilder.append(topText);
            stringBuilder.append(addNewLine(2));
        }

        // Date and time are taken at print time. The date goes on the left and the time is laid
        // out to idx characters, followed by a dash separator.
        Date date = new Date();
        String dateString = DateUtil.getSimpleDateFormat(context, "MM/dd/yyyy").format(date);
        String timeString = DateUtil.getSimpleDateFormat(context, "hh:mm a").format(date);
        TextSetting textSetting4 = setTextSetting(0, SettingEnum.Disable, SettingEnum.Disable, SettingEnum.Disable, doubleHeight, doubleWidth,
                ESCFontTypeEnum.FONT_A_12x24);
        escCmd.append(escCmd.getTextCmd(textSetting4, getLineWithStartAndEndStr(dateString, timeString, idx) + addNewLine(), "UTF-8"));
        escCmd.append(escCmd.getTextCmd(textSetting4, addDashSepearator( idx) + addNewLine(), "UTF-8"));

        stringBuilder.append(getLineWithStartAndEndStr(dateString, timeString, idx));
        stringBuilder.append(addNewLine());
        stringBuilder.append(addDashSepearator( idx));
        stringBuilder.append(addNewLine());

        // Split prefix: a positive split index or the split label goes in front of the delivery
        // type, e.g. "2 To Go".
        if (orderSplitPrintData == null) {
            if (idexOfSplitReceipt > 0)
                orderDeliveryType = idexOfSplitReceipt + " " + orderDeliveryType;
        } else {
            orderDeliveryType = orderSplitPrintData.getSplitLabel() + " " + orderDeliveryType;
        }
        // The order font size must be set before textSetting5 is built, so the order line and the
        // table line use it.
        setRTFontSize(orderFontSize);
        TextSetting textSetting5 = setTextSetting(0, SettingEnum.Disable, SettingEnum.Disable, SettingEnum.Disable, doubleHeight, doubleWidth,
            ESCFontTypeEnum.FONT_A_12x24);

        escCmd.append(escCmd.getTextCmd(textSetting5, "Order " + order.getDisplayOrderIdToShow() + " - " + orderDeliveryType + addNewLine(), "UTF-8"));
        stringBuilder.append("Order " + order.getDisplayOrderIdToShow() + " - " + orderDeliveryType);
        stringBuilder.append(addNewLine());

        // The table name is upper-cased. A table id missing from the map prints no table line.
        HashMap<Integer, String> tableMap = new LocalRestaurantTableService(context).getTableMap();
        if (tableMap.get(order.getRestaurantTableId()) != null) {
            escCmd.append(escCmd.getTextCmd(textSetting5,
                    tableMap.get(order.getRestaurantTableId()).toUpperCase() + addNewLine(), "UTF-8"));
            stringBuilder.append(tableMap.get(order.getRestaurantTableId()).toUpperCase());
            stringBuilder.append(addNewLine());
        }
        // The body size is restored, and textSetting6 is built right after from it. Every
        // remaining body line uses textSetting6.
        setRTFontSize(fontSize);

        TextSetting textSetting6 = setTextSetting(0, SettingEnum.Disable, SettingEnum.Disable, SettingEnum.Disable, doubleHeight, doubleWidth,
                ESCFontTypeEnum.FONT_A_12x24);

        // Buffet orders print the guest count and the price per person. The currency is passed to
        // getLine with an empty amount.
        if (isBuffetCateringOrder) {
            escCmd.append(escCmd.getTextCmd(textSetting6, getLine("Number of People: " + order.getDineInNumberofGuest(), "",
                    RestoAppCache.getAppConfig(context).getCurrencyType(), idx, false) + addNewLine(), "UTF-8"));

            escCmd.append(escCmd.getTextCmd(textSetting6, getLine("Price Per Person: " + AppUtil.formatWithCurrency(order.getPricePerPerson(),
                    RestoAppCache.getAppConfig(context).getCurrencyType()), "",
                    RestoAppCache.getAppConfig(context).getCurrencyType(), idx, false) + addNewLine(), "UTF-8"));

            stringBuilder.append(getLine("Number of People: " + order.getDineInNumberofGuest(), "",
                    RestoAppCache.getAppConfig(context).getCurrencyType(), idx, false));
            stringBuilder.append("\n");

            stringBuilder.append(getLine("Price Per Person: " + AppUtil.formatWithCurrency(order.getPricePerPerson(),
                    RestoAppCache.getAppConfig(context).getCurrencyType()), "",
                    RestoAppCache.getAppConfig(context).getCurrencyType(), idx, false));
            stringBuilder.append("\n");
        }

        // Same customer rules as the other builders. Any Throwable is logged with its message.
        if (POSOrderConfigUtil.isPrintCustNameInReceipt(context, order.getDeliveryType())) {
            try {
                if (!AndroidAppUtil.isBlank(order.getCustomerName()) && !AndroidAppUtil.isBlank(order.getPhoneNumber())) {
                    escCmd.append(escCmd.getTextCmd(textSetting6, order.getCustomerName() + addNewLine(), "UTF-8"));
                    stringBuilder.append(order.getCustomerName());
                    stringBuilder.append(addNewLine());

                    String ph = "Ph: " + order.getPhoneNumber();
                    // Only a phone of exactly 10 characters is formatted for the US region, and a
                    // formatting failure falls back to the raw number.
                    if(order.getPhoneNumber().length() == 10) {
                        try {
                            ph = "Ph: " + PhoneNumberUtils.formatNumber(order.getPhoneNumber(), "US");
                        } catch (Throwable t) {
                            ph = "Ph: " + order.getPhoneNumber();
                        }
                    }

                    escCmd.append(escCmd.getTextCmd(textSetting6, ph + addNewLine(), "UTF-8"));
                    stringBuilder.append(ph);
                    stringBuilder.append(addNewLine());

                } else if (!AndroidAppUtil.isBlank(order.getCustomerName())) {
                    escCmd.append(escCmd.getTextCmd(textSetting6, order.getCustomerName() + addNewLine(), "UTF-8"));
                    stringBuilder.append(order.getCustomerName());
                    stringBuilder.append(addNewLine());
                } else if (!AndroidAppUtil.isBlank(order.getPhoneNumber())) {
                    // A phone without a name is formatted with no length check and no space after
                    // "Ph:".
                    escCmd.append(escCmd.getTextCmd(textSetting6, "Ph:" + PhoneNumberUtils.formatNumber(order.getPhoneNumber(), "US") + addNewLine(), "UTF-8"));
                    stringBuilder.append("Ph:" +PhoneNumberUtils.formatNumber(order.getPhoneNumber(), "US"));
                    stringBuilder.append(addNewLine());
                }
            } catch (Throwable t) {
                Log.e("Error File:", t.getMessage() + "");
            }
        }

        // H orders print the address, and the instructions only when they are not blank.
        if ("H".equalsIgnoreCase(order.getDeliveryType())) {
            escCmd.append(escCmd.getTextCmd(textSetting6, getLine("Delivery Address: " + order.getDeliveryAddressDesc(), "", "", idx, false) +
                    addNewLine(), "UTF-8"));
            stringBuilder.append(getLine("Delivery Address: " + order.getDeliveryAddressDesc(), "", "", idx, false));

            if(!AndroidAppUtil.isBlank(order.getDelAddressInstructions())) {
                escCmd.append(escCmd.getTextCmd(textSetting6, getLine("Delivery Instructions: " + order.getDelAddressInstructions(), "", "", idx, false) +
                        addNewLine(), "UTF-8"));
                stringBuilder.append(addNewLine());
                stringBuilder.append(getLine("Delivery Instructions: " + order.getDelAddressInstructions(), "", "", idx, false));
            }
            stringBuilder.append(addNewLine());
        }

        // A positive guest count prints a People line for any order type, so a buffet order prints
        // its guest count twice.
        if (order.getDineInNumberofGuest() > 0) {
            escCmd.append(escCmd.getTextCmd(textSetting6, getLine("Number of People: " + order.getDineInNumberofGuest(), "", "", idx, false) + addNewLine(), "UTF-8"));
            stringBuilder.append(addNewLine());
            stringBuilder.append(getLine("Number of People: " + order.getDineInNumberofGuest(), "", "", idx, false));
            stringBuilder.append(addNewLine());
        }

        // One blank line comes before the column header on paper. The log gets two.
        escCmd.append(escCmd.getTextCmd(textSetting6, addNewLine(), "UTF-8"));
        escCmd.append(escCmd.getTextCmd(textSetting6, getLineWithStartAndEndStr("Items Ordered", "Amount", idx) + addNewLine(), "UTF-8"));

        stringBuilder.append(addNewLine());
        stringBuilder.append(addNewLine());
        stringBuilder.append(getLineWithStartAndEndStr("Items Ordered", "Amount", idx));
        stringBuilder.append(addNewLine());

        ArrayList<CategoryGroupData> catGroup = null;
        // A full order uses database items grouped by category. A split uses its own list as one
        // unnamed group, so no group heading prints for it.
        if (orderSplitPrintData == null) {
            catGroup = new LocalOrderDetailService(context).getOrderItemByCatGroups(order, false, false, true);
        } else {
            CategoryGroupData categoryGroupData = new CategoryGroupData();
            categoryGroupData.setGroupName("");
            categoryGroupData.setListOrderDetails(orderSplitPrintData.getListOrderDetail());
            catGroup = new ArrayList<>();
            catGroup.add(categoryGroupData);
        }

        int size = catGroup.size();
        // totalAmount sums price × quantity plus counted options for a full order. giftCardTotal
        // sums the gift-card lines and their options the same way.
        float totalAmount = 0;
        float giftCardTotal = 0;
        for (CategoryGroupData c : catGroup) {
            // A non-blank category name prints as a heading line before its items.
            if (AppUtil.isNotBlank(c.getGroupName())) {
                escCmd.append(escCmd.getTextCmd(textSetting6, getLine(c.getGroupName(), "", "", idx, false) + addNewLine(), "UTF-8"));
                stringBuilder.append(getLine(c.getGroupName(), "", "", idx, false));
                stringBuilder.append("\n");
            }
            int s = c.getListOrderDetails().size();
            for (int i = 0; i < s; i++) {
                OrderDetailData od = (OrderDetailData) c.getListOrderDetails().get(i);

                // For a full order menuPrice is quantity × price, e.g. 3 × 2.50 = 7.50. For a
                // split it is the stored price.
                float menuPrice = od.getPrice();
                if (orderSplitPrintData == null)
                    menuPrice = od.getMenuQuantity() * od.getPrice();
                totalAmount += menuPrice;

                // A non-blank price label becomes " (<label>)" and is printed later on its own
                // indented line.
                String priceLabel = "";
                if (AndroidAppUtil.isBlank(od.getPriceLabel())) {
                    priceLabel = "";
                } else {
                    priceLabel = " (" + od.getPriceLabel() + ")";
                }

                // The option list for this line comes from the database. A null result skips every
                // option step below.
                ArrayList<OrderDetailOptionData> odoList = DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler().getOrderDetailOptionList(od.getOrdDetailUID(), true, "N");

                // A gift-card line, marked by a card number or usage type GC, adds its price ×
                // quantity to giftCardTotal.
                if(!AppUtil.isBlankCheckNullStr(od.getGiftCardNo()) || "GC".equalsIgnoreCase(od.getMenuUsageType())) {
                    float giftCardMenuPrice = od.getPrice();
                    if (orderSplitPrintData == null)
                        giftCardMenuPrice = od.getMenuQuantity() * od.getPrice();
                    giftCardTotal += giftCardMenuPrice;
                }

                // odoTotalAmount is this item's quantity-scaled option total for its printed
                // amount. odoPrice is the per-unit option sum used for the discount base.
                float odoTotalAmount = 0;
                float odoPrice = 0;
                if (odoList != null) {
                    for (int j=0; j < odoList.size(); j++) {
                        OrderDetailOptionData odo = odoList.get(j);

                        // Options equal to a non-blank default are not counted. For a split,
                        // options add nothing to any sum.
                        if (AppUtil.isBlank(odo.getDefaultValue()) || !odo.getMenuOption().equals(odo.getDefaultValue())) {
                            if (orderSplitPrintData == null) {
                                totalAmount += (odo.getPrice() * od.getMenuQuantity());
                                odoTotalAmount += (odo.getPrice() * od.getMenuQuantity());
                                odoPrice += odo.getPrice();

                                if(!AppUtil.isBlankCheckNullStr(od.getGiftCardNo()) || "GC".equalsIgnoreCase(od.getMenuUsageType()))
                                    giftCardTotal += (odo.getPrice() * od.getMenuQuantity());
                            }
                        }
                    }
                }

                // A SPECIAL line prints quantity × price (or the split price) without option
                // amounts, then its custom-menu tax text.
                if ("SPECIAL".equals(od.getOrderDetailType())) {
                    String itemString = getMenuLine(context, (int) od.getMenuQuantity(), od.getItemName4Print(),
                            String.valueOf(AppUtil.formatNumber((orderSplitPrintData == null) ? (od.getMenuQuantity() * od.getPrice()) : od.getPrice())),
                            idx, od.getOdSplitCount());

                    escCmd.append(escCmd.getTextCmd(textSetting6, itemString + addNewLine(),
                            "UTF-8"));
                    stringBuilder.append(itemString);
                    stringBuilder.append(addNewLine());

                    String taxString = getMenuTaxStr(context, od.getTaxableCustomMenu(), 0, od.getIsExternalOrder());
                    if (!AppUtil.isBlankCheckNullStr(taxString)) {
                        String taxLine = getMenuLine(context, 0, taxString, "", idx, 0);
                        escCmd.append(escCmd.getTextCmd(textSetting6, taxLine + addNewLine(), "UTF-8"));

                        stringBuilder.append(taxLine);
                        stringBuilder.append(addNewLine());
                    }
                } else {
                    String itemString = od.getItemName4Print();
                    // Regular items priced 0 or less get " (Complementary)" added, except on
                    // buffet orders.
                    if(od.getPrice() <= 0 &&  !"Y".equalsIgnoreCase(order.getCateringBuffetOrderFlag())){
                        itemString = itemString + " (Complementary)";
                    }

                    // For a full order the printed amount is the options total plus quantity ×
                    // price, e.g. 2.00 + 2 × 4.00 = 10.00. For a split it is the stored price.
                    itemString = getMenuLine(context, (int) od.getMenuQuantity(), itemString,
                            String.valueOf(AppUtil.formatNumber((orderSplitPrintData == null) ? (double) (odoTotalAmount + od.getMenuQuantity() * od.getPrice()) : od.getPrice())),
                            idx, od.getOdSplitCount());

                    escCmd.append(escCmd.getTextCmd(textSetting6, itemString + addNewLine(),
                            "UTF-8"));
                    stringBuilder.append(itemString);
                    stringBuilder.append(addNewLine());

                    // The tax text uses the item's taxable flag and menu tax. A blank result
                    // prints nothing.
                    String taxString = getMenuTaxStr(context, od.getTaxable(), od.getMenuTax(), od.getIsExternalOrder());
                    if (!AppUtil.isBlankCheckNullStr(taxString)) {
                        String taxLine = getMenuLine(context, 0, taxString, "", idx, 0);
                        escCmd.append(escCmd.getTextCmd(textSetting6, taxLine + addNewLine(), "UTF-8"));
                        stringBuilder.append(taxLine);
                        stringBuilder.append(addNewLine());
                    }

                    if (!AndroidAppUtil.isBlank(priceLabel)) {
                        escCmd.append(escCmd.getTextCmd(textSetting6,
                                "    " + priceLabel + addNewLine(), "UTF-8"));
                        stringBuilder.append("    " + priceLabel);
                        stringBuilder.append(addNewLine());
                    }
                    // A positive item discount prints as "(<value> OFF on <base>)". Type A is a
                    // currency amount, and any other type is a percentage, e.g. "(10% OFF on
                    // $12.00)".
                    if(od.getDiscountValue() > 0) {
                        String discountString = ("A".equalsIgnoreCase(od.getDiscountType()) ?
                                AppUtil.formatWithCurrency(od.getDiscountValue(), RestoAppCache.getAppConfig(context).getCurrencyType())
                                : AppUtil.formatNumber(od.getDiscountValue()) + "%") + " OFF";

                        // The base price comes from the menu item for this price label, the
                        // per-unit option sum and the quantity. When the menu item is not found,
                        // the " on ..." part is left off.
                        MenuItemData menuItemData = DatabaseManager.getInstance(context).getMenuItemDBHandler().getMenuItem(od.getMenuId(), od.getPriceLabel());
                        if(menuItemData != null) {
                            discountString += " on " + AppUtil.formatWithCurrency(menuItemData.getMenuPrice(od.getPriceLabel(), odoPrice, od.getMenuQuantity()), RestoAppCache.getAppConfig(context).getCurrencyType());
                        }
                        // The discount line is indented through getMenuLine with quantity 0 and
                        // the item's split count.
                        String discountStrLine = getMenuLine(context, 0, "(" + discountString + ")", "", idx, od.getOdSplitCount());
                        escCmd.append(escCmd.getTextCmd(textSetting6,
                                discountStrLine + addNewLine(), "UTF-8"));
                        stringBuilder.append(discountStrLine + "\n");
                    }
                }

                 // Tags print in brackets when the config allows it. Blank tags and the literal
                 // "null" are skipped.
                 if (POSOrderConfigUtil.isPrintOrdNotesTagsInCustReceipt(context, order.getDeliveryType())) {
                     if(!AppUtil.isBlank(od.getOrderTags()) && !"null".equals(od.getOrderTags())) {
                     String tagsLine = getLine("(" + od.getOrderTags() + ")", "", "", idx, true);
                     escCmd.append(escCmd.getTextCmd(textSetting6, tagsLine + addNewLine(),
                             "UTF-8"));
                     stringBuilder.append(tagsLine);
                     stringBuilder.append(addNewLine());
                     }
                }

                 // A split hides option prices. showOdoPrice false is used below to zero each
                 // option's price before printing.
                 boolean showOdoPrice = (orderSplitPrintData == null) ? true : false;
                // Options print only when the config shows modifiers for this delivery type.
                if (odoList != null && POSOrderConfigUtil.isShowModifOptionAndPrice(context, order.getDeliveryType())) {
                    boolean showOptionQueInReceipt = RongtaPrinterUtil.isPrintOptQuestionInCustReceipt(order.getDeliveryType(), context);
                    int previousQuestionId = 0;
                    for (int j = 0; j < odoList.size(); j++) {
                        OrderDetailOptionData odo = odoList.get(j);

                        if (AppUtil.isBlank(odo.getDefaultValue()) || !odo.getMenuOption().equals(odo.getDefaultValue())) {
                            // The option's kitchen alias is used. An alias of "blank" becomes
                            // empty, and an empty alias skips the option completely.
                            String mOptNme = AliaseUtil.getKitchenReceiptAlias(context, odo.getMenuOption());
                            if(mOptNme.equalsIgnoreCase("blank")){
                                mOptNme = "";
                            }
                            if (!AppUtil.isBlankCheckNullStr(mOptNme)) {
                                String printOptionQue;
                                // With question printing on, the question alias and "-" form the
                                // prefix, and an alias of "blank" gives no prefix. With it off,
                                // the prefix is "-".
                                if (showOptionQueInReceipt) {
                                    String optionQueAlias = AliaseUtil.getKitchenReceiptAlias(context, odo.getOptionDesc());
                                    printOptionQue = optionQueAlias.equalsIgnoreCase("blank") ? "" : optionQueAlias + "-";
                                } else {
                                    printOptionQue = "-";
                                }
                                {
                                    // Only the first option of each question id gets the prefix. A
                                    // repeat id gets only "-". The tracker starts at 0, so a first
                                    // option with id 0 counts as a repeat.
                                    if (previousQuestionId == odo.getMenuOptionId())
                                        mOptNme = "-" + mOptNme;
                                    else
                                        mOptNme = printOptionQue + mOptNme;

                                    previousQuestionId = odo.getMenuOptionId();
                                    // Setting the option price to 0 on the object itself removes
                                    // the bracketed amount for splits.
                                    if (!showOdoPrice) odo.setPrice(0);

                                    // A positive price prints as the currency plus quantity ×
                                    // price in brackets, e.g. 2 × 1.25 prints "($2.50)".
                                    if (odo.getPrice() > 0) {
                                        String odoPriceLine = getMenuLine(context, 0,
                                                mOptNme + "(" + RestoAppCache.getAppConfig(context).getCurrencyType() +
                                                        AppUtil.formatNumber(od.getMenuQuantity() * odo.getPrice()) + ")", "", idx, 0);
                                        escCmd.append(escCmd.getTextCmd(textSetting6,
                                                odoPriceLine, "UTF-8"));
                                        stringBuilder.append(odoPriceLine);
                                        stringBuilder.append(addNewLine());

                                    } else {
                                        String odoPriceLine = getMenuLine(context, 0, mOptNme, "", idx, 0);
                                        escCmd.append(escCmd.getTextCmd(textSetting6,
                                                odoPriceLine, "UTF-8"));
                                        stringBuilder.append(odoPriceLine);
                                        stringBuilder.append(addNewLine());
                                    }

                                    // The option line goes out without a newline. This separate
                                    // command ends it on paper.
                                    escCmd.append(escCmd.getTextCmd(textSetting6, addNewLine(),
                                        "UTF-8"));
                                }
                            }
                        }
                    }
                }
                // Order notes print under the same config switch as tags.
                if (POSOrderConfigUtil.isPrintOrdNotesTagsInCustReceipt(context, order.getDeliveryType())) {
                    if (!AppUtil.isBlankCheckNullStr(od.getOrderNotes())) {
                        StringBuilder stringBuilder1 = new StringBuilder();
                        String lines[] = od.getOrderNotes().split("\n");
                        // A one-line note prints as "(note)". A multi-line note shares one pair of
                        // brackets, so "no salt\nextra lime" prints "(no salt" and then "extra
                        // lime)". Each line is laid out to idx.
                        if(lines.length == 1){
                            stringBuilder1.append(getLine("(" + od.getOrderNotes() + ")", "", "", idx, true));
                        }else{
                            for(int containerSize = 0 ; containerSize < lines.length; containerSize++){
                                if(containerSize == 0){
                                    stringBuilder1.append(getLine("(" + lines[containerSize], "", "", idx, true));
                                    stringBuilder1.append("\n");
                                }else if(containerSize == lines.length - 1){
                                    stringBuilder1.append(getLine(lines[containerSize] + ")", "", "", idx, true));
                                }else{
                                    stringBuilder1.append(getLine(lines[containerSize], "", "", idx, true));
                                    stringBuilder1.append("\n");
                                }

                            }
                        }

                        escCmd.append(escCmd.getTextCmd(textSetting6, stringBuilder1.toString(),
                                "UTF-8"));

                        stringBuilder.append(stringBuilder1);
                        stringBuilder.append(addNewLine());
                    }
                }
            }
        }

        // Partial payments for the order. A payment box follows when the order is online or any
        // payments exist.
        ArrayList<PartialPaymentData> partialPaymentList = new LocalOrderService(context).getPartialPaymentList(order.getOrdUID(), true);

        // An order with an id and no payments gets no box. An online order always gets one, even
        // without payments.
        if (order.getOrderObjId() <= 0 || (partialPaymentList != null && partialPaymentList.size() > 0)) {
            StringBuilder bufferPayment = new StringBuilder();
            bufferPayment.append(addDashSepearator4Box(idx));
            bufferPayment.append(addNewLineInBox(idx));

            stringBuilder.append(addDashSepearator4Box(idx));
            stringBuilder.append(addNewLineInBox(idx));

            // With payments present, the box lists each payment and derives the status from their
            // sum.
            if (partialPaymentList != null && partialPaymentList.size() > 0) {
                LocalPartialPaymentService localPartialPaymentService = new LocalPartialPaymentService(context);
                float totalAmountPaid = 0;
                StringBuilder partialPaymentLines = new StringBuilder();
                // Each payment adds "By <type>  <amount>". When its last card digits are known, it
                // also adds a REF line and a masked card line with the amount.
                for (PartialPaymentData partialPaymentData : partialPaymentList) {
                    totalAmountPaid += partialPaymentData.getAmount();

                    partialPaymentLines.append(getLine4PaymentBox("By " + localPartialPaymentService.getPaymentSettelmentTypeInString(partialPaymentData.getPaymentSettlement(), partialPaymentData.getGiftCardNo(), partialPaymentData.getTag()) + "  " + AppUtil.formatWithCurrency(partialPaymentData.getAmount(), RestoAppCache.getAppConfig(context).getCurrencyType()), idx));
                    // REF uses the payment intent id, or the charge id when the intent id is
                    // blank.
                    if (!AppUtil.isBlankCheckNullStr(partialPaymentData.getCardNoWithLast4Digit())) {
                        partialPaymentLines.append(getLine4PaymentBox("REF " + (AppUtil.isBlank(partialPaymentData.getPaymentIntentId()) ? partialPaymentData.getPaymentChargeId() : partialPaymentData.getPaymentIntentId()), idx));

                        StringBuffer buffer = new StringBuffer();
                        buffer.append((!AppUtil.isBlank(partialPaymentData.getCardType()) ? partialPaymentData.getCardType().toUpperCase() : "Card")).append(" ");
                        buffer.append("XXXXXXXXXXXX ").append(partialPaymentData.getCardNoWithLast4Digit());
                        buffer.append(" ").append(AppUtil.formatWithCurrency(partialPaymentData.getAmount(), RestoAppCache.getAppConfig(context).getCurrencyType()));

                        partialPaymentLines.append(getLine4PaymentBox(buffer.toString(), idx));
                    }

                    // Each refund adds two boxed lines and a boxed blank line. A payment without
                    // refunds gets just the boxed blank line, so every payment ends with one.
                    if(partialPaymentData.getRefundPartialPaymentDataList() != null && partialPaymentData.getRefundPartialPaymentDataList().size() > 0) {
                        for(PartialPaymentData refundPartialPymntData : partialPaymentData.getRefundPartialPaymentDataList()) {
                            partialPaymentLines.append(getLine4PaymentBox("Refunded Amount : " + AppUtil.formatWithCurrency(refundPartialPymntData.getAmount(), RestoAppCache.getAppConfig(context).getCurrencyType()), idx));
                            partialPaymentLines.append(getLine4PaymentBox("Refund REF " + refundPartialPymntData.getPaymentRefundId(), idx));
                            partialPaymentLines.append(addNewLineInBox(idx));
                        }
                    } else {
                        partialPaymentLines.append(addNewLineInBox(idx));
                    }
                }
                bufferPayment.append(getLine4PaymentBox("Payment Status", idx));//Payment Status
                bufferPayment.append(addNewLineInBox(idx));


                // PAYMENT DONE when the sum is near-equal to the bill or at least the bill, e.g.
                // 20.00 + 5.50 against 25.50. Otherwise PARTIAL PAYMENT.
                String paymentStatus = ((AndroidAppUtil.compareFloatNearBy(totalAmountPaid, order.getTotalBill()) || (totalAmountPaid >= order.getTotalBill())) ? "PAYMENT DONE" : "PARTIAL PAYMENT");
                bufferPayment.append(getLine4PaymentBox(paymentStatus, idx));//Payment Status
                bufferPayment.append(addNewLineInBox(idx));

                bufferPayment.append(partialPaymentLines.toString());

                stringBuilder.append(getLine4PaymentBox("Payment Status", idx));//Payment Status
                stringBuilder.append(addNewLineInBox(idx));

                paymentStatus = ((AndroidAppUtil.compareFloatNearBy(totalAmountPaid, order.getTotalBill()) || (totalAmountPaid >= order.getTotalBill())) ? "PAYMENT DONE" : "PARTIAL PAYMENT");
                stringBuilder.append(getLine4PaymentBox(paymentStatus, idx));//Payment Status
                stringBuilder.append(addNewLineInBox(idx));

                stringBuilder.append(partialPaymentLines.toString());
            } else {
                // With no payments, the bill is rounded: 0.49 gives 0 and selects the gift-card
                // prepaid text, while 0.50 gives 1 and goes to the pending or prepaid checks.
                if (Math.round(order.getTotalBill()) > 0) {
                    // Pending applies when both statuses are blank, when either status is N, or
                    // when the payment status is E.
                    if ((AppUtil.isBlank(order.getPaymentStatus()) && AppUtil.isBlank(order.getRefundStatus())) || "N".equals(order.getPaymentStatus()) ||
                            "N".equals(order.getRefundStatus()) || "E".equals(order.getPaymentStatus())) {
                        bufferPayment.append(getLine4PaymentBox("Payment Status", idx));//Payment Status
                        bufferPayment.append(addNewLineInBox(idx));

                        bufferPayment.append(getLine4PaymentBox("PAYMENT PENDING", idx));
                        bufferPayment.append(addNewLineInBox(idx));
                        bufferPayment.append(getLine4PaymentBox("Please collect payment from customer at restaurant" +
                                (AppUtil.isBlank(order.getPaymentComment()) ? "" : "\nCard Failure: " + order.getPaymentComment()), idx));

                        stringBuilder.append(getLine4PaymentBox("Payment Status", idx));//Payment Status
                        stringBuilder.append(addNewLineInBox(idx));

                        stringBuilder.append(getLine4PaymentBox("PAYMENT PENDING", idx));
                        stringBuilder.append(addNewLineInBox(idx));
                        stringBuilder.append(getLine4PaymentBox("Please collect payment from customer at restaurant" +
                                (AppUtil.isBlank(order.getPaymentComment()) ? "" : "\nCard Failure: " + order.getPaymentComment()), idx));
                    } else {
                        // Prepaid: status, PREPAID, and a REF line for non-external orders, each
                        // boxed to idx.
                        bufferPayment.append(getLine4PaymentBox("Payment Status", idx));//Payment Status
                        bufferPayment.append(addNewLineInBox(idx));

                        bufferPayment.append(getLine4PaymentBox("PREPAID", idx));
                        bufferPayment.append(addNewLineInBox(idx));

                        if (!order.isExternalOrder()) {
                            bufferPayment.append(getLine4PaymentBox("REF " + order.getPaymentTransactionNo(), idx));
                            bufferPayment.append(addNewLineInBox(idx));
                        }


                        stringBuilder.append(getLine4PaymentBox("Payment Status", idx));//Payment Status
                        stringBuilder.append(addNewLineInBox(idx));

                        stringBuilder.append(getLine4PaymentBox("PREPAID", idx));
                        stringBuilder.append(addNewLineInBox(idx));

                        if (!order.isExternalOrder()) {
                            stringBuilder.append(getLine4PaymentBox("REF " + order.getPaymentTransactionNo(), idx));
                            stringBuilder.append(addNewLineInBox(idx));
                        }

                        // The description is the wallet text with the net total or, for
                        // non-external orders, the card type (default "Card"), the masked number
                        // and the net total.
                        String paymentTypeDesc = order.getAndroidOrIosPayDesc();
                        StringBuffer description = new StringBuffer();
                        if(!AppUtil.isBlank(paymentTypeDesc)) {
                            description.append(paymentTypeDesc).append(" ").append(AppUtil.formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(context, order), RestoAppCache.getAppConfig(context).getCurrencyType()));
                        }else if (!order.isExternalOrder()) {

                            description.append((!AppUtil.isBlank(order.getCardType()) ? order.getCardType().toUpperCase() : "Card")).append(" ");
                            description.append("XXXXXXXXXXXX ").append(order.getCardNumber());
                            description.append(" ").append(AppUtil.formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(context, order), RestoAppCache.getAppConfig(context).getCurrencyType()));
                        }

                        // Refund status D appends " | Refund Amount: " with the currency and
                        // amount.
                        if("D".equals(order.getRefundStatus())) {
                            description.append(" | Refund Amount: ").append(RestoAppCache.getAppConfig(context).getCurrencyType()).append(" ").append(AppUtil.formatNumber(order.getRefundAmt()));
                        }

                        // Blank descriptions and messages are skipped, so an external order with
                        // no wallet text adds no empty boxed line.
                        if(AppUtil.isNotBlank(description.toString())) {
                            bufferPayment.append(getLine4PaymentBox(description.toString(), idx));
                            bufferPayment.append(addNewLineInBox(idx));

                            stringBuilder.append(getLine4PaymentBox(description.toString(), idx));
                            stringBuilder.append(addNewLineInBox(idx));
                        }

                        //Add refund message
                        String message = null;
                        if("D".equals(order.getRefundStatus())) {
                            message = order.getRefundComments();
                        } else {
                            message = (AppUtil.isNotBlank(order.getPaymentComment())) ? "Payment Processed Successfully for amount " +
                                    AppUtil.formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(context, order), RestoAppCache.getAppConfig(context).getCurrencyType()) :
                                    order.getPaymentComment();
                        }

                        // Applied credit is appended to the message, e.g. "... + Gift Card/Credit
                        // $5.00".
                        if(order.getCreditApplied() > 0) {
                            message = message + " + Gift Card/Credit " + AppUtil.formatWithCurrency(order.getCreditApplied(), RestoAppCache.getAppConfig(context).getCurrencyType());
                        }
                        if(AppUtil.isNotBlank(message)) {
                            bufferPayment.append(getLine4PaymentBox(message, idx));
                            bufferPayment.append(addNewLineInBox(idx));

                            stringBuilder.append(getLine4PaymentBox(message, idx));
                            stringBuilder.append(addNewLineInBox(idx));
                        }

                    }
                } else {
                    // A bill rounding to 0 or less is reported as prepaid by gift card or credit.
                    bufferPayment.append(getLine4PaymentBox("Payment Status", idx));//Payment Status
                    bufferPayment.append(addNewLineInBox(idx));

                    bufferPayment.append(getLine4PaymentBox("PREPAID", idx));
                    bufferPayment.append(addNewLineInBox(idx));

                    bufferPayment.append(getLine4PaymentBox("Payment done using Gift Card/Credit.", idx));


                    stringBuilder.append(getLine4PaymentBox("Payment Status", idx));//Payment Status
                    stringBuilder.append(addNewLineInBox(idx));

                    stringBuilder.append(getLine4PaymentBox("PREPAID", idx));
                    stringBuilder.append(addNewLineInBox(idx));

                    stringBuilder.append(getLine4PaymentBox("Payment done using Gift Card/Credit.", idx));
                }
            }
            // The printed box ends with a boxed blank line, a newline and a dashed border. The
            // whole box is sent as one text command.
            bufferPayment.append(addNewLineInBox(idx));
            escCmd.append(escCmd.getTextCmd(textSetting6, bufferPayment.toString() + addNewLine() + addDashSepearator4Box(idx) + addNewLine(),
                    "UTF-8"));

            stringBuilder.append(addNewLineInBox(idx));
            stringBuilder.append(addNewLine());
            stringBuilder.append(addDashSepearator4Box(idx));
        }
        stringBuilder.append(addNewLine(1));

        // The subtotal for recalculation adds guests × price per person for buffets, e.g. 8 ×
        // 15.00 adds 120.00.
        float receiptSubTotal = 0;
        if (isBuffetCateringOrder)
            receiptSubTotal = totalAmount + order.getDineInNumberofGuest() * order.getPricePerPerson();
        else
            receiptSubTotal = totalAmount;

        // External orders skip recalculation, so their printed totals are the amounts already
        // stored on the order.
        if(!order.isExternalOrder())
            new LocalOrderService(context).recalculateOrderTotal4Printer(order, orderSplitPrintData, receiptSubTotal, giftCardTotal);

        // Food Total reads getTotalAmount after any recalculation, and a blank line comes before
        // it on paper.
        String line = getLine("Food Total", AppUtil.formatNumber(order.getTotalAmount()), RestoAppCache.getAppConfig(context).getCurrencyType(), idx, false);

        escCmd.append(escCmd.getTextCmd(textSetting6, addNewLine(), "UTF-8"));
        escCmd.append(escCmd.getTextCmd(textSetting6, line + addNewLine(), "UTF-8"));

        stringBuilder.append(line);
        stringBuilder.append(addNewLine());

        // Fees apply only to H orders with fee display on. A positive fee prints, and a zero fee
        // prints FREE DELIVERY for non-external orders and nothing for external ones.
        if ("H".equalsIgnoreCase(order.getDeliveryType()) && OrderUtil.showDeliveryFees(context, order)) {
            if (order.getDeliveryCharges() > 0) {
                line = getLine("Delivery Fee", AppUtil.formatNumber(order.getDeliveryCharges()), RestoAppCache.getAppConfig(context).getCurrencyType(), idx, false);
                escCmd.append(escCmd.getTextCmd(textSetting6, line + addNewLine(), "UTF-8"));
                stringBuilder.append(line);
                stringBuilder.append(addNewLine());
            }
            else if(!order.isExternalOrder()){
                line = getLine("FREE DELIVERY", "", "", idx, false);
                escCmd.append(escCmd.getTextCmd(textSetting6, line + addNewLine(), "UTF-8"));
                stringBuilder.append(line);
                stringBuilder.append(addNewLine());
            }
            // The small order fee prints only when the under-value charge is positive.
            if (order.getUnderValueDeliveryCharge() > 0) {
                line = getLine("Small Order Fee", AppUtil.formatNumber(order.getUnderValueDeliveryCharge()), RestoAppCache.getAppConfig(context).getCurrencyType(), idx, false);
                escCmd.append(escCmd.getTextCmd(textSetting6, line + addNewLine(), "UTF-8"));
                stringBuilder.append(line);
                stringBuilder.append(addNewLine());
            }
        }

        // Discounts print with the currency prefixed by "-" and need both a positive amount and
        // the display check.
        if (order.getDiscountAmt() > 0 && OrderUtil.showDiscount(context, order)) {
            line = getLine("Discount", AppUtil.formatNumber(order.getDiscountAmt()), "-"+RestoAppCache.getAppConfig(context).getCurrencyType(), idx, false);
            escCmd.append(escCmd.getTextCmd(textSetting6, line + addNewLine(), "UTF-8"));
            stringBuilder.append(line);
            stringBuilder.append(addNewLine());
        }

        // The loyalty discount uses showLoyaltyPoints as its display check.
        if (order.getLoyaltiAmtApplied() > 0 && OrderUtil.showLoyaltyPoints(context, order)) {
            line = getLine("Loyalty Points Discount", AppUtil.formatNumber(order.getLoyaltiAmtApplied()),
                    "-"+RestoAppCache.getAppConfig(context).getCurrencyType(), idx, false);
            escCmd.append(escCmd.getTextCmd(textSetting6, line + addNewLine(), "UTF-8"));
            stringBuilder.append(line);
            stringBuilder.append(addNewLine());
        }

        // The special discount uses the same showDiscount check as the regular discount.
        if (order.getAdhocDiscount() > 0 && OrderUtil.showDiscount(context, order)) {
            line = getLine("Special Discount", AppUtil.formatNumber(order.getAdhocDiscount()), "-"+RestoAppCache.getAppConfig(context).getCurrencyType(), idx, false);
            escCmd.append(escCmd.getTextCmd(textSetting6, line + addNewLine(), "UTF-8"));
            stringBuilder.append(line);
            stringBuilder.append(addNewLine());
        }

        // Tax prints only when both the configured rate and the amount are positive.
        if (RestoAppCache.getAppConfig(context).getTax() > 0 && order.getTaxAmount() > 0) {
            line = getLine("Tax", AppUtil.formatNumber(order.getTaxAmount()), RestoAppCache.getAppConfig(context).getCurrencyType(), idx, false);
            escCmd.append(escCmd.getTextCmd(textSetting6, line + addNewLine(), "UTF-8"));
            stringBuilder.append(line);
            stringBuilder.append(addNewLine());
        }

        // Gratuity prints whenever it is positive, with no display check.
        if (order.getGratuityAmt() > 0) {
            line = getLine("Gratuity", AppUtil.formatNumber(order.getGratuityAmt()), RestoAppCache.getAppConfig(context).getCurrencyType(), idx, false);
            escCmd.append(escCmd.getTextCmd(textSetting6, line + addNewLine(), "UTF-8"));
            stringBuilder.append(line);
            stringBuilder.append(addNewLine());
        }

        // CGST, SGST and service tax put the configured rate in the label, e.g. "CGST(2.5%)", and
        // print whenever the rate is positive, even with a zero amount.
        if (RestoAppCache.getAppConfig(context).getCgst() > 0) {
            line = getLine("CGST" + "(" + RestoAppCache.getAppConfig(context).getCgst() + "%)",
                    AppUtil.formatNumber(order.getCgstAmount()), RestoAppCache.getAppConfig(context).getCurrencyType(), idx, false);
            escCmd.append(escCmd.getTextCmd(textSetting6, line + addNewLine(), "UTF-8"));
            stringBuilder.append(line);
            stringBuilder.append(addNewLine());
        }

        if (RestoAppCache.getAppConfig(context).getSgst() > 0) {
            line = getLine("SGST" + "(" + RestoAppCache.getAppConfig(context).getSgst() + "%)",
                    AppUtil.formatNumber(order.getSgstAmount()), RestoAppCache.getAppConfig(context).getCurrencyType(), idx, false);
            escCmd.append(escCmd.getTextCmd(textSetting6, line + addNewLine(), "UTF-8"));
            stringBuilder.append(line);
            stringBuilder.append(addNewLine());
        }

        if (RestoAppCache.getAppConfig(context).getServiceTax() > 0) {
            line = getLine("Service Tax" + "(" + RestoAppCache.getAppConfig(context).getServiceTax() + "%)",
                    AppUtil.formatNumber(order.getServiceTaxAmount()), RestoAppCache.getAppConfig(context).getCurrencyType(), idx, false);
            escCmd.append(escCmd.getTextCmd(textSetting6, line + addNewLine(), "UTF-8"));
            stringBuilder.append(line);
            stringBuilder.append(addNewLine());
        }

        // The split values are copied onto the order after the discount and tax lines. Only the
        // tip, credit, fee and total lines below read them, and the caller's order keeps them
        // after return.
        if (orderSplitPrintData != null) {
            order.setDiscountAmt(orderSplitPrintData.getDiscountAmt());
            order.setAdhocDiscount(0);
            order.setLoyaltiAmtApplied(orderSplitPrintData.getLoyaltyPointDiscount());
            order.setTipAmount(orderSplitPrintData.getTipAmt());
            order.setDeliveryCharges(orderSplitPrintData.getDeliveryCharges());
        }

        // A custom tip label is used only in the notification app, only for online orders, and
        // only when the config label is not blank.
        String tipLabelName = "Tip";

        if(AndroidAppUtil.isNotificationApp() && order.getOrderObjId() <= 0 && !AppUtil.isBlank(RestoAppCache.getAppConfig(context).getTipLabelName())) {
            tipLabelName = RestoAppCache.getAppConfig(context).getTipLabelName();
        }

        // Tip prints when positive and allowed by showTip.
        if (order.getTipAmount() > 0 && OrderUtil.showTip(context, order)) {
            line = getLine(tipLabelName, (order.getTipAmount() > 0 ? AppUtil.formatNumber(order.getTipAmount()) : ""), RestoAppCache.getAppConfig(context).getCurrencyType(), idx, false);
            escCmd.append(escCmd.getTextCmd(textSetting6, line + addNewLine(), "UTF-8"));
            stringBuilder.append(line);
            stringBuilder.append(addNewLine());
        }

        // The service fee needs a positive amount and showCustomerServiceCharge.
        if (order.getCustServiceCharge() > 0 && OrderUtil.showCustomerServiceCharge(context, order)) {
            line = getLine("Service Fee", AppUtil.formatNumber(order.getCustServiceCharge()), RestoAppCache.getAppConfig(context).getCurrencyType(), idx, false);
            escCmd.append(escCmd.getTextCmd(textSetting6, line + addNewLine(), "UTF-8"));
            stringBuilder.append(line);
            stringBuilder.append(addNewLine());
        }

        // Used credit prints negated whenever it is positive.
        if (order.getCreditApplied() > 0) {
            line = getLine("Gift Card/Credit Used", AppUtil.formatNumber(order.getCreditApplied()), "-"+RestoAppCache.getAppConfig(context).getCurrencyType(), idx, false);
            escCmd.append(escCmd.getTextCmd(textSetting6, line + addNewLine(), "UTF-8"));
            stringBuilder.append(line);
            stringBuilder.append(addNewLine());
        }

        // The convenience fee needs a positive amount and showCardConvenienceFee.
        if (order.getCardConvCharges() > 0 && OrderUtil.showCardConvenienceFee(context, order)) {
            line = getLine("Convenience Fee", AppUtil.formatNumber(order.getCardConvCharges()), RestoAppCache.getAppConfig(context).getCurrencyType(), idx, false);
            escCmd.append(escCmd.getTextCmd(textSetting6, line + addNewLine(), "UTF-8"));
            stringBuilder.append(line);
            stringBuilder.append(addNewLine());
        }

        // The total is the recalculated net bill for a full order, or the split's total.
        line = getLine("Total", AppUtil.formatNumber(orderSplitPrintData == null ? (OrderUtil.getNetTotalBillRecalculated(context, order)) : orderSplitPrintData.getTotalBillAmt()),
                RestoAppCache.getAppConfig(context).getCurrencyType(), idx, false);
        escCmd.append(escCmd.getTextCmd(textSetting6, line + addNewLine(), "UTF-8"));
        stringBuilder.append(line);
        stringBuilder.append(addNewLine());

        // Even-split line, e.g. "Split 2 of 3 Total ($<bill>/3)" with the split amount. It is
        // shown when the index is positive and the amount is not zero.
        if (idexOfSplitReceipt > 0 && amountOfSplitReceipt != 0) {
            line = getLine("Split " + idexOfSplitReceipt + " of " + noOfSplitReceipt + " Total ($" + AppUtil.formatNumber(order.getTotalBill()) + "/" + noOfSplitReceipt + ")",
                    AppUtil.formatNumber(amountOfSplitReceipt), RestoAppCache.getAppConfig(context).getCurrencyType(), idx, false);
            escCmd.append(escCmd.getTextCmd(textSetting6, line + addNewLine(), "UTF-8"));
            stringBuilder.append(line);
            stringBuilder.append(addNewLine());
        }

        // With no tip and the config on, write-in lines for the tip and the total are printed. The
        // printed total label includes the split numbers when both are positive.
        if (order.getTipAmount() == 0 && POSOrderConfigUtil.isPrintTipInReceipt(context, order.getDeliveryType())) {
            line = addLineSepearator(tipLabelName, idx);
            escCmd.append(escCmd.getTextCmd(textSetting6, line + addNewLine(), "UTF-8"));

            line = addLineSepearator(idexOfSplitReceipt > 0 && noOfSplitReceipt > 0 ? "Total (Split " + idexOfSplitReceipt + " of " + noOfSplitReceipt + ")" : "Total", idx);
            escCmd.append(escCmd.getTextCmd(textSetting6, line + addNewLine(), "UTF-8"));

            stringBuilder.append(addNewLine());
            stringBuilder.append(addNewLine());

            stringBuilder.append(addLineSepearator(tipLabelName, idx));
            stringBuilder.append(addNewLine());
            stringBuilder.append(addNewLine());

            stringBuilder.append(addLineSepearator("Total", idx));
            stringBuilder.append(addNewLine());
        }

        // Two blank lines in the log come before the footer. The printer gets none here.
        stringBuilder.append(addNewLine(2));

        // The footer is centred. The merchant banner and trailing feeds after it are left aligned.
        TextSetting textSetting7 = setTextSetting(1, SettingEnum.Disable, SettingEnum.Disable, SettingEnum.Disable, doubleHeight, doubleWidth,
                ESCFontTypeEnum.FONT_A_12x24);

        String bottomText = RestoAppCache.getAppConfig(context).getReceiptBottomText();
        if (!AppUtil.isBlank(bottomText)) {
            escCmd.append(escCmd.getTextCmd(textSetting7, bottomText + addNewLine(), "UTF-8"));
            stringBuilder.append(addNewLine(1));
            stringBuilder.append(bottomText);
            stringBuilder.append(addNewLine(1));
        }

        TextSetting textSetting8 = setTextSetting(0, SettingEnum.Disable, SettingEnum.Disable, SettingEnum.Disable, doubleHeight, doubleWidth,
                ESCFontTypeEnum.FONT_A_12x24);
        // The merchant copy prints "*** Merchant Copy ***". The log gets two newlines before it.
        if(isMerchantCopy) {
            escCmd.append(escCmd.getTextCmd(textSetting8, "*** Merchant Copy ***" + addNewLine(), "UTF-8"));
            stringBuilder.append("\n\n*** Merchant Copy ***");
        }
        escCmd.append(escCmd.getTextCmd(textSetting8, addNewLine(1), "UTF-8"));

        // bottomHeight blank lines go before the cut that escPrint adds.
        if (bottomHeight > 0) {
            escCmd.append(escCmd.getTextCmd(textSetting8, addNewLine(bottomHeight), "UTF-8"));
            stringBuilder.append(addNewLine(bottomHeight));
        }

        // escPrint appends the cut and writes the whole buffer. A null printer sends nothing.
        escPrint(mPrinter, escCmd);

        // The mirrored text is logged only in debug builds.
        if(AndroidAppUtil.isDebug(context))
            Log.e("Receipt", stringBuilder.toString());

    }

    public static void createTextReceipt_Kitchen(RTPrinter rtPrinter, Context mContext,
                                                 OrderData orderData, String orderIds,
                                                 ArrayList<OrderDetailData> orderDetailsList, int expDelMinsToCheckFutureOrder,
                                                 int fontSizeForKitchenItemsAndHeader, int printerMaxCharPerLine, boolean setHeader,
                                                 boolean printPromoData, int fontSizeForItemOptions, PrinterData printerData, StringBuilder builder,
                                                 boolean isSalesOrder, int totalNumberofPrints, int totalNumberofPrintsDelay) throws UnsupportedEncodingException
    {
        // Prints a kitchen ticket as ESC text with no prices and mirrors it into builder. When the
        // app state's kitchen-screen flag is Y, only the reprint banner, the order line and the
        // items print. Otherwise headers, times and address are added as well. Gift-card lines are
        // skipped, and an empty list prints nothing.
        isBuffetCateringOrder = "Y".equalsIgnoreCase(orderData.getCateringBuffetOrderFlag());

        // One command buffer is built for the whole ticket and sent only at the end.
        Cmd cmd = new EscFactory().create();
        cmd.append(cmd.getHeaderCmd()); //初始化POS，清除缓存区数据，将设置回复默认值

        cmd.setChartsetName("UTF-8");

        // The kitchen-screen flag comes from the cached app state, and only the exact letter Y in
        // any case counts as active.
        boolean isKitchenScreenActive = "Y".equalsIgnoreCase(RestoAppCache.getAppState(mContext).getIsKitchenScreenActive());

        if (!isKitchenScreenActive) {

            // totalNumberofPrints is used as a number of blank lines fed before the ticket, e.g. 3
            // gives three empty lines.
            if (totalNumberofPrints > 0) {
                cmd.append(cmd.getTextCmd(setTextSetting(
                        0, Disable, Disable, Disable, doubleHeight,
                        doubleWidth, ESCFontTypeEnum.FONT_A_12x24), addNewLine(totalNumberofPrints), "UTF-8"));
                builder.append(addNewLine(totalNumberofPrints));
            }

            // Future Order
            if (orderData.getExpDeliveryTime() > DateUtil.getCurrentUpcomingExpDelTime(mContext, orderData.getDeliveryType())) {

                // The future-order label is printed bold and centred, and in the log it is padded
                // to printerMaxCharPerLine.
                cmd.append(cmd.getTextCmd(setTextSetting(
                        1, Enable, Disable, Disable, doubleHeight,
                        doubleWidth, ESCFontTypeEnum.FONT_A_12x24),
                        AndroidAppUtil.getString(mContext, R.string.printLblFutureOrder)
                                + addNewLine(), "UTF-8"));
                builder.append(getLineWithStartAndEndSpaces(AndroidAppUtil.getString(mContext, R.string.printLblFutureOrder),
                        printerMaxCharPerLine));
                builder.append(addNewLine(2));

            }

            // Header lines here are left aligned and not bold, at the current shared size.
            TextSetting headerSetting = setTextSetting(0, Disable, Disable, Disable, doubleHeight,
                    doubleWidth, ESCFontTypeEnum.FONT_A_12x24);

            // An online order (no positive id) gets the "Online Order" heading. An order with an
            // id gets its source label when a source is set.
            if (orderData.getOrderObjId() <= 0) {
                cmd.append(cmd.getTextCmd(headerSetting, getLineWithStartAndEndSpaces(orderData.isExternalOrder() ? orderData.getOrderSource() + " Online Order" : "iMenu4u Online Order\n", printerMaxCharPerLine) + addNewLine(), "UTF-8"));
                builder.append(getLineWithStartAndEndSpaces(orderData.isExternalOrder() ? orderData.getOrderSource() + " Online Order" : "iMenu4u Online Order", printerMaxCharPerLine));
                builder.append(addNewLine(2));
            } else {
                if (!AppUtil.isBlankCheckNullStr(orderData.getOrderSource())) {
                    LocalKeyValueRefService keyValueRefService = new LocalKeyValueRefService(mContext);
                    String onlineOrderSourceLabel = keyValueRefService.getOnlineOrderSourceLabel(orderData.getOrderSource());

                    cmd.append(cmd.getTextCmd(headerSetting, getLineWithStartAndEndSpaces(onlineOrderSourceLabel, printerMaxCharPerLine) + addNewLine(), "UTF-8"));
                    builder.append(getLineWithStartAndEndSpaces(onlineOrderSourceLabel, printerMaxCharPerLine));
                    builder.append(addNewLine(2));
                }
            }

        }

        // The reprint banner is bold and centred. It appears when the first item's kitchen print
        // status is Y, even with the kitchen screen active.
        TextSetting setting = setTextSetting(1, Enable, Disable, Disable, doubleHeight,
                doubleWidth, ESCFontTypeEnum.FONT_A_12x24);
        if (!orderDetailsList.isEmpty() && "Y".equals(orderDetailsList.get(0).getKitchenPrintStatus())) {
            cmd.append(cmd.getTextCmd(setting, getLineWithStartAndEndSpaces("REPRINT", printerMaxCharPerLine) + addNewLine(), "UTF-8"));
            builder.append("REPRINT");
            builder.append(addNewLine(1));
        }


        TextSetting setting2 = setTextSetting(1, Enable, Disable, Disable, doubleHeight,
                doubleWidth, ESCFontTypeEnum.FONT_A_12x24);

        if (!isKitchenScreenActive) {
            // D prints Dine In, or To Go for a sales order. T prints To Go, and any other type
            // prints Delivery.
            if ("D".equalsIgnoreCase(orderData.getDeliveryType())) {
                String deliveryType = "Dine In";
                if(isSalesOrder){
                    deliveryType="To Go";
                }

                cmd.append(cmd.getTextCmd(setting2, deliveryType + addNewLine(), "UTF-8"));
                builder.append(deliveryType);
                builder.append("\n");
            } else {
                String deliveryType =  "Delivery";
                if("T".equalsIgnoreCase(orderData.getDeliveryType())){
                    deliveryType = "To Go";
                }
                cmd.append(cmd.getTextCmd(setting2, deliveryType + addNewLine(), "UTF-8"));
                builder.append(deliveryType);
                builder.append("\n");
            }
        }

        // The table-number size from the printer settings applies to setting3, which is used only
        // for the order line.
        setRTFontSize(printerData.getFontSize4TableNo4KitchenReceipt());
        TextSetting setting3= setTextSetting(1, Enable, Disable, Disable, doubleHeight,
                doubleWidth, ESCFontTypeEnum.FONT_A_12x24);

        // Dine-in tickets show "table - order id", e.g. "T5 - 1042". Other types, or an unknown
        // table, show "Order " plus the display id.
        if ("D".equalsIgnoreCase(orderData.getDeliveryType())) {
            LocalRestaurantTableService tableService = new LocalRestaurantTableService(mContext);
            HashMap<Integer, String> tableMap = tableService.getTableMap();
            if (tableMap.get(orderData.getRestaurantTableId()) != null) {
                cmd.append(cmd.getTextCmd(setting3, tableMap.get(orderData.getRestaurantTableId())
                        + " - " + orderData.getDisplayOrderIdToShow() + addNewLine(), "UTF-8"));
                builder.append(tableMap.get(orderData.getRestaurantTableId())
                        + " - " + orderData.getDisplayOrderIdToShow());
                builder.append("\n");
            } else {
                cmd.append(cmd.getTextCmd(setting3, "Order " + orderData.getDisplayOrderIdToShow() + addNewLine(), "UTF-8"));
                builder.append("Order " + orderData.getDisplayOrderIdToShow());
                builder.append("\n");
            }
        } else {
            cmd.append(cmd.getTextCmd(setting3, "Order " + orderData.getDisplayOrderIdToShow() + addNewLine(), "UTF-8"));
            builder.append("Order " + orderData.getDisplayOrderIdToShow());
            builder.append("\n");
        }
        TextSetting setting4 = setTextSetting(0, Disable, Disable, Disable, doubleHeight,
                doubleWidth, ESCFontTypeEnum.FONT_A_12x24);
        if(!isKitchenScreenActive) {
            // Buffet tickets add a guest-count line, laid out to printerMaxCharPerLine.
            if(isBuffetCateringOrder){
                cmd.append(cmd.getTextCmd(setting4, getLine("Number of People: "+orderData.getDineInNumberofGuest(),"", RestoAppCache.getAppConfig(mContext).getCurrencyType(), printerMaxCharPerLine, false)
                        + addNewLine(), "UTF-8"));
                builder.append(getLine("Number of People: "+orderData.getDineInNumberofGuest(),"", RestoAppCache.getAppConfig(mContext).getCurrencyType(), printerMaxCharPerLine, false));
                builder.append("\n");
            }

            // The size for kitchen items and header applies to the name, address and date lines
            // that follow.
            setRTFontSize(fontSizeForKitchenItemsAndHeader);
            TextSetting settingA = setTextSetting(0, Disable, Disable, Disable, doubleHeight,
                    doubleWidth, ESCFontTypeEnum.FONT_A_12x24);

            if (POSOrderConfigUtil.isPrintCustNameInReceipt(mContext, orderData.getDeliveryType())) {
                // A null customer name prints as an empty name.
                cmd.append(cmd.getTextCmd(settingA, "Name: " + AppUtil.getStringValue(orderData.getCustomerName() == null ? "" : orderData.getCustomerName().toUpperCase()) + addNewLine(), "UTF-8"));
                builder.append("Name: " + AppUtil.getStringValue(orderData.getCustomerName() == null ? "" : orderData.getCustomerName().toUpperCase()));
                builder.append(addNewLine());
            }

            // Time lines print for online orders and every T order. The label is "Dine In Time: "
            // for D, "Carry Out Time: " for T and "Delivery Time: " otherwise.
            if (orderData.getOrderObjId() <= 0 || "T".equalsIgnoreCase(orderData.getDeliveryType())) {
                String deliveryLabel = "Delivery Time: ";
                if ("D".equalsIgnoreCase(orderData.getDeliveryType())) {
                    deliveryLabel = "Dine In Time: ";
                } else if ("T".equalsIgnoreCase(orderData.getDeliveryType())) {
                    deliveryLabel = "Carry Out Time: ";
                }

                SimpleDateFormat sdf = DateUtil.getSimpleDateFormat(mContext, "MM/dd/yyyy hh:mm a");
                String deliveryTimeStr = "";
                // An external T order with a positive pickup time prints that time. Every other
                // case prints the expected delivery time.
                if("T".equalsIgnoreCase(orderData.getDeliveryType()) && orderData.isExternalOrder() && orderData.getExpPickupTime() > 0){
                    deliveryTimeStr = deliveryLabel + sdf.format(new Date(orderData.getExpPickupTime()));
                } else {
                    deliveryTimeStr = deliveryLabel + sdf.format(new Date(orderData.getExpDeliveryTime()));
                }

                // The time lines use the menu font size from the printer settings.
                setRTFontSize(printerData.getFontMenuSize());
                TextSetting settingB = setTextSetting(0, Disable, Disable, Disable, doubleHeight,
                        doubleWidth, ESCFontTypeEnum.FONT_A_12x24);

                cmd.append(cmd.getTextCmd(settingB, deliveryTimeStr + addNewLine(), "UTF-8"));
                builder.append(deliveryTimeStr);
                builder.append(addNewLine());



                // An online H order adds an expected pickup time: the received pickup time for
                // external orders, or the delivery time minus the configured minutes for others.
                if ("H".equalsIgnoreCase(orderData.getDeliveryType())) {
                    if (orderData.isExternalOrder() && orderData.getExpPickupTime() > 0) {
                        Date pickupTime = new Date(orderData.getExpPickupTime());
                        cmd.append(cmd.getTextCmd(settingB, "Expected Pickup Time :"
                                        + sdf.format(pickupTime) + addNewLine(), "UTF-8"));
                        builder.append("Expected Pickup Time :"
                                + sdf.format(pickupTime));
                        builder.append(addNewLine());
                    } else if(!orderData.isExternalOrder()) {
                        // A configured value of 0 or less adds no pickup line, e.g. 18:45 with 30
                        // minutes prints 18:15.
                        int deliveryTimeInMin = RestoAppCache.getAppConfig(mContext).getDeliveryTimeInMin();
                        if (deliveryTimeInMin > 0) {
                            Date pickupTime = DateUtil.minusMins(mContext, orderData.getExpDeliveryTime(), deliveryTimeInMin);
                            cmd.append(cmd.getTextCmd(settingB, "Expected Pickup Time :"
                                    + sdf.format(pickupTime) + addNewLine(), "UTF-8"));
                            builder.append("Expected Pickup Time :"
                                    + sdf.format(pickupTime));
                            builder.append(addNewLine());
                        }
                    }
                }

            }

            // The size goes back to the header size for the address and date lines.
            setRTFontSize(fontSizeForKitchenItemsAndHeader);
            TextSetting settingC = setTextSetting(0, Disable, Disable, Disable, doubleHeight,
                    doubleWidth, ESCFontTypeEnum.FONT_A_12x24);


            // The address prints only for H orders flagged Y for location-based delivery, with
            // instructions when present.
            if ("H".equalsIgnoreCase(orderData.getDeliveryType())) {
                if ("Y".equalsIgnoreCase(orderData.getLocationBasedDelivery())) {
                    cmd.append(cmd.getTextCmd(settingC, getLine("Delivery Address: " + orderData.getDeliveryAddressDesc(), "", "", printerMaxCharPerLine, false)
                            + addNewLine(), "UTF-8"));
                    builder.append(getLine("Delivery Address: " + orderData.getDeliveryAddressDesc(), "", "", printerMaxCharPerLine, false));
                    if (!AndroidAppUtil.isBlank(orderData.getDelAddressInstructions())) {
                        cmd.append(cmd.getTextCmd(settingC, getLine("Delivery Instructions: " + orderData.getDelAddressInstructions(), "", "", printerMaxCharPerLine, false)
                                + addNewLine(), "UTF-8"));
                        builder.append(addNewLine());
                        builder.append(getLine("Delivery Instructions: " + orderData.getDelAddressInstructions(), "", "", printerMaxCharPerLine, false));
                    }
                    builder.append(addNewLine());
                }
            }

            // The print date and time come from the current clock, followed by a full-width
            // separator.
            String printDate = "" + DateUtil.getSimpleDateFormat(mContext, "MM/dd/yyyy").format(new Date());
            String printTime = DateUtil.getSimpleDateFormat(mContext, "hh:mm a").format(new Date());

            cmd.append(cmd.getTextCmd(settingC, printDate + "  " + printTime
                    + addNewLine(), "UTF-8"));

            cmd.append(cmd.getTextCmd(settingC,  addWholeLineSepearator(printerMaxCharPerLine) + addNewLine(), "UTF-8"));

            builder.append(printDate + "  " + printTime);
            builder.append(addNewLine());
            builder.append(addWholeLineSepearator(printerMaxCharPerLine));
            builder.append(addNewLine());

        }

        // Remembered before the loop so that an empty list returns before anything is sent.
        boolean blnIsItDashForKitchenOrBill = ((orderDetailsList.size() == 0) ? true : false);

        // Item lines use the menu font size, and the size is reset to it at the end of each item.
        int x = printerData.getFontMenuSize();
        setRTFontSize(x);
        TextSetting settingD = setTextSetting(0, Disable, Disable, Disable, doubleHeight,
                doubleWidth, ESCFontTypeEnum.FONT_A_12x24);

        int itmCnt = orderDetailsList.size();
        OrderDetailData orderDetData;
        String itemNames = "";

        for (int i = 0; i < itmCnt; i++) {

            orderDetData = (OrderDetailData) orderDetailsList.get(i);

            // Gift card lines are not printed on the kitchen receipt
            if (!AppUtil.isBlankCheckNullStr(orderDetData.getGiftCardNo())) {
                continue;
            }

            // itemNames gathers the printed item names, one per line. Gift-card lines never reach
            // this point.
            itemNames = AndroidAppUtil.isBlank(itemNames) ? orderDetData.getItemName4Print() : itemNames + "\n" + orderDetData.getItemName4Print();

            // A non-blank price label prints under regular items as an indented bracketed line.
            String priceLabelCustom = "";
            if (!AndroidAppUtil.isBlank(orderDetData.getPriceLabel())) {
                priceLabelCustom = " (" + orderDetData.getPriceLabel() + ")";
            }
            // Options come from the database. A null list skips the option block.
            ArrayList<OrderDetailOptionData> ordOptObjList = DatabaseManager.getInstance(mContext).getWaiterOrderDetailOptionDBHandler()
                    .getOrderDetailOptionList(orderDetData.getOrdDetailUID(), true, "N");

            // Custom items print as "Custom Menu - <name>" with their quantity and no price.
            if ("SPECIAL".equals(orderDetData.getOrderDetailType())) {
                String custMenuName = "Custom Menu - " + orderDetData.getItemName4Print();

                String menuLine = getMenuLine(mContext, (int) orderDetData.getMenuQuantity(),
                        custMenuName, "", printerMaxCharPerLine, 0);

                cmd.append(cmd.getTextCmd(settingD, menuLine + addNewLine(), "UTF-8"));
                builder.append(menuLine);
                builder.append(addNewLine());

            } else {
                String itemToPrint = orderDetData.getItemName4Print();
                // A category short code is appended unless it is blank or the text "null" in any
                // case, e.g. "Burger" and "GR" give "Burger GR".
                if (AppUtil.isNotBlank(orderDetData.getCatagoryShortCode()) && !"null".equalsIgnoreCase(orderDetData.getCatagoryShortCode())){
                    itemToPrint += " " + orderDetData.getCatagoryShortCode();
                    itemToPrint = itemToPrint.trim();
                }
                String menuLine = getMenuLine(mContext, (int) orderDetData.getMenuQuantity(),
                        itemToPrint, "", printerMaxCharPerLine, 0);

                cmd.append(cmd.getTextCmd(settingD, menuLine + addNewLine(), "UTF-8"));
                builder.append(menuLine);
                builder.append(addNewLine());

                if (!AndroidAppUtil.isBlank(priceLabelCustom)) {
                    cmd.append(cmd.getTextCmd(settingD, "    " + priceLabelCustom + addNewLine(), "UTF-8"));
                    builder.append("    " + priceLabelCustom);
                    builder.append(addNewLine());
                }
            }

            // Options, tags and notes use the modifier font size from the printer settings.
            setRTFontSize(printerData.getFontModifiableOption());
            TextSetting settingF = setTextSetting(0, Disable, Disable, Disable, doubleHeight,
                    doubleWidth, ESCFontTypeEnum.FONT_A_12x24);

            // Tags print in brackets unless they are blank or the literal text "null".
            if (!AppUtil.isBlank(orderDetData.getOrderTags()) && !"null".equals(orderDetData.getOrderTags())) {
                String menuLine = getLine("(" + orderDetData.getOrderTags() + ")", "", "", printerMaxCharPerLine, true) ;
                cmd.append(cmd.getTextCmd(settingF, menuLine  + addNewLine(), "UTF-8"));
                builder.append(menuLine);
                builder.append(addNewLine());
            }

            if (ordOptObjList != null) {
                // The kitchen variant of the question setting decides whether option questions are
                // printed.
                boolean printOptQuestion = isPrintOptQuestion(orderData.getDeliveryType(), mContext);
                OrderDetailOptionData orderDetOpt = null;
                for (int ind = 0; ind < ordOptObjList.size(); ind++) {
                    orderDetOpt = ordOptObjList.get(ind);
                    // Options equal to a non-blank default are skipped. An alias of "blank", or an
                    // empty alias, skips the option.
                    if ((AppUtil.isBlank(orderDetOpt.getDefaultValue())) || !orderDetOpt.getMenuOption().equals(orderDetOpt.getDefaultValue())) {
                        String optionToPrint = AliaseUtil.getKitchenReceiptAlias(mContext, orderDetOpt.getMenuOption());
                        if (optionToPrint.equalsIgnoreCase("blank")) {
                            optionToPrint = "";
                        }

                        if (!AppUtil.isBlankCheckNullStr(optionToPrint)) {
                            String option;
                            if (printOptQuestion) {
                                option = AliaseUtil.getKitchenReceiptAlias(mContext, orderDetOpt.getOptionDesc());
                                option = option.equalsIgnoreCase("blank") ? "" : option + "-";
                            } else {
                                option = "-";
                            }
                            // The question prefix goes on every option with a nonzero menu option
                            // id, and id 0 gets only "-". There is no first-of-question tracking
                            // here.
                            if (orderDetOpt.getMenuOptionId() != 0) {
                                optionToPrint = option + optionToPrint;
                            } else {
                                optionToPrint = "-" + optionToPrint;
                            }

                            String menuLine = getMenuLine(mContext, 0, optionToPrint, "", printerMaxCharPerLine, 0);
                            cmd.append(cmd.getTextCmd(settingF, menuLine + addNewLine(), "UTF-8"));
                            builder.append(menuLine);
                            builder.append(addNewLine());
                        }
                    }
                }
            }

            // Notes are bracketed once and then split on newlines, so "a\nb" prints "(a" and "b)".
            // Blank notes and the literal text "null" are skipped.
            if (!AppUtil.isBlank(orderDetData.getOrderNotes()) && !"null".equals(orderDetData.getOrderNotes())) {
                String strNotes = "(" + orderDetData.getOrderNotes() + ")";
                String[] arrNotes = strNotes.split("\n");
                for(String str : arrNotes) {
                    String menuLine = getLine(str, "", "", printerMaxCharPerLine, true) ;
                    cmd.append(cmd.getTextCmd(settingF, menuLine + addNewLine(), "UTF-8"));
                    builder.append(menuLine);
                    builder.append(addNewLine());
                }
            }

            // The size goes back to the menu font size, and settingD is rebuilt for the next item.
            setRTFontSize(printerData.getFontMenuSize());
            settingD = setTextSetting(0, Disable, Disable, Disable, doubleHeight,
                    doubleWidth, ESCFontTypeEnum.FONT_A_12x24);

        }
        // An empty list returns here, before the separator, the send and the log.
        if (blnIsItDashForKitchenOrBill) {
            return;
        }
        PrinterReturnData ret = new PrinterReturnData();
        ret.setItems(itemNames);

        // The header size is applied again for the closing separator.
        setRTFontSize(fontSizeForKitchenItemsAndHeader);

        TextSetting settingE = setTextSetting(0, Disable, Disable, Disable, doubleHeight,
                doubleWidth, ESCFontTypeEnum.FONT_A_12x24);

        // A dash separator ends the ticket. The log gets four newlines after it.
        cmd.append(cmd.getTextCmd(settingE, addDashSepearator(printerMaxCharPerLine)+ addNewLine(), "UTF-8"));
        builder.append(addDashSepearator(printerMaxCharPerLine));
        builder.append(addNewLine(4));

        // totalNumberofPrintsDelay blank lines go to the printer only when the kitchen screen is
        // inactive, but they are always added to the log.
        if (totalNumberofPrintsDelay > 0) {
            if (!isKitchenScreenActive) {
                cmd.append(cmd.getTextCmd(settingE, addNewLine(totalNumberofPrintsDelay), "UTF-8"));
            }
            builder.append(addNewLine(totalNumberofPrintsDelay));
        }

        // escPrint adds the cut and sends the whole ticket in one write.
        escPrint(rtPrinter, cmd);
        Log.e("Receipt",builder.toString());
    }

    /**
     * Packs alignment, bold, underline, reverse, both size flags and font into a new TextSetting.
     * Callers pass the shared doubleHeight and doubleWidth to follow the last setRTFontSize call,
     * or Disable to force normal size.
     */
    public static TextSetting setTextSetting(int align, SettingEnum bold, SettingEnum underLineMode, SettingEnum isAntiWhite, SettingEnum isDoubleHeight,
                                             SettingEnum isDoubleWidth, ESCFontTypeEnum tpye) {

        // A new object is built for each call, so settings already passed to getTextCmd are not
        // affected by later calls.
        TextSetting settings = new TextSetting();
        settings.setAlign(align); // 设置打印内容对其方式0-left，1-centre，2-right
        settings.setBold(bold); //设置粗体
        settings.setUnderline(underLineMode); // 设置下划线
        settings.setIsAntiWhite(isAntiWhite); // 设置反白
        settings.setDoubleHeight(isDoubleHeight); // 设置倍高
        settings.setDoubleWidth(isDoubleWidth); // 设置倍宽
        settings.setEscFontType(tpye); // 设置样式

        return settings;
    }

    /**
     * Sends only the drawer-open command, with no header and no cut. A null printer does nothing.
     */
    public static void openCashDrawer(RTPrinter rtPrinter) {
        if (rtPrinter != null) {

            Cmd cmd = new EscFactory().create();

            cmd.append(cmd.getOpenMoneyBoxCmd());

            rtPrinter.writeMsg(cmd.getAppendCmds());

        }
    }

    /**
     * Sends a DHCP setting to a connected printer: "Y" turns DHCP on, "N" turns it off.
     */
    public static void enableDhcp(RTPrinter rtPrinter, String dhcpFlag) {
        // The command is sent only to a printer whose state is Connected. Any flag other than Y or
        // N, including null, sends nothing.
        if (rtPrinter != null && rtPrinter.getConnectState() == ConnectStateEnum.Connected) {
            if ("N".equalsIgnoreCase(dhcpFlag)) {
                byte[] dhcpCMD = WiFiSettingUtil.getInstance().setDHCP(false);
                rtPrinter.writeMsg(dhcpCMD);
            } else if ("Y".equalsIgnoreCase(dhcpFlag)) {
                byte[] dhcpCMD = WiFiSettingUtil.getInstance().setDHCP(true);
                rtPrinter.writeMsg(dhcpCMD);
            }
        }

    }

	/**
	 * Builds the customer invoice image: inflates the receipt layout, fills each text view
	 * from the print settings, adds the order, payment and bill totals and prints it.
	 */
	public static void createReceipt_RT_Invoice_Image(Context context, RTPrinter rtPrinter, OrderData orderData, String paperType, int printingApp, 
			                               int fontSize, final int printQuantity, boolean printerStatus, int paperWidth, boolean printMerchantCopy, 
			                               int splitNo, float splitAdjustmentAmt, int splitQty, OrderSplitPrintData splitPrintData, 
			                               StringBuilder logStringBuilder, final String custRecPrefJson){

		// A local buffet flag is used here instead of the inherited static one. It is passed
		// straight to setMenuList and used for the food total.
		boolean isCateringBuffetOrder = "Y".equalsIgnoreCase(orderData.getCateringBuffetOrderFlag());		
		// The default label is Delivery. D and T overwrite it below.
		String deliveryType = "Delivery";
		Gson gson = new Gson();
		CustomerReceiptData customerReceiptData = null;
		
		// A blank string skips parsing. A null result from Gson is handled by the same check
		// below.
		if(!AppUtil.isBlank(custRecPrefJson)){
			customerReceiptData = gson.fromJson(custRecPrefJson, CustomerReceiptData.class);
		}
		
		// Without a template, only the debug log runs and nothing prints.
		if(customerReceiptData == null){
			if(AndroidAppUtil.isDebug(context))
				Log.e("Receipt", logStringBuilder.toString());
			return;
		}
		
		// A paperWidth of 2 selects the 2-inch template width, and any other value the 3-inch one.
		int pageWidth;
		if(2 == paperWidth ){
			pageWidth = customerReceiptData.getImgWidthFor2inch();
		}else
			pageWidth = customerReceiptData.getImgWidthFor3inch();
				
		LayoutInflater inflater = LayoutInflater.from(context); 
		// Inflated without a parent. printReceiptImage later measures and draws the parent layout
		// directly.
		View rootView = inflater.inflate(R.layout.invoice_receipt, null, false);		
		LinearLayout parentLayout = (LinearLayout)rootView.findViewById(R.id.parentLayout);

		// The template font must exist in the assets. Otherwise createFromAsset throws and nothing
		// prints.
		Typeface tFont = Typeface.createFromAsset(context.getAssets(), customerReceiptData.getFontName());
		
		ImageView ivLogo = (ImageView)parentLayout.findViewById(R.id.ivLogo);
		String logoPathFacility = customerReceiptData.getLogoPath();
		URL urlImg;
		// The logo is downloaded on the calling thread. Malformed URLs and I/O failures are
		// logged, and the logo stays empty.
		try {
			urlImg = new URL(logoPathFacility);
			Bitmap myBitmap = BitmapFactory.decodeStream(urlImg.openConnection().getInputStream());
			ivLogo.setImageBitmap(myBitmap);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} 		
		
		// Only D and T change the label. Every other type keeps Delivery.
		if("D".equalsIgnoreCase(orderData.getDeliveryType())){
			deliveryType = "Dine In";
		}else if("T".equalsIgnoreCase(orderData.getDeliveryType())){
			deliveryType = "To Go";
		}
		
		// The Estimation row shows for flag Y and is set to GONE otherwise.
		TextView tvLblEstimation = (TextView)parentLayout.findViewById(R.id.tvLblEstimation);
		if("Y".equalsIgnoreCase(orderData.getEstimateOrderFlag())){
			tvLblEstimation.setText("Estimation");			
		}else{
			tvLblEstimation.setVisibility(View.GONE);			
		}
		
		// Header rows use the template header alignment, size, weight and line count.
		TextView tvLblOnlineOrder = (TextView)parentLayout.findViewById(R.id.tvLblOnlineOrder);		
		tvLblOnlineOrder.setTextAlignment(AppUtil.parseInt(customerReceiptData.getHeaderAlignment()));
		tvLblOnlineOrder.setTextSize(AppUtil.parseFloat(customerReceiptData.getHeaderFontSize()));		
		tvLblOnlineOrder.setTypeface(tFont, AppUtil.parseInt(customerReceiptData.getHeaderFontWeight()));
		tvLblOnlineOrder.setLines(customerReceiptData.getHeaderNoOfLines());		
		
		// An online order (no positive id) shows "<source> Online Order" for external orders or a
		// fixed label. An order with an id shows its source label, or the row is hidden when the
		// source is blank.
		if(orderData.getOrderObjId()<=0){
			String orderSourceDesc = "iMenu4u Online Order";
			if(orderData.isExternalOrder()){
				orderSourceDesc = orderData.getOrderSource()+" Online Order";
			}
			tvLblOnlineOrder.setText(orderSourceDesc);
		}else{
			if(!AndroidAppUtil.isBlank(orderData.getOrderSource())){
				LocalKeyValueRefService lKeyValService = new LocalKeyValueRefService(context);			
				tvLblOnlineOrder.setText(lKeyValService.getOnlineOrderSourceLabel(orderData.getOrderSource()));
			}else
				tvLblOnlineOrder.setVisibility(View.GONE);
		}

		// The facility name comes from the app config, styled as a header row.
		TextView tvFacilityName = (TextView)parentLayout.findViewById(R.id.tvFacilityName);
		tvFacilityName.setTextAlignment(AppUtil.parseInt(customerReceiptData.getHeaderAlignment()));		
		tvFacilityName.setTextSize(AppUtil.parseFloat(customerReceiptData.getHeaderFontSize()));
		tvFacilityName.setTypeface(tFont, AppUtil.parseInt(customerReceiptData.getHeaderFontWeight()));	
		tvFacilityName.setLines(customerReceiptData.getHeaderNoOfLines());		
		tvFacilityName.setText(RestoAppCache.getAppConfig(context).getFacilityName());
		
		TextView tvTopText = (TextView)parentLayout.findViewById(R.id.tvTopText);		
		tvTopText.setTextAlignment(AppUtil.parseInt(customerReceiptData.getHeaderAlignment()));
		tvTopText.setTextSize(AppUtil.parseFloat(customerReceiptData.getHeaderFontSize()));
		tvTopText.setTypeface(tFont, AppUtil.parseInt(customerReceiptData.getHeaderFontWeight()));
		// Blank top text hides its row.
		String receiptTopText = RestoAppCache.getAppConfig(context).getReceiptTopText();
		if(!AppUtil.isBlank(receiptTopText)){
			tvTopText.setText(receiptTopText);
		}else
			tvTopText.setVisibility(View.GONE);

		// The footer size and weight are applied to the created-time row.
		TextView tvOrdCreatedTime = (TextView)parentLayout.findViewById(R.id.tvOrdCreatedTime);		
		tvOrdCreatedTime.setTextSize(AppUtil.parseFloat(customerReceiptData.getFooterFontSize()));
		tvOrdCreatedTime.setTypeface(tFont, AppUtil.parseInt(customerReceiptData.getFooterFontWeight()));
		// The Received line shows the expected delivery time in MM/dd/yyyy hh:mm a.
		DateFormat dateFormat = DateUtil.getSimpleDateFormat(context, "MM/dd/yyyy hh:mm a");
		Date date= new Date(orderData.getExpDeliveryTime());		
		tvOrdCreatedTime.setText("Received: "+dateFormat.format(date));
		
		// The item header rows take the menu-detail alignment and size.
		TextView tvItemsOrdered = (TextView)parentLayout.findViewById(R.id.tvItemsOrdered);
		tvItemsOrdered.setTextAlignment(AppUtil.parseInt(customerReceiptData.getMenuDetailsAlignment()));
		tvItemsOrdered.setTextSize(AppUtil.parseFloat(customerReceiptData.getMenuDetailsFontSize()));		
		TextView tvAmount = (TextView)parentLayout.findViewById(R.id.tvAmount);		
		tvAmount.setTextSize(AppUtil.parseFloat(customerReceiptData.getMenuDetailsFontSize()));
		
		// Split prefix: a positive splitNo without split data, or the split label with it, e.g. "2
		// Dine In".
		if(splitPrintData == null){
			if(splitNo > 0){
				deliveryType = ""+splitNo+" "+deliveryType;				
			}
		}else
			deliveryType = splitPrintData.getSplitLabel()+" "+deliveryType;
		
		// The order row reads "Order <display id> - <type>".
		TextView tvOrderId = (TextView)parentLayout.findViewById(R.id.tvOrderId);
		tvOrderId.setTextAlignment(AppUtil.parseInt(customerReceiptData.getCustInfoAlignment()));
		tvOrderId.setTextSize(AppUtil.parseFloat(customerReceiptData.getCustInfoFontSize()));
		tvOrderId.setTypeface(tFont, AppUtil.parseInt(customerReceiptData.getCustInfoFontWeight()));	
		tvOrderId.setLines(customerReceiptData.getCustInfoNoOfLines());		
		tvOrderId.setText("Order "+orderData.getDisplayOrderIdToShow()+" - "+deliveryType);
				
		TextView tvCustomerName = (TextView)parentLayout.findViewById(R.id.tvCustomerName);
		tvCustomerName.setTextAlignment(AppUtil.parseInt(customerReceiptData.getCustInfoAlignment()));
		tvCustomerName.setTextSize(AppUtil.parseFloat(customerReceiptData.getCustInfoFontSize()));	
		tvCustomerName.setTypeface(tFont, AppUtil.parseInt(customerReceiptData.getCustInfoFontWeight()));	
		tvCustomerName.setLines(customerReceiptData.getCustInfoNoOfLines());
		
		TextView tvCustMobNo = (TextView)parentLayout.findViewById(R.id.tvCustMobNo);		
		tvCustMobNo.setTextAlignment(AppUtil.parseInt(customerReceiptData.getCustInfoAlignment()));
		tvCustMobNo.setTextSize(AppUtil.parseFloat(customerReceiptData.getCustInfoFontSize()));		
		tvCustMobNo.setTypeface(tFont, AppUtil.parseInt(customerReceiptData.getCustInfoFontWeight()));
		tvCustMobNo.setLines(customerReceiptData.getCustInfoNoOfLines());
		
		TextView tvTableNo = (TextView)parentLayout.findViewById(R.id.tvTableNo);
		tvTableNo.setTextAlignment(AppUtil.parseInt(customerReceiptData.getCustInfoAlignment()));
		tvTableNo.setTextSize(AppUtil.parseFloat(customerReceiptData.getCustInfoFontSize()));		
		tvTableNo.setTypeface(tFont, AppUtil.parseInt(customerReceiptData.getCustInfoFontWeight()));
		tvTableNo.setLines(customerReceiptData.getCustInfoNoOfLines());
		
		// The table name is upper-cased into the row and appended to the log with no newline. A
		// missing table hides the row.
		LocalRestaurantTableService localRestTableService = new LocalRestaurantTableService(context);
		HashMap<Integer, String> tableMap = localRestTableService.getTableMap();
		if(tableMap.get(orderData.getRestaurantTableId())!=null){
			tvTableNo.setText(tableMap.get(orderData.getRestaurantTableId()).toUpperCase());
			logStringBuilder.append(tableMap.get(orderData.getRestaurantTableId()).toUpperCase());
		}else
			tvTableNo.setVisibility(View.GONE);
		
		// The guest and price-per-person rows are styled as customer info. Only buffet orders fill
		// them.
		TextView tvNoOfPeople = (TextView)parentLayout.findViewById(R.id.tvNoOfPeople);
		tvNoOfPeople.setTextAlignment(AppUtil.parseInt(customerReceiptData.getCustInfoAlignment()));
		tvNoOfPeople.setTextSize(AppUtil.parseFloat(customerReceiptData.getCustInfoFontSize()));			
		tvNoOfPeople.setTypeface(tFont, AppUtil.parseInt(customerReceiptData.getCustInfoFontWeight()));
		tvNoOfPeople.setLines(customerReceiptData.getCustInfoNoOfLines());
		
		TextView tvPricePerPerson = (TextView)parentLayout.findViewById(R.id.tvPricePerPerson);			
		tvPricePerPerson.setTextAlignment(AppUtil.parseInt(customerReceiptData.getCustInfoAlignment()));
		tvPricePerPerson.setTextSize(AppUtil.parseFloat(customerReceiptData.getCustInfoFontSize()));		
		tvPricePerPerson.setTypeface(tFont, AppUtil.parseInt(customerReceiptData.getCustInfoFontWeight()));		
		tvPricePerPerson.setLines(customerReceiptData.getCustInfoNoOfLines());		
		
		// Buffet orders show guests and price per person with the configured currency. Other
		// orders hide both rows.
		if(isCateringBuffetOrder){		
			tvNoOfPeople.setText("Number of People: "+orderData.getDineInNumberofGuest());
			tvPricePerPerson.setText("Price Per Person: "+AppUtil.formatWithCurrency(orderData.getPricePerPerson(), RestoAppCache.getAppConfig(context).getCurrencyType()));
		}else{
			tvNoOfPeople.setVisibility(View.GONE);
			tvPricePerPerson.setVisibility(View.GONE);
		}
		
		// The config decides per delivery type whether the customer block is filled.
		boolean showName = POSOrderConfigUtil.isPrintCustNameInReceipt(context, orderData.getDeliveryType());
		if(showName){
			try{
				// If only a name exists, the phone row is hidden. If only a phone exists, it is
				// formatted with no length check. With neither, both rows are hidden.
				if(AndroidAppUtil.isBlank(orderData.getCustomerName()) || AndroidAppUtil.isBlank(orderData.getPhoneNumber())){
					if(!AndroidAppUtil.isBlank(orderData.getCustomerName())){
						tvCustomerName.setText(orderData.getCustomerName());
						tvCustMobNo.setVisibility(View.GONE);
					}else if(!AndroidAppUtil.isBlank(orderData.getPhoneNumber())){
						tvCustMobNo.setVisibility(View.VISIBLE);
						tvCustMobNo.setText("Ph:"+PhoneNumberUtils.formatNumber(orderData.getPhoneNumber(), "US"));
					}else{
						tvCustomerName.setVisibility(View.GONE);
						tvCustMobNo.setVisibility(View.GONE);
					}
				}else{	
					tvCustomerName.setText(orderData.getCustomerName());
			
					// With both present, a 10-character phone is formatted for the US region,
					// falling back to the raw number on any failure.
					String phoneNum = "Ph: "+orderData.getPhoneNumber();						
					if(orderData.getPhoneNumber().length()==10){			
						try{
							phoneNum = "Ph: "+PhoneNumberUtils.formatNumber(orderData.getPhoneNumber(), "US");
						}catch (Throwable e){
							phoneNum = "Ph: "+orderData.getPhoneNumber();
						}
					}
					tvCustMobNo.setText(phoneNum);
				}
			}catch (Throwable e) {
				Log.e("Error File:", ""+e.getMessage());
			}
		}
		
		// Address, instruction and due-time rows are styled as customer info and filled only for H
		// orders.
		TextView tvDelAddr = (TextView)parentLayout.findViewById(R.id.tvDelAddr);
		tvDelAddr.setTextAlignment(AppUtil.parseInt(customerReceiptData.getCustInfoAlignment()));
		tvDelAddr.setTextSize(AppUtil.parseFloat(customerReceiptData.getCustInfoFontSize()));		
		tvDelAddr.setTypeface(tFont, AppUtil.parseInt(customerReceiptData.getCustInfoFontWeight()));		
		
		TextView tvDelAddrInstr = (TextView)parentLayout.findViewById(R.id.tvDelAddrInstr);
		tvDelAddrInstr.setTextAlignment(AppUtil.parseInt(customerReceiptData.getCustInfoAlignment()));
		tvDelAddrInstr.setTextSize(AppUtil.parseFloat(customerReceiptData.getCustInfoFontSize()));		
		tvDelAddrInstr.setTypeface(tFont, AppUtil.parseInt(customerReceiptData.getCustInfoFontWeight()));
		
		TextView tvOrdExpDelTime = (TextView)parentLayout.findViewById(R.id.tvOrdExpDelTime);			
		tvOrdExpDelTime.setTextAlignment(AppUtil.parseInt(customerReceiptData.getCustInfoAlignment()));
		tvOrdExpDelTime.setTextSize(AppUtil.parseFloat(customerReceiptData.getCustInfoFontSize()));		
		tvOrdExpDelTime.setTypeface(tFont, AppUtil.parseInt(customerReceiptData.getCustInfoFontWeight()));		
		
		// For H orders, "Due at:" uses DateUtil's time string, and blank instructions hide only
		// their row.
		if("H".equalsIgnoreCase(orderData.getDeliveryType())){
			tvOrdExpDelTime.setText("Due at: "+DateUtil.getTimeStr(context, orderData.getExpDeliveryTime()));
			tvDelAddr.setText("Delivery Address: "+orderData.getDeliveryAddressDesc());
			if(!AndroidAppUtil.isBlank(orderData.getDelAddressInstructions())){
				tvDelAddrInstr.setText("Delivery Instructions: "+orderData.getDelAddressInstructions());
			}else
				tvDelAddrInstr.setVisibility(View.GONE);			
		}else{
			tvDelAddr.setVisibility(View.GONE);
			tvDelAddrInstr.setVisibility(View.GONE);
			tvOrdExpDelTime.setVisibility(View.GONE);
		}
		
		// A positive guest count shows the People row for any type. Zero hides it even on buffets.
		if(orderData.getDineInNumberofGuest() > 0){
			tvNoOfPeople.setText("Number of People: "+orderData.getDineInNumberofGuest());
		}else
			tvNoOfPeople.setVisibility(View.GONE);

		// Three blank log lines. The item rows are not logged.
		logStringBuilder.append(addNewLine());
		logStringBuilder.append(addNewLine());
		logStringBuilder.append(addNewLine());
		
		// Running sums for the recalculation: food total and gift-card amount.
		float displayFoodTotal = 0;
		float giftCardUsedAmt = 0;
		
		// A full order uses database items by category. A split uses its own list as one unnamed
		// group.
		ArrayList<CategoryGroupData> listCatGroups = null;
		if(splitPrintData == null)
			listCatGroups = new LocalOrderDetailService(context).getOrderItemByCatGroups(orderData, false, false, true);
		else{
			CategoryGroupData catGroupData = new CategoryGroupData();
			catGroupData.setGroupName("");
			catGroupData.setListOrderDetails(splitPrintData.getListOrderDetail());
			listCatGroups = new ArrayList<CategoryGroupData>();
			listCatGroups.add(catGroupData);
		}
		
		listCatGroups.size();
		
		// All groups are flattened into one list in group order, and this list drives both the
		// totals loop and setMenuList.
		ArrayList<OrderDetailData> listOrderDetails = new ArrayList<OrderDetailData>();
		for(CategoryGroupData catGroup : listCatGroups)
			listOrderDetails.addAll(catGroup.getListOrderDetails());
		
		// The item rows are added to layoutItems by setMenuList after the loop.
		LinearLayout layoutItems = (LinearLayout)parentLayout.findViewById(R.id.layoutItems);
		
		TextView tvCategoryName = (TextView)parentLayout.findViewById(R.id.tvCategoryName);
		tvCategoryName.setTextAlignment(AppUtil.parseInt(customerReceiptData.getMenuDetailsAlignment()));
		tvCategoryName.setTextSize(AppUtil.parseFloat(customerReceiptData.getMenuDetailsFontSize()));		
		tvCategoryName.setTypeface(tFont, AppUtil.parseInt(customerReceiptData.getMenuDetailsFontWeight()));	
		tvCategoryName.setLines(customerReceiptData.getMenuDetailsNoOfLines());
		// The category row is always hidden here, so this image has no category headings.
		tvCategoryName.setVisibility(View.GONE);
		
		//Display menu items
		float pricePerPerson = 0;
		// Both option sums are reset for each item, so after the loop they hold the last item's
		// values, and those are what setMenuList receives.
		float optionsTotalAmt = 0;
		
		for(OrderDetailData ordDetData: listOrderDetails){
			
			// For a full order menuAmount is price × quantity, e.g. 3.00 × 2 = 6.00. For a split
			// it is the stored price.
			float menuAmount = ordDetData.getPrice();
			if(splitPrintData == null)
				menuAmount = menuAmount*ordDetData.getMenuQuantity();
			displayFoodTotal = displayFoodTotal+menuAmount;
			
			if(!AndroidAppUtil.isBlank(ordDetData.getPriceLabel()))
				ordDetData.getPriceLabel();
			
			// The shared database instance supplies the option list for each detail line.
			RestaurantAppDataBase databaseManager = DatabaseManager.getInstance(context);
			ArrayList<OrderDetailOptionData> listOrdDetOptions = databaseManager.getWaiterOrderDetailOptionDBHandler().getOrderDetailOptionList(ordDetData.getOrdDetailUID(), true, "N");										
			
			// Gift-card lines add price × quantity, or the split price, to giftCardUsedAmt.
			if(!AppUtil.isBlankCheckNullStr(ordDetData.getGiftCardNo()) 
				|| "GC".equalsIgnoreCase(ordDetData.getMenuUsageType())){
				
				float giftCardAmt = ordDetData.getPrice();					
				if(splitPrintData == null)
					giftCardAmt = giftCardAmt*ordDetData.getMenuQuantity();
				
				giftCardUsedAmt = giftCardUsedAmt+giftCardAmt;
			}
			
			// A null option list resets both option sums to 0.
			if(listOrdDetOptions!=null){
				optionsTotalAmt = 0;
				pricePerPerson = 0;
				for(int j=0;j<listOrdDetOptions.size();j++){
					OrderDetailOptionData ordDetailOption = listOrdDetOptions.get(j);
					// An option equal to a non-blank default is skipped.
					if(!AppUtil.isBlank(ordDetailOption.getDefaultValue()) 
							&& ordDetailOption.getMenuOption().equals(ordDetailOption.getDefaultValue())){
						continue;
					}
					
					// Options count only for a full order. A 1.50 option on 2 items adds 3.00 to
					// the food total and optionsTotalAmt, and 1.50 to pricePerPerson.
					if(splitPrintData ==  null){
						displayFoodTotal = displayFoodTotal+(ordDetailOption.getPrice()*ordDetData.getMenuQuantity());
						optionsTotalAmt = optionsTotalAmt+(ordDetailOption.getPrice()*ordDetData.getMenuQuantity());
						pricePerPerson = pricePerPerson+ordDetailOption.getPrice();
						
						if(!AppUtil.isBlankCheckNullStr(ordDetData.getGiftCardNo()) 
								|| "GC".equalsIgnoreCase(ordDetData.getMenuUsageType())){
							giftCardUsedAmt = giftCardUsedAmt+(ordDetailOption.getPrice()*ordDetData.getMenuQuantity());
						}
					}
				}
			}else{
				optionsTotalAmt = 0;
				pricePerPerson = 0;
			}
			
			TextView tvOrderTag = (TextView)parentLayout.findViewById(R.id.tvOrderTag);
			tvOrderTag.setTextAlignment(AppUtil.parseInt(customerReceiptData.getMenuDetailsAlignment()));
			tvOrderTag.setTextSize(AppUtil.parseFloat(customerReceiptData.getMenuDetailsFontSize()));		
			tvOrderTag.setTypeface(tFont, AppUtil.parseInt(customerReceiptData.getMenuDetailsFontWeight()));	
			tvOrderTag.setLines(customerReceiptData.getMenuDetailsNoOfLines());		
					
			boolean printTag = POSOrderConfigUtil.isPrintOrdNotesTagsInCustReceipt(context, orderData.getDeliveryType());
			if(printTag){
				if(!AppUtil.isBlank(ordDetData.getOrderTags()) && !"null".equals(ordDetData.getOrderTags())){
					tvOrderTag.setText("("+ordDetData.getOrderTags()+")");
				}else
					tvOrderTag.setVisibility(View.GONE);
			}else
				tvOrderTag.setVisibility(View.GONE);

			if(POSOrderConfigUtil.isPrintOrdNotesTagsInCustReceipt(context, orderData.getDeliveryType()) 
					&& !AppUtil.isBlankCheckNullStr(ordDetData.getOrderNotes())){
				tvOrderTag.setText("("+ordDetData.getOrderTags()+")");
			}else
				tvOrderTag.setVisibility(View.GONE);
		}					

		//Start adding menu items to bill
		setMenuList(context, layoutItems, orderData, customerReceiptData, listOrderDetails, splitPrintData, fontSize, optionsTotalAmt, isCateringBuffetOrder, pricePerPerson);

		// One service instance supplies the partial payments. The recalculation below creates its
		// own.
		LocalOrderService localOrdService = new LocalOrderService(context);
		
		ArrayList<PartialPaymentData> listPartialPayment = localOrdService.getPartialPaymentList(orderData.getOrdUID(), true);
		
		TextView tvPaymentDesc = (TextView)parentLayout.findViewById(R.id.tvPaymentDesc);
		tvPaymentDesc.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));		
		tvPaymentDesc.setTypeface(tFont, AppUtil.parseInt(customerReceiptData.getBillDetailsFontWeight()));
				
		// The payment section shows for online orders or when any partial payment exists.
		// Otherwise it is hidden.
		if(orderData.getOrderObjId() <=0 || (listPartialPayment!=null && listPartialPayment.size() > 0)){

			StringBuilder sbPayment = new StringBuilder();
			
			// With payments, each payment's type and amount is listed, followed by its refunds.
			if(listPartialPayment!=null && listPartialPayment.size() > 0){

				LocalPartialPaymentService lPartialPayService = new LocalPartialPaymentService(context);
				
				StringBuilder totalPaymentRefundText = new StringBuilder();
				float totalPaymentRefund = 0;
				// A newline goes between payments but not after the last, e.g. two payments get
				// one separator.
				for(int i=0;i<listPartialPayment.size();i++){
					PartialPaymentData paymentData = listPartialPayment.get(i);					
					totalPaymentRefund = totalPaymentRefund+paymentData.getAmount();
					
					String paymentTypeStr = lPartialPayService.getPaymentSettelmentTypeInString(paymentData.getPaymentSettlement(), paymentData.getGiftCardNo(), paymentData.getTag());
				
					// Payment lines read "By <type>  <amount>" with the configured currency.
					totalPaymentRefundText.append("By "+paymentTypeStr+"  "+AppUtil.formatWithCurrency(paymentData.getAmount(), RestoAppCache.getAppConfig(context).getCurrencyType()));						
					
					// Each refund adds a boxed amount, a boxed refund reference and a newline. The
					// width passed here is fontSize.
					if(paymentData.getRefundPartialPaymentDataList()!=null && paymentData.getRefundPartialPaymentDataList().size()>0){
												
						for(PartialPaymentData refundPaymentData : paymentData.getRefundPartialPaymentDataList()){
							String refundAmtDesc = "Refunded Amount : "+AppUtil.formatWithCurrency(refundPaymentData.getAmount(), RestoAppCache.getAppConfig(context).getCurrencyType());
							
							totalPaymentRefundText.append(getLine4PaymentBox(refundAmtDesc, fontSize));
							totalPaymentRefundText.append(getLine4PaymentBox("Refund REF "+refundPaymentData.getPaymentRefundId(), fontSize));
							totalPaymentRefundText.append(addNewLine());
						}
					}
					
					if(i<listPartialPayment.size()-1)					
						totalPaymentRefundText.append(addNewLine());
				}
				
				// A blank line and "Payment Status" come before the status word.
				sbPayment.append(addNewLine());
				sbPayment.append("Payment Status");
				sbPayment.append(addNewLine());
				// PAYMENT DONE when the paid sum is near-equal to the bill or at least the bill,
				// e.g. 12.00 + 13.50 against 25.50. Otherwise PARTIAL PAYMENT.
				float amtToCompare = orderData.getTotalBill();
				boolean isEqualPaymentDone = AndroidAppUtil.compareFloatNearBy(totalPaymentRefund, amtToCompare);
				boolean ispaymentGreaterThanTotal = totalPaymentRefund >= amtToCompare;
				if(isEqualPaymentDone || ispaymentGreaterThanTotal){
					sbPayment.append("PAYMENT DONE");
				}else
					sbPayment.append("PARTIAL PAYMENT");
				
				sbPayment.append(addNewLine());				
				sbPayment.append(totalPaymentRefundText.toString());
			}else{								
				// With no payments the bill is rounded: 0.40 gives 0, which is reported as paid by
				// gift card or credit.
				float totalBill = orderData.getTotalBill();
				totalBill = Math.round(totalBill);
				if(totalBill <=0){
					sbPayment.append("Payment Status");
					sbPayment.append(addNewLine());
					sbPayment.append("PREPAID");
					sbPayment.append(addNewLine());
					sbPayment.append("Payment done using Gift Card/Credit.");
				}else if("N".equals(orderData.getPaymentStatus()) || "N".equals(orderData.getRefundStatus()) 
						  || "E".equals(orderData.getPaymentStatus())
						  || (AppUtil.isBlank(orderData.getPaymentStatus()) && AppUtil.isBlank(orderData.getRefundStatus()))){
					
					// Pending applies when the payment or refund status is N, when the payment
					// status is E, or when both are blank. A payment comment adds a "Card
					// Failure:" line.
					sbPayment.append("Payment Status");
					sbPayment.append(addNewLine());
					
					sbPayment.append("PAYMENT PENDING");
					sbPayment.append(addNewLine());
					String comments = "Please collect payment from customer at restaurant";
					if(!AppUtil.isBlank(orderData.getPaymentComment())){
						comments = comments+"\nCard Failure: "+orderData.getPaymentComment();
					}							
					sbPayment.append(comments);
				}else{
					// Prepaid lists the status, PREPAID and, for non-external orders, the
					// processor reference.
					sbPayment.append("Payment Status");
					sbPayment.append(addNewLine());
										
					sbPayment.append("PREPAID");
					sbPayment.append(addNewLine());
					
					//Processor reference no, not for external orders
					if(!orderData.isExternalOrder()){
						// The reference is "REF " plus the payment transaction number.
						String refNo = "REF "+orderData.getPaymentTransactionNo(); 
						sbPayment.append(refNo);
						sbPayment.append(addNewLine());
					}					
					// Wallet text with the net total, or for non-external orders the card type
					// (default "Card"), the masked number and the net total.
					String paymentDesc = orderData.getAndroidOrIosPayDesc();
					StringBuffer sb = new StringBuffer();
					if(!AppUtil.isBlank(paymentDesc)){
						sb.append(paymentDesc).append(" ").append(AppUtil.formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(context, orderData), RestoAppCache.getAppConfig(context).getCurrencyType()));
					}else if(!orderData.isExternalOrder()){
						String cardType = "Card";
						if(!AppUtil.isBlank(orderData.getCardType())){
							cardType = orderData.getCardType().toUpperCase();
						}
						sb.append(cardType).append(" ");
						sb.append("XXXXXXXXXXXX ").append(orderData.getCardNumber()).append(" ").append(AppUtil.formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(context, orderData), RestoAppCache.getAppConfig(context).getCurrencyType()));
					}
										
					// Refund status D appends " Refund Amount: " with the currency and amount.
					if("D".equals(orderData.getRefundStatus())){
						sb.append(" Refund Amount: ").append(RestoAppCache.getAppConfig(context).getCurrencyType()).append(" ").append(AppUtil.formatNumber(orderData.getRefundAmt()));
					}
					sbPayment.append(sb.toString());
					sbPayment.append(addNewLine());				
					
					// Refund status D uses the refund comments. A blank payment comment gives
					// "Payment Processed Successfully for amount <net total>", and any other
					// comment is printed as it is.
					String comments = "Payment Processed Successfully";
					if("D".equals(orderData.getRefundStatus())){
						comments = orderData.getRefundComments();
					}else if(AppUtil.isBlank(orderData.getPaymentComment())){
						comments = comments+" for amount "+AppUtil.formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(context, orderData), RestoAppCache.getAppConfig(context).getCurrencyType());
					}else{
						comments = orderData.getPaymentComment();
					}
					
					// Applied credit is appended, e.g. "... + Gift Card/Credit $5.00".
					if(orderData.getCreditApplied() > 0){
						comments = comments+" + Gift Card/Credit "+AppUtil.formatWithCurrency(orderData.getCreditApplied(), RestoAppCache.getAppConfig(context).getCurrencyType());
					}
					
					sbPayment.append(comments);
					sbPayment.append(addNewLine());
				}													
			}		
			// One trailing blank line, then the whole section becomes the view's text.
			sbPayment.append(addNewLine());
			tvPaymentDesc.setText(sbPayment.toString());
		}else{
			tvPaymentDesc.setVisibility(View.GONE);
		}
		
		// Buffet orders add guests × price per person to the food total, e.g. 6 × 20.00 adds
		// 120.00.
		if(isCateringBuffetOrder){
			displayFoodTotal = displayFoodTotal+ (orderData.getDineInNumberofGuest()*orderData.getPricePerPerson());
		}
		
		// Recalculation must come before the bill rows, which read the order's updated amounts.
		new LocalOrderService(context).recalculateOrderTotal4Printer(orderData, splitPrintData, displayFoodTotal, giftCardUsedAmt);		
				
		TextView tvLblFoodTotal = (TextView)parentLayout.findViewById(R.id.tvLblFoodTotal);
		tvLblFoodTotal.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
		tvLblFoodTotal.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));		
		// Style 0 is Typeface.NORMAL. Bill amount rows are normal weight, and only the Total,
		// split, tip-line and bottom rows use the template weight.
		tvLblFoodTotal.setTypeface(tFont, 0);	
		tvLblFoodTotal.setLines(customerReceiptData.getBillDetailsNoOfLines());		
		tvLblFoodTotal.setText("Food Total");			
		
		TextView tvFoodTotal = (TextView)parentLayout.findViewById(R.id.tvFoodTotal);
		tvFoodTotal.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
		tvFoodTotal.setTypeface(tFont, 0);	
		tvFoodTotal.setLines(customerReceiptData.getBillDetailsNoOfLines());		
		// Food Total prints getTotalAmount after recalculation, with the configured currency.
		tvFoodTotal.setText(AppUtil.formatWithCurrency(orderData.getTotalAmount(), RestoAppCache.getAppConfig(context).getCurrencyType()));
						
		TextView tvLblDelFee = (TextView)parentLayout.findViewById(R.id.tvLblDelFee);
		tvLblDelFee.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
		tvLblDelFee.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));		
		tvLblDelFee.setTypeface(tFont, 0);	
		tvLblDelFee.setLines(customerReceiptData.getBillDetailsNoOfLines());		
		
		TextView tvDelFee = (TextView)parentLayout.findViewById(R.id.tvDelFee);
		tvDelFee.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
		tvDelFee.setTypeface(tFont, 0);	
		tvDelFee.setLines(customerReceiptData.getBillDetailsNoOfLines());		
				
		TextView tvLblSmallOrderFee = (TextView)parentLayout.findViewById(R.id.tvLblSmallOrderFee);
		tvLblSmallOrderFee.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
		tvLblSmallOrderFee.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));		
		tvLblSmallOrderFee.setTypeface(tFont, 0);	
		tvLblSmallOrderFee.setLines(customerReceiptData.getBillDetailsNoOfLines());		
		
		TextView tvSmallOrderFee = (TextView)parentLayout.findViewById(R.id.tvSmallOrderFee);
		tvSmallOrderFee.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
		tvSmallOrderFee.setTypeface(tFont, 0);	
		tvSmallOrderFee.setLines(customerReceiptData.getBillDetailsNoOfLines());		
				
		String smallOrderTxt = "Small Order Fee";
		// The delivery fee and small order fee apply only to "H" orders, and only when the fee
		// display is enabled. A zero delivery fee prints "FREE DELIVERY" for non-external orders.
		// For external orders with a zero fee, the delivery fee rows are hidden.
		if("H".equalsIgnoreCase(orderData.getDeliveryType())){
			
			// The fee display check is evaluated only for H orders.
			boolean isShowDeliveyFees = OrderUtil.showDeliveryFees(context, orderData);
			if(isShowDeliveyFees){
				if(orderData.getDeliveryCharges()>0){
					tvLblDelFee.setText("Delivery Fee");
					tvDelFee.setText(AppUtil.formatWithCurrency(orderData.getDeliveryCharges(), RestoAppCache.getAppConfig(context).getCurrencyType()));
				}else if(!orderData.isExternalOrder()){
					// FREE DELIVERY goes through getLine with fontSize as the width argument.
					tvLblDelFee.setText(getLine("FREE DELIVERY", "", "", fontSize, false));
					tvDelFee.setVisibility(View.GONE);
				}else{
					tvLblDelFee.setVisibility(View.GONE);
					tvDelFee.setVisibility(View.GONE);
				}
				// The small order fee shows only when the under-value charge is positive.
				if(orderData.getUnderValueDeliveryCharge()>0){
					tvLblSmallOrderFee.setText(smallOrderTxt);
					tvSmallOrderFee.setText(AppUtil.formatWithCurrency(orderData.getUnderValueDeliveryCharge(), RestoAppCache.getAppConfig(context).getCurrencyType()));
				}else{
					tvLblSmallOrderFee.setVisibility(View.GONE);
					tvSmallOrderFee.setVisibility(View.GONE);
				}
			}else{				
				tvLblDelFee.setVisibility(View.GONE);
				tvDelFee.setVisibility(View.GONE);
				tvLblSmallOrderFee.setVisibility(View.GONE);
				tvSmallOrderFee.setVisibility(View.GONE);
			}						
		}else{			
			tvLblDelFee.setVisibility(View.GONE);
			tvDelFee.setVisibility(View.GONE);
			tvLblSmallOrderFee.setVisibility(View.GONE);
			tvSmallOrderFee.setVisibility(View.GONE);
		}
		
		// Discount rows are styled as bill details with normal weight.
		TextView tvLblDiscount = (TextView)parentLayout.findViewById(R.id.tvLblDiscount);
		tvLblDiscount.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
		tvLblDiscount.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));		
		tvLblDiscount.setTypeface(tFont, 0);	
		tvLblDiscount.setLines(customerReceiptData.getBillDetailsNoOfLines());		
		
		TextView tvDiscount = (TextView)parentLayout.findViewById(R.id.tvDiscount);
		tvDiscount.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
		tvDiscount.setTypeface(tFont, 0);	
		tvDiscount.setLines(customerReceiptData.getBillDetailsNoOfLines());		
		
		// The discount needs a positive amount and showDiscount, and prints as "-" plus the amount
		// with currency.
		if(orderData.getDiscountAmt()>0 && OrderUtil.showDiscount(context, orderData)){
			tvLblDiscount.setText("Discount");
			tvDiscount.setText("-"+AppUtil.formatWithCurrency(orderData.getDiscountAmt(), RestoAppCache.getAppConfig(context).getCurrencyType()));
		}else{
			tvLblDiscount.setVisibility(View.GONE);
			tvDiscount.setVisibility(View.GONE);
		}
		
		TextView tvLblLPDiscount = (TextView)parentLayout.findViewById(R.id.tvLblLPDiscount);
		tvLblLPDiscount.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
		tvLblLPDiscount.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));		
		tvLblLPDiscount.setTypeface(tFont, 0);	
		tvLblLPDiscount.setLines(customerReceiptData.getBillDetailsNoOfLines());		
		
		TextView tvLPDiscount = (TextView)parentLayout.findViewById(R.id.tvLPDiscount);
		tvLPDiscount.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
		tvLPDiscount.setTypeface(tFont, 0);	
		tvLPDiscount.setLines(customerReceiptData.getBillDetailsNoOfLines());		
		
		// The loyalty discount needs a positive amount and showLoyaltyPoints.
		if(orderData.getLoyaltiAmtApplied()>0 && OrderUtil.showLoyaltyPoints(context, orderData)){
			tvLblLPDiscount.setText("Loyalty Points Discount");
			tvLPDiscount.setText("-"+AppUtil.formatWithCurrency(orderData.getLoyaltiAmtApplied(), RestoAppCache.getAppConfig(context).getCurrencyType()));
		}else{
			tvLblLPDiscount.setVisibility(View.GONE);
			tvLPDiscount.setVisibility(View.GONE);
		}		
		
		TextView tvLblSpeDiscount = (TextView)parentLayout.findViewById(R.id.tvLblSpeDiscount);
		tvLblSpeDiscount.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
		tvLblSpeDiscount.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));		
		tvLblSpeDiscount.setTypeface(tFont, 0);	
		tvLblSpeDiscount.setLines(customerReceiptData.getBillDetailsNoOfLines());		
		
		TextView tvSpeDiscount = (TextView)parentLayout.findViewById(R.id.tvSpeDiscount);
		tvSpeDiscount.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
		tvSpeDiscount.setTypeface(tFont, 0);	
		tvSpeDiscount.setLines(customerReceiptData.getBillDetailsNoOfLines());		
				
		// When no special discount is shown, its rows are hidden.
		if(orderData.getAdhocDiscount()>0 && OrderUtil.showDiscount(context, orderData)){
			// The special discount shares the showDiscount check with the regular discount.
			tvLblSpeDiscount.setText("Special Discount");
			tvSpeDiscount.setText("-"+AppUtil.formatWithCurrency(orderData.getAdhocDiscount(), RestoAppCache.getAppConfig(context).getCurrencyType()));
		}else{
			tvLblSpeDiscount.setVisibility(View.GONE);
			tvSpeDiscount.setVisibility(View.GONE);
		}
		
		TextView tvLblTax = (TextView)parentLayout.findViewById(R.id.tvLblTax);
		tvLblTax.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
		tvLblTax.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));		
		tvLblTax.setTypeface(tFont, 0);	
		tvLblTax.setLines(customerReceiptData.getBillDetailsNoOfLines());		
		
		TextView tvTax = (TextView)parentLayout.findViewById(R.id.tvTax);
		tvTax.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
		tvTax.setTypeface(tFont, 0);	
		tvTax.setLines(customerReceiptData.getBillDetailsNoOfLines());		
				
		// The configured tax rate decides whether the tax rows are hidden. The amount is written
		// only when positive.
		if(RestoAppCache.getAppConfig(context).getTax()>0){
			if(orderData.getTaxAmount()>0){
				tvLblTax.setText("Tax");
				tvTax.setText(AppUtil.formatWithCurrency(orderData.getTaxAmount(), RestoAppCache.getAppConfig(context).getCurrencyType()));
			}
		}else{
			tvLblTax.setVisibility(View.GONE);
			tvTax.setVisibility(View.GONE);
		}
		
		TextView tvLblGratuity = (TextView)parentLayout.findViewById(R.id.tvLblGratuity);
		tvLblGratuity.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
		tvLblGratuity.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));		
		tvLblGratuity.setTypeface(tFont, 0);	
		tvLblGratuity.setLines(customerReceiptData.getBillDetailsNoOfLines());		
		
		TextView tvGratuity = (TextView)parentLayout.findViewById(R.id.tvGratuity);
		tvGratuity.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
		tvGratuity.setTypeface(tFont, 0);	
		tvGratuity.setLines(customerReceiptData.getBillDetailsNoOfLines());		
				
		// Gratuity shows whenever it is positive.
		if(orderData.getGratuityAmt()>0){
			tvLblGratuity.setText("Gratuity");
			tvGratuity.setText(AppUtil.formatWithCurrency(orderData.getGratuityAmt(), RestoAppCache.getAppConfig(context).getCurrencyType()));
		}else{
			tvLblGratuity.setVisibility(View.GONE);
			tvGratuity.setVisibility(View.GONE);
		}		
		
		TextView tvLblCGST = (TextView)parentLayout.findViewById(R.id.tvLblCGST);
		tvLblCGST.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
		tvLblCGST.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));		
		tvLblCGST.setTypeface(tFont, 0);	
		tvLblCGST.setLines(customerReceiptData.getBillDetailsNoOfLines());		
		
		TextView tvCGST = (TextView)parentLayout.findViewById(R.id.tvCGST);
		tvCGST.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
		tvCGST.setTypeface(tFont, 0);	
		tvCGST.setLines(customerReceiptData.getBillDetailsNoOfLines());		
				
		// CGST, SGST and service tax put the rate in the label, e.g. "SGST(2.5%)", and show
		// whenever the rate is positive.
		if(RestoAppCache.getAppConfig(context).getCgst()>0){
			tvLblCGST.setText("CGST("+RestoAppCache.getAppConfig(context).getCgst()+"%)");
			tvCGST.setText(AppUtil.formatWithCurrency(orderData.getCgstAmount(), RestoAppCache.getAppConfig(context).getCurrencyType()));
		}else{
			tvLblCGST.setVisibility(View.GONE);
			tvCGST.setVisibility(View.GONE);
		}		
		
		TextView tvLblSGST = (TextView)parentLayout.findViewById(R.id.tvLblSGST);
		tvLblSGST.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
		tvLblSGST.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));		
		tvLblSGST.setTypeface(tFont, 0);	
		tvLblSGST.setLines(customerReceiptData.getBillDetailsNoOfLines());		
		
		TextView tvSGST = (TextView)parentLayout.findViewById(R.id.tvSGST);
		tvSGST.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
		tvSGST.setTypeface(tFont, 0);	
		tvSGST.setLines(customerReceiptData.getBillDetailsNoOfLines());		
				
		if(RestoAppCache.getAppConfig(context).getSgst()>0){
			tvLblSGST.setText("SGST("+RestoAppCache.getAppConfig(context).getSgst()+"%)");
			tvSGST.setText(AppUtil.formatWithCurrency(orderData.getSgstAmount(), RestoAppCache.getAppConfig(context).getCurrencyType()));
		}else{
			tvLblSGST.setVisibility(View.GONE);
			tvSGST.setVisibility(View.GONE);
		}		
		
		TextView tvLblServiceTax = (TextView)parentLayout.findViewById(R.id.tvLblServiceTax);
		tvLblServiceTax.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
		tvLblServiceTax.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));		
		tvLblServiceTax.setTypeface(tFont, 0);	
		tvLblServiceTax.setLines(customerReceiptData.getBillDetailsNoOfLines());		
		
		TextView tvServiceTax = (TextView)parentLayout.findViewById(R.id.tvServiceTax);
		tvServiceTax.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
		tvServiceTax.setTypeface(tFont, 0);	
		tvServiceTax.setLines(customerReceiptData.getBillDetailsNoOfLines());		
				
		if(RestoAppCache.getAppConfig(context).getServiceTax()>0){
			tvLblServiceTax.setText("Service Tax("+RestoAppCache.getAppConfig(context).getServiceTax()+"%)");
			tvServiceTax.setText(AppUtil.formatWithCurrency(orderData.getServiceTaxAmount(), RestoAppCache.getAppConfig(context).getCurrencyType()));
		}else{			
			tvLblServiceTax.setVisibility(View.GONE);
			tvServiceTax.setVisibility(View.GONE);
		}		
		
		//If split receipt
		if(splitPrintData != null){
			// Values copied here are read by the tip and total rows below. The discount and
			// delivery rows above have already been filled, and the caller's order keeps the split
			// values.
			orderData.setDiscountAmt(splitPrintData.getDiscountAmt());
			orderData.setAdhocDiscount(0);
			orderData.setLoyaltiAmtApplied(splitPrintData.getLoyaltyPointDiscount());
			orderData.setTipAmount(splitPrintData.getTipAmt());
			orderData.setDeliveryCharges(splitPrintData.getDeliveryCharges());
		}
		
		// "Tip" unless a non-blank custom label applies.
		String tipLabelName = "Tip";
		if(AndroidAppUtil.isNotificationApp() && orderData.getOrderObjId()<=0){//Only for online orders
			if(!AppUtil.isBlank(RestoAppCache.getAppConfig(context).getTipLabelName()))
				tipLabelName = RestoAppCache.getAppConfig(context).getTipLabelName();			
		}
		TextView tvLblTip = (TextView)parentLayout.findViewById(R.id.tvLblTip);
		tvLblTip.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
		tvLblTip.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));		
		tvLblTip.setTypeface(tFont, 0);	
		tvLblTip.setLines(customerReceiptData.getBillDetailsNoOfLines());		
		
		TextView tvTip = (TextView)parentLayout.findViewById(R.id.tvTip);
		tvTip.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
		tvTip.setTypeface(tFont, 0);	
		tvTip.setLines(customerReceiptData.getBillDetailsNoOfLines());		
				
		// The tip needs a positive amount and showTip.
		if(orderData.getTipAmount()>0 && OrderUtil.showTip(context, orderData)){
			tvLblTip.setText(tipLabelName);
			// The inner positive check repeats the outer one, so tipStr is always filled when this
			// branch runs.
			String tipStr = "";
			if(orderData.getTipAmount()>0){
				tipStr = AppUtil.formatWithCurrency(orderData.getTipAmount(), RestoAppCache.getAppConfig(context).getCurrencyType());
			}
			tvTip.setText(tipStr);
		}else{
			tvLblTip.setVisibility(View.GONE);
			tvTip.setVisibility(View.GONE);
		}
		
		TextView tvLblServiceFee = (TextView)parentLayout.findViewById(R.id.tvLblServiceFee);
		tvLblServiceFee.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
		tvLblServiceFee.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));		
		tvLblServiceFee.setTypeface(tFont, 0);	
		tvLblServiceFee.setLines(customerReceiptData.getBillDetailsNoOfLines());		
		
		TextView tvServiceFee = (TextView)parentLayout.findViewById(R.id.tvServiceFee);
		tvServiceFee.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
		tvServiceFee.setTypeface(tFont, 0);	
		tvServiceFee.setLines(customerReceiptData.getBillDetailsNoOfLines());		

		// The service fee needs a positive amount and showCustomerServiceCharge.
		if(orderData.getCustServiceCharge()>0 && OrderUtil.showCustomerServiceCharge(context, orderData)){
			tvLblServiceFee.setText("Service Fee");
			tvServiceFee.setText(AppUtil.formatWithCurrency(orderData.getCustServiceCharge(), RestoAppCache.getAppConfig(context).getCurrencyType()));
		}else{
			tvLblServiceFee.setVisibility(View.GONE);
			tvServiceFee.setVisibility(View.GONE);
		}			
		
		TextView tvLblGiftCardUsed = (TextView)parentLayout.findViewById(R.id.tvLblGiftCardUsed);
		tvLblGiftCardUsed.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
		tvLblGiftCardUsed.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));		
		tvLblGiftCardUsed.setTypeface(tFont, 0);	
		tvLblGiftCardUsed.setLines(customerReceiptData.getBillDetailsNoOfLines());		
		
		TextView tvGiftCardUsed = (TextView)parentLayout.findViewById(R.id.tvGiftCardUsed);
		tvGiftCardUsed.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
		tvGiftCardUsed.setTypeface(tFont, 0);	
		tvGiftCardUsed.setLines(customerReceiptData.getBillDetailsNoOfLines());		
				
		// Used credit shows negated whenever it is positive.
		if(orderData.getCreditApplied()>0){
			tvLblGiftCardUsed.setText("Gift Card/Credit Used");
			tvGiftCardUsed.setText("-"+AppUtil.formatWithCurrency(orderData.getCreditApplied(), RestoAppCache.getAppConfig(context).getCurrencyType()));
		}else{
			tvLblGiftCardUsed.setVisibility(View.GONE);
			tvGiftCardUsed.setVisibility(View.GONE);
		}			
		
		TextView tvLblConvFee = (TextView)parentLayout.findViewById(R.id.tvLblConvFee);
		tvLblConvFee.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
		tvLblConvFee.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));		
		tvLblConvFee.setTypeface(tFont, 0);	
		tvLblConvFee.setLines(customerReceiptData.getBillDetailsNoOfLines());		
		
		TextView tvConvFee = (TextView)parentLayout.findViewById(R.id.tvConvFee);
		tvConvFee.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
		tvConvFee.setTypeface(tFont, 0);	
		tvConvFee.setLines(customerReceiptData.getBillDetailsNoOfLines());		
		
		// The convenience fee needs a positive amount and showCardConvenienceFee.
		if(orderData.getCardConvCharges()>0 && OrderUtil.showCardConvenienceFee(context, orderData)){
			tvLblConvFee.setText("Convenience Fee");
			tvConvFee.setText(AppUtil.formatWithCurrency(orderData.getCardConvCharges(), RestoAppCache.getAppConfig(context).getCurrencyType()));
		}else{
			tvLblConvFee.setVisibility(View.GONE);
			tvConvFee.setVisibility(View.GONE);
		}
		
		// The split's total when split data is given, otherwise the recalculated net bill.
		float totalBill;
		if(splitPrintData != null)
			totalBill = splitPrintData.getTotalBillAmt();
		else
			totalBill = OrderUtil.getNetTotalBillRecalculated(context, orderData);
				
		TextView tvLblTotal = (TextView)parentLayout.findViewById(R.id.tvLblTotal);
		tvLblTotal.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
		tvLblTotal.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));		
		tvLblTotal.setTypeface(tFont, AppUtil.parseInt(customerReceiptData.getBillDetailsFontWeight()));
		tvLblTotal.setLines(customerReceiptData.getBillDetailsNoOfLines());		
		
		// The label "Total" is also the base of the write-in total line below.
		String totalText = "Total";
		tvLblTotal.setText(totalText);
								
		TextView tvTotal = (TextView)parentLayout.findViewById(R.id.tvTotal);
		tvTotal.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
		tvTotal.setTypeface(tFont, AppUtil.parseInt(customerReceiptData.getBillDetailsFontWeight()));
		tvTotal.setLines(customerReceiptData.getBillDetailsNoOfLines());		
		
		tvTotal.setText(AppUtil.formatWithCurrency(totalBill, RestoAppCache.getAppConfig(context).getCurrencyType()));		
		
		TextView tvSplitBill = (TextView)parentLayout.findViewById(R.id.tvSplitBill);
		tvSplitBill.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
		tvSplitBill.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));		
		tvSplitBill.setTypeface(tFont, AppUtil.parseInt(customerReceiptData.getBillDetailsFontWeight()));
		tvSplitBill.setLines(customerReceiptData.getBillDetailsNoOfLines());		
		// Even-split line, e.g. "Split 2 of 3 Total ($<bill>/3)" with the adjustment amount. It is
		// shown when splitNo is positive and the amount is not zero.
		if(splitNo>0 && splitAdjustmentAmt!=0){
			tvSplitBill.setText(getLine("Split "+splitNo+" of "+splitQty+" Total ($"+AppUtil.formatNumber(orderData.getTotalBill())+"/"+splitQty+")", AppUtil.formatNumber(splitAdjustmentAmt), RestoAppCache.getAppConfig(context).getCurrencyType(), fontSize, false));
		}else{
			tvSplitBill.setVisibility(View.GONE);
		}		

		TextView tvTotalSplit = (TextView)parentLayout.findViewById(R.id.tvTotalSplit);
		tvTotalSplit.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));		
		tvTotalSplit.setTypeface(tFont, AppUtil.parseInt(customerReceiptData.getBillDetailsFontWeight()));

		TextView tvLblTotalSplit = (TextView)parentLayout.findViewById(R.id.tvLblTotalSplit);
		tvLblTotalSplit.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));		
		tvLblTotalSplit.setTypeface(tFont, AppUtil.parseInt(customerReceiptData.getBillDetailsFontWeight()));
		
		TextView tvTotalTip = (TextView)parentLayout.findViewById(R.id.tvTotalTip);
		tvTotalTip.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));		
		tvTotalTip.setTypeface(tFont, AppUtil.parseInt(customerReceiptData.getBillDetailsFontWeight()));
		
		TextView tvLblTotalTip = (TextView)parentLayout.findViewById(R.id.tvLblTotalTip);
		tvLblTotalTip.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));		
		tvLblTotalTip.setTypeface(tFont, AppUtil.parseInt(customerReceiptData.getBillDetailsFontWeight()));
		
		if(orderData.getTipAmount()==0 && POSOrderConfigUtil.isPrintTipInReceipt(context, orderData.getDeliveryType())){//if tip amount>0 then don't print tip total on the receipt
			
			tvLblTotalTip.setText(tipLabelName);			
			tvTotalTip.setText(addLine(tipLabelName, fontSize));

			// The write-in total label adds " (Split n of m)" when both numbers are positive, e.g.
			// "Total (Split 1 of 2)".
			String totalLine = totalText;
			if(splitNo>0 && splitQty>0)
				totalLine = totalLine+" (Split "+splitNo+" of "+splitQty+")";
			tvLblTotalSplit.setText(totalLine);			
			tvTotalSplit.setText(addLine(totalLine, fontSize));			
		}else{
			tvTotalSplit.setVisibility(View.GONE);
			tvLblTotalSplit.setVisibility(View.GONE);
			tvTotalTip.setVisibility(View.GONE);
			tvLblTotalTip.setVisibility(View.GONE);
		}
		
		TextView tvBottomText = (TextView)parentLayout.findViewById(R.id.tvBottomText);
		tvBottomText.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
		tvBottomText.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));		
		tvBottomText.setTypeface(tFont, AppUtil.parseInt(customerReceiptData.getBillDetailsFontWeight()));
		tvBottomText.setLines(customerReceiptData.getBillDetailsNoOfLines());		
		
		// Bottom text from the config gets a trailing newline. A blank value hides the row.
		String receiptBottomText = RestoAppCache.getAppConfig(context).getReceiptBottomText();
		if(!AppUtil.isBlank(receiptBottomText)){
			tvBottomText.setText(receiptBottomText+addNewLine(1));
		}else
			tvBottomText.setVisibility(View.GONE);

		TextView tvMerchantCopy = (TextView)parentLayout.findViewById(R.id.tvMerchantCopy);		
		
		// The merchant copy banner shows only when requested.
		if(printMerchantCopy){
			tvMerchantCopy.setText("*** Merchant Copy ***"+addNewLine(1));
		}else
			tvMerchantCopy.setVisibility(View.GONE);		
				
		// paperType is the template name that chooses the command language, and pageWidth is the
		// byte width.
		printReceiptImage(parentLayout, context, rtPrinter, paperType, pageWidth);
		
		// Logged only in debug builds. The log holds little more than the table name and blank
		// lines.
		if(AndroidAppUtil.isDebug(context))
			Log.e("Receipt", logStringBuilder.toString());
	}
}
