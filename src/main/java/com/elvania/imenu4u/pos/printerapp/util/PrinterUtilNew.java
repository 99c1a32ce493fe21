package com.elvania.imenu4u.pos.printerapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderSplitPrintData;
import com.elvania.imenu4u.pos.commonapp.vo.PrinterData;
import com.elvania.imenu4u.pos.commonapp.vo.PrinterReturnData;
import com.starmicronics.starioextension.ICommandBuilder;
import com.starmicronics.starioextension.StarIoExt;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Star receipts in raster mode: the receipt is laid out line by line as in line mode
 * (PrinterUtil), drawn into a bitmap as wide as the paper, and sent as the printer emulation's
 * bitmap command followed by a cut.
 */
public class PrinterUtilNew {

	/**
	 * Same receipt as PrinterUtil.createReceipt_star, as one raster command. Returns null when
	 * the receipt could not be laid out.
	 */
	public static ArrayList<byte[]> createRasterReceipt_Invoice(Context context, OrderData orderData, int fontSize, int charsInALine,
			int dateFontSize, boolean isCompact, int paperSizeInInch, boolean isMerchantCopy, int orderSplitNo, float orderSplitAmt,
			int splitTotalCount, OrderSplitPrintData orderSplitPrintData, StarIoExt.Emulation emulation, StringBuilder receiptContent,
			int topSpaceLines, int bottomSpaceLines) throws ApplicationException, FileNotFoundException, UnsupportedEncodingException {

		StringBuilder receiptText = new StringBuilder();
		// The line-mode receipt is built for its text and to detect failure. Its bytes are
		// discarded, and receiptText is what gets drawn.
		ArrayList<byte[]> lineCommands = PrinterUtil.createReceipt_star(context, orderData, fontSize, charsInALine, dateFontSize, isCompact,
				isMerchantCopy, orderSplitNo, orderSplitAmt, splitTotalCount, receiptText, orderSplitPrintData, topSpaceLines, bottomSpaceLines);
		if (lineCommands == null) {
			return null;
		}
		// receiptContent is optional; when given, it receives the plain receipt text too.
		if (receiptContent != null) {
			receiptContent.append(receiptText);
		}
		ArrayList<byte[]> commands = new ArrayList<byte[]>();
		commands.add(createRasterCommand(receiptText.toString(), fontSize, charsInALine, paperSizeInInch, emulation));
		return commands;
	}

	/**
	 * Same kitchen ticket as PrinterUtil.createKitchenReceipt_star, its bytes replaced by one
	 * raster command; the printed item names are kept.
	 */
	public static PrinterReturnData createRasterReceipt_Kitchen(Context context, OrderData orderData, ArrayList<OrderDetailData> orderDetailList,
			int copyCounter, int fontSize, int charPerLine, boolean isColor, boolean isSetFontSize, int paperSizeInInch,
			StarIoExt.Emulation emulation, PrinterData printerData, StringBuilder receiptContent, boolean isTakeAway,
			int extraSpaceLinesCount, int spaceLinesAfterExtra) throws ApplicationException, FileNotFoundException, UnsupportedEncodingException {

		StringBuilder receiptText = new StringBuilder();
		PrinterReturnData printerReturnData = PrinterUtil.createKitchenReceipt_star(context, orderData, orderDetailList, copyCounter, fontSize,
				charPerLine, isColor, isSetFontSize, printerData, receiptText, isTakeAway, extraSpaceLinesCount, spaceLinesAfterExtra);
		if (printerReturnData == null) {
			return null;
		}
		if (receiptContent != null) {
			receiptContent.append(receiptText);
		}
		ArrayList<byte[]> commands = new ArrayList<byte[]>();
		commands.add(createRasterCommand(receiptText.toString(), fontSize, charPerLine, paperSizeInInch, emulation));
		// Replaces the line-mode bytes with the single raster command. The rest of the return data
		// is left as createKitchenReceipt_star set it.
		printerReturnData.setByteData(commands);
		return printerReturnData;
	}

	/**
	 * Draws the text lines in a monospaced font of fontSize dots, made smaller when charsInALine
	 * characters would not fit the paper width, and wraps the bitmap in the emulation's commands.
	 */
	private static byte[] createRasterCommand(String receiptText, int fontSize, int charsInALine, int paperSizeInInch, StarIoExt.Emulation emulation) {
		// Bitmap width in dots, looked up by paper size in inches. An unknown size falls back to
		// the 3-inch width.
		Integer paperWidth = PrinterUtil.mapPortableSizes.get(paperSizeInInch);
		if (paperWidth == null) {
			paperWidth = PrinterUtil.mapPortableSizes.get(3);
		}

		Paint paint = new Paint();
		paint.setTypeface(Typeface.MONOSPACE);
		paint.setColor(Color.BLACK);
		paint.setAntiAlias(true);
		paint.setTextSize(fontSize);
		StringBuilder fullLine = new StringBuilder();
		// In a monospaced font a line of charsInALine 'M's is as wide as any full line. At least
		// one character is used, so a zero or negative count doesn't measure an empty string.
		for (int i = 0; i < Math.max(1, charsInALine); i++) {
			fullLine.append('M');
		}
		float lineWidth = paint.measureText(fullLine.toString());
		if (lineWidth > paperWidth) {
			// Shrinks the text so that line just fits. For example, size 24 measuring 640 dots on
			// 576-dot paper becomes 24 × 576 / 640 = 21.6. The font is never enlarged.
			paint.setTextSize(fontSize * paperWidth / lineWidth);
		}

		// CRLF becomes LF. Limit -1 keeps trailing empty lines, so the bottom space lines still
		// take height.
		String[] lines = receiptText.replace("\r", "").split("\n", -1);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Ascent is negative, so descent - ascent is the full line height, rounded up and at least
		// 1 dot.
		int lineHeight = Math.max(1, (int) Math.ceil(fm.descent - fm.ascent));
		// The height is at least 1 because createBitmap rejects zero. The bitmap starts
		// transparent, so it is filled white before drawing.
		Bitmap bitmap = Bitmap.createBitmap(paperWidth, Math.max(1, lines.length * lineHeight), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		for (int i = 0; i < lines.length; i++) {
			// The baseline sits at i * lineHeight - ascent, which puts the top of line i at i *
			// lineHeight.
			canvas.drawText(lines[i], 0, i * lineHeight - fm.ascent, paint);
		}

		ICommandBuilder builder = StarIoExt.createCommandBuilder(emulation);
		builder.beginDocument();
		// false: no dithering, which suits black text.
		builder.appendBitmap(bitmap, false);
		builder.appendCutPaper(ICommandBuilder.CutPaperAction.PartialCutWithFeed);
		builder.endDocument();
		return builder.getCommands();
	}
}
