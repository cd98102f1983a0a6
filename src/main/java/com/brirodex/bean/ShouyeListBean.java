/*
 * Holds one list entry for a goods item: strings for ID, image path, title, norms, price and yuan,
 * plus an int addcart, with a getter and setter for each.
 */
package com.brirodex.bean;

public class ShouyeListBean {
	private String goodsID;
	/**
	 * Unlike goodsID, these fields are public, so callers can change them directly without going
	 * through the setters.
	 */
	public String imgpath;
	public String title;
	public String norms;
	public String price;
	/**
	 * Reads 0 until setAddcart is called.
	 */
	public int addcart;
	public String yuan;
	
	public String getGoodsID() {
		return goodsID;
	}
	public void setGoodsID(String goodsID) {
		this.goodsID = goodsID;
	}
	public String getImgpath() {
		return imgpath;
	}
	public void setImgpath(String imgpath) {
		this.imgpath = imgpath;
	}
	public String getNorms() {
		return norms;
	}
	public void setNorms(String norms) {
		this.norms = norms;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	
	public int getAddcart() {
		return addcart;
	}
	public void setAddcart(int addcart) {
		this.addcart = addcart;
	}
	public String getYuan() {
		return yuan;
	}
	public void setYuan(String yuan) {
		this.yuan = yuan;
	}
}
