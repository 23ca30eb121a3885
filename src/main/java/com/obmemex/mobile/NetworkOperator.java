/*
 * Two static checks on the platform services: whether a data network is connected and whether the
 * phone is roaming. A missing service answers false in both.
 */
package com.obmemex.mobile;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Static queries on the current data connection.
 */
public class NetworkOperator {

	private NetworkOperator() {
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		}
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// No active network counts as unavailable, and so does one that exists but is not yet
		// connected.
		return networkInfo != null && networkInfo.isConnected();
	}

	public static boolean isRoaming(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager != null && telephonyManager.isNetworkRoaming();
	}
}
