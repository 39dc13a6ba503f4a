/*
 * Holds one city as an id and a name, and implements Serializable so it can be passed on through
 * standard Java serialization.
 */
package com.renvevan.community.object;

import java.io.Serializable;

//城市
public class CityBean implements Serializable {

	/**
	 * Must stay the same across compatible changes, because a mismatch makes deserialization of
	 * stored instances fail.
	 */
	private static final long serialVersionUID = 1L;
	private String cityId; // 城市id
	private String cityName; // 城市名称

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

}
