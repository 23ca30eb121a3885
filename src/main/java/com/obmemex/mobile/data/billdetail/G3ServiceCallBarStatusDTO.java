/*
 * Holds the status texts, alert level and alert messages of one account in both languages, with
 * getters only, so callers choose the Eng or Chi variant themselves.
 */
package com.obmemex.mobile.data.billdetail;

import java.io.Serializable;

/**
 * Service status and payment alert of an account, read with Gson: field names are the JSON keys.
 * The flags are "Y" or other text; alertLevel 1 and 2 select the alert colour; the alert messages
 * are HTML.
 */
public class G3ServiceCallBarStatusDTO implements Serializable {
	/**
	 * The Y flags are kept as strings, so a missing key gives null, not false.
	 */
	private String showServiceStatus;
	private String serviceStatusEng;
	private String serviceStatusChi;
	/**
	 * A missing alertLevel leaves the int at 0, outside the two colour levels.
	 */
	private int alertLevel;
	private String enableReleaseCallBar;
	private String hasAlertMessage;
	private String alertMessageEng;
	private String alertMessageChi;

	public String getShowServiceStatus() {
		return showServiceStatus;
	}

	public String getServiceStatusEng() {
		return serviceStatusEng;
	}

	public String getServiceStatusChi() {
		return serviceStatusChi;
	}

	public int getAlertLevel() {
		return alertLevel;
	}

	public String getEnableReleaseCallBar() {
		return enableReleaseCallBar;
	}

	public String getHasAlertMessage() {
		return hasAlertMessage;
	}

	public String getAlertMessageEng() {
		return alertMessageEng;
	}

	public String getAlertMessageChi() {
		return alertMessageChi;
	}
}
