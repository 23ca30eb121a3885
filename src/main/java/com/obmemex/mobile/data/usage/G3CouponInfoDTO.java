/*
 * Serializable record of one coupon or entitlement entry, with every field kept as a String behind
 * a matching getter and setter. No value is parsed or checked, so dates and entitlement amounts
 * come back exactly as they were set, and an unset field stays null.
 */
package com.obmemex.mobile.data.usage;

import java.io.Serializable;

public class G3CouponInfoDTO implements Serializable {

	/**
	 * A fixed serialVersionUID lets serialized instances be read back by builds of this class for
	 * as long as the value is left unchanged.
	 */
	private static final long serialVersionUID = -5996854502518562385L;
	
	private String chiBillDesc; 
	private String dealName;
	private String engBillDesc;
	/**
	 * Dates are held as text, so their format depends entirely on whatever calls the setter, and
	 * ordering or comparing them needs parsing outside this class.
	 */
	private String expiryDate;
	/**
	 * Entitlement values are strings as well, so any arithmetic on them needs a conversion first,
	 * and a non-numeric value is stored without complaint.
	 */
	private String initEntitle;
	private String lastUpdateDate;
	private String msisdn;
	private String prodName;
	private String purchaseStartDate;
	private String remainEntitle;
	private String specialInd;
	private String unit;
	
	public String getChiBillDesc() {
		return chiBillDesc;
	}
	public void setChiBillDesc(String chiBillDesc) {
		this.chiBillDesc = chiBillDesc;
	}
	public String getDealName() {
		return dealName;
	}
	public void setDealName(String dealName) {
		this.dealName = dealName;
	}
	public String getEngBillDesc() {
		return engBillDesc;
	}
	public void setEngBillDesc(String engBillDesc) {
		this.engBillDesc = engBillDesc;
	}
	public String getExpiryDate() {
		return expiryDate;
	}
	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}
	public String getInitEntitle() {
		return initEntitle;
	}
	public void setInitEntitle(String initEntitle) {
		this.initEntitle = initEntitle;
	}
	public String getLastUpdateDate() {
		return lastUpdateDate;
	}
	public void setLastUpdateDate(String lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}
	public String getMsisdn() {
		return msisdn;
	}
	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}
	public String getProdName() {
		return prodName;
	}
	public void setProdName(String prodName) {
		this.prodName = prodName;
	}
	public String getPurchaseStartDate() {
		return purchaseStartDate;
	}
	public void setPurchaseStartDate(String purchaseStartDate) {
		this.purchaseStartDate = purchaseStartDate;
	}
	public String getRemainEntitle() {
		return remainEntitle;
	}
	public void setRemainEntitle(String remainEntitle) {
		this.remainEntitle = remainEntitle;
	}
	public String getSpecialInd() {
		return specialInd;
	}
	public void setSpecialInd(String specialInd) {
		this.specialInd = specialInd;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}

}
