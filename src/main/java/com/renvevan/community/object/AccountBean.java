/*
 * Holds one house-verification account as plain string fields that are filled through setters and
 * read back through getters, with no validation or derived values. Every field starts as null and
 * stays null until its setter runs. Because the class implements Serializable, an instance and all
 * of its string fields can be written and read with standard Java object serialization.
 */
package com.renvevan.community.object;

import java.io.Serializable;

//账户（房屋认证）
public class AccountBean implements Serializable {

	/**
	 * Java serialization compares this value when reading; if the writing and reading class
	 * disagree, deserialization fails with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The id is text, so it is compared and passed on as a string, never parsed as a number here.
	 */
	private String accountId; // 账户id
	private String accountStatus; // 状态
	private String accountType; // 类型
	private String accountName; // 姓名
	private String accountMobile; // 手机号
	private String areaName; // 小区名称
	private String buildName; // 楼栋名称
	private String cellName; // 单元名称
	private String roomName; // 房屋名称
	/**
	 * Ties the readable address in areaName, buildName, cellName and roomName to one house
	 * identifier; nothing here checks that they match.
	 */
	private String roomId; // 房屋id

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setAccountStatus(String accountStatus) {
		this.accountStatus = accountStatus;
	}

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getAccountMobile() {
		return accountMobile;
	}

	public void setAccountMobile(String accountMobile) {
		this.accountMobile = accountMobile;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getBuildName() {
		return buildName;
	}

	public void setBuildName(String buildName) {
		this.buildName = buildName;
	}

	public String getCellName() {
		return cellName;
	}

	public void setCellName(String cellName) {
		this.cellName = cellName;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

}
