/*
 * Plain holder for a home-page goods item. Picture URLs, standard, price, name and id are strings,
 * and stock is an int.
 */
package com.brirodex.bean;

/**
 * One goods item of the home page lists (Shop/Home).
 */
public class GoodsDetailBean {
	private String photo;
	private String bigphoto;
	private String standard;
	/**
	 * The price is text and is not parsed or checked here.
	 */
	private String price;
	private String goodsName;
	private String goodsId;
	/**
	 * Stock defaults to 0 until setInventory is called.
	 */
	private int inventory;

	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getBigphoto() {
		return bigphoto;
	}
	public void setBigphoto(String bigphoto) {
		this.bigphoto = bigphoto;
	}
	public String getStandard() {
		return standard;
	}
	public void setStandard(String standard) {
		this.standard = standard;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getGoodsName() {
		return goodsName;
	}
	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}
	public String getGoodsId() {
		return goodsId;
	}
	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}
	public int getInventory() {
		return inventory;
	}
	public void setInventory(int inventory) {
		this.inventory = inventory;
	}
}
