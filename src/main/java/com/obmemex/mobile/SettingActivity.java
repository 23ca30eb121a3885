/*
 * Connects the setting controls to App's shared preferences and to the effects that depend on
 * them. Each control commits its string value first and then acts. The language buttons
 * reconfigure resources and rebuild MainActivity, the ongoing check box creates or removes the
 * status-bar notification, and the roaming check box redraws the widgets and the notification.
 * onResume reads the same keys back into the controls, and restartMain is the common way to
 * rebuild the tab host.
 */
package com.obmemex.mobile;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.obmemex.mobile.global.App;
import com.obmemex.mobile.notification.NotificationHelper;

import java.util.Locale;

/**
 * The setting tab: manage saved accounts, app language, push notification settings, the ongoing
 * status-bar usage and roaming usage on the widget. Preferences are stored as strings in App's
 * preferences, where PreloadActivity, MainActivity, UsageWidget, WidgetUtils and
 * NotificationHelper read them.
 */
public class SettingActivity extends Activity {

	private boolean debug = false;
	/**
	 * App's preferences, fetched once in onCreate. The keys written here hold Y or N, or a
	 * language code.
	 */
	private SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		debug = getResources().getBoolean(R.bool.DEBUG);
		super.onCreate(savedInstanceState);
		((App) getApplication()).setSettingActivity(this);
		prefs = ((App) getApplication()).getPrefs();
		setContentView(R.layout.setting);

		// Manage mode is read by MyAccountActivity.onCreate only, so the tabs are rebuilt and
		// open on the account tab, where rows then edit and delete accounts.
		findViewById(R.id.setting_manage_account).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((App) getApplication()).setManageAcct(true);
				restartMain();
			}
		});

		findViewById(R.id.btn_eng).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				changeLocale("en");
			}
		});
		findViewById(R.id.btn_chi).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				changeLocale("zh");
			}
		});

		findViewById(R.id.setting_noti).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(SettingActivity.this, NotiSettingActivity.class));
			}
		});

		findViewById(R.id.setting_ongoing_chk).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				boolean on = ((CheckBox) v).isChecked();
				// Committed before the notification call so that NotificationHelper finds the new
				// value when it reads the preferences.
				prefs.edit().putString("show_ongoing_noti", on ? "Y" : "N").commit();
				NotificationHelper notiHelper = NotificationHelper.getInstance(SettingActivity.this);
				if (on) {
					notiHelper.createOngoingNotification(true);
				} else {
					notiHelper.removeOngoingNoti();
				}
			}
		});

		findViewById(R.id.setting_noti_roam_chk).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The commit comes before refreshWidgets because the widget's onUpdate reads this
				// key again.
				prefs.edit().putString("widget_show_roaming", ((CheckBox) v).isChecked() ? "Y" : "N").commit();
				refreshWidgets();
				// Redraws the ongoing notification from the stored usage; it does nothing when
				// the notification is off.
				NotificationHelper.getInstance(SettingActivity.this).createOngoingNotification(false);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Coming to this tab ends manage mode; the account tab picks that up when it is rebuilt.
		((App) getApplication()).setManageAcct(false);

		// A stored choice takes precedence; without one, the current configuration's language is
		// used. Only zh, ignoring case, checks the Chinese button; anything else checks English.
		// The ongoing box is off unless Y is stored, and the roaming box is on unless something
		// other than Y is stored.
		String lang = prefs.getString("locale", null);
		if (lang == null) {
			lang = getResources().getConfiguration().locale.getLanguage();
		}
		((RadioButton) findViewById("zh".equalsIgnoreCase(lang) ? R.id.btn_chi : R.id.btn_eng)).setChecked(true);
		((CheckBox) findViewById(R.id.setting_ongoing_chk)).setChecked("Y".equals(prefs.getString("show_ongoing_noti", "N")));
		((CheckBox) findViewById(R.id.setting_noti_roam_chk)).setChecked("Y".equals(prefs.getString("widget_show_roaming", "Y")));
	}

	/**
	 * Stores and applies the language the same way PreloadActivity and MainActivity do, then
	 * rebuilds MainActivity so every tab uses it.
	 */
	private void changeLocale(String lang) {
		if (debug) Log.d("SettingActivity", "changeLocale: " + lang);
		// Stored even when unchanged, then compared with the base context's language. Tapping
		// English while already in en stores en and returns without refreshing or restarting.
		prefs.edit().putString("locale", lang).commit();
		if (lang.equals(getBaseContext().getResources().getConfiguration().locale.getLanguage())) {
			return;
		}
		Configuration config = new Configuration();
		Locale locale = new Locale(lang);
		// Both the JVM default and the base resources are changed, so later Locale.getDefault
		// calls and resource lookups agree.
		Locale.setDefault(locale);
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());
		refreshWidgets();
		restartMain();
	}

	/**
	 * Asks UsageWidget to redraw every placed widget; its onUpdate reads "locale" and
	 * "widget_show_roaming" again.
	 */
	private void refreshWidgets() {
		int[] ids = AppWidgetManager.getInstance(this).getAppWidgetIds(new ComponentName(this, UsageWidget.class));
		// Nothing is broadcast when no widget is placed.
		if (ids != null && ids.length > 0) {
			Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, this, UsageWidget.class);
			update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
			sendBroadcast(update);
		}
	}

	/**
	 * The same reload the account tab does: a new MainActivity, opening on the account tab.
	 */
	private void restartMain() {
		// When embedded in the tab host, the parent is finished and relaunched, so the whole tab
		// set is rebuilt rather than only this tab.
		Activity main = getParent() != null ? getParent() : this;
		main.finish();
		main.startActivity(new Intent(main, MainActivity.class));
		((App) getApplication()).setAccountListInFront(true);
	}

	@Override
	public void onBackPressed() {
		// Inside the tab host, back is handled by MainActivity (quit confirmation).
		if (getParent() != null) {
			getParent().onBackPressed();
		} else {
			super.onBackPressed();
		}
	}
}
