/*
 * Carries one token's alert preferences in both directions. Gson fills it from an answer, and the
 * settings screen sets token, lang and the two alerts before saving.
 */
package com.obmemex.mobile.notification.data;

import java.io.Serializable;

/**
 * Alert preferences stored for one push token. Read with Gson (field names are the JSON keys) and
 * also built by the settings screen to save changes. code "0" means found, "8" not registered;
 * the alerts are "Y" or "N" and lang is "E" or "C".
 */
public class NotificationSettingDTO implements Serializable {

	/**
	 * Has no setter, so a locally built object leaves code null; only an answer read with Gson
	 * carries it.
	 */
	private String code;
	private String token;
	private String lang;
	private String localAlert;
	private String roamAlert;
	/**
	 * Has no setter either, so only an answer read with Gson supplies it.
	 */
	private String key;

	public String getCode() {
		return code;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public String getLocalAlert() {
		return localAlert;
	}

	public void setLocalAlert(String localAlert) {
		this.localAlert = localAlert;
	}

	public String getRoamAlert() {
		return roamAlert;
	}

	public void setRoamAlert(String roamAlert) {
		this.roamAlert = roamAlert;
	}

	public String getKey() {
		return key;
	}
}
