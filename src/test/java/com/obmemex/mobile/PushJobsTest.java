/*
 * Drives GCM registration and message delivery inside the test process. Launching the app records
 * a startService for GCMIntentService; nextService takes it from the application shadow, and
 * runGcmService runs that intent through a Robolectric-built service as the system would. The
 * first test checks that the token reaches the shared preferences and the notification server, and
 * that a new id then replaces the old one there. The second feeds a RECEIVE broadcast through
 * GCMBroadcastReceiver and follows the resulting notification to the dialog shown by MainActivity.
 * Started services form one queue, so a test must drain the entries it does not want.
 */
package com.obmemex.mobile;

import static com.obmemex.mobile.StartUpJobsTest.acceptTerms;
import static com.obmemex.mobile.StartUpJobsTest.launch;
import static com.obmemex.mobile.StartUpJobsTest.launcherIntent;
import static com.obmemex.mobile.StartUpJobsTest.waitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gcm.GCMBroadcastReceiver;
import com.obmemex.mobile.global.App;
import com.obmemex.mobile.notification.data.NotificationSettingDTO;
import com.obmemex.mobile.service.ClientFactory;
import com.obmemex.mobile.service.impl.NotificationService;

/** J4-J5: GCM registration at start and a pushed message, through the GCM stand-in's intents. */
public class PushJobsTest extends AppTestBase {

	@Test
	public void startRegistersWithGcmAndSyncsTheTokenWithTheServer() throws Exception {
		launch(launcherIntent());
		// The launch's first recorded service start must be the registration request; nextService
		// has already asserted that it targets GCMIntentService.
		Intent registration = nextService();
		assertEquals("com.google.android.c2dm.intent.REGISTRATION", registration.getAction());
		runGcmService(registration);
		SharedPreferences prefs = ((App) RuntimeEnvironment.getApplication()).getPrefs();
		// The test waits for the key to exist rather than for a value, so the assertion below can
		// tell a finished but failed sync (true) from a successful one; the default true also
		// makes a missing key fail.
		waitFor("token sync", () -> prefs.contains("sync_token_error"));
		assertFalse(prefs.getBoolean("sync_token_error", true));
		String regId = prefs.getString("regId", null);
		assertEquals(registration.getStringExtra("registration_id"), regId);

		// Reads the server's record for the stored token through the same client factory the app
		// uses.
		NotificationSettingDTO onServer = ClientFactory.getInstance().getNotificationService().getNotificationSetting(regId);
		assertEquals("0", onServer.getCode());
		assertEquals("E", onServer.getLang());

		// GCM hands out a new id: the server's registration moves from the old token to the new one.
		runGcmService(new Intent(registration).putExtra("registration_id", regId + "-new"));
		// The stored id is polled rather than checked once, so the test also passes if the new id
		// is stored only after runGcmService returns.
		waitFor("token replaced", () -> (regId + "-new").equals(prefs.getString("regId", null)));
		NotificationService service = ClientFactory.getInstance().getNotificationService();
		assertNull(service.getNotificationSetting(regId).getCode()); // "8", not registered, reads as an empty setting
		assertEquals("0", service.getNotificationSetting(regId + "-new").getCode());
	}

	@Test
	public void pushedMessageIsNotifiedAndOpensInADialog() {
		acceptTerms();
		Application app = RuntimeEnvironment.getApplication();
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra(app.getString(R.string.notification_msg_param), "Your May bill is ready.");
		// Calling onReceive directly plays the broadcast; the receiver is expected to queue a
		// service start that carries the same RECEIVE action.
		new GCMBroadcastReceiver().onReceive(app, push);
		Intent delivered = nextService();
		while (!push.getAction().equals(delivered.getAction())) {
			delivered = nextService(); // registrations started by the splash come first
		}
		runGcmService(delivered);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The list is polled before element 0 is taken, so a notification posted after the service
		// returns is still found.
		waitFor("notification", () -> !shadowOf(nm).getAllNotifications().isEmpty());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals(app.getString(R.string.notification_item_title), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Your May bill is ready.", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());

		// The content PendingIntent's saved intent shows the screen a tap opens: PreloadActivity,
		// which in turn starts MainActivity, whose launch shows the dialog checked below.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(PreloadActivity.class.getName(), open.getComponent().getClassName());
		Intent main = waitStarted(launch(open));
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		launch(main);
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.notification_title), shadowOf(shown).getTitle().toString());
		assertEquals("Your May bill is ready.", shadowOf(shown).getMessage().toString());
	}

	private static Intent nextService() {
		Application app = RuntimeEnvironment.getApplication();
		Intent[] next = new Intent[1];
		// The one-element array lets the lambda hand the polled intent out. Assigning inside the
		// condition takes each started service off the queue exactly once.
		waitFor("a service start", () -> (next[0] = shadowOf(app).getNextStartedService()) != null);
		assertEquals(GCMIntentService.class.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	/** What the system does with a recorded startService: the IntentService handles it on its own thread. */
	private static void runGcmService(Intent intent) {
		// startCommand(0, 1) passes flags 0 and start id 1. The non-null get() only confirms that
		// the service was built; the work it did is checked through its effects.
		assertNotNull(Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1).get());
	}
}
