/*
 * Compile-time constants shared across the app: version and platform tags, channel and operator
 * codes, preference keys, service endpoints, and the states of the update download. Every field is
 * static final, and the primitive and String ones are constant expressions. Java inlines those
 * into each class that reads them, so after a change those classes must be recompiled to see the
 * new value.
 */
package com.obmemex.mobile.global;

public class AppConstant {

	/**
	 * A constant false lets the compiler drop any block guarded by if (DEBUG).
	 */
	public static final boolean DEBUG = false;

	/**
	 * Kept in step with VERSION_D below: "3.1.9" is written there as 3.19. Updating only one makes
	 * the two disagree.
	 */
	public static final String VERSION = "3.1.9";
	public static final String PLATFORM = "android";
	
	public static final String ROAM_WIFI_DAY_PASS = "Roaming_Wifi_Day_Pass";
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	
	public static final String CHANNEL = "EAI";
	public static final String OPER_ID = "PCA";
	public static final String OPER_ID_EAPP = "EAPP";
	
	public static final String SOURCE = "MCA";
	public static final String LAST_UPD_BY = "PCA";
	public static final String LAST_UPD_SC = "EAI";
	
	public static final double BOOST_UP_LEVEL = 0;
	
	public static final String LOCALE_KEY = "locale";
	
	public static final String ACCOUNT_NAME_MOBILE = "Carrier mobile";
	public static final String ACCOUNT_NAME_MOBILE_PREPAID = "Carrier mobile prepaid";

	public static final String ONGOING_NOTIFICATION_FLAG = "show_ongoing_noti";
	public static final String WIDGET_SHOW_ROAMING_FLAG = "widget_show_roaming";
	public static final int ONGOING_NOTIFICATION_ID = 111;


	//** TNG
	public static final String TNG_DOWDLOAD_URL_EN = "http://www.wallet.example/tw/inapp_download/";
	public static final String TNG_DOWDLOAD_URL_ZH = "http://www.wallet.example/tw/inapp_download/index_c.html";
	
	public static final String SERVICE_URL_BASE = "http://ecare.example";
	public static final String SERVICE_URL_BASE_WITH_SSL = "https://ecare.example";
	public static final String SERVICE_URL_CF = "https://ecare.example";
	public static final String PREPAID_SERVICE_URL_BASE_WITH_SSL = "https://203.0.113.19";

	public static final String CONFIG_FILE = "http://m.example/portal/resources/myAccount/client/version_config.txt";


	//auto update setting
	public static final String APP_FILE_NAME = "MyCarrierAccount.apk";
	public static final String DOWNLOAD_PATH = "/download/";
	
	/**
	 * The four download states take the distinct values 1 through 4. Keep them unique so any code
	 * that switches on them still tells the states apart.
	 */
	public static final int DOWNLOAD_START = 1;
	public static final int DOWNLOADING	= 2;
	public static final int DOWNLOAD_COMPLETE	= 3;
	public static final int UPDATE_FAIL	= 4;
	
	public static final int FILE_SIZE	= 0;
	
	/**
	 * Numeric twin of VERSION; a double, so it compares by magnitude rather than as text.
	 */
	public static final double VERSION_D = 3.19;
	
}
