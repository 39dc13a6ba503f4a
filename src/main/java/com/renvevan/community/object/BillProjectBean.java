/*
 * Holds one line item of a bill as three text values: its name, amount and quantity. All three are
 * plain strings, so any sum or product of amount and quantity must parse them first. After the
 * no-argument constructor every field is null until its setter runs.
 */
package com.renvevan.community.object;

/**
 * 托管单项目
 */
public class BillProjectBean {

	private String projectName; // 消费名字
	private String projectMoney; // 消费金额
	private String projectNum; // 数量

	public BillProjectBean() {

	}

	public BillProjectBean(String projectName, String projectMoney, String projectNum) {
		this.projectName = projectName;
		this.projectMoney = projectMoney;
		this.projectNum = projectNum;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getProjectMoney() {
		return projectMoney;
	}

	public void setProjectMoney(String projectMoney) {
		this.projectMoney = projectMoney;
	}

	public String getProjectNum() {
		return projectNum;
	}

	public void setProjectNum(String projectNum) {
		this.projectNum = projectNum;
	}

}
