/*
 * Holds one shop for list and detail views: id, image address, title, verified and favorite flags,
 * label data, description, address, phone, service time, comments, comment and call counts, a
 * rating and a distance. Every scalar is a string, including the flags, rating and distance, so
 * callers must parse them before sorting or comparing. The class has only the implicit no-argument
 * constructor and is not Serializable, and every field starts null.
 */
package com.renvevan.community.object;

import java.util.List;

/**
 * 服务
 */
public class ShopsBean {
	private String shopId; // 商户id
	private String shopImageUrl; // 图片地址
	private String shopTitle; // 标题
	/**
	 * Yes/no flags are kept as strings, and their accepted values are not defined here.
	 */
	private String shopIsVerified; // 是否实名认证
	private String shopIsFavorite; // 是否收藏
	/**
	 * Label data appears in three forms, each set on its own: a single label id, a list of label
	 * strings and a list of LabelBean objects. Nothing keeps them in step.
	 */
	private String shopLabelId; // 标签id
	private List<String> shopLabelList; // 标签集合
	private String shopDescription; // 描述
	private List<LabelBean> labelList; // 标签
	private String shopBlood;

	private String shopAddress; // 地址
	private String shopTelphone; // 商户电话
	private String shopServiceTime; // 服务时间
	/**
	 * The comment list is stored by reference. shopCommentNumber is set separately and need not
	 * equal the list's size.
	 */
	private List<CommentBean> commentList; // 评论列表

	private String shopCommentNumber; // 评论数量
	private String shopCallNumber; // 打电话次数
	/**
	 * Rating and distance are text, so a numeric sort needs parsing. For example, String order
	 * puts "10" before "9" because '1' sorts before '9'.
	 */
	private String shopRatingBar; // 评分
	private String shopDistance; // 距离

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getShopImageUrl() {
		return shopImageUrl;
	}

	public void setShopImageUrl(String shopImageUrl) {
		this.shopImageUrl = shopImageUrl;
	}

	public String getShopTitle() {
		return shopTitle;
	}

	public void setShopTitle(String shopTitle) {
		this.shopTitle = shopTitle;
	}

	public String getShopCommentNumber() {
		return shopCommentNumber;
	}

	public void setShopCommentNumber(String shopCommentNumber) {
		this.shopCommentNumber = shopCommentNumber;
	}

	public String getShopRatingBar() {
		return shopRatingBar;
	}

	public void setShopRatingBar(String shopRatingBar) {
		this.shopRatingBar = shopRatingBar;
	}

	public String getShopDistance() {
		return shopDistance;
	}

	public void setShopDistance(String shopDistance) {
		this.shopDistance = shopDistance;
	}

	public String getShopCallNumber() {
		return shopCallNumber;
	}

	public void setShopCallNumber(String shopCallNumber) {
		this.shopCallNumber = shopCallNumber;
	}

	public String getShopTelphone() {
		return shopTelphone;
	}

	public void setShopTelphone(String shopTelphone) {
		this.shopTelphone = shopTelphone;
	}

	public List<CommentBean> getCommentList() {
		return commentList;
	}

	public void setCommentList(List<CommentBean> commentList) {
		this.commentList = commentList;
	}

	public String getShopAddress() {
		return shopAddress;
	}

	public void setShopAddress(String shopAddress) {
		this.shopAddress = shopAddress;
	}

	public String getShopServiceTime() {
		return shopServiceTime;
	}

	public void setShopServiceTime(String shopServiceTime) {
		this.shopServiceTime = shopServiceTime;
	}

	public List<LabelBean> getLabelList() {
		return labelList;
	}

	public void setLabelList(List<LabelBean> labelList) {
		this.labelList = labelList;
	}

	public String getShopDescription() {
		return shopDescription;
	}

	public void setShopDescription(String shopDescription) {
		this.shopDescription = shopDescription;
	}

	public String getShopLabelId() {
		return shopLabelId;
	}

	public void setShopLabelId(String shopLabelId) {
		this.shopLabelId = shopLabelId;
	}

	public List<String> getShopLabelList() {
		return shopLabelList;
	}

	public void setShopLabelList(List<String> shopLabelList) {
		this.shopLabelList = shopLabelList;
	}

	public String getShopIsVerified() {
		return shopIsVerified;
	}

	public void setShopIsVerified(String shopIsVerified) {
		this.shopIsVerified = shopIsVerified;
	}

	public String getShopIsFavorite() {
		return shopIsFavorite;
	}

	public void setShopIsFavorite(String shopIsFavorite) {
		this.shopIsFavorite = shopIsFavorite;
	}

	public String getShopBlood() {
		return shopBlood;
	}

	public void setShopBlood(String shopBlood) {
		this.shopBlood = shopBlood;
	}
	

}
