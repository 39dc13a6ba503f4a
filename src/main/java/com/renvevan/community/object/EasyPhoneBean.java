/*
 * Holds one convenience phone entry: a name, a number, service hours, an image and its category id
 * and name. The one-argument constructor fills only the category name, which lets a bean stand for
 * a category entry rather than a phone.
 */
package com.renvevan.community.object;

//便民电话
public class EasyPhoneBean {

	private String phoneName; // 名称
	private String phoneNumber; // 电话
	private String phoneTime; // 服务时间
	private String phonePhotoUrl; // 图片地址
	/**
	 * phoneTypeId and phoneTypeName are set separately, and nothing here checks that they describe
	 * the same category.
	 */
	private String phoneTypeId; // 类型id
	private String phoneTypeName; // 类型名称

	public EasyPhoneBean() {
	}

	/**
	 * Only phoneTypeName is set; name, number and every other field stay null.
	 */
	public EasyPhoneBean(String phoneTypeName) {
		this.phoneTypeName = phoneTypeName;
	}

	public String getPhoneName() {
		return phoneName;
	}

	public void setPhoneName(String phoneName) {
		this.phoneName = phoneName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getPhoneTime() {
		return phoneTime;
	}

	public void setPhoneTime(String phoneTime) {
		this.phoneTime = phoneTime;
	}

	public String getPhonePhotoUrl() {
		return phonePhotoUrl;
	}

	public void setPhonePhotoUrl(String phonePhotoUrl) {
		this.phonePhotoUrl = phonePhotoUrl;
	}

	public String getPhoneTypeId() {
		return phoneTypeId;
	}

	public void setPhoneTypeId(String phoneTypeId) {
		this.phoneTypeId = phoneTypeId;
	}

	public String getPhoneTypeName() {
		return phoneTypeName;
	}

	public void setPhoneTypeName(String phoneTypeName) {
		this.phoneTypeName = phoneTypeName;
	}

}
