/*
 * Holds one entry in an order conversation as time, content and sender strings, and implements
 * Serializable for standard Java object serialization.
 */
package com.renvevan.community.object;

import java.io.Serializable;

//订单对话的一条记录
public class DialogItemBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String itemTime; // 时间
	private String itemContent; // 内容
	/**
	 * Marks which party sent the entry; the values allowed are not defined here.
	 */
	private String itemType; // 发送方

	public void setItemTime(String itemTime) {
		this.itemTime = itemTime;
	}

	public void setItemContent(String itemContent) {
		this.itemContent = itemContent;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

}
