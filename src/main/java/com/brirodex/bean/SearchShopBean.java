/*
 * Holds one shop search result, with name, address, ID and the two coordinate fields all stored as
 * strings behind plain getters and setters.
 */
package com.brirodex.bean;

public class SearchShopBean {
	private String SearchShopName;
	private String SearchShopAddr;
	private String SearchShopId;
	/**
	 * SearchShoplat and SearchShoplon are text, so any numeric use must parse them and handle null
	 * when unset.
	 */
	private String SearchShoplat;
	private String SearchShoplon;
	
	

	public String getSearchShoplat() {
		return SearchShoplat;
	}
	public void setSearchShoplat(String searchShoplat) {
		SearchShoplat = searchShoplat;
	}
	public String getSearchShoplon() {
		return SearchShoplon;
	}
	public void setSearchShoplon(String searchShoplon) {
		SearchShoplon = searchShoplon;
	}
	public String getSearchShopName() {
		return SearchShopName;
	}
	public void setSearchShopName(String searchShopName) {
		SearchShopName = searchShopName;
	}
	public String getSearchShopAddr() {
		return SearchShopAddr;
	}
	public void setSearchShopAddr(String searchShopAddr) {
		SearchShopAddr = searchShopAddr;
	}
	public String getSearchShopId() {
		return SearchShopId;
	}
	public void setSearchShopId(String searchShopId) {
		SearchShopId = searchShopId;
	}
}
