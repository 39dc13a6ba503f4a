// Stand-in for the twentyfirstsq SDK IOUtil class: loading a bitmap file and making a rounded-corner copy
package org.twentyfirstsq.sdk.io;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class IOUtil {

	/**
	 * 读取本地图片文件，读不出来时返回null
	 */
	public static Bitmap loadLocalImage(String absPath) {
		return BitmapFactory.decodeFile(absPath);
	}

	/**
	 * 圆角图片：圆角半径为短边的十分之一
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, width, height);
		float roundPx = Math.min(width, height) / 10f;
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		// 只保留圆角矩形内的部分
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
