/*
 * Holds one building cell as an id and a name, and implements Serializable so it can travel
 * through standard Java serialization.
 */
package com.renvevan.community.object;

import java.io.Serializable;

//单元
public class ElementBean implements Serializable {

	/**
	 * Must stay unchanged across compatible edits, since a differing value makes reading older
	 * serialized data fail.
	 */
	private static final long serialVersionUID = 1L;
	private String elementId; // 单元id
	private String elementName; // 单元名称

	public String getElementId() {
		return elementId;
	}

	public void setElementId(String elementId) {
		this.elementId = elementId;
	}

	public String getElementName() {
		return elementName;
	}

	public void setElementName(String elementName) {
		this.elementName = elementName;
	}

}
