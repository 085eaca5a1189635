/*
 * Loads local images scaled down to a size limit, checks whether a bitmap can still be used, and
 * writes a bitmap to a file. The three static helpers share no state.
 */
package com.taldavex.yungou.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtil {

	/** 按最大宽高采样读取本地图片，失败返回 null */
	public static Bitmap loadBitmapFromSDcard(String path, int maxWidth, int maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this call only fills outWidth and outHeight and allocates
		// no pixels.
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// The sample doubles only while halving again keeps both sides at or above the limit. A
		// 4000x3000 image with a 1000x1000 limit stops at 2 and decodes to 2000x1500.
		while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	public static boolean isAvailableBitmap(Bitmap bitmap) {
		return bitmap != null && !bitmap.isRecycled();
	}

	/** 保存图片到文件 */
	public static boolean saveBitmapToSDcard(String path, Bitmap bitmap, Bitmap.CompressFormat format) {
		FileOutputStream out = null;
		try {
			File file = new File(path);
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			// Quality 100 asks for the highest quality; PNG ignores the value.
			return bitmap.compress(format, 100, out);
		} catch (Exception e) {
			// Any failure while opening the stream or compressing is printed and reported as
			// false. The stream is closed in every case.
			e.printStackTrace();
			return false;
		} finally {
			IOUtils.close(out);
		}
	}
}
