/*
 * Runs when a UsageWidget is placed. It takes the widget id from the launching intent, applies the
 * stored app language and lists the saved accounts whose account name matches a fixed value. A tap
 * binds that account to the widget and reports success to the widget host. Without a valid id it
 * finishes at once, and without a tap the canceled result stays.
 */
package com.obmemex.mobile;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obmemex.mobile.account.SaveAccountHelper;
import com.obmemex.mobile.data.AccountDTO;
import com.obmemex.mobile.global.App;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Configure activity of UsageWidget: lists the saved postpaid accounts and binds the chosen one to
 * the new widget. An account without a saved password is bound too; the widget then shows
 * widget_not_saved_pw, as UsageWidget does for such accounts.
 */
public class WidgetConfigActivity extends Activity {

	private boolean debug = false;
	/**
	 * Stays INVALID_APPWIDGET_ID when the intent has no extras or no id; onCreate then finishes.
	 */
	private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	/**
	 * Parallel to the list labels: both are appended together in the same order, so list position
	 * i is accounts.get(i).
	 */
	private final List<AccountDTO> accounts = new ArrayList<AccountDTO>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		debug = getResources().getBoolean(R.bool.DEBUG);
		super.onCreate(savedInstanceState);
		// Backing out before a choice leaves the widget unplaced.
		setResult(RESULT_CANCELED);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
			return;
		}

		// The app language, applied as MainActivity does.
		String localeString = ((App) getApplication()).getPrefs().getString("locale", null);
		// Only a stored language that differs from the current one causes a change; with nothing
		// stored, the device language stays.
		if (localeString != null && !getBaseContext().getResources().getConfiguration().locale.getLanguage().equals(localeString)) {
			Configuration config = new Configuration();
			Locale locale = new Locale(localeString);
			Locale.setDefault(locale);
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		}
		setContentView(R.layout.widgetaccountlist);

		// The widget logs on as a postpaid account (UsageWidget and WidgetUtils), so only those
		// are offered.
		List<String> labels = new ArrayList<String>();
		for (AccountDTO account : SaveAccountHelper.getInstance(this).selectAll()) {
			// The name match ignores case; accounts with any other name are not listed.
			if ("PCCW mobile".equalsIgnoreCase(account.getAcctName())) {
				accounts.add(account);
				boolean nick = account.getNickname() != null && !"".equals(account.getNickname());
				// A nickname gives a two-line label with the nickname above the number; otherwise
				// the label is the number alone.
				labels.add(nick ? account.getNickname() + "\n" + account.getNumber() : account.getNumber());
			}
		}
		// With no matching accounts, the prompt text replaces the select caption and the list
		// stays empty. The only way out is back, which leaves RESULT_CANCELED.
		if (accounts.isEmpty()) {
			((TextView) findViewById(R.id.widget_config_select)).setText(R.string.myaccount_please_add_account);
		}

		ListView listView = (ListView) findViewById(R.id.widget_config_acct_list_view);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				bindAccount(accounts.get(position));
			}
		});
	}

	private void bindAccount(AccountDTO account) {
		if (debug) Log.d("WidgetConfigActivity", "widget " + appWidgetId + " -> " + account.getNumber());
		// widget_id is the key of the widget table, so a reconfigured widget loses its old row first.
		SaveAccountHelper.getInstance(this).deleteWidget(appWidgetId);
		// Stores the binding and draws the widget (logon and usage fetch, or the saved-password
		// message).
		UsageWidget.setAccounDTO(getApplicationContext(), appWidgetId, account);
		Intent result = new Intent();
		result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		// The widget host needs RESULT_OK with the same EXTRA_APPWIDGET_ID in the result to keep
		// the widget.
		setResult(RESULT_OK, result);
		finish();
	}
}
