/*
 * ImageLoader variant that only changes the placeholder, to tupian.
 */
package com.renvevan.community.util;

import android.content.Context;

import com.renvevan.community.R;

/**
 * 商家logo加载
 */
public class ImageLoader3 extends ImageLoader {

	public ImageLoader3(Context context) {
		super(context);
	}

	@Override
	protected int getPlaceholder() {
		return R.drawable.tupian;
	}
}
