/*
 * Serializable holder for a data-usage response: API version bounds, a return code and message,
 * and a list of DisplayServiceItem entries, each read and written through its own getter and
 * setter.
 */
package com.obmemex.mobile.data.usage;

import java.io.Serializable;
import java.util.List;

/**
 * Return DataUsage Web Service
 */
public class DataUsageWS implements Serializable {

	private int apiVersion;
	private int minSupportedApiVersion;
	/**
	 * Reads as -1 until setReturnCode runs, so a zero code only appears once one is stored.
	 */
	private int returnCode = -1;
	private String returnMsg;
	private List<DisplayServiceItem> displayServiceItemList;

	public int getApiVersion() {
		return apiVersion;
	}

	public void setApiVersion(int apiVersion) {
		this.apiVersion = apiVersion;
	}

	public int getMinSupportedApiVersion() {
		return minSupportedApiVersion;
	}

	public void setMinSupportedApiVersion(int minSupportedApiVersion) {
		this.minSupportedApiVersion = minSupportedApiVersion;
	}

	public int getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}

	public String getReturnMsg() {
		return returnMsg;
	}

	public void setReturnMsg(String returnMsg) {
		this.returnMsg = returnMsg;
	}

	public List<DisplayServiceItem> getDisplayServiceItemList() {
		return displayServiceItemList;
	}

	/**
	 * Stores the given list reference as it is; this is the same field getDisplayServiceItemList
	 * returns.
	 */
	public void setDisplayServiceItem(List<DisplayServiceItem> displayServiceItemList) {
		this.displayServiceItemList = displayServiceItemList;
	}
}
