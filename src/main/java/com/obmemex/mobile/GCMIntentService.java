/*
 * Receives push messages through the GCM base service and turns each one into a system
 * notification. Registration hands the new token to the notification helper; a message's text is
 * read from the intent extra named by a string resource and passed to generateNotification. That
 * method chooses which activity the notification opens: the main screen if this app's package owns
 * the top running task, otherwise the preload screen, with the text carried in the
 * notification_msg extra that MainActivity reads on resume.
 */
package com.obmemex.mobile;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.obmemex.mobile.global.AppConstant;
import com.obmemex.mobile.notification.NotificationHelper;

import java.util.List;

public class GCMIntentService extends GCMBaseIntentService {

	private boolean debug = false;

	public GCMIntentService() {
		// The base service registers with this sender id from AppConstant.
		super(AppConstant.SENDER_ID);
	}

	@Override
	public void onRegistered(final Context context, final String registrationId) {
		debug = context.getResources().getBoolean(R.bool.DEBUG);
		if (debug) {
			Log.d("GCMIntentService", "onRegistered Start");
		}

		// A failure while storing the token is swallowed and logged only in debug builds.
		try {
			NotificationHelper.getInstance(context).initToken(registrationId);
		} catch (final Exception e) {
			if (debug) {
				Log.d("GCMIntentService", "onRegistered:" + e);
			}
		}

	}

	@Override
	public void onUnregistered(final Context context, final String registrationId) {

	}

	@Override
	public void onMessage(final Context context, final Intent intent) {

		if (debug) {
			Log.i(TAG, "Received message");
		}

		// The extra's key is itself a string resource; a missing extra yields null text.
		final String message = intent.getStringExtra(context.getString(R.string.notification_msg_param));

		generateNotification(context, message);

	}

	@Override
	public void onError(final Context context, final String errorId) {

	}

	@Override
	public boolean onRecoverableError(final Context context, final String errorId) {
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Create a notification to inform the user that server has sent a message.
	 */
	private static void generateNotification(final Context context, final String message) {

		final boolean debug = context.getResources().getBoolean(R.bool.DEBUG);

		if (debug) {
			Log.d("GCM", "generateNotification");
		}

		final long when = System.currentTimeMillis();

		final String title = context.getString(R.string.notification_item_title);

		Intent notificationIntent = null;
		// Asks for just the most recent task to learn whether this app is in front.
		final List<android.app.ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
		if (!tasks.isEmpty()) {
			final ComponentName topActivity = tasks.get(0).topActivity;
			if (debug) {
				Log.d("context.getPackageName()", context.getPackageName());
			}
			// Any activity of this package on top counts, not only MainActivity.
			if (topActivity.getPackageName().equals(context.getPackageName())) {
				notificationIntent = new Intent(context, MainActivity.class);
			}
		}

		// With no task returned, or another app on top, the notification opens PreloadActivity.
		if (notificationIntent == null) {
			notificationIntent = new Intent(context, PreloadActivity.class);
		}

		notificationIntent.putExtra("notification_msg", message);

		if (debug) {
			Log.d("GCM", "notification_msg:" + message);
		}
		// CLEAR_TOP closes activities above an existing instance of the target in its task instead
		// of stacking a new copy on them.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
		// extras with the newest message.
		final PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

		mBuilder.setSmallIcon(R.drawable.notification);

		// The large icon is set only from Ice Cream Sandwich on.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			mBuilder.setLargeIcon(((BitmapDrawable) context.getResources().getDrawable(R.drawable.ongoing_icon)).getBitmap());
		}
		mBuilder.setWhen(when);
		mBuilder.setContentTitle(title);
		mBuilder.setTicker(message);
		mBuilder.setContentText(message);
		mBuilder.setAutoCancel(true);
		mBuilder.setDefaults(Notification.DEFAULT_ALL);
		mBuilder.setContentIntent(intent);

		mBuilder.build();
		// BigTextStyle wraps the builder so a long message can be expanded to its full text.
		final Notification notification = new NotificationCompat.BigTextStyle(mBuilder).bigText(message).build();

		final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// The id is always 0, so each new message replaces the previous notification instead of
		// adding another.
		notificationManager.notify(0, notification);

	}

}
