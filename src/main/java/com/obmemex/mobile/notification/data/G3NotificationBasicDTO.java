/*
 * Holds a notification request's outcome as two text values that Gson fills by field name; absent
 * keys leave null.
 */
package com.obmemex.mobile.notification.data;

import java.io.Serializable;

/**
 * Outcome of a notification request: code "0" means success, message explains any other code.
 */
public class G3NotificationBasicDTO implements Serializable {

	private String code;
	private String message;

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
