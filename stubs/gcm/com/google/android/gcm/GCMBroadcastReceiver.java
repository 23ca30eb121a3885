/*
 * Stand-in for the legacy GCM client library (gcm.jar), which can no longer be had.
 * It reaches no real service: it only forwards the broadcasts it is given to GCMIntentService.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Unlike the real receiver, holds no wake lock and sets no result.
		GCMRegistrar.deliver(context, new Intent(intent));
	}
}
