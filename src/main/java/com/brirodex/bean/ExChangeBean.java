/*
 * Groups three sets of offer fields (the tele* package fields, the fix* denomination fields and
 * the qq* denomination fields) into one object, with a getter and setter per field. Every value,
 * amounts and prices included, is kept as a String with no parsing or checks. Callers must convert
 * values before doing arithmetic, and any field never set reads null.
 */
package com.brirodex.bean;

public class ExChangeBean {
	private String teleMoneyID; // 套餐金额ID
	private String teleName; // 套餐名称
	private String amount; // 流量数量
	private String price; // 流量单价
	private String fixID; // 流量固定面额ID
	private String fixName; // 流量固定面额名称
	/**
	 * A separate field from teleMoneyID despite the same label; setting one leaves the other
	 * unchanged.
	 */
	private String fixMoneyID; // 套餐金额ID
	private String fixMoneyName; // 套餐名称
	private String fixMoney; // 套餐价格
	private String qqID; // QQ固定面额ID
	private String qqName; // QQ固定面额名称
	/**
	 * qqAmount and qqPrice are both text, so any total built from them needs both parsed first.
	 */
	private String qqAmount; //QQ固定面额QQ币个数
	private String qqPrice; //QQ固定面额QQ币单价
	
	
	public String getQqPrice() {
		return qqPrice;
	}
	public void setQqPrice(String qqPrice) {
		this.qqPrice = qqPrice;
	}
	public String getTeleMoneyID() {
		return teleMoneyID;
	}
	public void setTeleMoneyID(String teleMoneyID) {
		this.teleMoneyID = teleMoneyID;
	}
	public String getTeleName() {
		return teleName;
	}
	public void setTeleName(String teleName) {
		this.teleName = teleName;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getFixID() {
		return fixID;
	}
	public void setFixID(String fixID) {
		this.fixID = fixID;
	}
	public String getFixName() {
		return fixName;
	}
	public void setFixName(String fixName) {
		this.fixName = fixName;
	}
	public String getFixMoneyID() {
		return fixMoneyID;
	}
	public void setFixMoneyID(String fixMoneyID) {
		this.fixMoneyID = fixMoneyID;
	}
	public String getFixMoneyName() {
		return fixMoneyName;
	}
	public void setFixMoneyName(String fixMoneyName) {
		this.fixMoneyName = fixMoneyName;
	}
	public String getFixMoney() {
		return fixMoney;
	}
	public void setFixMoney(String fixMoney) {
		this.fixMoney = fixMoney;
	}
	public String getQqID() {
		return qqID;
	}
	public void setQqID(String qqID) {
		this.qqID = qqID;
	}
	public String getQqName() {
		return qqName;
	}
	public void setQqName(String qqName) {
		this.qqName = qqName;
	}
	public String getQqAmount() {
		return qqAmount;
	}
	public void setQqAmount(String qqAmount) {
		this.qqAmount = qqAmount;
	}
	
}
