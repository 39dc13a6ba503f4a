/*
 * Holds one tag as an id and a display name, both plain strings set and read through accessors.
 */
package com.renvevan.community.object;

//标签
public class LabelBean {

	private String labelId; // 标签id
	private String labelName; // 标签名称

	public String getLabelId() {
		return labelId;
	}

	public void setLabelId(String labelId) {
		this.labelId = labelId;
	}

	public String getLabelName() {
		return labelName;
	}

	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}

}
