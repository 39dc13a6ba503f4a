// Stand-in for the ShareSDK Platform class: a named platform whose share sends nothing
package cn.sharesdk.framework;

public class Platform {

	// 分享类型：带链接的网页
	public static final int SHARE_WEBPAGE = 4;

	private String name;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * 没有分享服务，不会有结果，所以不保存监听
	 */
	public void setPlatformActionListener(PlatformActionListener listener) {
	}

	/**
	 * 没有分享服务：什么都不发送，也不回调监听
	 */
	public void share(ShareParams params) {
	}

	/**
	 * 分享内容：不发送，只保留调用方会改写的text
	 */
	public static class ShareParams {

		public String text;

		/**
		 * In this stub these setters drop their values, whereas ShareSDK's ShareParams keeps them
		 * as share content.
		 */
		public void setShareType(int shareType) {
		}

		public void setTitle(String title) {
		}

		public void setTitleUrl(String titleUrl) {
		}

		public void setUrl(String url) {
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setImageUrl(String imageUrl) {
		}
	}
}
