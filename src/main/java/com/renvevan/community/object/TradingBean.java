/*
 * Holds one trading listing as a serializable set of string properties, each with a plain getter
 * and setter and no validation. Whatever a caller stores, including null, is returned unchanged.
 * Being Serializable lets an instance be written and read back as a single object with standard
 * Java serialization.
 */
package com.renvevan.community.object;

import java.io.Serializable;

public class TradingBean implements Serializable{
	
	/**
	 * Fixed version id: serialized instances stay readable across builds only while this stays 1
	 * and the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	private String tradingId;//生活信息id
	private String tradingTitle;//生活信息Title
	private String tradingIntro;//生活信息Intro
	private String tradingAddress;//生活信息tradingAddress
	/**
	 * Money is kept as text, so nothing is parsed or rounded here; any numeric handling is left to
	 * the code that reads it.
	 */
	private String tradingMoney;//信息tradingMoney
	/**
	 * Both times are stored as strings, and this class enforces no format on them.
	 */
	private String tradingPublishTime;//发布者tradingPublishTime
	private String tradingUpdateTime;//tradingUpdateTime
	private String tradingPhoto;//图片
	private String tradingPhone;
	
	/**
	 * These four fields follow the same pattern as the ones above: there are no defaults, so each
	 * stays null until its setter runs.
	 */
	private String tradingArea;
	private String tradingHouseType;
	private String tradingCommunityName;
	private String tradingType;
	
	public String getTradingId() {
		return tradingId;
	}
	public void setTradingId(String tradingId) {
		this.tradingId = tradingId;
	}
	public String getTradingTitle() {
		return tradingTitle;
	}
	public void setTradingTitle(String tradingTitle) {
		this.tradingTitle = tradingTitle;
	}
	public String getTradingIntro() {
		return tradingIntro;
	}
	public void setTradingIntro(String tradingIntro) {
		this.tradingIntro = tradingIntro;
	}
	public String getTradingAddress() {
		return tradingAddress;
	}
	public void setTradingAddress(String tradingAddress) {
		this.tradingAddress = tradingAddress;
	}
	public String getTradingMoney() {
		return tradingMoney;
	}
	public void setTradingMoney(String tradingMoney) {
		this.tradingMoney = tradingMoney;
	}
	public String getTradingPublishTime() {
		return tradingPublishTime;
	}
	public void setTradingPublishTime(String tradingPublishTime) {
		this.tradingPublishTime = tradingPublishTime;
	}
	public String getTradingUpdateTime() {
		return tradingUpdateTime;
	}
	public void setTradingUpdateTime(String tradingUpdateTime) {
		this.tradingUpdateTime = tradingUpdateTime;
	}
	public String getTradingPhoto() {
		return tradingPhoto;
	}
	public void setTradingPhoto(String tradingPhoto) {
		this.tradingPhoto = tradingPhoto;
	}
	public String getTradingArea() {
		return tradingArea;
	}
	public void setTradingArea(String tradingArea) {
		this.tradingArea = tradingArea;
	}
	public String getTradingHouseType() {
		return tradingHouseType;
	}
	public void setTradingHouseType(String tradingHouseType) {
		this.tradingHouseType = tradingHouseType;
	}
	public String getTradingPhone() {
		return tradingPhone;
	}
	public void setTradingPhone(String tradingPhone) {
		this.tradingPhone = tradingPhone;
	}
	public String getTradingCommunityName() {
		return tradingCommunityName;
	}
	public void setTradingCommunityName(String tradingCommunityName) {
		this.tradingCommunityName = tradingCommunityName;
	}
	public String getTradingType() {
		return tradingType;
	}
	public void setTradingType(String tradingType) {
		this.tradingType = tradingType;
	}
	
}
