/*
 * Holds one news-feed post: id, title, time, author name, author head image, type name, content,
 * comment, view and applause counts, the photo list, the reply list and the author's user id.
 * Photos and replies are nested PhotoBean and ReplyBean lists. Because the class is Serializable,
 * writing it out succeeds only if those lists and their elements serialize too. All counts are
 * strings and start null.
 */
package com.renvevan.community.object;

import java.io.Serializable;
import java.util.List;

public class NewsBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String newsId; // 动态id
	private String newsTitle; // title
	private String newsTime; // 动态时间
	private List<PhotoBean> photos; // 照片地址
	private String newsName; // 谁发布的
	private String newsCommentNum; // 评论数
	private String newsLookNum; // lookNum
	private String newsHeadUrl; // 发布人头像
	private String typeName; // 头类名称
	private String newsContent; // 动态内容
	/**
	 * The count is kept as text and is null when unset, not zero.
	 */
	private String newsGoodNum; // 鼓掌个数
	private List<ReplyBean> replyList; // 回复
	/**
	 * Separate from newsName. The constructor never sets it, so it is null until setNewsUserId
	 * runs.
	 */
	private String newsUserId;

	public NewsBean() {
	}

	/**
	 * The photoUrl parameter is a PhotoBean list and is stored in photos. Both lists are stored by
	 * reference, while newsId, the counts, content and newsUserId stay null.
	 */
	public NewsBean(String newsTitle, String newsName, String newsTime, List<PhotoBean> photoUrl, List<ReplyBean> replyList) {
		this.newsTitle = newsTitle;
		this.newsName = newsName;
		this.newsTime = newsTime;
		this.photos = photoUrl;
		this.replyList = replyList;
	}

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public String getNewsTitle() {
		return newsTitle;
	}

	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}

	public String getNewsTime() {
		return newsTime;
	}

	public void setNewsTime(String newsTime) {
		this.newsTime = newsTime;
	}

	public List<PhotoBean> getPhotos() {
		return photos;
	}

	public void setPhotos(List<PhotoBean> photos) {
		this.photos = photos;
	}

	public String getNewsName() {
		return newsName;
	}

	public void setNewsName(String newsName) {
		this.newsName = newsName;
	}

	public String getNewsCommentNum() {
		return newsCommentNum;
	}

	public void setNewsCommentNum(String newsCommentNum) {
		this.newsCommentNum = newsCommentNum;
	}

	public String getNewsLookNum() {
		return newsLookNum;
	}

	public void setNewsLookNum(String newsLookNum) {
		this.newsLookNum = newsLookNum;
	}

	public String getNewsHeadUrl() {
		return newsHeadUrl;
	}

	public void setNewsHeadUrl(String newsHeadUrl) {
		this.newsHeadUrl = newsHeadUrl;
	}

	public List<ReplyBean> getReplyList() {
		return replyList;
	}

	public void setReplyList(List<ReplyBean> replyList) {
		this.replyList = replyList;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getNewsContent() {
		return newsContent;
	}

	public void setNewsContent(String newsContent) {
		this.newsContent = newsContent;
	}

	public String getNewsGoodNum() {
		return newsGoodNum;
	}

	public void setNewsGoodNum(String newsGoodNum) {
		this.newsGoodNum = newsGoodNum;
	}

	public String getNewsUserId() {
		return newsUserId;
	}

	public void setNewsUserId(String newsUserId) {
		this.newsUserId = newsUserId;
	}

}
