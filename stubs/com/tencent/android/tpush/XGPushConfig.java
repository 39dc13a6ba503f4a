// Stand-in for the Tencent XG push XGPushConfig class: no push service behind it
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

	public static void enableDebug(Context context, boolean debug) {
	}
}
