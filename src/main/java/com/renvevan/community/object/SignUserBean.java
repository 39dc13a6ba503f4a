/*
 * Holds one user who signed up for an activity, with an id, a name and a photo, all as plain
 * strings.
 */
package com.renvevan.community.object;

//活动报名用户
public class SignUserBean {

	/**
	 * The id lets a caller match a participant against the current user's id as text.
	 */
	private String signUserId; // 用户id
	private String signUserName; // 用户名字
	private String signUserPhoto; // 用户头像

	public String getSignUserId() {
		return signUserId;
	}

	public void setSignUserId(String signUserId) {
		this.signUserId = signUserId;
	}

	public String getSignUserName() {
		return signUserName;
	}

	public void setSignUserName(String signUserName) {
		this.signUserName = signUserName;
	}

	public String getSignUserPhoto() {
		return signUserPhoto;
	}

	public void setSignUserPhoto(String signUserPhoto) {
		this.signUserPhoto = signUserPhoto;
	}

}
