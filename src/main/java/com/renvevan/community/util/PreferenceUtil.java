/*
 * Stores string and long values in the private SharedPreferences file named "community". A missing
 * string reads as "" and a missing long as 0, so a stored empty string or 0 can't be told apart
 * from absence.
 */
package com.renvevan.community.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置保存
 */
public class PreferenceUtil {
	private static final String PREFERENCE_NAME = "community";
	private SharedPreferences preferences;

	public PreferenceUtil(Context context) {
		preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public String getPreferenceStr(String key) {
		return preferences.getString(key, "");
	}

	public void savePreferenceStr(String key, String value) {
		// commit writes the change synchronously before returning; savePreferenceLong does the
		// same.
		preferences.edit().putString(key, value).commit();
	}

	public long getPreferenceLong(String key) {
		return preferences.getLong(key, 0);
	}

	public void savePreferenceLong(String key, long value) {
		preferences.edit().putLong(key, value).commit();
	}
}
