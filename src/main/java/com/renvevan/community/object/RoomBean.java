/*
 * Holds one house with its id, name, water and electricity meter readings and the building and
 * cell it sits in, all as strings set through setters.
 */
package com.renvevan.community.object;

//房屋
public class RoomBean {

	private String roomId; // 房屋id
	private String roomName; // 房屋名称
	/**
	 * The reading is text, so working out usage between two readings means parsing both values and
	 * handling null or blank input.
	 */
	private String roomWaterNum; // 水表读数
	/**
	 * The electricity reading is also a raw string and needs the same parsing before any
	 * arithmetic.
	 */
	private String roomPower; // 电表读数
	private String buildingName; // 楼栋名称
	private String cellName; // 单元名称

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public String getRoomWaterNum() {
		return roomWaterNum;
	}

	public void setRoomWaterNum(String roomWaterNum) {
		this.roomWaterNum = roomWaterNum;
	}

	public String getRoomPower() {
		return roomPower;
	}

	public void setRoomPower(String roomPower) {
		this.roomPower = roomPower;
	}

	public void setBuildingName(String buildingName) {
		this.buildingName = buildingName;
	}

	public void setCellName(String cellName) {
		this.cellName = cellName;
	}

}
