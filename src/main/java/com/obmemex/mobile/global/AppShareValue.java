/*
 * Static, unsynchronized device fields shared app-wide; each stays null until assigned.
 */
package com.obmemex.mobile.global;

public class AppShareValue {

	public static String uuid;
	public static String deviceName;
	public static String deviceModel;
	public static String manufacturerDeviceModel;
	
}
