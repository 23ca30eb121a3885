/*
 * Gson fills the return code and the nested setting by field name; either stays null when its key
 * is absent.
 */
package com.obmemex.mobile.notification.data;

import java.io.Serializable;

/**
 * Notification setting answer, read with Gson: field names are the JSON keys.
 */
public class G3NotificationSettingWS implements Serializable {

	private String rtnCode;
	private NotificationSettingDTO notificationSettingDTO;

	public String getRtnCode() {
		return rtnCode;
	}

	public NotificationSettingDTO getNotificationSettingDTO() {
		return notificationSettingDTO;
	}
}
