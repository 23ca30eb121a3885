/*
 * Serializable bean for one balance record that mixes String keys, type, description and expiry
 * with numeric amounts and codes. Accessors store and return values unchanged, with no conversion
 * between balance and displayUnit.
 */
package com.obmemex.mobile.prepaid.data.cardinfo;

import java.io.Serializable;

public class QueryBalanceRecordDTO implements Serializable {
	
	private String accountKey;
	private String productOrderKey;
	private String productID;
	/**
	 * Primitive fields default to 0 or 0.0 rather than null, so an unset value can't be told from
	 * a real zero.
	 */
	private int minMeasureId;
	private String accountType;
	private String balanceDesc;
	/**
	 * Expiry is text, not a date type. Ordering by it is textual unless the caller parses it.
	 */
	private String expireTime;
	/**
	 * balance and accountCredit are long while bonusBalance is double. Mixing them in arithmetic
	 * promotes to double, e.g. 3 + 0.5 gives 3.5, and longs above 2^53 may lose precision.
	 */
	private long balance;
	private long accountCredit;
	private int unitType;
	private double bonusBalance;	
	private String displayUnit;


	public String getAccountKey() {
		return accountKey;
	}
	public void setAccountKey(String accountKey) {
		this.accountKey = accountKey;
	}
	public String getAccountType() {
		return accountType;
	}
	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}
	public long getBalance() {
		return balance;
	}
	public void setBalance(long balance) {
		this.balance = balance;
	}
	
	public long getAccountCredit() {
		return accountCredit;
	}
	public void setAccountCredit(long accountCredit) {
		this.accountCredit = accountCredit;
	}
	
	public String getBalanceDesc() {
		return balanceDesc;
	}
	public void setBalanceDesc(String balanceDesc) {
		this.balanceDesc = balanceDesc;
	}
	public String getExpireTime() {
		return expireTime;
	}
	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}
	
	public int getMinMeasureId() {
		return minMeasureId;
	}
	public void setMinMeasureId(int minMeasureId) {
		this.minMeasureId = minMeasureId;
	}
	public String getProductID() {
		return productID;
	}
	public void setProductID(String productID) {
		this.productID = productID;
	}
	public String getProductOrderKey() {
		return productOrderKey;
	}
	public void setProductOrderKey(String productOrderKey) {
		this.productOrderKey = productOrderKey;
	}
	
	public int getUnitType() {
		return unitType;
	}
	public void setUnitType(int unitType) {
		this.unitType = unitType;
	}
	public double getBonusBalance() {
		return bonusBalance;
	}
	public void setBonusBalance(double bonusBalance) {
		this.bonusBalance = bonusBalance;
	}
	
	/**
	 * A free-form unit label, stored as given and not tied to unitType in any way by this class.
	 */
	public String getDisplayUnit() {
		return displayUnit;
	}
	public void setDisplayUnit(String displayUnit) {
		this.displayUnit = displayUnit;
	}
}
