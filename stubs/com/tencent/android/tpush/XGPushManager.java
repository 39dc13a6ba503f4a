// Stand-in for the Tencent XG push XGPushManager class: registers nothing, no push arrives
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {

	public static void registerPush(Context context) {
	}
}
