// Stand-in for the ShareSDK ShareContentCustomizeCallback interface: the per-platform hook before sending
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
