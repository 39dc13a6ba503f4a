/*
 * Holds the current user's login, profile and property-staff fields as plain strings that are set
 * and read through accessors. Nothing here links or validates them, so each field is null until
 * its own setter runs. The staff fields sit beside the ordinary profile fields, which lets one
 * bean describe a resident and, where set, a staff member as well.
 */
package com.renvevan.community.object;

//当前用户
public class UserBean {

	private String userId; // 用户id
	private String userName; // 用户名 手机号
	/**
	 * The password is kept as a plain string and returned unchanged by getUserPassword.
	 */
	private String userPassword; // 密码
	private String userRealName; // 真实姓名
	/**
	 * The verification state is text, so callers compare strings and must handle null, which this
	 * class never replaces with a default.
	 */
	private String userIsAuth; // 是否认证
	private String userAvatar; // 头像
	private String userSex; // 性别
	/**
	 * The birthday is a raw string with no date parsing here.
	 */
	private String userBirthday; // 生日
	private String userSignature; // 签名
	/**
	 * personnelId, personnelName and companyId are set independently of userId, and each one must
	 * be checked for null on its own.
	 */
	private String personnelId; // 物业人员id
	private String personnelName; // 物业人员名字
	private String companyId; // 物业公司id

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	public String getUserRealName() {
		return userRealName;
	}

	public void setUserRealName(String userRealName) {
		this.userRealName = userRealName;
	}

	public String getUserIsAuth() {
		return userIsAuth;
	}

	public void setUserIsAuth(String userIsAuth) {
		this.userIsAuth = userIsAuth;
	}

	public String getUserAvatar() {
		return userAvatar;
	}

	public void setUserAvatar(String userAvatar) {
		this.userAvatar = userAvatar;
	}

	public String getUserSex() {
		return userSex;
	}

	public void setUserSex(String userSex) {
		this.userSex = userSex;
	}

	public String getUserBirthday() {
		return userBirthday;
	}

	public void setUserBirthday(String userBirthday) {
		this.userBirthday = userBirthday;
	}

	public String getUserSignature() {
		return userSignature;
	}

	public void setUserSignature(String userSignature) {
		this.userSignature = userSignature;
	}

	public String getPersonnelId() {
		return personnelId;
	}

	public void setPersonnelId(String personnelId) {
		this.personnelId = personnelId;
	}

	public String getPersonnelName() {
		return personnelName;
	}

	public void setPersonnelName(String personnelName) {
		this.personnelName = personnelName;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

}
