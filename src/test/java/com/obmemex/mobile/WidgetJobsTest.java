/*
 * Exercises the usage widget and the ongoing notification under Robolectric. Accounts are saved
 * straight through SaveAccountHelper; bind places a widget with ShadowAppWidgetManager and picks
 * an account in WidgetConfigActivity, after which widget() returns the views that shadow holds for
 * the id. Notification tests turn the feature on from the settings tab, then read the posted
 * notification back by inflating its RemoteViews. Robolectric only records started services, so
 * the tests build and start them from the intents it keeps.
 */
package com.obmemex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obmemex.mobile.account.SaveAccountHelper;
import com.obmemex.mobile.notification.NotificationHelper;
import com.obmemex.mobile.notification.NotificationService;

/** J34 home-screen widget and J35 ongoing notification, against the stand-in server. */
public class WidgetJobsTest extends AppTestBase {
	private final Application app = RuntimeEnvironment.getApplication();
	private final AppWidgetManager manager = AppWidgetManager.getInstance(app);
	/**
	 * Lets tests create widget ids and read the views last given to each id.
	 */
	private final ShadowAppWidgetManager widgets = shadowOf(manager);

	@Test
	public void placeWidgetListsAccountsAndBindsTheChosenOne() {
		saveAccounts();
		int id = widgets.createWidget(UsageWidget.class, R.layout.widget4x1);
		Activity config = Robolectric.buildActivity(WidgetConfigActivity.class,
				new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
		ListView list = config.findViewById(R.id.widget_config_acct_list_view);
		// Both saved accounts are listed, including the one saved without a password.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("93456789", list.getAdapter().getItem(1));
		// Row 1 is the account without a saved password, so the widget shows the
		// not-saved-password message instead of usage.
		list.performItemClick(null, 1, 1);
		assertTrue(config.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
		// The configure result must carry the widget id back with RESULT_OK, as the platform needs
		// from a configure activity.
		assertEquals(id, shadowOf(config).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		assertEquals(app.getString(R.string.widget_not_saved_pw), text(widget(id), R.id.widget_error_msg));
		// The periodic update keeps what the widget shows.
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, UsageWidget.class)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { id }));
		idle();
		assertEquals(app.getString(R.string.widget_not_saved_pw), text(widget(id), R.id.widget_error_msg));
	}

	@Test
	public void refreshShowsUsageAndPaymentReminderThenDeletedAndRemoved() {
		saveAccounts();
		// Row 0 is 91234567, whose password is saved, so usage can be fetched.
		int id = bind(0);
		// Three flipper cards: local, roaming and the payment reminder.
		waitFor("local, roaming and payment cards", () -> usageCards(id) == 3);
		View shown = widget(id);
		assertEquals("Local Mobile Data", text(shown, R.id.widget_title));
		assertEquals("91234567", text(shown, R.id.widget_msisdn));
		assertEquals("1.5GB left of 6GB (4.5GB used)", text(shown, R.id.widget_remain_text));
		assertEquals(View.VISIBLE, shown.findViewById(R.id.widget_progress_green).getVisibility());
		// The reminder card is found by the balance view only it holds.
		View reminder = card(shown, R.id.widget_current_bal);
		assertEquals(app.getString(R.string.widget_payment_reminder), text(reminder, R.id.widget_title));
		assertEquals("$334.00", text(reminder, R.id.widget_current_bal));
		assertEquals("16-May-2024", text(reminder, R.id.widget_due_date));

		// The refresh button reaches onReceive through its own broadcast.
		shown.findViewById(R.id.widget_refresh).performClick();
		// The click only records a broadcast; the last one sent must be the reload for this widget
		// id.
		Intent reload = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals(UsageWidget.ACTION_WIDGET_RELOAD, reload.getAction());
		assertEquals(id, reload.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		waitFor("refreshed", () -> widget(id).findViewById(R.id.widget_refresh).getVisibility() == View.VISIBLE);

		// A second widget on the same account, whose binding is checked after the account is
		// deleted and saved again.
		int second = bind(0);
		SaveAccountHelper.getInstance(app).deleteMobile("PCCW mobile", "91234567");
		// Refreshing after the account is deleted shows the deleted-account message.
		widget(id).findViewById(R.id.widget_refresh).performClick();
		idle();
		assertEquals(app.getString(R.string.widget_acc_deleted), text(widget(id), R.id.widget_error_msg));

		SaveAccountHelper.getInstance(app).insert("PCCW mobile", "91234567", null, "Abcd1234", null, "Y", "");
		assertNotNull(SaveAccountHelper.getInstance(app).selectWidgetUsage(second));
		// Deleting each widget removes its stored binding, which selectWidgetUsage then no longer
		// finds.
		for (int removed : new int[] { id, second }) {
			app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setClass(app, UsageWidget.class)
					.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, removed));
		}
		idle();
		assertNull(SaveAccountHelper.getInstance(app).selectWidgetUsage(id));
		assertNull(SaveAccountHelper.getInstance(app).selectWidgetUsage(second));
	}

	@Test
	public void ongoingNotificationShowsUsageRefreshesAndOpensTheApp() throws Exception {
		saveAccounts();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Tab 2 holds the settings screen, kept by the local activity manager under setting.
		main.getTabHost().getTabWidget().getChildTabViewAt(2).performClick();
		Activity setting = main.getLocalActivityManager().getActivity("setting");
		setting.findViewById(R.id.setting_ongoing_chk).performClick();
		waitFor("usage in the notification", () -> notificationText().contains("91234567"));
		assertTrue(notificationText().contains("Local Mobile Data"));
		// 93456789 has no saved password and is left out.
		assertTrue(!notificationText().contains("93456789"));

		View shown = notificationView();
		shown.findViewById(R.id.ongoing_notification_refresh).performClick();
		// Robolectric records the service start without running it, so the test starts the service
		// itself.
		Intent refresh = shadowOf(app).getNextStartedService();
		assertEquals(NotificationService.class.getName(), refresh.getComponent().getClassName());
		Robolectric.buildService(NotificationService.class, refresh).create().startCommand(0, 1);
		waitFor("refreshed notification", () -> notificationText().contains("Local Mobile Data"));

		notificationView().findViewById(R.id.ongoing_notification_logo).performClick();
		Intent logo = shadowOf(app).getNextStartedService();
		assertEquals(StartAppFormWidgetService.class.getName(), logo.getComponent().getClassName());
		Robolectric.buildService(StartAppFormWidgetService.class, logo).create().startCommand(0, 1);
		// The service starts the activity from a non-activity context, where the platform requires
		// NEW_TASK.
		Intent start = shadowOf(app).getNextStartedActivity();
		assertEquals(PreloadActivity.class.getName(), start.getComponent().getClassName());
		assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// A usage value that is not a number: the notification keeps the system-failure message.
		String[] unreadable = new String[25];
		Arrays.fill(unreadable, "");
		unreadable[0] = "91234567";
		unreadable[7] = "unknown";
		unreadable[9] = "Y";
		// Fed straight to the helper, so the notification is checked right after without waiting.
		NotificationHelper.getInstance(app).addAccountData(unreadable);
		assertTrue(notificationText().contains(app.getString(R.string.system_failure)));
	}

	/** 91234567 with its password saved and 93456789 without, as the add-account dialog saves them. */
	private void saveAccounts() {
		SaveAccountHelper.getInstance(app).insert("PCCW mobile", "91234567", null, "Abcd1234", null, "Y", "");
		SaveAccountHelper.getInstance(app).insert("PCCW mobile", "93456789", null, "", null, "N", "");
	}

	/** Places a widget and picks the account at the given row of the configure activity. */
	private int bind(int row) {
		int id = widgets.createWidget(UsageWidget.class, R.layout.widget4x1);
		Activity config = Robolectric.buildActivity(WidgetConfigActivity.class,
				new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
		((ListView) config.findViewById(R.id.widget_config_acct_list_view)).performItemClick(null, row, row);
		return id;
	}

	private View widget(int id) {
		return widgets.getViewFor(id);
	}

	private int usageCards(int id) {
		View v = widget(id);
		ViewGroup flipper = v.findViewById(R.id.widget_flipper);
		// Returns 0 while the flipper is hidden, so waitFor keeps polling until the cards are
		// shown.
		return flipper.getVisibility() == View.VISIBLE ? flipper.getChildCount() : 0;
	}

	private View notificationView() {
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(111);
		// Inflates the RemoteViews into a throwaway parent so its views can be found and clicked.
		return n.contentView.apply(app, new FrameLayout(app));
	}

	private String notificationText() {
		// No notification yet gives an empty text, so a waitFor on it can poll before the first
		// post.
		if (shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(111) == null) {
			return "";
		}
		return texts(notificationView());
	}

	/** The flipper card holding the given view. */
	private static View card(View widget, int id) {
		ViewGroup flipper = widget.findViewById(R.id.widget_flipper);
		for (int i = 0; i < flipper.getChildCount(); i++) {
			if (flipper.getChildAt(i).findViewById(id) != null) {
				return flipper.getChildAt(i);
			}
		}
		// Fails the test plainly instead of returning null.
		throw new AssertionError("no card with " + id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
