/*
 * Validates the device and manifest for GCM off the UI thread and either reuses a stored
 * registration id or asks GCM for a new one; ctx and regId carry the outcome from doInBackground
 * to onPostExecute.
 */
package com.obmemex.mobile.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.obmemex.mobile.R;
import com.obmemex.mobile.global.AppConstant;
import com.obmemex.mobile.notification.NotificationHelper;

/**
 * GCM registration, run as execute(context). A new registration id reaches
 * GCMIntentService.onRegistered, which hands it to NotificationHelper.initToken; an id the device
 * already holds is handed over here, on the UI thread.
 */
public class InitGCMAsyncTask extends AsyncTask<Context, Void, Boolean> {
	private Context ctx;
	private String regId;

	@Override
	protected Boolean doInBackground(Context... params) {
		ctx = params[0];
		try {
			GCMRegistrar.checkDevice(ctx);
			GCMRegistrar.checkManifest(ctx);
			regId = GCMRegistrar.getRegistrationId(ctx);
			// A null or empty id is set to null so that onPostExecute skips initToken while the
			// new registration is pending.
			if (regId == null || "".equals(regId)) {
				regId = null;
				GCMRegistrar.register(ctx, AppConstant.SENDER_ID);
			}
			return true;
		} catch (Exception e) {
			// Any failure yields false; whether it is logged depends on the DEBUG boolean
			// resource.
			if (ctx.getResources().getBoolean(R.bool.DEBUG)) Log.d("InitGCMAsyncTask", "GCM registration failed: " + e);
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (result && regId != null) {
			NotificationHelper.getInstance(ctx).initToken(regId);
		}
	}
}
