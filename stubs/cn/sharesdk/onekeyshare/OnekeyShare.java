// Stand-in for the ShareSDK OnekeyShare class: takes the share content, shows no picker and sends nothing
package cn.sharesdk.onekeyshare;

import android.content.Context;

public class OnekeyShare {

	public void disableSSOWhenAuthorize() {
	}

	/**
	 * Every setter here drops its argument, whereas ShareSDK's OnekeyShare keeps these values to
	 * build the share it shows.
	 */
	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setText(String text) {
	}

	public void setImagePath(String imagePath) {
	}

	public void setUrl(String url) {
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	/**
	 * 不会选中任何平台，回调不会被调用
	 */
	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
	}

	/**
	 * 没有分享服务：不弹出平台列表，什么都不发送
	 */
	public void show(Context context) {
	}
}
