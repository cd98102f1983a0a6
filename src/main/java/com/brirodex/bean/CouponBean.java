/*
 * Plain holder for a coupon's price, limit and pass time. All three are Strings stored as given,
 * and none are parsed or checked here.
 */
package com.brirodex.bean;

/** A member's coupon, kept as display text. */
public class CouponBean {
	private String couponPrice;
	private String couponLimit;
	private String passTime;

	public String getCouponPrice() {
		return couponPrice;
	}

	public void setCouponPrice(String couponPrice) {
		this.couponPrice = couponPrice;
	}

	public String getCouponLimit() {
		return couponLimit;
	}

	public void setCouponLimit(String couponLimit) {
		this.couponLimit = couponLimit;
	}

	public String getPassTime() {
		return passTime;
	}

	public void setPassTime(String passTime) {
		this.passTime = passTime;
	}

}
