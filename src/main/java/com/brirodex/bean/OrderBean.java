/*
 * Used at two levels. An order row carries orderPhoto, a list of further OrderBeans. For the
 * entries in that list, MyOrderGridAdapter reads only imageUrl.
 */
package com.brirodex.bean;

import java.util.List;

/**
 * One order of the order lists; also one goods picture of an order's photo grid (imageUrl).
 */
public class OrderBean {
	private String orderId;
	private String orderTime;
	private String explan;
	private String moneyPay;
	/**
	 * Boxed, so it stays null until it is set.
	 */
	private Integer status;
	private boolean isstock;
	/**
	 * Nested beans of the same class. In the photo grid only their imageUrl is read.
	 */
	private List<OrderBean> orderPhoto;
	private String imageUrl;

	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getOrderTime() {
		return orderTime;
	}
	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}
	public String getExplan() {
		return explan;
	}
	public void setExplan(String explan) {
		this.explan = explan;
	}
	public String getMoneyPay() {
		return moneyPay;
	}
	public void setMoneyPay(String moneyPay) {
		this.moneyPay = moneyPay;
	}
	/**
	 * Unboxes the stored Integer. With status unset (null) this throws NullPointerException, so it
	 * must be set first.
	 */
	public int getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	public boolean isIsstock() {
		return isstock;
	}
	public void setIsstock(boolean isstock) {
		this.isstock = isstock;
	}
	public List<OrderBean> getOrderPhoto() {
		return orderPhoto;
	}
	public void setOrderPhoto(List<OrderBean> orderPhoto) {
		this.orderPhoto = orderPhoto;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
