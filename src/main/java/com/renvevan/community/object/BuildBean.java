/*
 * Describes one building: an id, a name, a rate string and the list of ElementBean entries that
 * belong to it. It is Serializable, so writing it out succeeds only if the held list and its
 * elements can also be serialized.
 */
package com.renvevan.community.object;

import java.io.Serializable;
import java.util.List;

//栋  比如88#单元   ->    方法：88号所有的单元   
public class BuildBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String buildId; // 栋id
	private String buildName; // 名字 88号单元
	private String buildRate; // 管理费率
	private List<ElementBean> elementList;
	
	
	public BuildBean() {
	}
	
	/**
	 * Fills only the name and rate, so buildId and elementList stay null and any caller reading
	 * the list must handle null.
	 */
	public BuildBean(String buildName, String buildRate) {
		this.buildName = buildName;
		this.buildRate = buildRate;
	}
	/**
	 * Fills the name and list but leaves buildRate and buildId null. The list reference is stored
	 * as given, not copied.
	 */
	public BuildBean(String buildName, List<ElementBean> elementList) {
		this.buildName = buildName;
		this.elementList = elementList;
	}

	public String getBuildId() {
		return buildId;
	}

	public void setBuildId(String buildId) {
		this.buildId = buildId;
	}

	public String getBuildName() {
		return buildName;
	}

	public void setBuildName(String buildName) {
		this.buildName = buildName;
	}

	public String getBuildRate() {
		return buildRate;
	}

	public void setBuildRate(String buildRate) {
		this.buildRate = buildRate;
	}

	public List<ElementBean> getElementList() {
		return elementList;
	}

	public void setElementList(List<ElementBean> elementList) {
		this.elementList = elementList;
	}
	
	
}
