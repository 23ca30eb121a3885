/*
 * A one-shot started service that is never bound. Each start command launches the entry activity
 * in a new task, tries to collapse the system dialogs, and stops the service.
 */
package com.obmemex.mobile;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started from the logo of the ongoing notification: opens the app through its launcher activity,
 * as the widget logo does, then stops.
 */
public class StartAppFormWidgetService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Intent startIntent = new Intent(this, PreloadActivity.class);
		startIntent.setAction(Intent.ACTION_MAIN);
		startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Needed because the start comes from a service context, which has no task of its own.
		startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(startIntent);
		try {
			// Collapse the status bar the notification was tapped in.
			sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		} catch (SecurityException e) {
		}
		stopSelf();
		// The system does not recreate the service if it is killed, since each start is complete
		// in itself.
		return START_NOT_STICKY;
	}
}
