/*
 * Holds one merchant category as an id, a display name and a code; the one-argument constructor
 * fills only the name.
 */
package com.renvevan.community.object;

//商户类型
public class ShopTypeBean {

	private String typeId; // 类型id
	private String typeName; // 类型名称
	private String typeCode; // 类型编码

	public ShopTypeBean() {
	}

	/**
	 * Leaves typeId and typeCode null, so a bean built this way cannot be matched to a category by
	 * code.
	 */
	public ShopTypeBean(String typeName) {
		this.typeName = typeName;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

}
