/*
 * Wraps a CityBean list as one Serializable object. The list reference is set once in the
 * constructor and has no setter.
 */
package com.renvevan.community.object;

import java.io.Serializable;
import java.util.List;

public class CityList implements Serializable{
	private static final long serialVersionUID = 1L;
	private List<CityBean> cityList;
	
	public CityList(List<CityBean> lists) {
		this.cityList = lists;
	}

	public List<CityBean> getCityList() {
		return cityList;
	}
}
