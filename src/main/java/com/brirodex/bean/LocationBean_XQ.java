/*
 * Plain holder for a nearby shop's coordinates, ids, name and phone, all as strings.
 * LocationAdapter shows xiaoQuName and dials shopMobil.
 */
package com.brirodex.bean;

/**
 * A shop near the device position (Shop/Locate); every value is kept as a String.
 */
public class LocationBean_XQ {
	/**
	 * The coordinates are text, so a distance check such as LocationDistance needs them parsed
	 * into doubles first.
	 */
	private String lat;
	private String lng;
	private String xiaoQuID;
	private String xiaoQuName;
	private String shopMobil;

	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getLng() {
		return lng;
	}
	public void setLng(String lng) {
		this.lng = lng;
	}
	public String getXiaoQuID() {
		return xiaoQuID;
	}
	public void setXiaoQuID(String xiaoQuID) {
		this.xiaoQuID = xiaoQuID;
	}
	public String getXiaoQuName() {
		return xiaoQuName;
	}
	public void setXiaoQuName(String xiaoQuName) {
		this.xiaoQuName = xiaoQuName;
	}
	public String getShopMobil() {
		return shopMobil;
	}
	public void setShopMobil(String shopMobil) {
		this.shopMobil = shopMobil;
	}
}
