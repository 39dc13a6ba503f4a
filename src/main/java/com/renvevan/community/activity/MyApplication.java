/*
 * Keeps process-wide state in statics: the logged-in UserBean (null while logged out), a flag for
 * whether the city or community list was opened from the main screen, and a list of registered
 * activities that exit finishes in one pass. onCreate stores the running instance so that
 * getInstance returns it.
 */
package com.renvevan.community.activity;

import java.util.LinkedList;
import java.util.List;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.renvevan.community.object.UserBean;

/**
 * 应用：当前登录用户，主界面相关的Activity集合
 */
public class MyApplication extends Application {
	private static MyApplication instance;
	private static UserBean userBean; // 当前登录用户，未登录为null
	public static boolean isShowingAreaList = false; // 是否从主界面进入城市/小区列表
	private List<Activity> activityList = new LinkedList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static MyApplication getInstance() {
		if (instance == null)
			instance = new MyApplication();
		return instance;
	}

	// 添加Activity到集合
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	// 结束集合中所有Activity
	public void exit(Context context) {
		// The activity passed as context is skipped so the caller can finish itself. The clear
		// that follows drops every reference, including the caller's.
		for (Activity activity : activityList) {
			if (activity != context)
				activity.finish();
		}
		activityList.clear();
	}

	public static UserBean getUserBean() {
		return userBean;
	}

	public static void setUserBean(UserBean user) {
		userBean = user;
	}
}
