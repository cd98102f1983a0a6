/*
 * Plain holder for one cart line: ids, name, count, picture, price, standard and stock. All are
 * strings, with no parsing or checks.
 */
package com.brirodex.bean;

/** A cart line; every value is kept as text. */
public class ShoppingCarBean {
	private String shopCartID;
	private String goodsId;
	private String goodsName;
	/**
	 * The count is text. Arithmetic on it needs parsing, and a null or non-numeric value is not
	 * caught here.
	 */
	private String goodsNum;
	private String goodsPic;
	/**
	 * The price is text too, so a line total needs both it and goodsNum parsed first.
	 */
	private String goodsPrice;
	private String goodsStandard;
	/**
	 * The stock is also a String, unlike the int stock fields in ClassDetailBean and
	 * GoodsDetailBean.
	 */
	private String goodsKuCun;

	public String getShopCartID() {
		return shopCartID;
	}

	public void setShopCartID(String shopCartID) {
		this.shopCartID = shopCartID;
	}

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

	public String getGoodsNum() {
		return goodsNum;
	}

	public void setGoodsNum(String goodsNum) {
		this.goodsNum = goodsNum;
	}

	public String getGoodsPic() {
		return goodsPic;
	}

	public void setGoodsPic(String goodsPic) {
		this.goodsPic = goodsPic;
	}

	public String getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public String getGoodsStandard() {
		return goodsStandard;
	}

	public void setGoodsStandard(String goodsStandard) {
		this.goodsStandard = goodsStandard;
	}

	public String getGoodsKuCun() {
		return goodsKuCun;
	}

	public void setGoodsKuCun(String goodsKuCun) {
		this.goodsKuCun = goodsKuCun;
	}

}
