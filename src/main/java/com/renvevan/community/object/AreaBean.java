/*
 * Describes one residential area with its property company, photo, address, greenery and parking
 * figures. The same bean also carries a building, cell and house plus a meter-reading plan and
 * period, so one type can serve as an area entry, a house entry or a reading-plan entry depending
 * on which fields are set. Three constructors choose how many fields start filled, and all the
 * others stay null. Every value is a string.
 */
package com.renvevan.community.object;

//小区
public class AreaBean {

	private String areaId; // 小区id
	private String areaName; // 小区名称
	/**
	 * Supplied separately from areaName, and nothing here derives one from the other, so they
	 * differ whenever only one of them is set.
	 */
	private String areaPinyinName; // 小区名称拼音
	/**
	 * Links the area to a company by id, while areaCompany holds a company name; the two are set
	 * independently.
	 */
	private String companyId; // 物业公司id
	private String areaPhotoUrl; // 图片地址
	private String areaState; // 状态
	private String areaAddress; // 地址
	private String areaDetail; // 简介
	private String areaCompany; // 物业公司
	/**
	 * The rate is kept as raw text, so a value such as "35%" or "0.35" passes through unchanged.
	 */
	private String areaGreenRate; // 绿化率
	private String areaParkingNumber; // 车位数
	private String buildingName; // 楼栋名称
	private String cellName; // 单元名称
	private String houseId; // 房屋id
	private String houseName; // 房屋名称
	/**
	 * planId and period are set separately from the house fields; a bean that describes a reading
	 * plan relies on whoever fills it to keep them consistent.
	 */
	private String planId; // 抄表计划id
	private String period; // 抄表期间
	private String houseCount; // 房屋数

	/**
	 * Leaves every field null, so the bean is meant to be filled one field at a time through
	 * setters.
	 */
	public AreaBean() {
	}

	/**
	 * Sets only areaName, leaving areaId and everything else null, so code that needs an id must
	 * not rely on beans built this way.
	 */
	public AreaBean(String areaName) {
		this.areaName = areaName;
	}

	/**
	 * Fills the four identifying fields; the descriptive, house and reading-plan fields remain
	 * null until their setters run.
	 */
	public AreaBean(String areaId, String areaName, String areaPinyinName, String companyId) {
		this.areaId = areaId;
		this.areaName = areaName;
		this.areaPinyinName = areaPinyinName;
		this.companyId = companyId;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getAreaPinyinName() {
		return areaPinyinName;
	}

	public void setAreaPinyinName(String areaPinyinName) {
		this.areaPinyinName = areaPinyinName;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getAreaPhotoUrl() {
		return areaPhotoUrl;
	}

	public void setAreaPhotoUrl(String areaPhotoUrl) {
		this.areaPhotoUrl = areaPhotoUrl;
	}

	public String getAreaState() {
		return areaState;
	}

	public void setAreaState(String areaState) {
		this.areaState = areaState;
	}

	public String getAreaAddress() {
		return areaAddress;
	}

	public void setAreaAddress(String areaAddress) {
		this.areaAddress = areaAddress;
	}

	public void setAreaDetail(String areaDetail) {
		this.areaDetail = areaDetail;
	}

	public void setAreaCompany(String areaCompany) {
		this.areaCompany = areaCompany;
	}

	public void setAreaGreenRate(String areaGreenRate) {
		this.areaGreenRate = areaGreenRate;
	}

	public void setAreaParkingNumber(String areaParkingNumber) {
		this.areaParkingNumber = areaParkingNumber;
	}

	public String getBuildingName() {
		return buildingName;
	}

	public void setBuildingName(String buildingName) {
		this.buildingName = buildingName;
	}

	public String getCellName() {
		return cellName;
	}

	public void setCellName(String cellName) {
		this.cellName = cellName;
	}

	public String getHouseId() {
		return houseId;
	}

	public void setHouseId(String houseId) {
		this.houseId = houseId;
	}

	public String getHouseName() {
		return houseName;
	}

	public void setHouseName(String houseName) {
		this.houseName = houseName;
	}

	public String getPlanId() {
		return planId;
	}

	public void setPlanId(String planId) {
		this.planId = planId;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public void setHouseCount(String houseCount) {
		this.houseCount = houseCount;
	}

}
