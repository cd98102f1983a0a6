/*
 * Stores the city id in the inherited area-id field, so getCityId and getAreaID always return the
 * same value, and parentId is the only new state.
 */
package com.brirodex.bean;

/**
 * A city of the shop picker: a DizhiSheng whose area id is the city id, plus the id of its
 * province.
 */
public class DizhiShiBean extends DizhiSheng {
	private String parentId;

	public String getCityId() {
		return getAreaID();
	}
	public void setCityId(String cityId) {
		setAreaID(cityId);
	}
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
}
