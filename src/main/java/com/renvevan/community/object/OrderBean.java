/*
 * Holds one order's title, amount and status, set once through the constructor and read through
 * getters only, so its values do not change after it is built.
 */
package com.renvevan.community.object;

//订单
public class OrderBean {

	private String orderTitle; // 标题
	private String orderMoney; // 金额
	private String orderType; // 订单状态

	/**
	 * All three values are required at construction and are stored exactly as given, including
	 * null.
	 */
	public OrderBean(String orderTitle, String orderMoney, String orderType) {
		this.orderTitle = orderTitle;
		this.orderMoney = orderMoney;
		this.orderType = orderType;
	}

	public String getOrderTitle() {
		return orderTitle;
	}

	public String getOrderMoney() {
		return orderMoney;
	}

	public String getOrderType() {
		return orderType;
	}

}
