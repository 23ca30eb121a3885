/*
 * Serializable bean describing one card: identifiers, status and type, cutoff day and charges,
 * dates, and balance. Every field is a String kept exactly as set, with no parsing, defaulting or
 * checks, so the accessors hand back whatever the source supplied, including null.
 */
package com.obmemex.mobile.prepaid.data.cardinfo;

import java.io.Serializable;

/**
 * This only silences the missing serialVersionUID warning. The JVM still derives an ID from the
 * class shape, so adding or removing fields changes it and earlier serialized data no longer reads
 * back.
 */
@SuppressWarnings("serial")
public class CardInfoWSDTO implements Serializable {

	private String msisdn;
	private String cardStatus;
	private String iccid;
	private String imsi;
	private String cardType;
	private String cardTypeDesc;
	private String serialNum;
	/**
	 * The cutoff day, charges and balance are text. Callers that compute with them must parse the
	 * strings and handle null, empty or malformed values.
	 */
	private String cutoffDay;
	private String monthlyCharge;
	private String dailyCharge;
	/**
	 * The dates keep whatever format the source sends, and comparing them as strings orders them
	 * by text, not by time.
	 */
	private String cardActDate;
	private String cardExpDate;
	private String cardBalance;

	public String getMsisdn() {
		return msisdn;
	}

	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}

	public String getCardStatus() {
		return cardStatus;
	}

	public void setCardStatus(String cardStatus) {
		this.cardStatus = cardStatus;
	}

	public String getCardActDate() {
		return cardActDate;
	}

	public void setCardActDate(String cardActDate) {
		this.cardActDate = cardActDate;
	}

	public String getCardExpDate() {
		return cardExpDate;
	}

	public void setCardExpDate(String cardExpDate) {
		this.cardExpDate = cardExpDate;
	}

	public String getCardBalance() {
		return cardBalance;
	}

	public void setCardBalance(String cardBalance) {
		this.cardBalance = cardBalance;
	}

	public String getIccid() {
		return iccid;
	}

	public void setIccid(String iccid) {
		this.iccid = iccid;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getCardTypeDesc() {
		return cardTypeDesc;
	}

	public void setCardTypeDesc(String cardTypeDesc) {
		this.cardTypeDesc = cardTypeDesc;
	}

	public String getSerialNum() {
		return serialNum;
	}

	public void setSerialNum(String serialNum) {
		this.serialNum = serialNum;
	}

	public String getCutoffDay() {
		return cutoffDay;
	}

	public void setCutoffDay(String cutoffDay) {
		this.cutoffDay = cutoffDay;
	}

	public String getMonthlyCharge() {
		return monthlyCharge;
	}

	public void setMonthlyCharge(String monthlyCharge) {
		this.monthlyCharge = monthlyCharge;
	}

	public String getDailyCharge() {
		return dailyCharge;
	}

	public void setDailyCharge(String dailyCharge) {
		this.dailyCharge = dailyCharge;
	}

}
