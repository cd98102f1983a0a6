/*
 * Stores an area ID, a display text and a list item as strings with plain accessors; get(String)
 * ignores its argument and returns 0.
 */
package com.brirodex.bean;

public class DizhiSheng {
	private String areaID;
	private String text;
	private String listItem;
	
	
	public String getAreaID() {
		return areaID;
	}
	public void setAreaID(String areaID) {
		this.areaID = areaID;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getListItem() {
		return listItem;
	}
	public void setListItem(String listItem) {
		this.listItem = listItem;
	}
	public int get(String string) {
		return 0;
	}
	
}
