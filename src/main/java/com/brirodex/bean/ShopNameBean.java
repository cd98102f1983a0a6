/*
 * Adds shop-named accessors that forward to SearchShopBean's, so each pair reads and writes the
 * inherited field. For example, setShopName("A") then getSearchShopName() returns "A". No state of
 * its own is added.
 */
package com.brirodex.bean;

/**
 * A shop of a district in the shop picker; the same five fields as SearchShopBean.
 */
public class ShopNameBean extends SearchShopBean {
	public String getShopName() {
		return getSearchShopName();
	}
	public void setShopName(String shopName) {
		setSearchShopName(shopName);
	}
	public String getShopAddr() {
		return getSearchShopAddr();
	}
	public void setShopAddr(String shopAddr) {
		setSearchShopAddr(shopAddr);
	}
	public String getShopId() {
		return getSearchShopId();
	}
	public void setShopId(String shopId) {
		setSearchShopId(shopId);
	}
	/**
	 * The lat and lon pairs forward to getSearchShoplat and getSearchShoplon, spelled with a
	 * lower-case l.
	 */
	public String getShopLat() {
		return getSearchShoplat();
	}
	public void setShopLat(String shopLat) {
		setSearchShoplat(shopLat);
	}
	public String getShopLon() {
		return getSearchShoplon();
	}
	public void setShopLon(String shopLon) {
		setSearchShoplon(shopLon);
	}
}
