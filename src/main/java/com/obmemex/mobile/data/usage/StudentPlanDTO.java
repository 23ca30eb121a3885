/*
 * Holds a payment request that Gson fills by field name from the youth plan answer. Every value is
 * text, and a missing key leaves its getter returning null. There are no setters, so the values
 * stay exactly as the answer carried them.
 */
package com.obmemex.mobile.data.usage;

import java.io.Serializable;

/**
 * Payment request for a youth plan order, read with Gson inside StudentPlanWS: field names are the
 * JSON keys. Every value is passed to the payment app unchanged.
 */
public class StudentPlanDTO implements Serializable {

	private String appId;
	private String partnerId;
	private String notifyUrl;
	private String returnUrl;
	private String subject;
	private String body;
	private String merTradeNo;
	private String currency;
	/**
	 * Text, not a number, so the price keeps its original formatting.
	 */
	private String totalPrice;
	private String lang;
	/**
	 * Arrives ready-made in the answer; nothing here computes or checks it.
	 */
	private String sign;
	private String accessToken;

	public String getAppId() {
		return appId;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public String getReturnUrl() {
		return returnUrl;
	}

	public String getSubject() {
		return subject;
	}

	public String getBody() {
		return body;
	}

	public String getMerTradeNo() {
		return merTradeNo;
	}

	public String getCurrency() {
		return currency;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public String getLang() {
		return lang;
	}

	public String getSign() {
		return sign;
	}

	public String getAccessToken() {
		return accessToken;
	}
}
