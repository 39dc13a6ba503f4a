/*
 * Holds one dialog record: id, title, time, reply status, the latest message's content and time,
 * and the list of DialogItemBean entries under it. It is Serializable, so writing the bean out
 * succeeds only if the item list and the items in it can be serialized.
 */
package com.renvevan.community.object;

import java.io.Serializable;
import java.util.List;

//个人订单详情
public class DialogBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String dialogId; // 订单ID
	private String dialogTitle; // 名字
	private String dialogTime; // 日期
	private String dialogReply; // 订单状态
	/**
	 * The latest content and time are set separately from itemList, and nothing here derives them
	 * from the last item.
	 */
	private String dialogLastContent;
	private String dialogLastTime;
	/**
	 * Null until setItemList runs, because no constructor fills it.
	 */
	private List<DialogItemBean> itemList;

	public String getDialogId() {
		return dialogId;
	}

	public void setDialogId(String dialogId) {
		this.dialogId = dialogId;
	}

	public String getDialogTitle() {
		return dialogTitle;
	}

	public void setDialogTitle(String dialogTitle) {
		this.dialogTitle = dialogTitle;
	}

	public String getDialogTime() {
		return dialogTime;
	}

	public void setDialogTime(String dialogTime) {
		this.dialogTime = dialogTime;
	}

	public String getDialogReply() {
		return dialogReply;
	}

	public void setDialogReply(String dialogReply) {
		this.dialogReply = dialogReply;
	}

	public String getDialogLastContent() {
		return dialogLastContent;
	}

	public void setDialogLastContent(String dialogLastContent) {
		this.dialogLastContent = dialogLastContent;
	}

	public List<DialogItemBean> getItemList() {
		return itemList;
	}

	public void setItemList(List<DialogItemBean> itemList) {
		this.itemList = itemList;
	}

	public String getDialogLastTime() {
		return dialogLastTime;
	}

	public void setDialogLastTime(String dialogLastTime) {
		this.dialogLastTime = dialogLastTime;
	}

}
