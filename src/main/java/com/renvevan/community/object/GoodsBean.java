/*
 * Holds one listed item: id, title, description, price, listing time, phone, a list of photo
 * addresses, a sold count and a single image. All values are strings, so price and sold count must
 * be parsed before any arithmetic. The two short constructors fill different subsets of fields for
 * two kinds of list rows, and every field a constructor skips stays null.
 */
package com.renvevan.community.object;

import java.io.Serializable;
import java.util.List;

public class GoodsBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String goodsId; // id
	private String goodsTitle; // 标题
	private String goodsDescription; // 描述
	private String goodsMoney; // 金额
	private String goodsShowTime; // 上架时间
	private String goodsPhone; // 我的电话
	/**
	 * A list of address strings, kept apart from the single goodsImage. The reference is stored as
	 * given.
	 */
	private List<String> goodsPhotourl;
	/**
	 * Sold count is text and stays null when the bean is built with the three-argument
	 * constructor.
	 */
	private String goodsSoldNum;
	private String goodsImage;

	public GoodsBean() {
	}

	/**
	 * Fills title, money and show time only, so goodsSoldNum and goodsImage stay null.
	 */
	public GoodsBean(String goodsTitle, String goodsMoney, String goodsShowTime) {
		this.goodsTitle = goodsTitle;
		this.goodsMoney = goodsMoney;
		this.goodsShowTime = goodsShowTime;
	}

	/**
	 * Fills title, money, sold count and image, so goodsShowTime stays null. This is the reverse
	 * of the three-argument form.
	 */
	public GoodsBean(String goodsTitle, String goodsMoney, String goodsSoldNum, String goodsImage) {
		this.goodsTitle = goodsTitle;
		this.goodsMoney = goodsMoney;
		this.goodsSoldNum = goodsSoldNum;
		this.goodsImage = goodsImage;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsTitle() {
		return goodsTitle;
	}

	public void setGoodsTitle(String goodsTitle) {
		this.goodsTitle = goodsTitle;
	}

	public String getGoodsDescription() {
		return goodsDescription;
	}

	public void setGoodsDescription(String goodsDescription) {
		this.goodsDescription = goodsDescription;
	}

	public String getGoodsMoney() {
		return goodsMoney;
	}

	public void setGoodsMoney(String goodsMoney) {
		this.goodsMoney = goodsMoney;
	}

	public String getGoodsShowTime() {
		return goodsShowTime;
	}

	public void setGoodsShowTime(String goodsShowTime) {
		this.goodsShowTime = goodsShowTime;
	}

	public String getGoodsPhone() {
		return goodsPhone;
	}

	public void setGoodsPhone(String goodsPhone) {
		this.goodsPhone = goodsPhone;
	}

	public List<String> getGoodsPhotourl() {
		return goodsPhotourl;
	}

	public void setGoodsPhotourl(List<String> goodsPhotourl) {
		this.goodsPhotourl = goodsPhotourl;
	}

	public String getGoodsSoldNum() {
		return goodsSoldNum;
	}

	public void setGoodsSoldNum(String goodsSoldNum) {
		this.goodsSoldNum = goodsSoldNum;
	}

	public String getGoodsImage() {
		return goodsImage;
	}

	public void setGoodsImage(String goodsImage) {
		this.goodsImage = goodsImage;
	}
	
}
