/*
 * Turns emoticon codes in text into inline images. A singleton holds 104 drawable ids and, at the
 * same index, the code text "[/1]" to "[/104]" that the constructor builds. getExpressionString
 * finds codes with a regex the caller supplies. It takes the digits of each match as a 1-based
 * index into expressionImgs, then covers the match with an ImageSpan sized to a 24 dp height. The
 * characters of the code stay in the string under the image.
 */
package com.renvevan.community.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.renvevan.community.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情：图片和文字代码"[/N]"一一对应
 */
public class ExpressionUtil {
	/**
	 * Created by the first getInstance call and kept for the life of the process.
	 */
	private static ExpressionUtil instance;
	// 表情显示高度（dp）
	private static final int EXPRESSION_SIZE = 24;

	/**
	 * Order is the mapping: position i holds the image for code "[/" + (i + 1) + "]", so inserting
	 * an entry renumbers every later code.
	 */
	public int[] expressionImgs = new int[] {
			R.drawable.m1, R.drawable.m2, R.drawable.m3, R.drawable.m4, R.drawable.m5, R.drawable.m6,
			R.drawable.m7, R.drawable.m8, R.drawable.m9, R.drawable.m10, R.drawable.m11, R.drawable.m12,
			R.drawable.m13, R.drawable.m14, R.drawable.m15, R.drawable.m16, R.drawable.m17, R.drawable.m18,
			R.drawable.m19, R.drawable.m20, R.drawable.m21, R.drawable.m22, R.drawable.m23, R.drawable.m24,
			R.drawable.m25, R.drawable.m26, R.drawable.m27, R.drawable.m28, R.drawable.m29, R.drawable.m30,
			R.drawable.m31, R.drawable.m32, R.drawable.m33, R.drawable.m34, R.drawable.m35, R.drawable.m36,
			R.drawable.m37, R.drawable.m38, R.drawable.m39, R.drawable.m40, R.drawable.m41, R.drawable.m42,
			R.drawable.m43, R.drawable.m44, R.drawable.m45, R.drawable.m46, R.drawable.m47, R.drawable.m48,
			R.drawable.m49, R.drawable.m50, R.drawable.m51, R.drawable.m52, R.drawable.m53, R.drawable.m54,
			R.drawable.m55, R.drawable.m56, R.drawable.m57, R.drawable.m58, R.drawable.m59, R.drawable.m60,
			R.drawable.m61, R.drawable.m62, R.drawable.m63, R.drawable.m64, R.drawable.m65, R.drawable.m66,
			R.drawable.m67, R.drawable.m68, R.drawable.m69, R.drawable.m70, R.drawable.m71, R.drawable.m72,
			R.drawable.m73, R.drawable.m74, R.drawable.m75, R.drawable.m76, R.drawable.m77, R.drawable.m78,
			R.drawable.m79, R.drawable.m80, R.drawable.m81, R.drawable.m82, R.drawable.m83, R.drawable.m84,
			R.drawable.m85, R.drawable.m86, R.drawable.m87, R.drawable.m88, R.drawable.m89, R.drawable.m90,
			R.drawable.m91, R.drawable.m92, R.drawable.m93, R.drawable.m94, R.drawable.m95, R.drawable.m96,
			R.drawable.m97, R.drawable.m98, R.drawable.m99, R.drawable.m100, R.drawable.m101, R.drawable.m102,
			R.drawable.m103, R.drawable.m104 };
	/**
	 * Sized from expressionImgs, so the two arrays always have the same length and line up by
	 * index.
	 */
	public String[] expressionImgNames = new String[expressionImgs.length];

	private ExpressionUtil() {
		for (int i = 0; i < expressionImgs.length; i++) {
			// For example, i = 0 gives "[/1]" and i = 103 gives "[/104]".
			expressionImgNames[i] = "[/" + (i + 1) + "]";
		}
	}

	/**
	 * synchronized so that concurrent first calls still create exactly one instance.
	 */
	public static synchronized ExpressionUtil getInstance() {
		if (instance == null) {
			instance = new ExpressionUtil();
		}
		return instance;
	}

	/** 把文字中符合正则的表情代码替换成表情图片 */
	public SpannableString getExpressionString(Context context, String text, String regex) {
		SpannableString spannableString = new SpannableString(text);
		// The regex alone decides which substrings count as codes; the image number comes only
		// from the digits inside each match.
		Matcher matcher = Pattern.compile(regex).matcher(text);
		// Converts 24 dp to pixels: on a density 2.0 screen, size is 48.
		int size = (int) (EXPRESSION_SIZE * context.getResources().getDisplayMetrics().density);
		while (matcher.find()) {
			String code = matcher.group();
			// Keeps only the digits: "[/12]" gives "12", and a match like "a1b2" would also give
			// "12".
			String number = code.replaceAll("[^0-9]", "");
			// Matches with no digits, or more than three, are skipped; the limit also keeps
			// parseInt within int range.
			if (number.length() == 0 || number.length() > 3) {
				continue;
			}
			// For example, "12" gives index 11, which is m12; "0" gives -1 and is skipped by the
			// range check below.
			int index = Integer.parseInt(number) - 1;
			if (index < 0 || index >= expressionImgs.length) {
				continue;
			}
			Drawable drawable = context.getResources().getDrawable(expressionImgs[index]);
			int width = size;
			// Width keeps the drawable's aspect ratio. With an intrinsic 30x20 and size 48, the
			// width is 48 * 30 / 20 = 72. If the intrinsic size is unknown (0 or less), the image
			// is drawn square.
			if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
				width = size * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
			}
			drawable.setBounds(0, 0, width, size);
			// The span covers exactly the matched characters, so the text length and the positions
			// of other characters don't change.
			spannableString.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannableString;
	}
}
