/*
 * Turns a string into a QR code image. ZXing encodes the text as UTF-8, at the highest
 * error-correction level and with no quiet zone, into a bit matrix of the requested size. Each
 * module is then painted black or white into an Android bitmap, and an encoding failure is printed
 * and returned as null.
 */
package com.galnotra.printerlib.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码编码
 */

public class QrCodeUtil {

    /**
     *
     * @param qrContent (二维码对应的内容)
     * @param widthPix  二维码位图的宽度（单位：像素）
     * @param heightPix  二维码位图的长度（单位：像素）
     * @return 生成的二维码位图，编码失败时返回null
     */
	public static Bitmap createQrCode(String qrContent, int widthPix, int heightPix) {
		QRCodeWriter writer = new QRCodeWriter();
		Map<EncodeHintType, Object> encHint = new HashMap<EncodeHintType, Object>();   //编码设置
		encHint.put(EncodeHintType.CHARACTER_SET, "utf-8"); //字符编码
		encHint.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);  // 容错等级 H为最高
		// With margin 0 the dark modules run to the bitmap edges, so any white border has to be
		// added by the caller.
		encHint.put(EncodeHintType.MARGIN, 0); //二维码与图片边沿的距离
		try {
			//encode()第一个参数是需要编码的字符串，第二个是BarcodeFormat，即二维码，第三第四个分别为需要生成二维码的宽和高
			BitMatrix encode = writer.encode(qrContent, BarcodeFormat.QR_CODE, widthPix, heightPix, encHint);
			// There is one ARGB int per pixel in row-major order, so pixel (x, y) sits at index y
			// * widthPix + x. At width 200, pixel (3, 1) is index 203.
			int[] pixels = new int[widthPix * heightPix];
			// 使用二维对应位图对应坐标像素赋值。
			for (int y = 0; y < heightPix; y++) {
				for (int x = 0; x < widthPix; x++) {
					if (encode.get(x, y)) {
						// Set modules become opaque black and all others opaque white, so no pixel
						// is transparent.
						pixels[y * widthPix + x] = 0xff000000;
					} else {
						pixels[y * widthPix + x] = 0xffffffff;
					}
				}
			}
			// ARGB_4444 keeps 4 bits per channel, which is enough for pure black and white at half
			// the memory of ARGB_8888.
			Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_4444);
			bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return null;
	}

}
