// Stand-in for the ShareSDK entry class: no sharing service behind it, it only hands out platforms by name
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	/**
	 * 无需初始化
	 */
	public static void initSDK(Context context) {
	}

	/**
	 * 按名字取分享平台
	 */
	public static Platform getPlatform(String name) {
		return new Platform(name);
	}
}
