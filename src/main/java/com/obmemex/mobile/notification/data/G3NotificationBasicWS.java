/*
 * Holds the basic notification answer, which Gson fills by field name.
 */
package com.obmemex.mobile.notification.data;

import java.io.Serializable;

/**
 * Basic notification answer, read with Gson: field names are the JSON keys. rtnCode "0" means the
 * call went through; the DTO's code tells whether the request itself succeeded.
 */
public class G3NotificationBasicWS implements Serializable {

	private String rtnCode;
	/**
	 * Null when the key is missing, so test rtnCode and this object before reading the DTO's code.
	 */
	private G3NotificationBasicDTO g3NotificationBasicDTO;

	public String getRtnCode() {
		return rtnCode;
	}

	public G3NotificationBasicDTO getG3NotificationBasicDTO() {
		return g3NotificationBasicDTO;
	}
}
