/*
 * Carries one advertisement as an identifier plus an image address, both plain strings set through
 * setters.
 */
package com.renvevan.community.object;

//广告
public class AdBean {

	private String adId; // 广告id
	private String adUrl; // 图片地址

	public void setAdId(String adId) {
		this.adId = adId;
	}

	public String getAdUrl() {
		return adUrl;
	}

	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}

}
