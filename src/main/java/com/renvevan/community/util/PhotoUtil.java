/*
 * Decodes a local image at reduced size. It first reads only the bounds, then picks a power-of-two
 * sample size from the limits, then decodes for real. Any failure returns null.
 */
package com.renvevan.community.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 本地图片压缩读取
 */
public class PhotoUtil {

	/** 按最大宽高缩小读取图片，读不出时返回null */
	public static Bitmap getBitmapFromFile(File file, int maxWidth, int maxHeight) {
		if (file == null || !file.isFile()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		// A file that BitmapFactory can't read as an image leaves the bounds at 0 or less.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sampleSize = 1;
		// Doubles while a further halving would still leave a side at or above its limit. For
		// 4000x3000 with limits of 1000x1000, it goes 1 to 2 to 4, then stops because 4000 / 8 =
		// 500; the result is 1000x750. A limit of 0 or less ignores that side.
		while ((maxWidth > 0 && options.outWidth / (sampleSize * 2) >= maxWidth)
				|| (maxHeight > 0 && options.outHeight / (sampleSize * 2) >= maxHeight)) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		try {
			return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		} catch (OutOfMemoryError e) {
			// Running out of memory while decoding is reported as null, like an unreadable file.
			return null;
		}
	}
}
