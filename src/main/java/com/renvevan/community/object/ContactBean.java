/*
 * Holds one contact's profile and follow data: identity, head image, signature, age and sex,
 * follower counts, follow flags and a list of recent photo entries. Every value is kept as a
 * String, including the counts and the yes/no flags, so callers compare or parse them themselves,
 * and nothing here validates or converts. The class has only the implicit no-argument constructor,
 * so all fields start null until their setters run.
 */
package com.renvevan.community.object;

import java.util.List;

public class ContactBean {
	private String contactId; // id
	private String contactName;
	private String contactHeadImage; // 头像
	private String contactSignature; // 签名
	private String contactAge; // 年龄
	private String contactSex; // 性别
	/**
	 * Counts are text. An unset count is null rather than zero, so display code must handle null.
	 */
	private String attentionNum; // 关注数目
	private String followerNum; // 被关注数
	/**
	 * The three follow fields (isAttentionMe, followState, isIAttentionTo) are independent
	 * strings, and nothing here keeps them consistent with each other.
	 */
	private String isAttentionMe; // 是否关注我
	private String followState; // 关注状态
	private String isIAttentionTo; // 是否是我的关注
	/**
	 * The list reference is stored and returned as is, so a change made through the getter's
	 * result or the setter's argument also shows in this bean.
	 */
	private List<String> freshPhotoList; // 最近新鲜事照片

	public String getContactId() {
		return contactId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContactHeadImage() {
		return contactHeadImage;
	}

	public void setContactHeadImage(String contactHeadImage) {
		this.contactHeadImage = contactHeadImage;
	}

	public String getContactSignature() {
		return contactSignature;
	}

	public void setContactSignature(String contactSignature) {
		this.contactSignature = contactSignature;
	}

	public String getContactAge() {
		return contactAge;
	}

	public void setContactAge(String contactAge) {
		this.contactAge = contactAge;
	}

	public String getContactSex() {
		return contactSex;
	}

	public void setContactSex(String contactSex) {
		this.contactSex = contactSex;
	}

	public String getAttentionNum() {
		return attentionNum;
	}

	public void setAttentionNum(String attentionNum) {
		this.attentionNum = attentionNum;
	}

	public String getFollowerNum() {
		return followerNum;
	}

	public void setFollowerNum(String followerNum) {
		this.followerNum = followerNum;
	}

	public List<String> getFreshPhotoList() {
		return freshPhotoList;
	}

	public void setFreshPhotoList(List<String> freshPhotoList) {
		this.freshPhotoList = freshPhotoList;
	}

	public String getIsAttentionMe() {
		return isAttentionMe;
	}

	public void setIsAttentionMe(String isAttentionMe) {
		this.isAttentionMe = isAttentionMe;
	}

	public String getFollowState() {
		return followState;
	}

	public void setFollowState(String followState) {
		this.followState = followState;
	}

	public String getIsIAttentionTo() {
		return isIAttentionTo;
	}

	public void setIsIAttentionTo(String isIAttentionTo) {
		this.isIAttentionTo = isIAttentionTo;
	}

}
