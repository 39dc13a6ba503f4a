/*
 * Avatar variant of ImageLoader: it shows the touxiang placeholder and rounds each downloaded
 * bitmap's corners before it is cached.
 */
package com.renvevan.community.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.renvevan.community.R;

import org.twentyfirstsq.sdk.io.IOUtil;

/**
 * 头像加载，显示为圆角
 */
public class ImageLoader2 extends ImageLoader {

	public ImageLoader2(Context context) {
		super(context);
	}

	@Override
	protected int getPlaceholder() {
		return R.drawable.touxiang;
	}

	@Override
	protected Bitmap processBitmap(Bitmap bitmap) {
		return IOUtil.getRoundedCornerBitmap(bitmap);
	}
}
