package com.renvevan.community.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.renvevan.community.object.UserBean;

import java.util.LinkedList;
import java.util.List;

/**
 * 保存登录用户和主要的activity，用于退出程序
 */
public class MyApplication extends Application {
	private static MyApplication instance;
	// 当前登录用户，未登录时为null
	private static UserBean userBean;
	// 从主界面进入城市/小区列表时为true
	public static boolean isShoingAreaList = false;
	private List<Activity> activityList = new LinkedList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static MyApplication getInstance() {
		if (instance == null) {
			instance = new MyApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	// 关闭所有保存的activity
	public void exit(Context context) {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}

	public static UserBean getUserBean() {
		return userBean;
	}

	public static void setUserBean(UserBean bean) {
		userBean = bean;
	}
}
