// Stand-in for the twentyfirstsq SDK Device class: screen density and height from the display metrics
package org.twentyfirstsq.sdk.device;

import android.content.Context;

public class Device {

	/**
	 * 屏幕密度（dpi）
	 */
	public static int getDpi(Context context) {
		return context.getResources().getDisplayMetrics().densityDpi;
	}

	/**
	 * 屏幕高度（像素）
	 */
	public static int getDisplayHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
