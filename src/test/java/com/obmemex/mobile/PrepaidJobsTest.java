/*
 * Tests the support tab and the prepaid account screens. The support test builds MainActivity and
 * reads the intents its buttons start. The prepaid tests begin with logOnPrepaid, which stores one
 * account, refreshes the list, builds MainActivity, taps the row and waits for view flipper index
 * 2. It leaves app, main and account set for tabHost and openTab, so those helpers must follow it.
 * openTab waits until the tab's activity has filled a given text view. waitForCaptcha and submit
 * drive the top-up form against the StubServer, which reports its latest CAPTCHA code so a test
 * can enter it.
 */
package com.obmemex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.obmemex.mobile.account.SaveAccountHelper;
import com.obmemex.mobile.global.App;

/**
 * J36 support tab and J27, J29-J31 prepaid screens. PreloadActivity deletes saved prepaid accounts on
 * every start and the app offers no way to add one, so the prepaid tests save the account first and
 * start at MainActivity, the screen Preload opens.
 */
public class PrepaidJobsTest extends AppTestBase {
	/**
	 * Set by logOnPrepaid.
	 */
	private App app;
	/**
	 * Set by logOnPrepaid, or directly by the support test.
	 */
	private MainActivity main;
	/**
	 * Holds the account tabs, view flipper and local activity manager used by every prepaid
	 * helper.
	 */
	private MyAccountActivity account;

	@Test
	public void supportTabCallsAndMails() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Tab 1 of MainActivity hosts the support screen under the tag "support".
		main.getTabHost().getTabWidget().getChildTabViewAt(1).performClick();
		Activity support = main.getLocalActivityManager().getActivity("support");
		assertTrue(support instanceof ContactUsActivity);

		support.findViewById(R.id.Button01).performClick();
		// Intents are read from main because the support screen runs inside main's local activity
		// manager.
		Intent call = nextStarted(main);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+85200000000", call.getDataString());
		support.findViewById(R.id.Button02).performClick();
		// Compared with the resource string so the number lives in one place.
		assertEquals(support.getString(R.string.support_dial_num), nextStarted(main).getDataString());
		support.findViewById(R.id.Button05).performClick();
		assertEquals(support.getString(R.string.support_dial_sim_hello), nextStarted(main).getDataString());

		support.findViewById(R.id.Button03).performClick();
		Intent chooser = nextStarted(main);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The mail intent is wrapped inside the chooser intent.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void prepaidLogonShowsCardSummary() {
		Activity summary = logOnPrepaid("61234567", "Pp123456");
		assertEquals(3, tabHost().getTabWidget().getTabCount());
		assertEquals("prepaidsummary", tabHost().getCurrentTabTag());
		assertEquals("Active", text(summary, R.id.prepaidmobsummary_cardstatus));
		assertEquals("Prepaid 4G SIM", text(summary, R.id.prepaidmobsummary_cardbrand));
		// Only the formats are checked: the server lives for the whole class, and the top-up test
		// adds to the balance if it runs first.
		assertTrue(text(summary, R.id.prepaidmobsummary_cardexpdate).matches("\\d\\d/\\d\\d/20\\d\\d"));
		assertTrue(text(summary, R.id.prepaidmobsummary_cardbalance).matches("\\$\\d+\\.\\d\\d"));
	}

	@Test
	public void prepaidUsageShowsChargesAndEntitlements() {
		logOnPrepaid("61234567", "Pp123456");
		Activity usage = openTab(1, "prepaidusage", R.id.prepaidmobusage_today_charge);
		assertEquals("$2.40", text(usage, R.id.prepaidmobusage_today_charge));
		assertEquals("$18.60", text(usage, R.id.prepaidmobusage_currmth_charge));
		assertEquals("$3.00", text(usage, R.id.prepaidmobusage_wifi_currmth_charge));
		// GONE, so the today Wi-Fi row takes no space.
		assertEquals(View.GONE, usage.findViewById(R.id.prepaidmobusage_wifi_today_charge_layout).getVisibility());
		LinearLayout rows = usage.findViewById(R.id.prepaidmobusage_entitlement_contentlayout);
		assertEquals(1, rows.getChildCount());
		assertEquals("Local data pack", text(rows.getChildAt(0), R.id.prepaidmobusage_entitlement_header));
		assertEquals("512 MB", text(rows.getChildAt(0), R.id.prepaidmobusage_entitlement_value));
		assertEquals("Valid until 31/05/2024", text(rows.getChildAt(0), R.id.prepaidmobusage_entitlement_validuntil));
	}

	@Test
	public void prepaidVoucherTopUpWithCaptcha() {
		Activity summary = logOnPrepaid("61234567", "Pp123456");
		// substring(1) drops the leading '$' before parsing.
		double before = Double.parseDouble(text(summary, R.id.prepaidmobsummary_cardbalance).substring(1));
		Activity topup = openCaptcha();
		// The first image object is kept to compare identity after a refresh.
		Object firstImage = ((ImageView) topup.findViewById(R.id.prepaidmobtopup_captcha)).getDrawable();
		topup.findViewById(R.id.prepaidmobtopup_refresh_txt).performClick();
		waitForCaptcha(topup);
		// Identity, not content, is compared: a refresh must install a new drawable.
		assertTrue(firstImage != ((ImageView) topup.findViewById(R.id.prepaidmobtopup_captcha)).getDrawable());

		// The server's latest code belongs to the image now shown, so this submit passes the
		// check.
		submit(topup, "1111222233334444", server.lastCaptchaCode());
		assertEquals(topup.getString(R.string.prepaid_topup_success_msg), text(topup, R.id.prepaidmobtopup_result_text));

		summary = openTab(0, "prepaidsummary", R.id.prepaidmobsummary_cardbalance);
		// %.2f keeps two decimals, for example 50.00 before gives "$150.00".
		assertEquals(String.format("$%.2f", before + 100), text(summary, R.id.prepaidmobsummary_cardbalance));
	}

	@Test
	public void prepaidTopUpChecksAndMappedErrors() {
		logOnPrepaid("61234567", "Pp123456");
		Activity topup = openCaptcha();
		// Submitting an empty form raises the first alert; assertAlert also dismisses it.
		topup.findViewById(R.id.prepaidmobtopup_confirm_btn).performClick();
		assertAlert(topup.getString(R.string.message_top_up_acct_alert6));
		((EditText) topup.findViewById(R.id.prepaidmobtopup_voucherno)).setText(" 5555666677778888 ");
		((EditText) topup.findViewById(R.id.prepaidmobtopup_valid_code)).setText("  ");
		// The voucher is surrounded by spaces and the code is only blanks, and the alert shown is
		// the one for a blank code.
		topup.findViewById(R.id.prepaidmobtopup_confirm_btn).performClick();
		assertAlert(topup.getString(R.string.message_top_up_acct_alert5));

		String good = server.lastCaptchaCode();
		// Picks a code that is surely wrong: "1111" if the right one is "0000", otherwise "0000".
		submit(topup, "5555666677778888", good.equals("0000") ? "1111" : "0000");
		assertEquals(topup.getString(R.string.message_online_topup_verification_error), text(topup, R.id.prepaidmobtopup_result_text));

		// Going back shows the form again with a newly loaded CAPTCHA.
		topup.findViewById(R.id.prepaidmobtopup_back_btn).performClick();
		waitForCaptcha(topup);
		// The server answers this voucher with an error that the app maps to its own message.
		submit(topup, "9999000011112222", server.lastCaptchaCode());
		assertEquals(topup.getString(R.string.message_voucher_topup_err_405400101), text(topup, R.id.prepaidmobtopup_result_text));
	}

	@Test
	public void suspendedCardShowsNoUsageRecordHidesTopUpAndExpiredSessionLogsOut() {
		logOnPrepaid("62345678", "Pp234567");
		// No charges and no entitlements: the usage tab says so.
		tabHost().getTabWidget().getChildTabViewAt(1).performClick();
		// The no-record view has no text to wait on, so the wait ends when no progress dialog is
		// showing.
		waitFor("usage answer", () -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
		assertTrue(account.getLocalActivityManager().getActivity("prepaidusage").findViewById(R.id.prepaidmobusage_norecord).isShown());

		// openTab waits on the confirm button's label, which is present even when top-up is
		// refused.
		Activity topup = openTab(2, "prepaidtopup", R.id.prepaidmobtopup_confirm_btn);
		waitFor("top-up refused", () -> topup.findViewById(R.id.prepaidmobtopup_disallowed_msg).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, topup.findViewById(R.id.prepaidmobtopup_confirm_btn).getVisibility());
		assertEquals(View.GONE, topup.findViewById(R.id.prepaidmobtopup_tablelayout).getVisibility());

		// Resetting drops earlier alerts, so the wait below cannot match a stale one.
		server.expireSessions();
		ShadowAlertDialog.reset();
		tabHost().getTabWidget().getChildTabViewAt(0).performClick();
		String expired = topup.getString(R.string.invalid_session_failure);
		// startsWith is used because the message may carry more text after the session notice.
		waitFor("session alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith(expired));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		// Dismissing the alert moves the flipper from the prepaid tabs at index 2 to index 1.
		assertEquals(1, account.getViewFlipperIndex());
	}

	/** Saves the prepaid account, starts at MainActivity and taps the account's row on the account tab. */
	private Activity logOnPrepaid(String number, String password) {
		app = (App) RuntimeEnvironment.getApplication();
		SaveAccountHelper.getInstance(app).insert("PCCW mobile prepaid", number, null, password, null, "Y", "");
		// App.onCreate fills the account list once; a real start would come after the save.
		app.getCustomListAdapter().refreshList();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		account = app.getMyAccountActivity();
		ListView list = account.findViewById(R.id.myaccount_acct_list_view);
		// The row comes from the adapter rather than getChildAt, so it need not be laid out yet.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		waitFor("prepaid tabs", () -> account.getViewFlipperIndex() == 2);
		return openTab(0, "prepaidsummary", R.id.prepaidmobsummary_cardstatus);
	}

	private TabHost tabHost() {
		return account.getTabHost();
	}

	/** Taps the tab and waits until its screen has filled the given text view. */
	private Activity openTab(int index, String tag, int filled) {
		tabHost().getTabWidget().getChildTabViewAt(index).performClick();
		waitFor(tag, () -> {
			Activity a = account.getLocalActivityManager().getActivity(tag);
			// The tab's activity does not exist until the tab is first opened, and findViewById
			// can return null while its content is still loading.
			return a != null && a.findViewById(filled) != null && !text(a, filled).isEmpty();
		});
		return account.getLocalActivityManager().getActivity(tag);
	}

	private Activity openCaptcha() {
		Activity topup = openTab(2, "prepaidtopup", R.id.prepaidmobtopup_voucherno_txt);
		assertEquals(View.VISIBLE, topup.findViewById(R.id.prepaidmobtopup_confirm_btn).getVisibility());
		waitForCaptcha(topup);
		return topup;
	}

	private void waitForCaptcha(Activity topup) {
		waitFor("CAPTCHA", () -> {
			ImageView image = topup.findViewById(R.id.prepaidmobtopup_captcha);
			// The check for BitmapDrawable means a decoded image is in place, not just the view
			// made visible.
			return image.getVisibility() == View.VISIBLE && image.getDrawable() instanceof BitmapDrawable;
		});
	}

	private void submit(Activity topup, String voucher, String code) {
		((EditText) topup.findViewById(R.id.prepaidmobtopup_voucherno)).setText(voucher);
		((EditText) topup.findViewById(R.id.prepaidmobtopup_valid_code)).setText(code);
		topup.findViewById(R.id.prepaidmobtopup_confirm_btn).performClick();
		// The wait ends on any non-empty result, so success and error texts both end it.
		waitFor("top-up result", () -> topup.findViewById(R.id.prepaidmobtopup_result_text) != null
				&& !text(topup, R.id.prepaidmobtopup_result_text).isEmpty());
	}

	private static void assertAlert(String message) {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(alert);
		assertEquals(message, shadowOf(alert).getMessage().toString());
		// Dismisses the alert so a later check sees a fresh one.
		alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
	}

	private static String text(Activity a, int id) {
		// Reads from the activity's content; the View overload below searches under any root.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
