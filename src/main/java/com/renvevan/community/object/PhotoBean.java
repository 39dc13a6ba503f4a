/*
 * Holds one photo's data: title, name, a name address, the normal and large image addresses, like
 * and comment counts, id, time, type name and the id of the post it belongs to. All fields are
 * strings and the class is Serializable. Both constructors leave most fields null, and the
 * one-argument form sets just the normal image address.
 */
package com.renvevan.community.object;

import java.io.Serializable;

public class PhotoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String photoTitle; // 照片标题
	private String photoName; // 照片名称
	/**
	 * An address separate from photoUrl and photoBigUrl, and nothing here links the three.
	 */
	private String photoNameUrl;
	private String photoUrl; // 照片地址
	private String photoGoodNum; // 图片点赞量
	private String photoBigUrl; // 照片大地址
	private String photoId; // 照片Id
	private String photoTime; // 照片时间
	/**
	 * Links back to a post by id only; the photo holds no reference to that post object.
	 */
	private String freshId; // 照片对应的新鲜事Id
	private String photoTypeName;
	private String photoCommentNum;

	public PhotoBean() {

	}

	/**
	 * Only photoUrl is set, so photoBigUrl stays null unless it is set separately.
	 */
	public PhotoBean(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getPhotoId() {
		return photoId;
	}

	public void setPhotoId(String photoId) {
		this.photoId = photoId;
	}

	public String getPhotoTitle() {
		return photoTitle;
	}

	public void setPhotoTitle(String photoTitle) {
		this.photoTitle = photoTitle;
	}

	public String getPhotoName() {
		return photoName;
	}

	public void setPhotoName(String photoName) {
		this.photoName = photoName;
	}

	public String getPhotoNameUrl() {
		return photoNameUrl;
	}

	public void setPhotoNameUrl(String photoNameUrl) {
		this.photoNameUrl = photoNameUrl;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getPhotoGoodNum() {
		return photoGoodNum;
	}

	public void setPhotoGoodNum(String photoGoodNum) {
		this.photoGoodNum = photoGoodNum;
	}

	public String getPhotoBigUrl() {
		return photoBigUrl;
	}

	public void setPhotoBigUrl(String photoBigUrl) {
		this.photoBigUrl = photoBigUrl;
	}

	public String getPhotoTime() {
		return photoTime;
	}

	public void setPhotoTime(String photoTime) {
		this.photoTime = photoTime;
	}

	public String getFreshId() {
		return freshId;
	}

	public void setFreshId(String freshId) {
		this.freshId = freshId;
	}

	public String getPhotoTypeName() {
		return photoTypeName;
	}

	public void setPhotoTypeName(String photoTypeName) {
		this.photoTypeName = photoTypeName;
	}

	public String getPhotoCommentNum() {
		return photoCommentNum;
	}

	public void setPhotoCommentNum(String photoCommentNum) {
		this.photoCommentNum = photoCommentNum;
	}

}
