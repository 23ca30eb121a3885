/*
 * Stand-in for the legacy GCM client library (gcm.jar), which can no longer be had.
 * It reaches no real service: register() makes a registration id locally and delivers it to the
 * app's GCMIntentService the way the real registration round-trip would.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.util.Log;

import java.util.UUID;

public final class GCMRegistrar {

	private static final String TAG = "GCMRegistrar";
	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	/**
	 * Empty here; the real checkDevice throws when the device cannot use GCM.
	 */
	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
		String packageName = context.getPackageName();
		String permissionName = packageName + ".permission.C2D_MESSAGE";
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
			if (info.permissions != null) {
				for (PermissionInfo permission : info.permissions) {
					if (permissionName.equals(permission.name)) {
						return;
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		// Only logs here, where the real library throws IllegalStateException.
		Log.w(TAG, "Application does not define permission " + permissionName);
	}

	public static String getRegistrationId(Context context) {
		return getPreferences(context).getString(PROPERTY_REG_ID, "");
	}

	public static void register(Context context, String... senderIds) {
		if (senderIds == null || senderIds.length == 0) {
			throw new IllegalArgumentException("No senderIds");
		}
		StringBuilder senders = new StringBuilder();
		for (String senderId : senderIds) {
			if (senders.length() > 0) {
				senders.append(',');
			}
			senders.append(senderId);
		}
		String registrationId = context.getPackageName() + ":" + senders + ":" + UUID.randomUUID();
		Intent intent = new Intent(GCMBaseIntentService.INTENT_FROM_GCM_REGISTRATION_CALLBACK);
		intent.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, registrationId);
		deliver(context, intent);
	}

	static void setRegistrationId(Context context, String registrationId) {
		getPreferences(context).edit().putString(PROPERTY_REG_ID, registrationId).commit();
	}

	static void deliver(Context context, Intent intent) {
		String packageName = context.getPackageName();
		intent.setClassName(packageName, packageName + ".GCMIntentService");
		intent.addCategory(packageName);
		context.startService(intent);
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
