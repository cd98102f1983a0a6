/*
 * Holds the text values of an order being placed as plain get/set pairs, with no checks. Every
 * field is a String and stays null until its setter is called.
 */
package com.brirodex.bean;

/** The data of an order being placed (Order/JieSuan). */
public class AffirmOrderBean {
	private String address;
	private String mobile;
	private String rci;
	private String remark;
	/**
	 * The send time is kept as text, and no format is enforced here.
	 */
	private String sendTime;
	/**
	 * shopId and userId are identifiers held as strings, and no format check is done on them.
	 */
	private String shopId;
	private String shouHuoName;
	/**
	 * Nothing here requires any field to be set before the bean is used.
	 */
	private String userId;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getRci() {
		return rci;
	}

	public void setRci(String rci) {
		this.rci = rci;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getShouHuoName() {
		return shouHuoName;
	}

	public void setShouHuoName(String shouHuoName) {
		this.shouHuoName = shouHuoName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
