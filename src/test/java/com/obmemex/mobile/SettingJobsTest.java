/*
 * Exercises SettingActivity and NotiSettingActivity inside MainActivity's tab host. settingTab
 * switches the tab by tag and fetches the embedded activity from App; openNotiSetting taps the
 * entry and builds the activity from the recorded start intent. Choosing a language starts a new
 * MainActivity, so each test builds it from nextStarted and reopens the tab on the new instance.
 * The ongoing notification is read by inflating its RemoteViews and collecting the visible texts.
 * The notification-setting tests log on through the AccountJobsTest helpers so that an account
 * exists for the form.
 */
package com.obmemex.mobile;

import static com.obmemex.mobile.AccountJobsTest.addAccount;
import static com.obmemex.mobile.AccountJobsTest.app;
import static com.obmemex.mobile.AccountJobsTest.launch;
import static com.obmemex.mobile.AccountJobsTest.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

/** The setting tab: app language and the ongoing-notification / roaming switches (J33); notification settings (J32). */
public class SettingJobsTest extends AppTestBase {

	@Test
	public void languageAndSwitchesAreSavedAndApplied() throws Exception {
		MainActivity main = launch();
		Dialog d = addAccount(app().getMyAccountActivity(), "91234567", "Abcd1234", true);
		waitFor("logon", () -> !d.isShowing());

		SettingActivity setting = settingTab(main);
		// Tapping Chinese stores the locale and records a start of a fresh MainActivity, and the
		// checks that follow use that instance (zh).
		setting.findViewById(R.id.btn_chi).performClick();
		assertEquals("zh", app().getPrefs().getString("locale", null));
		MainActivity zh = Robolectric.buildActivity(MainActivity.class, nextStarted(main)).setup().get();
		assertEquals("zh", zh.getResources().getConfiguration().locale.getLanguage());
		WebView banner = (WebView) app().getMyAccountActivity().findViewById(R.id.ad_banner_wv);
		waitFor("Chinese banner", () -> banner.getVisibility() == View.VISIBLE);
		// The banner page follows the chosen language and is loaded from the test server's base
		// URL.
		assertEquals(server.baseUrl() + "/pages/banner-ch.html", shadowOf(banner).getLastLoadedUrl());

		setting = settingTab(zh);
		assertTrue(((RadioButton) setting.findViewById(R.id.btn_chi)).isChecked());
		// Turning the switch on writes Y and posts the notification that ongoingTexts reads back.
		setting.findViewById(R.id.setting_ongoing_chk).performClick();
		assertEquals("Y", app().getPrefs().getString("show_ongoing_noti", null));
		// The cards show the server's Chinese fields, as the chosen language asks.
		waitFor("ongoing notification with its roaming card", () -> ongoingTexts().contains("漫遊數據日費"));
		assertTrue(ongoingTexts().contains("本地流動數據"));

		// Clearing the roaming switch removes only the roaming card, and the local data card
		// stays, so the notification is still posted with fewer cards.
		setting.findViewById(R.id.setting_noti_roam_chk).performClick();
		assertEquals("N", app().getPrefs().getString("widget_show_roaming", null));
		assertFalse(ongoingTexts().contains("漫遊數據日費"));
		assertTrue(ongoingTexts().contains("本地流動數據"));

		// Switching the ongoing notification off leaves nothing under id 111, so notification()
		// returns null.
		setting.findViewById(R.id.setting_ongoing_chk).performClick();
		assertEquals("N", app().getPrefs().getString("show_ongoing_noti", null));
		assertNull(notification());
	}

	@Test
	public void chineseShowsTheAppsOwnTextsAndEnglishBringsThemBack() throws Exception {
		// The default locale is restored in finally, so a locale set by the language switch cannot
		// carry over into other tests.
		Locale before = Locale.getDefault();
		try {
			MainActivity main = launch();
			settingTab(main).findViewById(R.id.btn_chi).performClick();
			MainActivity zh = Robolectric.buildActivity(MainActivity.class, nextStarted(main)).setup().get();
			// Tab labels are read from the tab widget to show that the indicators were rebuilt in
			// the new language.
			List<String> tabs = textList(zh.getTabHost().getTabWidget());
			assertTrue(tabs.toString(), tabs.contains("我的賬戶") && tabs.contains("設定"));
			List<String> setting = textList(settingTab(zh).getWindow().getDecorView());
			assertTrue(setting.toString(), setting.contains("管理賬戶") && setting.contains("在狀態列顯示用量"));

			// The English button is clicked on zh's setting tab, so the restart intent is taken
			// from zh, not from main.
			settingTab(zh).findViewById(R.id.btn_eng).performClick();
			MainActivity en = Robolectric.buildActivity(MainActivity.class, nextStarted(zh)).setup().get();
			tabs = textList(en.getTabHost().getTabWidget());
			assertTrue(tabs.toString(), tabs.contains("My Account") && tabs.contains("Settings"));
			setting = textList(settingTab(en).getWindow().getDecorView());
			assertTrue(setting.toString(), setting.contains("Manage accounts") && setting.contains("Usage in status bar"));
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void notificationSettingsLoadAndSaveLanguageAndAlerts() throws Exception {
		MainActivity main = launch();
		NotiSettingActivity noti = openNotiSetting(main);
		// With no account, the form shows only the error layout; errorShown asserts that the
		// language group is hidden and returns the message.
		assertEquals(str("no_account_error"), errorShown(noti));

		main.getTabHost().setCurrentTabByTag("account");
		Dialog d = addAccount(app().getMyAccountActivity(), "91234567", "Abcd1234", false);
		waitFor("logon", () -> !d.isShowing());
		NotiSettingActivity form = openNotiSetting(main);
		CheckBox alerts = (CheckBox) form.findViewById(R.id.noti_setting_enable_chkbox);
		// The language group becomes visible only once the form has loaded, so its visibility
		// marks the load.
		waitFor("form loaded", () -> form.findViewById(R.id.noti_setting_lang).getVisibility() == View.VISIBLE);
		assertTrue(((RadioButton) form.findViewById(R.id.noti_btn_eng)).isChecked());
		assertTrue(alerts.isChecked());
		// Chinese is picked and the alerts box is unticked, then confirm saves the choice and
		// finishes the form.
		form.findViewById(R.id.noti_btn_chi).performClick();
		alerts.performClick();
		form.findViewById(R.id.noti_setting_btn_cfm).performClick();
		waitFor("saved and closed", form::isFinishing);

		// A later token call (adding another account) sends the chosen language, not the device's.
		main.getTabHost().setCurrentTabByTag("account");
		Dialog d2 = addAccount(app().getMyAccountActivity(), "94567890", "Student44", false);
		waitFor("logon", () -> !d2.isShowing());
		String token = app().getPrefs().getString("regId", null);
		// The test waits until the server lists the second number under the same token, so the
		// token call has been made before the form is read again.
		waitFor("second number registered", () -> server.pushNumbers(token).contains("94567890"));
		NotiSettingActivity again = openNotiSetting(main);
		waitFor("form loaded", () -> again.findViewById(R.id.noti_setting_lang).getVisibility() == View.VISIBLE);
		// The reopened form reads back the saved choice: Chinese, with alerts off.
		assertTrue(((RadioButton) again.findViewById(R.id.noti_btn_chi)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.noti_setting_enable_chkbox)).isChecked());
	}

	@Test
	public void notificationSettingsWithoutPushIdShowTheError() throws Exception {
		// Launched by launch(false), the app reaches the form without a push id, and the form
		// shows the token error instead of the account one.
		MainActivity main = launch(false);
		assertEquals(str("get_token_error"), errorShown(openNotiSetting(main)));
	}

	// ---------------------------------------------------------------- helpers

	private static SettingActivity settingTab(MainActivity main) {
		main.getTabHost().setCurrentTabByTag("setting");
		return app().getSettingActivity();
	}

	private static NotiSettingActivity openNotiSetting(MainActivity main) {
		SettingActivity setting = settingTab(main);
		setting.findViewById(R.id.setting_noti).performClick();
		// The click records the start intent on the setting activity; building from it creates a
		// NotiSettingActivity outside the tab host.
		Intent started = nextStarted(setting);
		return Robolectric.buildActivity(NotiSettingActivity.class, started).setup().get();
	}

	private static String errorShown(NotiSettingActivity noti) {
		assertEquals(View.VISIBLE, noti.findViewById(R.id.error_layout).getVisibility());
		assertEquals(View.GONE, noti.findViewById(R.id.noti_setting_lang).getVisibility());
		return ((TextView) noti.findViewById(R.id.error_txt)).getText().toString();
	}

	private static Notification notification() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// The ongoing notification is looked up by id 111; null means nothing is posted under that
		// id.
		return shadowOf(nm).getNotification(111);
	}

	/** The visible texts of the ongoing notification's cards. */
	private static List<String> ongoingTexts() {
		List<String> texts = new ArrayList<>();
		Notification n = notification();
		if (n != null) {
			Context c = RuntimeEnvironment.getApplication();
			// The RemoteViews are applied into a throwaway FrameLayout parent so their layout can
			// inflate; the resulting views are attached nowhere.
			collect(n.contentView.apply(c, new FrameLayout(c)), texts);
		}
		return texts;
	}

	private static void collect(View v, List<String> texts) {
		// Only visible, non-empty TextViews count, so a hidden card drops out of the list. A
		// TextView is never descended into, and views that are neither a TextView nor a group are
		// skipped.
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().length() > 0) {
			texts.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}
}
