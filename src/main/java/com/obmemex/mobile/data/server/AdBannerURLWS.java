/*
 * Gson fills both fields by name. An absent key leaves null, which never equals "0".
 */
package com.obmemex.mobile.data.server;

import java.io.Serializable;

/**
 * Banner URL answer, read with Gson: field names are the JSON keys. rtnCode "0" means success.
 */
public class AdBannerURLWS implements Serializable {

	private String rtnCode;
	private String bannerUrl;

	public String getRtnCode() {
		return rtnCode;
	}

	public String getBannerUrl() {
		return bannerUrl;
	}
}
