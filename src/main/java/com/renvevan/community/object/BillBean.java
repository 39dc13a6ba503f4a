/*
 * Represents one property bill with its money figures, billing and payment dates, floor area and
 * the house it belongs to, plus a list of charge items. Amounts and dates are unparsed strings,
 * and nothing here derives one figure from another or checks them against each other. The
 * charge-item list is stored and returned by reference. Each field remains null until set.
 */
package com.renvevan.community.object;

import java.util.List;

//账单
public class BillBean {

	private String billId; // 账单id
	/**
	 * The bean does not check that this total equals the sum of the other amounts. With a month
	 * amount of 100.00, a late fee of 5.00 and arrears of 20.00, a total of 125.00 holds only if
	 * the source supplied that value.
	 */
	private String billMoney; // 总金额
	private String billMonthMoney; // 本期金额
	private String billDelayMoney; // 滞纳金
	private String billOweMoney; // 欠费
	/**
	 * The billing period and billPaycostDate are plain text, so any ordering or comparison needs
	 * parsing by the caller.
	 */
	private String billDate; // 账期
	private String billPaycostDate; // 缴费日期
	/**
	 * The area is a raw string with no unit attached here.
	 */
	private String billArea; // 面积
	private String areaName; // 小区名称
	private String buildName; // 楼栋名称
	private String cellName; // 单元名称
	private String houseName; // 房屋名称
	private String houseId; // 房屋id
	/**
	 * Each BillProjectBean is one charge item behind this bill; the list may be null when no items
	 * were set.
	 */
	private List<BillProjectBean> projectList; // 收费项目

	public String getBillId() {
		return billId;
	}

	public void setBillId(String billId) {
		this.billId = billId;
	}

	public String getBillMoney() {
		return billMoney;
	}

	public void setBillMoney(String billMoney) {
		this.billMoney = billMoney;
	}

	public String getBillMonthMoney() {
		return billMonthMoney;
	}

	public void setBillMonthMoney(String billMonthMoney) {
		this.billMonthMoney = billMonthMoney;
	}

	public String getBillDelayMoney() {
		return billDelayMoney;
	}

	public void setBillDelayMoney(String billDelayMoney) {
		this.billDelayMoney = billDelayMoney;
	}

	public String getBillOweMoney() {
		return billOweMoney;
	}

	public void setBillOweMoney(String billOweMoney) {
		this.billOweMoney = billOweMoney;
	}

	public String getBillDate() {
		return billDate;
	}

	public void setBillDate(String billDate) {
		this.billDate = billDate;
	}

	public String getBillPaycostDate() {
		return billPaycostDate;
	}

	public void setBillPaycostDate(String billPaycostDate) {
		this.billPaycostDate = billPaycostDate;
	}

	public String getBillArea() {
		return billArea;
	}

	public void setBillArea(String billArea) {
		this.billArea = billArea;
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

	public String getHouseName() {
		return houseName;
	}

	public void setHouseName(String houseName) {
		this.houseName = houseName;
	}

	public void setHouseId(String houseId) {
		this.houseId = houseId;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes to it alter this bean.
	 */
	public List<BillProjectBean> getProjectList() {
		return projectList;
	}

	public void setProjectList(List<BillProjectBean> projectList) {
		this.projectList = projectList;
	}

}
