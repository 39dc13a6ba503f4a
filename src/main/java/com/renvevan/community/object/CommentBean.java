/*
 * Holds one merchant comment with the commenter's id, name and avatar, the text, the date and the
 * rating, all stored as strings. Every field is set independently and stays null until its setter
 * runs.
 */
package com.renvevan.community.object;

//商户评论
public class CommentBean {

	private String commentId; // 评论id
	/**
	 * The commenter id lets a caller compare this comment's author with the current user's id as
	 * text.
	 */
	private String commentUserId; // 评论人id
	private String commentName; // 评论人名字
	private String commentImage; // 评论人头像
	private String commentContent; // 内容
	private String commentDate; // 日期
	/**
	 * The rating is text, so showing it as stars or averaging it means parsing first and handling
	 * null.
	 */
	private String commentLevel; // 评分

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getCommentUserId() {
		return commentUserId;
	}

	public void setCommentUserId(String commentUserId) {
		this.commentUserId = commentUserId;
	}

	public String getCommentName() {
		return commentName;
	}

	public void setCommentName(String commentName) {
		this.commentName = commentName;
	}

	public String getCommentImage() {
		return commentImage;
	}

	public void setCommentImage(String commentImage) {
		this.commentImage = commentImage;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public String getCommentDate() {
		return commentDate;
	}

	public void setCommentDate(String commentDate) {
		this.commentDate = commentDate;
	}

	public void setCommentLevel(String commentLevel) {
		this.commentLevel = commentLevel;
	}

}
