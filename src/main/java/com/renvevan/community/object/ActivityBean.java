/*
 * Carries one community activity together with its organizer, timing, signup figures, cost, its
 * list of signed-up users and its detail photos. All scalar values are strings, so counts, limits,
 * money and times reach callers unparsed. The two lists are stored and returned by reference, so
 * the bean shares them with whoever set them or read them. Every field is null until its setter
 * runs.
 */
package com.renvevan.community.object;

import java.util.List;

//社区活动
public class ActivityBean {

	private String activityId; // 活动id
	private String activityUserId; // 发起人id
	private String activityUserName; // 发起人名字
	private String activityUserHead; // 发起人头像
	private String activityAddress; // 地址
	private String activityTitle; // 标题
	private String activityTime; // 活动时间
	private String activityState; // 活动状态
	private String activitySignupStatus; // 报名状态
	/**
	 * The signup count is kept apart from userList, and nothing here keeps the two in step. With
	 * three entries in userList this field can still read "2" if the source sent that value.
	 */
	private String activitySignupNumber; // 已报名人数
	private String activityType; // 活动类型
	private String activityJoinState; // 是否已参加
	private String activitySignEndTime; // 报名截止时间
	/**
	 * The limit is text, so checking whether an activity is full means parsing both this value and
	 * the signup count first, and handling null or non-numeric input.
	 */
	private String activityPersonNum; // 人数限制
	/**
	 * The cost is an unparsed string with no currency or precision rule here, so a caller that
	 * does arithmetic must parse it and cope with a null value.
	 */
	private String activityCost; // 费用
	private String activityCreateTime; // 发布时间
	private String activityIntro; // 活动介绍
	/**
	 * Each SignUserBean holds one participant's id, name and photo, which lets a list show
	 * participants without a further lookup.
	 */
	private List<SignUserBean> userList; // 报名用户
	private List<String> detailPhotoList; // 详情图片

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getActivityUserId() {
		return activityUserId;
	}

	public void setActivityUserId(String activityUserId) {
		this.activityUserId = activityUserId;
	}

	public String getActivityUserName() {
		return activityUserName;
	}

	public void setActivityUserName(String activityUserName) {
		this.activityUserName = activityUserName;
	}

	public String getActivityUserHead() {
		return activityUserHead;
	}

	public void setActivityUserHead(String activityUserHead) {
		this.activityUserHead = activityUserHead;
	}

	public String getActivityAddress() {
		return activityAddress;
	}

	public void setActivityAddress(String activityAddress) {
		this.activityAddress = activityAddress;
	}

	public String getActivityTitle() {
		return activityTitle;
	}

	public void setActivityTitle(String activityTitle) {
		this.activityTitle = activityTitle;
	}

	public String getActivityTime() {
		return activityTime;
	}

	public void setActivityTime(String activityTime) {
		this.activityTime = activityTime;
	}

	public String getActivityState() {
		return activityState;
	}

	public void setActivityState(String activityState) {
		this.activityState = activityState;
	}

	public String getActivitySignupStatus() {
		return activitySignupStatus;
	}

	public void setActivitySignupStatus(String activitySignupStatus) {
		this.activitySignupStatus = activitySignupStatus;
	}

	public String getActivitySignupNumber() {
		return activitySignupNumber;
	}

	public void setActivitySignupNumber(String activitySignupNumber) {
		this.activitySignupNumber = activitySignupNumber;
	}

	public String getActivityType() {
		return activityType;
	}

	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}

	public String getActivityJoinState() {
		return activityJoinState;
	}

	public void setActivityJoinState(String activityJoinState) {
		this.activityJoinState = activityJoinState;
	}

	public String getActivitySignEndTime() {
		return activitySignEndTime;
	}

	public void setActivitySignEndTime(String activitySignEndTime) {
		this.activitySignEndTime = activitySignEndTime;
	}

	public String getActivityPersonNum() {
		return activityPersonNum;
	}

	public void setActivityPersonNum(String activityPersonNum) {
		this.activityPersonNum = activityPersonNum;
	}

	public String getActivityCost() {
		return activityCost;
	}

	public void setActivityCost(String activityCost) {
		this.activityCost = activityCost;
	}

	public String getActivityCreateTime() {
		return activityCreateTime;
	}

	public void setActivityCreateTime(String activityCreateTime) {
		this.activityCreateTime = activityCreateTime;
	}

	public String getActivityIntro() {
		return activityIntro;
	}

	public void setActivityIntro(String activityIntro) {
		this.activityIntro = activityIntro;
	}

	/**
	 * Returns the stored list itself rather than a copy, so changes made through the result show
	 * up in this bean; it is null until setUserList runs.
	 */
	public List<SignUserBean> getUserList() {
		return userList;
	}

	/**
	 * Keeps the caller's list reference as given, with no copy and no null check.
	 */
	public void setUserList(List<SignUserBean> userList) {
		this.userList = userList;
	}

	/**
	 * Returns the stored photo list itself, so edits to it change this bean; it is null until set.
	 */
	public List<String> getDetailPhotoList() {
		return detailPhotoList;
	}

	public void setDetailPhotoList(List<String> detailPhotoList) {
		this.detailPhotoList = detailPhotoList;
	}

}
