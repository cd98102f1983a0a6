/*
 * Holds one address entry as four private strings, shouhuoName, shouhuoAddr, shouhuoMobil and
 * shouhuoId, each with a getter and setter; unset fields read null.
 */
package com.brirodex.bean;

public class ShouHuoAddrBean {
	private String shouhuoName;
	private String shouhuoAddr;
	private String shouhuoMobil;
	private String shouhuoId;
	
	
	public String getShouhuoId() {
		return shouhuoId;
	}
	public void setShouhuoId(String shouhuoId) {
		this.shouhuoId = shouhuoId;
	}
	public String getShouhuoName() {
		return shouhuoName;
	}
	public void setShouhuoName(String shouhuoName) {
		this.shouhuoName = shouhuoName;
	}
	public String getShouhuoMobil() {
		return shouhuoMobil;
	}
	public void setShouhuoMobil(String shouhuoMobil) {
		this.shouhuoMobil = shouhuoMobil;
	}
	public String getShouhuoAddr() {
		return shouhuoAddr;
	}
	public void setShouhuoAddr(String shouhuoAddr) {
		this.shouhuoAddr = shouhuoAddr;
	}
	
}
