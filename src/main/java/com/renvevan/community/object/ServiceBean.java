/*
 * Holds one service request through its handling: id, state, title, display date, address,
 * content, booked time, handling time, assigned person and phone, acceptance time, result and
 * rating. All values are strings, so callers compare or parse states and times themselves. Nothing
 * here checks that the times run in order or that the state matches the filled fields. Unlike
 * several sibling beans, the class is not Serializable.
 */
package com.renvevan.community.object;

public class ServiceBean {

	private String serviceId; // id
	/**
	 * State is free text, and no allowed values are defined here.
	 */
	private String serviceState; // 状态
	private String serviceTitle; // 类型 名称
	private String serviceDate; // 日期 平时显示
	private String serviceAdress; // 地址 
	private String serviceContent; // 内容
	/**
	 * Booked, accepted and handled times are separate strings, and no ordering between them is
	 * enforced.
	 */
	private String serviceOrderTime; // 预约时间
	private String serviceDealTime; // 处理时间
	/**
	 * Person and phone are set independently, so one may be null while the other is filled.
	 */
	private String servicePerson; // 服务人员
	private String servicePersonPhone; // 服务人员电话
	private String serviceAcceptTime; // 受理时间
	private String serviceResult; // 处理结果
	/**
	 * Null until a rating is set, and no value range is checked.
	 */
	private String serviceAppraise; // 评价

	public ServiceBean() {
	}

	
	/**
	 * Fills state, title and date for a list row. Every detail field, including serviceId, stays
	 * null until it is set.
	 */
	public ServiceBean(String serviceState, String serviceTitle, String serviceDate) {
		this.serviceState = serviceState;
		this.serviceTitle = serviceTitle;
		this.serviceDate = serviceDate;
	}

	
	
	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getServiceState() {
		return serviceState;
	}

	public void setServiceState(String serviceState) {
		this.serviceState = serviceState;
	}

	public String getServiceTitle() {
		return serviceTitle;
	}

	public void setServiceTitle(String serviceTitle) {
		this.serviceTitle = serviceTitle;
	}

	public String getServiceDate() {
		return serviceDate;
	}

	public void setServiceDate(String serviceDate) {
		this.serviceDate = serviceDate;
	}

	public String getServiceAdress() {
		return serviceAdress;
	}

	public void setServiceAdress(String serviceAdress) {
		this.serviceAdress = serviceAdress;
	}

	public String getServiceContent() {
		return serviceContent;
	}

	public void setServiceContent(String serviceContent) {
		this.serviceContent = serviceContent;
	}

	public String getServiceOrderTime() {
		return serviceOrderTime;
	}

	public void setServiceOrderTime(String serviceOrderTime) {
		this.serviceOrderTime = serviceOrderTime;
	}

	public String getServiceDealTime() {
		return serviceDealTime;
	}

	public void setServiceDealTime(String serviceDealTime) {
		this.serviceDealTime = serviceDealTime;
	}

	public String getServicePerson() {
		return servicePerson;
	}

	public void setServicePerson(String servicePerson) {
		this.servicePerson = servicePerson;
	}

	public String getServicePersonPhone() {
		return servicePersonPhone;
	}

	public void setServicePersonPhone(String servicePersonPhone) {
		this.servicePersonPhone = servicePersonPhone;
	}

	public String getServiceAcceptTime() {
		return serviceAcceptTime;
	}

	public void setServiceAcceptTime(String serviceAcceptTime) {
		this.serviceAcceptTime = serviceAcceptTime;
	}

	public String getServiceResult() {
		return serviceResult;
	}

	public void setServiceResult(String serviceResult) {
		this.serviceResult = serviceResult;
	}

	public String getServiceAppraise() {
		return serviceAppraise;
	}

	public void setServiceAppraise(String serviceAppraise) {
		this.serviceAppraise = serviceAppraise;
	}

	

}
