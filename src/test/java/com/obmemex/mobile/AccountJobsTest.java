/*
 * Drives the account tab end to end under Robolectric. Each test starts the app along the same
 * launcher path, then adds, logs on to, edits or deletes saved accounts by filling the real
 * dialogs. It checks the screens, the stored SQLite row and the push registrations that the server
 * records. The helpers share state only through the App object, the latest shown dialog and the
 * database file, so each step waits until the previous one has settled before checking.
 */
package com.obmemex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.obmemex.mobile.global.App;

/** Saved accounts on the account tab: add (J6), log on (J7), manage/edit/delete (J8, J9), log out (J10), banner (J11). */
public class AccountJobsTest extends AppTestBase {

	/**
	 * The first add moves the flipper from 0 (no accounts) to 1 (the list). With save ticked, the
	 * row keeps a non-empty password that differs from the one typed.
	 */
	@Test
	public void addAccountSavesEncryptedPasswordLogsOnAndRegistersPush() throws Exception {
		launch();
		MyAccountActivity acct = app().getMyAccountActivity();
		assertEquals("no accounts yet", 0, acct.getViewFlipperIndex());

		Dialog d = addAccount(acct, "91234567", "Abcd1234", true);
		// The dialog closes only after logon finishes, so waiting for it to hide puts the later
		// checks after the account is saved.
		waitFor("logon of the new account", () -> !d.isShowing());

		assertEquals(1, acct.getViewFlipperIndex());
		assertEquals("91234567", rowText(acct, 0));
		String[] stored = stored("91234567");
		assertEquals("Y", stored[1]);
		assertFalse(stored[0].isEmpty());
		assertNotEquals("password is stored encrypted", "Abcd1234", stored[0]);
		// regId is the push id stored during launch(); the server's registrations are looked up by
		// it.
		String token = app().getPrefs().getString("regId", null);
		// Registration happens after logon, so it is polled rather than asserted at once.
		waitFor("push token for the number", () -> server.pushNumbers(token).contains("91234567"));
	}

	@Test
	public void addAccountChecksInOrderAndDropsRejectedAccount() throws Exception {
		launch();
		MyAccountActivity acct = app().getMyAccountActivity();
		// Each case holds a number, a password and the expected alert's string name, where null
		// means the literal text. The order shows that a missing number is reported before a
		// missing password, and a short number before a non-digit one.
		String[][] cases = {
				{ "", "", "myaccount_add_missing_mobile_no" },
				{ "9123", "", "myaccount_add_missing_pwd" },
				{ "9123456", "Abcd1234", "myaccount_add_invalid_mobile_no" },
				{ "9123456x", "Abcd1234", null } };
		Dialog d = openAdd(acct);
		// The dialog stays open after each rejected case, so one instance serves all four.
		for (String[] c : cases) {
			fill(d, c[0], c[1], false);
			assertEquals(c[2] == null ? "Invalid Mobile number" : str(c[2]), alertText());
		}

		// The server answers this password with 403, and the account must not remain in the list.
		fill(d, "91234567", "Wrong999", true);
		waitFor("403 alert", () -> alertText().startsWith("Incorrect mobile number or password"));
		assertEquals("a rejected account is not kept", 0, app().getCustomListAdapter().getCount());

		// Retrying in the same dialog with the right password completes the add.
		fill(d, "91234567", "Abcd1234", false);
		waitFor("logon", () -> !d.isShowing());
		// Adding the same number again must be refused.
		addAccount(acct, "91234567", "Abcd1234", false);
		assertEquals(str("myaccount_add_already_exists"), alertText());
	}

	@Test
	public void savedAccountLogsOnWithPasswordPromptAndShowsUsageFirst() throws Exception {
		launch();
		MyAccountActivity acct = app().getMyAccountActivity();
		Dialog d = addAccount(acct, "91234567", "Abcd1234", false);
		waitFor("logon", () -> !d.isShowing());
		// With save unticked the stored password is empty, so tapping the row must prompt for it.
		assertEquals("password not saved", "", stored("91234567")[0]);

		tapRow(acct, 0);
		Dialog pwd = ShadowDialog.getLatestDialog();
		// The prompt's texts are light on the dark dialog, as the add dialog's are.
		android.view.ViewGroup prompt = (android.view.ViewGroup) pwd.findViewById(R.id.pwd_txt).getParent();
		// Luminance above 0.5 means a light colour; the check covers the first three children of
		// the prompt's layout.
		for (int i = 0; i < 3; i++)
			assertTrue(android.graphics.Color.luminance(((TextView) prompt.getChildAt(i)).getCurrentTextColor()) > 0.5f);
		((TextView) pwd.findViewById(R.id.pwd_txt)).setText("Abcd1234");
		pwd.findViewById(R.id.pwd_ok).performClick();
		// Flipper index 2 is the logged-in view, where the usage tab must be first and current.
		waitFor("logged-in tabs", () -> acct.getViewFlipperIndex() == 2);
		assertEquals("usage", acct.getTabHost().getCurrentTabTag());
		assertEquals(0, acct.getTabHost().getCurrentTab());
		assertEquals("91234567", ((TextView) acct.findViewById(R.id.mobileNum)).getText().toString());

		// J10: back in the usage tab returns to the saved-account list.
		UsageActivityGroup group = app().getUsageActivityGroup();
		// Back is sent only after the usage child activity exists.
		waitFor("usage child", () -> group.getLocalActivityManager().getCurrentActivity() != null);
		group.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back goes from index 2 to 1, the saved-account list.
		assertEquals(1, acct.getViewFlipperIndex());
	}

	@Test
	public void headerKeepsTheLoggedOnNumberAfterHomeAndBack() throws Exception {
		MainActivity main = launch();
		MyAccountActivity acct = app().getMyAccountActivity();
		// A saved password lets the row tap log on without the prompt, as the next step shows.
		Dialog d = addAccount(acct, "92345678", "Master22", true);
		waitFor("logon", () -> !d.isShowing());
		tapRow(acct, 0);
		waitFor("logged-in tabs", () -> acct.getViewFlipperIndex() == 2);
		// Home, then back to the app.
		android.app.Instrumentation home = org.robolectric.util.ReflectionHelpers.getField(main, "mInstrumentation");
		home.callActivityOnPause(main);
		home.callActivityOnStop(main);
		home.callActivityOnRestart(main);
		home.callActivityOnStart(main);
		home.callActivityOnResume(main);
		idle();
		assertEquals("92345678", ((TextView) acct.findViewById(R.id.mobileNum)).getText().toString());
	}

	@Test
	public void logonErrorsShowAlertOrRedirect() throws Exception {
		launch();
		MyAccountActivity acct = app().getMyAccountActivity();
		Dialog d = addAccount(acct, "91234567", "Abcd1234", false);
		waitFor("logon", () -> !d.isShowing());
		tapRow(acct, 0);
		Dialog pwd = ShadowDialog.getLatestDialog();
		((TextView) pwd.findViewById(R.id.pwd_txt)).setText("Bad12345");
		pwd.findViewById(R.id.pwd_ok).performClick();
		// A wrong password on a saved account gives the same 403 alert and leaves the list showing
		// (index 1).
		waitFor("403 alert", () -> alertText().startsWith("Incorrect mobile number or password"));
		assertEquals(1, acct.getViewFlipperIndex());

		// Each row holds a number for another brand, the expected message's string name, and the
		// package whose store page the positive button opens.
		String[][] brands = { { "97000001", "MYACCT_MSG_NOT_SUPPORT_1010", "com.IOIO.cs" },
				{ "97000002", "MYACCT_MSG_NOT_SUPPORT_O2F", "com.one2free.cs" } };
		for (String[] b : brands) {
			Dialog add = addAccount(acct, b[0], "Abcd1234", false);
			waitFor("redirect dialog", () -> alertText().equals(str(b[1])));
			AlertDialog redirect = ShadowAlertDialog.getLatestAlertDialog();
			redirect.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
			// The store intent is started from the account activity, so it is taken from that
			// activity's started intents.
			Intent market = nextStarted(acct);
			assertEquals("market://details?id=" + b[2], market.getDataString());
			// The add dialog stays open after a redirect, so it is dismissed before the next
			// number.
			add.dismiss();
		}
		// Only the first account remains after both redirects, so the count is 1.
		assertEquals("other-brand numbers are not kept", 1, app().getCustomListAdapter().getCount());
	}

	@Test
	public void manageAccountsEditsAndDeletes() throws Exception {
		MainActivity main = launch();
		MyAccountActivity acct = app().getMyAccountActivity();
		Dialog d = addAccount(acct, "91234567", "Abcd1234", true);
		waitFor("logon", () -> !d.isShowing());
		String token = app().getPrefs().getString("regId", null);
		waitFor("push token", () -> server.pushNumbers(token).contains("91234567"));

		// manageMode rebuilds MainActivity, so acct is fetched again from App.
		acct = manageMode(main);
		View row = row(acct, 0);
		// In manage mode each row shows its delete button.
		assertEquals(View.VISIBLE, row.findViewById(R.id.delBtn).getVisibility());

		tapRow(acct, 0);
		Dialog edit = ShadowDialog.getLatestDialog();
		assertEquals(str("setting_edit_acct_title"), text(edit, R.id.account_dialog_title));
		// In edit, the number field is disabled and the saved password is filled in.
		assertFalse(edit.findViewById(R.id.account_dialog_login_account).isEnabled());
		assertEquals("Abcd1234", text(edit, R.id.account_dialog_password));
		((TextView) edit.findViewById(R.id.account_dialog_nickname)).setText("Work phone");
		((CheckBox) edit.findViewById(R.id.account_dialog_save_password_chkbox)).setChecked(false);
		// Saving the edit logs on again, so the test waits for the dialog to close before it
		// checks the nickname and the cleared save flag.
		edit.findViewById(R.id.account_dialog_ok_btn).performClick();
		waitFor("edit logon", () -> !edit.isShowing());
		assertEquals("Work phone", rowText(acct, 0));
		assertEquals("save flag cleared", "N", stored("91234567")[1]);

		row(acct, 0).findViewById(R.id.delBtn).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(str("accountlist_acct_del_confirm_msg"), shadowOf(confirm).getMessage().toString());
		// Confirming removes the row at once, while the push token removal is awaited by polling.
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, app().getCustomListAdapter().getCount());
		waitFor("push token removed", () -> server.pushNumbers(token).isEmpty());
	}

	@Test
	public void bannerFromServerReplacesLogo() throws Exception {
		launch();
		MyAccountActivity acct = app().getMyAccountActivity();
		View banner = acct.findViewById(R.id.ad_banner_wv);
		// The banner becomes visible only after its answer arrives, so visibility is polled; the
		// logo is then gone and the WebView has loaded the English page.
		waitFor("banner shown", () -> banner.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, acct.findViewById(R.id.myaccount_pccwlogo).getVisibility());
		assertEquals(server.baseUrl() + "/pages/banner-en.html",
				shadowOf((android.webkit.WebView) banner).getLastLoadedUrl());
	}

	// ---------------------------------------------------------------- helpers

	static App app() {
		// The cast shows that the application is the app's App class, which hands out the live
		// activities and preferences.
		return (App) RuntimeEnvironment.getApplication();
	}

	static String str(String name) {
		// Looks a string up by resource name at run time, so tests can name strings as text.
		Application a = RuntimeEnvironment.getApplication();
		return a.getString(a.getResources().getIdentifier(name, "string", a.getPackageName()));
	}

	static MainActivity launch() throws Exception {
		// Most tests need a push id, so the default answers the GCM registration.
		return launch(true);
	}

	/** The launcher start: splash (with GCM registration, answered if gcm), terms accepted, then the main tabs. */
	static MainActivity launch(boolean gcm) throws Exception {
		Application a = RuntimeEnvironment.getApplication();
		Intent launch = a.getPackageManager().getLaunchIntentForPackage(a.getPackageName());
		// setup() runs create, start and resume, after which the splash starts the registration
		// service. The one-element arrays let the lambdas keep what they found.
		Activity preload = Robolectric.buildActivity(PreloadActivity.class, launch).setup().get();
		Intent[] register = new Intent[1];
		waitFor("GCM registration intent", () -> (register[0] = shadowOf(a).getNextStartedService()) != null);
		if (gcm) {
			// Running the service with the captured intent completes registration, after which
			// regId appears in the preferences.
			Robolectric.buildService(GCMIntentService.class, register[0]).create().startCommand(0, 1);
			waitFor("push id stored", () -> app().getPrefs().getString("regId", null) != null);
		}
		Intent[] next = new Intent[1];
		// The first splash opens the terms screen; accepting starts the splash again, which then
		// opens the main screen.
		waitFor("terms screen", () -> (next[0] = nextStarted(preload)) != null);
		Activity term = Robolectric.buildActivity(TermActivity.class, next[0]).setup().get();
		term.findViewById(R.id.term_accept).performClick();
		// Read without polling, so accepting must start the next splash directly.
		Activity again = Robolectric.buildActivity(PreloadActivity.class, nextStarted(term)).setup().get();
		waitFor("main screen", () -> (next[0] = nextStarted(again)) != null);
		return Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
	}

	/** Taps the add row of whichever list is showing; returns the account dialog. */
	static Dialog openAdd(MyAccountActivity acct) {
		// Index 0 shows a separate one-row add list; otherwise the add row is the last row of the
		// account list.
		boolean none = acct.getViewFlipperIndex() == 0;
		ListView list = (ListView) acct.findViewById(none ? R.id.myaccount_addAcct : R.id.myaccount_acct_list_view);
		list.getAdapter().getView(none ? 0 : list.getAdapter().getCount() - 1, null, list).performClick();
		return ShadowDialog.getLatestDialog();
	}

	static Dialog fill(Dialog d, String number, String pwd, boolean save) {
		((TextView) d.findViewById(R.id.account_dialog_login_account)).setText(number);
		((TextView) d.findViewById(R.id.account_dialog_password)).setText(pwd);
		((CheckBox) d.findViewById(R.id.account_dialog_save_password_chkbox)).setChecked(save);
		// The click runs validation and logon. The same dialog is returned so callers can wait for
		// it to close or fill it again.
		d.findViewById(R.id.account_dialog_ok_btn).performClick();
		return d;
	}

	static Dialog addAccount(MyAccountActivity acct, String number, String pwd, boolean save) {
		return fill(openAdd(acct), number, pwd, save);
	}

	static View row(MyAccountActivity acct, int pos) {
		ListView list = (ListView) acct.findViewById(R.id.myaccount_acct_list_view);
		// Builds a fresh row from the adapter, so each call reflects the adapter's current data.
		return list.getAdapter().getView(pos, null, list);
	}

	static String rowText(MyAccountActivity acct, int pos) {
		return ((TextView) row(acct, pos).findViewById(R.id.accountHeader)).getText().toString();
	}

	static void tapRow(MyAccountActivity acct, int pos) {
		ListView list = (ListView) acct.findViewById(R.id.myaccount_acct_list_view);
		// Passes the row, its position and its id, as a real tap on that row would.
		list.performItemClick(row(acct, pos), pos, list.getItemIdAtPosition(pos));
	}

	/** Setting tab -> manage accounts, which rebuilds the main screen on the account tab in manage mode. */
	static MyAccountActivity manageMode(MainActivity main) {
		main.getTabHost().setCurrentTabByTag("setting");
		SettingActivity setting = app().getSettingActivity();
		setting.findViewById(R.id.setting_manage_account).performClick();
		// The click starts a new MainActivity. Building it from that intent opens the account tab
		// in manage mode, and App then holds the new account activity.
		Robolectric.buildActivity(MainActivity.class, nextStarted(main)).setup();
		return app().getMyAccountActivity();
	}

	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	static String alertText() {
		AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
		// Returns an empty string when no alert is showing, so polls can compare text without null
		// checks.
		return a == null || !a.isShowing() ? "" : shadowOf(a).getMessage().toString();
	}

	/** The account row as stored: pwd, save_ind. */
	static String[] stored(String number) {
		// Opens the app's database file read-only, so the test sees exactly what was stored.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				RuntimeEnvironment.getApplication().getDatabasePath("example.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// The cursor closes through try-with-resources and the database in finally, even when the
		// assertion fails.
		try (Cursor c = db.rawQuery("select pwd, save_ind from pccw_account where number = ?", new String[] { number })) {
			assertTrue("account row saved", c.moveToFirst());
			return new String[] { c.getString(0), c.getString(1) };
		} finally {
			db.close();
		}
	}
}
