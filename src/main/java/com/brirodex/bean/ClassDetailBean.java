/*
 * Plain holder for one goods cell. Ids, name, standard, price and picture URLs are strings, and
 * stock is an int.
 */
package com.brirodex.bean;

/** A goods cell of the supermarket grid. invt is the stock, 0 until set. */
public class ClassDetailBean {
	private String goodsId;
	private String goodsName;
	private String goodsStand;
	/**
	 * The price is kept as text, not a number, so any arithmetic has to parse it first.
	 */
	private String price;
	private int invt;
	private String pic;
	/**
	 * bigPic is a second picture URL kept beside pic. Neither URL is checked here.
	 */
	private String bigPic;

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsStand() {
		return goodsStand;
	}

	public void setGoodsStand(String goodsStand) {
		this.goodsStand = goodsStand;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public int getInvt() {
		return invt;
	}

	public void setInvt(int invt) {
		this.invt = invt;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getBigPic() {
		return bigPic;
	}

	public void setBigPic(String bigPic) {
		this.bigPic = bigPic;
	}

}
