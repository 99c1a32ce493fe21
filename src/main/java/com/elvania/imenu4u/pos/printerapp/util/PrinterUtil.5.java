package com.elvania.imenu4u.pos.printerapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Environment;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalOrderManagerService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalUserService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.POSOrderConfigUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds printer output: text line layout, receipt file writing, raster image commands
 * and drawer/font/color codes.
 */
public class PrinterUtil {

    static boolean isBuffetCateringOrder;
    static int printableArea;
    static Paint.Align textAlignment4RasterPrintCmd;
    static int textColor4RasterPrintCmd;

    public static void generateReceiptOnSD(String sFileName, String sBody) {
        try {
            File root = new File(Environment.getExternalStorageDirectory(), "Notes");
            if (!root.exists()) {
                root.mkdirs();
            }
            File gpxfile = new File(root, sFileName);
            FileWriter writer = new FileWriter(gpxfile);
            writer.append(sBody);

            writer.flush();
            writer.close();
        } catch (IOException e) {

        }
    }

	private static String getMenuLine(Context mActivity, int qty, String itemName, String itemPrice, int lineLength, int totalQty){
        if (!AppUtil.isBlank(itemPrice)) {
            if (isBuffetCateringOrder && AppUtil.parseFloat(itemPrice) <= 0) {
                itemPrice =  "";
            } else {
                itemPrice = RestoAppCache.getAppConfig(mActivity).getCurrencyType() + itemPrice;
            }
            lineLength -= 11;
        }
		String firstTwoSpaceStr = "    ";
        if(qty>0 && !isBuffetCateringOrder){

            if(totalQty>1){
                if(qty > 9) {
                    firstTwoSpaceStr = qty + "/" + totalQty + "x ";
                }else{
                    firstTwoSpaceStr = " " + qty + "/" + totalQty  + "x ";
                }
            }else{
                if(qty > 9) {
                    firstTwoSpaceStr =  qty + "x ";
                }else{
                    firstTwoSpaceStr = " " + qty + "x ";
                }
            }
        }
		StringBuilder str=new StringBuilder();
		str.append(firstTwoSpaceStr);
		int i;
		String words[] = itemName.split(" ");
		int wordLength = firstTwoSpaceStr.length();
		int spaceCount;
		String nwText;
		for(i = 0; i < words.length; i++) {
			nwText = words[i];

		    if(wordLength+nwText.length() > lineLength) {
		    	wordLength = nwText.length()+5;
		    	str.append(addNewLine());	    	
		    	str.append("    ");
		    } else {
		    	wordLength += nwText.length()+1;
		    }  		
		    str.append(nwText);
	    	str.append(" ");
		}

		spaceCount = wordLength-1;
        while(spaceCount < lineLength) {
        	str.append(" ");
        	spaceCount++;
        }
		if(!AppUtil.isBlank(itemPrice)){

	        int spaceLengthStr = 9 - itemPrice.length();
	        for(int j=0; j< spaceLengthStr; j++){
	        	str.append(" ");	
	        }
	        str.append(itemPrice);
		}

        return str.toString();
	}



	private static String getLine(String text, String itemPrice,  String currencyType, int lineLength, boolean isIndentNeeded){
		if(!AppUtil.isBlank(itemPrice)){			
			lineLength -= 11;
		}		
		
		StringBuilder str=new StringBuilder();
		int i;
		String words[] = text.split(" ");
		int wordLength = 0;
		int spaceCount;
		String nwText;
		if (isIndentNeeded) {
			wordLength = 4;
			str.append("    ");
		}
		
		for(i = 0; i < words.length; i++) {
			nwText = words[i];

		    if(wordLength+nwText.length() > lineLength) {
		    	str.append(addNewLine());
		    	if (isIndentNeeded) {
			    	str.append("    ");
					wordLength = nwText.length()+5;
				} else {
					wordLength = nwText.length()+1;
				}
		    	
		    } else {
		    	wordLength += nwText.length()+1;
		    }  		
		    str.append(nwText);
	    	str.append(" ");
		}

		spaceCount = wordLength-1;
        while(spaceCount < lineLength) {
        	str.append(" ");
        	spaceCount++;
        }
		if(AppUtil.isNotBlank(itemPrice)){
			itemPrice = currencyType + itemPrice;		
			int spaceLengthStr = 9 - itemPrice.length();
	        for(int j=0; j< spaceLengthStr; j++){
	        	str.append(" ");			        	
	        }
	        str.append(itemPrice);
		}
        
        return str.toString();
	}
	
	
	private static String getOrderNoteLine(String text, int lineLength, boolean isIndentNeeded){
		
		StringBuilder str=new StringBuilder();
		int i;
		String words[] = text.split(" ");
		int wordLength = 0;
		String nwText;
		if (isIndentNeeded) {
			wordLength = 4;
			str.append("    ");
		}
		
		for(i = 0; i < words.length; i++) {
			nwText = words[i];

		    if(wordLength+nwText.length() > lineLength) {
		    	str.append(addNewLine());
		    	if (isIndentNeeded) {
			    	str.append("    ");
					wordLength = nwText.length()+5;
				} else {
					wordLength = nwText.length()+1;
				}
		    	
		    } else {
		    	wordLength += nwText.length()+1;
		    }  		
		    str.append(nwText);
	    	str.append(" ");
		}

        return str.toString();
	}
	
	private static String getLineWithStartAndEndSpaces(String headerMain, int lineLength){
		if(headerMain.length() >= lineLength){
			return headerMain;
		}
		StringBuilder str = new StringBuilder();
		int spaceStr = (lineLength - headerMain.length())/2;
		int i;
		for(i = 1; i< spaceStr; i++){
			str.append(" ");
		}
		str.append(headerMain);
		i= 1;
		while(i< spaceStr){
			str.append(" ");
			i++;
		}
		return str.toString();
	}
	
	private static String getLine4PaymentBox(String text,int lineLength){
		StringBuilder str=new StringBuilder();
		int i;
		String words[] = text.split(" ");
		int wordLength;
		int spaceCount;
		int lastIndex;
		String nwText;
		
		str.append(addNewLine());
		str.append("|  ");
		wordLength = 4;
		for(i = 0; i < words.length; i++) {
			nwText = words[i];

		    if(wordLength+nwText.length() > (lineLength-4)) {
		    	// pad the current line up to the closing border
		    	lastIndex=lineLength-1;
		    	spaceCount = wordLength;
		        while(spaceCount <= lastIndex) {
		        	if(spaceCount==lastIndex){
		        		str.append("|");	
		        	}else{
		        		str.append(" ");
		        	}
		        	spaceCount++;
		        }
		        str.append(addNewLine());
				str.append("|  ");
		    	wordLength = nwText.length()+5;
		    }else{
			    wordLength += nwText.length()+1;
		    }  		
		    str.append(nwText);
	    	str.append(" ");
		}
		spaceCount= wordLength ;
		if(wordLength <lineLength) {
			lastIndex=lineLength-1;
	        while(spaceCount <= lastIndex) {
	        	if(spaceCount==lastIndex){
	        		str.append("|");	
	        	}else{
	        		str.append(" ");
	        	}
	        	spaceCount++;
	        }
		}
        return str.toString();
	}
	
	private static String addNewLineInBox(int lineLength){
		StringBuilder str = new StringBuilder();		
		for(int i=1; i< lineLength; i++){
			if(i == 1){
				str.append(addNewLine());
				str.append("|");
			}else if(i == lineLength-1){
				str.append("|");
			}else{
				str.append(" ");
			}
		}
		return str.toString();
	}
	
	private static String addDashSepearator4Box(int lineLength){
		StringBuilder str = new StringBuilder();
		for(int i=1; i< lineLength; i++){
			str.append("-");
		}
		return str.toString();
	}
	
	private static String getLineWithStartAndEndStr(String startStr, String endStr, int lineLength){
		StringBuilder str = new StringBuilder();
		str.append(startStr);
		int noOfSpaceToAdd = lineLength - (startStr.length() + endStr.length());
		if(noOfSpaceToAdd >0){
			for(int i=1; i< noOfSpaceToAdd; i++){
				str.append(" ");
			}
		}
		str.append(endStr);
		return str.toString();
	}
			
	private static String addDashSepearator(int len){
		StringBuilder str = new StringBuilder();
		for(int i=1; i< len; i++){
			str.append("-");
		}
		return str.toString();
	}
	
	private static String addWholeLineSepearator(int len){
		StringBuilder str = new StringBuilder();
		for(int i=1; i< len; i++){
			str.append("-");
		}
		return str.toString();
	}
	
	private static String addLineSepearator(String preStr, int lineLength){
		StringBuilder str = new StringBuilder();
		str.append(preStr);
		int spaceCount = preStr.length();		
		
		while(spaceCount < (lineLength -10) ) {
        	str.append(" ");
        	spaceCount++;
        }
		str.append("----------");
		return str.toString();
	}
	
	private static String getWaiterNameDetails(Context context, OrderData orderData, String header){
		if("WT".equals(RestoAppCache.getAppConfig(context).getUserType()) || "OM".equals(RestoAppCache.getAppConfig(context).getUserType())){
			String waiterName = RestoAppCache.getAppState(context).getCurrentWaiterName();
			if(AppUtil.isBlank(waiterName)){
				waiterName = RestoAppCache.getAppConfig(context).getUserName();
			}
			if(AppUtil.isBlank(waiterName)){
				waiterName = "";
			}
        	if(!AppUtil.isBlank(waiterName)){
 		       header = header   + " - "+ waiterName;
 	        }
		}else{
			HashMap<Integer, String> waiterMap = new LocalUserService(context).getWaiterMap();
			HashMap<Integer, String> orderManagerMap = new LocalOrderManagerService(context).getOrderManagerMap(orderData.getRestaurantId());
			String waiterName = ("OM".equalsIgnoreCase(orderData.getOrderObjType()))? orderManagerMap.get(orderData.getOrderObjId()) :waiterMap.get(orderData.getOrderObjId());
			if(!AndroidAppUtil.isBlank(waiterName)){
 		        header =  header + " - "+ waiterName;
			}
		}

		return header;
	}
	
	private static boolean isPrintOptQuestion(String modQueId, Context context){
		return POSOrderConfigUtil.isPrintModfOptionQueInKitchenReceipt(context, modQueId);
	}
	
	private static byte[] addFontSize(int n) {
		byte[] cc = new byte[]{0x1B, 0x69, 0x00, 0x00}; // Character size	
		cc[2] = (byte) (0x30 + n );
		cc[3] = (byte) (0x30 + n );
		return cc;
	}
		
	private static byte[] setCharHeight(boolean isEnable){
		byte[] cc = new byte[]{0x1B, 0x68, 0x00};
		if(isEnable){
			cc[2] = 0x31;
		}else{
			cc[2] = 0x30;
		}
		return cc;
	}
	
	private static byte[] setCharWidth(boolean isEnable){
		byte[] cc = new byte[]{0x1B, 0x57, 0x00};
		if(isEnable){
			cc[2] = 0x31;
		}else{
			cc[2] = 0x30;
		}
		return cc;
	}
	
	/**
	 * Start color code.
	 */
	private static byte[] addStartColor() {
		return "\u001b4".getBytes();
	}
	
	private static byte[] addEndColor() {
		return "\u001b5".getBytes();
	}
	
	private static byte[] addStartUnderline() {
		return "\u001b-\u0001".getBytes();
	}
	
	private static byte[] addEndUnderline() {
		return "\u001b-\u0000".getBytes();
	}

    public static void setTextAlignment4RasterPrintCmd(Paint.Align alignment){
        PrinterUtil.textAlignment4RasterPrintCmd = alignment;
    }
	public static void setStartColor4RasterPrint(){
    	PrinterUtil.textColor4RasterPrintCmd = Color.RED;
	}
	
	public static void setEndColor4RasterPrint(){
		PrinterUtil.textColor4RasterPrintCmd = Color.BLACK;
	}
	
	private static byte[] createRasterCommand(String s, int textSize, int style, PrinterFunctions.RasterCommand rasterCmd){	    
	    Paint textPaint = new Paint();
	    textPaint.setStyle(Paint.Style.FILL);
	    textPaint.setColor(textColor4RasterPrintCmd);
	    textPaint.setAntiAlias(true);
	    Typeface font;
	    try {  
	    	font = Typeface.create(Typeface.SERIF, style);
	    } catch (Exception e) {			    
	    	font = Typeface.create(Typeface.DEFAULT, style);
	    } 
	    textPaint.setTypeface(font);
	    textPaint.setTextSize(textSize*2);
		textPaint.setLinearText(true);
		if(PrinterUtil.textAlignment4RasterPrintCmd != null){
			textPaint.setTextAlign(PrinterUtil.textAlignment4RasterPrintCmd);		    
		}
		TextPaint mTextPaint = new TextPaint(textPaint);
		mTextPaint.setLinearText(true);
		    
	    StaticLayout mTextLayout = new StaticLayout(s, mTextPaint, printableArea, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
	    // Create bitmap
	    int iTextHeight = mTextLayout.getHeight();
	    Bitmap bitmap = Bitmap.createBitmap(mTextLayout.getWidth(), iTextHeight, Bitmap.Config.RGB_565);
	    // Create canvas
	    Canvas canvas = new Canvas(bitmap);
	    canvas.drawColor(Color.WHITE);
	    canvas.translate(0, 0);
	    // Draw text to canvas
	    mTextLayout.draw(canvas);
	    StarBitmap starbitmap = new StarBitmap(bitmap, false, printableArea);
	    
	    byte[] command = null;
	    if(rasterCmd == PrinterFunctions.RasterCommand.Standard){
	    	command= starbitmap.getImageRasterDataForPrinting_Standard(true);
	    }else{
	    	command = starbitmap.getImageRasterDataForPrinting_graphic(true);
	    }
	    
	    return command;
	}

	public static ArrayList<byte[]> openCahDrawer_star(){
		ArrayList<byte[]> commands = new ArrayList<>();
		commands.add(new byte[]{0x07});
		return commands;
	}

	public static ArrayList<byte[]> setFontSize(boolean useWidthHeightCmd, int fontSize){
		ArrayList<byte[]> commands = new ArrayList<>();
		if(!useWidthHeightCmd){
			commands.add(addFontSize(fontSize));
		}else if(fontSize == 1){
			commands.add(setCharHeight(false));
			commands.add(setCharWidth(false));
		}else if(fontSize == 2){
			commands.add(setCharHeight(false));
			commands.add(setCharWidth(true));
		}else if(fontSize >= 3){
			commands.add(setCharHeight(true));
			commands.add(setCharWidth(true));
		}
		return commands;
	}

	// returns null when no lines are requested
	private static String addExtraSpaceLines(int noOfLines){
		if(noOfLines <= 0){
			return null;
		}
		StringBuilder str = new StringBuilder();
		for(int i=0; i< noOfLines; i++){
			str.append(addNewLine());
		}
		return str.toString();
	}

	// returns null when no lines are requested
	private static String addExtraSpaceLines2(int noOfLines){
		if(noOfLines <= 0){
			return null;
		}
		StringBuilder str = new StringBuilder();
		for(int i=0; i< noOfLines; i++){
			str.append("\n");
		}
		return str.toString();
	}
	
	public static String getMenuTaxStr(Context context, String isTaxPrce, float itemTax, String isTax){
		String menuTaxStr  = "";
		if(!"Y".equalsIgnoreCase(isTax)){
			if("N".equalsIgnoreCase(isTaxPrce)){
				menuTaxStr  = context.getString(R.string.lblNotTaxedStr);
			}else if(itemTax > 0 && "Y".equalsIgnoreCase(isTaxPrce)){
				menuTaxStr = context.getString(R.string.lblMenuTaxedLbl, AppUtil.formatNumber(itemTax  )); 
			}
        }
		return menuTaxStr;
	}
	
	private static String addNewLine(){
		return "\r\n";
	}

}
