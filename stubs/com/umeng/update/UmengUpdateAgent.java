// Stand-in for the Umeng UmengUpdateAgent class: no update is ever available
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

	// 检查结果：没有新版本
	private static final int STATUS_NO_UPDATE = 1;

	private static UmengUpdateListener updateListener;

	public static void setUpdateCheckConfig(boolean check) {
	}

	/**
	 * 从不自动弹框，因为没有新版本
	 */
	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	/**
	 * 自动检查：没有新版本，不弹框
	 */
	public static void update(Context context) {
	}

	/**
	 * 手动检查：在主线程告诉监听没有新版本
	 */
	public static void forceUpdate(Context context) {
		// Unlike Umeng's agent, this stub asks no server: forceUpdate only reports that there is
		// no update, and it does nothing when no listener is set.
		final UmengUpdateListener listener = updateListener;
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onUpdateReturned(STATUS_NO_UPDATE, null);
			}
		});
	}

	/**
	 * 没有新版本，不会走到这里
	 */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
	}
}
