/*
 * Holds one reply to a news post with its content, time, author name and avatar and its floor
 * number, and implements Serializable for standard Java object serialization.
 */
package com.renvevan.community.object;

import java.io.Serializable;

//新鲜事回复
public class ReplyBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String replyId; // 回复id
	private String replyContent; // 内容
	private String replyTime; // 时间
	private String replyPersonName; // 回复人名字
	private String replyPersonHeadurl; // 回复人头像
	/**
	 * The floor is text, so ordering replies by floor needs parsing, because a string comparison
	 * puts "10" before "9".
	 */
	private String replyFloor; // 楼层

	public ReplyBean() {
	}

	/**
	 * Sets only the content and author name; replyId, time, avatar and floor stay null.
	 */
	public ReplyBean(String replyContent, String replyPersonName) {
		this.replyContent = replyContent;
		this.replyPersonName = replyPersonName;
	}

	public void setReplyId(String replyId) {
		this.replyId = replyId;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
	}

	public String getReplyPersonName() {
		return replyPersonName;
	}

	public void setReplyPersonName(String replyPersonName) {
		this.replyPersonName = replyPersonName;
	}

	public void setReplyPersonHeadurl(String replyPersonHeadurl) {
		this.replyPersonHeadurl = replyPersonHeadurl;
	}

	public void setReplyFloor(String replyFloor) {
		this.replyFloor = replyFloor;
	}

}
