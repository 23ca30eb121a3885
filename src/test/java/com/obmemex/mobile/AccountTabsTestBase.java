/*
 * Sets up a logged-in starting point for tab tests. Each test runs with the JVM default time zone
 * set to Asia/Hong_Kong, and the previous zone is restored afterwards. logOn saves number/password
 * pairs through SaveAccountHelper, refreshes the app's list adapter, builds MainActivity and taps
 * the first row. tapAccount blocks until the app reports both login and usage data, so tapTab and
 * pressBack are only meaningful after it returns.
 */
package com.obmemex.mobile;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import android.widget.TextView;

import com.obmemex.mobile.account.SaveAccountHelper;
import com.obmemex.mobile.global.App;

/**
 * Reaches the logged-in account tabs as a user does: saved accounts (stored as the add-account dialog
 * stores them), MainActivity, a tap on an account row, then a tap on a tab of MyAccountActivity.
 */
public abstract class AccountTabsTestBase extends AppTestBase {
	/**
	 * Positions in the tab widget that are passed to tapTab; usage at 0 is the tab shown right
	 * after logon.
	 */
	protected static final int USAGE = 0, SUMMARY = 1, BILLS = 2;
	protected App app;
	/**
	 * The default time zone is JVM-wide, so it is kept here and put back after each test;
	 * otherwise later test classes would run in Hong Kong time.
	 */
	private TimeZone zone;

	@Before
	public void hongKongPhone() {
		zone = TimeZone.getDefault();
		// Pinning the zone keeps the dates the app formats the same on any machine.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Hong_Kong"));
		app = (App) RuntimeEnvironment.getApplication();
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/** Saves the accounts with their passwords, opens the main screen and taps the first one. */
	protected void logOn(String... msisdnAndPwd) {
		// Arguments come in pairs, number then password; an odd count makes i + 1 run past the end
		// and throw.
		for (int i = 0; i < msisdnAndPwd.length; i += 2) {
			SaveAccountHelper.getInstance(app).insert("PCCW mobile", msisdnAndPwd[i], null, msisdnAndPwd[i + 1], null, "Y", "");
		}
		// Without this the list would still show what it held before the inserts.
		app.getCustomListAdapter().refreshList();
		Robolectric.buildActivity(MainActivity.class).setup();
		tapAccount(0);
	}

	/** Taps a row of the account list and waits until the usage tab, shown first, has loaded. */
	protected void tapAccount(int position) {
		ListView list = (ListView) app.getMyAccountActivity().findViewById(R.id.myaccount_acct_list_view);
		// getChildAt only finds a row that is laid out; position is passed as both position and
		// id.
		list.performItemClick(list.getChildAt(position), position, position);
		// Both flags must hold, so callers see a logged-on account whose usage data has arrived.
		waitFor("log on", () -> app.isAcctLogin() && app.isUsageDataAvailable());
	}

	protected void tapTab(int index) {
		// Runs the same listener as a user tap but waits for nothing, so callers wait for the
		// tab's own data.
		app.getMyAccountActivity().getTabHost().getTabWidget().getChildTabViewAt(index).performClick();
	}

	/** The back key as the tab's activity group receives it. */
	protected static void pressBack(Activity group) {
		// Only the down event is sent; idle then runs whatever the group posts to the main looper.
		group.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static boolean shown(View root, int id) {
		return root.findViewById(id).isShown();
	}
}
