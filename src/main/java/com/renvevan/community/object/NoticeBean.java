/*
 * Holds one notice for list and detail screens: id, title, type, time, short content, source,
 * subtitle description, view and reply counts, a list-image address and a detail image with its
 * description. Every field is a string with no parsing or validation, and the class is
 * Serializable. The two-argument constructor fills only title and time, leaving everything else
 * null for the setters to complete.
 */
package com.renvevan.community.object;

import java.io.Serializable;

/**
 * 公告信息 包括 活动 通知等
 */
public class NoticeBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String noticeId; // id
	private String noticeTitle; // 名字
	/**
	 * Type is a free string, and no set of allowed values is enforced here.
	 */
	private String noticeType; // 类型
	private String noticeTime; // 时间
	private String noticeContent; // 公告简述
	private String noticeSource; // 公告来源
	private String noticeDes; //标题下的简述
	private String noticeLookNum; //浏览量
	private String noticeReplyNum; //点赞数目
	private String noticePhotoUrl; //公告当中有关图片显示
	/**
	 * The detail image address and its description form a pair separate from noticePhotoUrl. Each
	 * is set on its own, so either can be null while the other is set.
	 */
	private String detailPhotoUrl;
	private String detailPhotoDes;

	public NoticeBean() {
	}

	/**
	 * Only title and time are set, so noticeType and noticeId stay null and code that branches on
	 * type must cope with null.
	 */
	public NoticeBean(String noticeTitle, String noticeTime) {
		this.noticeTitle = noticeTitle;
		this.noticeTime = noticeTime;
	}

	public String getNoticeId() {
		return noticeId;
	}

	public void setNoticeId(String noticeId) {
		this.noticeId = noticeId;
	}

	public String getNoticeTitle() {
		return noticeTitle;
	}

	public void setNoticeTitle(String noticeTitle) {
		this.noticeTitle = noticeTitle;
	}

	public String getNoticeType() {
		return noticeType;
	}

	public void setNoticeType(String noticeType) {
		this.noticeType = noticeType;
	}

	public String getNoticeTime() {
		return noticeTime;
	}

	public void setNoticeTime(String noticeTime) {
		this.noticeTime = noticeTime;
	}

	public String getNoticeContent() {
		return noticeContent;
	}

	public void setNoticeContent(String noticeContent) {
		this.noticeContent = noticeContent;
	}

	public String getNoticeDes() {
		return noticeDes;
	}

	public void setNoticeDes(String noticeDes) {
		this.noticeDes = noticeDes;
	}

	public String getNoticeLookNum() {
		return noticeLookNum;
	}

	public void setNoticeLookNum(String noticeLookNum) {
		this.noticeLookNum = noticeLookNum;
	}

	public String getNoticeReplyNum() {
		return noticeReplyNum;
	}

	public void setNoticeReplyNum(String noticeReplyNum) {
		this.noticeReplyNum = noticeReplyNum;
	}

	public String getNoticePhotoUrl() {
		return noticePhotoUrl;
	}

	public void setNoticePhotoUrl(String noticePhotoUrl) {
		this.noticePhotoUrl = noticePhotoUrl;
	}

	public String getNoticeSource() {
		return noticeSource;
	}

	public void setNoticeSource(String noticeSource) {
		this.noticeSource = noticeSource;
	}

	public String getDetailPhotoDes() {
		return detailPhotoDes;
	}

	public void setDetailPhotoDes(String detailPhotoDes) {
		this.detailPhotoDes = detailPhotoDes;
	}

	public String getDetailPhotoUrl() {
		return detailPhotoUrl;
	}

	public void setDetailPhotoUrl(String detailPhotoUrl) {
		this.detailPhotoUrl = detailPhotoUrl;
	}
	
}
