/*
 * Holds one goods search result: big image, image path, title, norms, price, yuan text and goods
 * ID as strings, plus an int intv, each behind a plain getter and setter.
 */
package com.brirodex.bean;

public class SearchGoodsBean {
	private String bigImg;
	private String imgpath;
	private String title;
	private String norms;
	private String price;
	private String goodsID;
	private String yuan;
	/**
	 * The only primitive field: it reads 0 until setIntv is called, while every String field reads
	 * null until set.
	 */
	private int intv;
	
	public int getIntv() {
		return intv;
	}
	public void setIntv(int intv) {
		this.intv = intv;
	}
	public String getBigImg() {
		return bigImg;
	}
	public void setBigImg(String bigImg) {
		this.bigImg = bigImg;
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
	public String getYuan() {
		return yuan;
	}
	public void setYuan(String yuan) {
		this.yuan = yuan;
	}
	public String getGoodsID() {
		return goodsID;
	}
	public void setGoodsID(String goodsID) {
		this.goodsID = goodsID;
	}
}
