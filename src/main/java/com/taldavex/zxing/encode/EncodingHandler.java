/*
 * Turns text into a QR code bitmap. QRCodeWriter encodes the content with UTF-8 as the character
 * set into a BitMatrix. Each set module becomes an opaque black pixel and each clear module an
 * opaque white pixel in an ARGB_8888 bitmap. Encoding failures reach the caller as
 * WriterException.
 */
package com.taldavex.zxing.encode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * 生成二维码图片（zxing core）
 */
public class EncodingHandler {

	/** 内容按 UTF-8 编码，画成 size x size 的黑白二维码 */
	public static Bitmap createQRCode(String content, int size) throws WriterException {
		Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
		// The size is read back from the matrix because the writer can return a matrix larger than
		// requested when the code needs more room.
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Row-major order: pixel (x, y) goes to y * width + x, matching the stride passed
				// to setPixels.
				pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
