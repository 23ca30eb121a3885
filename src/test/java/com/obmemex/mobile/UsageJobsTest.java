/*
 * Drives the usage tab end to end under Robolectric. tapAccount saves accounts and taps one in
 * MainActivity's account list, and logOn waits for App's usage flags. The tests then walk from the
 * usage page to a quota's detail, its offer list, the confirm screen and the result through
 * openDetail, openOffers, confirm and result. Every screen after the usage page is a child of the
 * usage activity group, read back through child(), so each helper must finish waiting before the
 * next one clicks. Server toggles are undone in finally blocks so later tests see a working
 * server.
 */
package com.obmemex.mobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.obmemex.mobile.account.SaveAccountHelper;
import com.obmemex.mobile.global.App;

/**
 * J21-J26: the usage tab of a logged-on postpaid account, its second page, a quota's detail, the top-up
 * package page, buying a boost-up and the student plan's wallet payment. Each starts at MainActivity and
 * taps a saved account in the account tab.
 */
public class UsageJobsTest extends AppTestBase {
	/**
	 * Null until the first tapAccount builds MainActivity; later calls in the same test reuse it,
	 * so accounts passed after the first call are never saved.
	 */
	private App app;

	@Test
	public void usagePageShowsDataItemsOtherUsageAndNextBillDate() throws Exception {
		UsageActivity usage = logOn(0, "91234567/Abcd1234");
		assertTrue(app.isIndividual());
		// Texts of the whole window in view order, so a value is found by its position after its
		// label: the plan name is at local + 1 and the usage line at local + 2.
		List<String> t = textList(usage.getWindow().getDecorView());
		assertEquals("Next bill date: 25 May 2024", text(usage, R.id.usage_nextBillDateTxt));
		int local = t.indexOf("Local Mobile Data");
		assertEquals("5GB plan", t.get(local + 1));
		assertTrue(t.get(local + 2), t.get(local + 2).matches("[\\d.]+GB left of [\\d.]+GB \\(4.5GB used\\)\nUsed: 4.5GB"));
		assertEquals("Local data: other usage", t.get(t.indexOf("Details and boost-up") + 1));
		int roam = t.indexOf("Roaming");
		// Local data must come before roaming, which the index 0 for local and 1 for roaming used
		// with openDetail relies on.
		assertTrue(roam > local);
		assertEquals("Roaming Data Day Pass", t.get(roam + 1));
		assertTrue(t.get(roam + 2), t.get(roam + 2).endsWith("Used: 0MB"));
		// Both the local and the roaming quota show a visible top-up button; find counts only
		// visible ones.
		assertEquals(2, find(usage.getWindow().getDecorView(), R.id.topup_btn).size());
		assertEquals("48", text(usage, R.id.usage_usedVoiceCall));
		assertEquals("1,000", text(usage, R.id.usage_totalVoiceCall));
		assertEquals("Unlimited", text(usage, R.id.usage_total_local_email));
		assertEquals("12", text(usage, R.id.usage_usedSMSIntra));
		assertEquals("210", text(usage, R.id.usage_usedNowTV));
		assertEquals("As of 10 May 2024", text(usage, R.id.usage_voiceAsOfDate));
	}

	@Test
	public void accountKindIsFoundBeforeUsage() {
		// All four are saved on the first pass only, since tapAccount inserts accounts only while
		// app is null.
		String[] accounts = { "92345678/Master22", "93456789/Slave33", "94567890/Student44", "95678901/Large55" };
		for (int i = 0; i < accounts.length; i++) {
			// From the second pass on, tapAccount first logs out with BACK, and logOn waits for a
			// new UsageActivity rather than the one left from the last pass.
			UsageActivity usage = logOn(i, accounts);
			List<String> t = textList(usage.getWindow().getDecorView());
			// The large account (i == 3) has no such label, so it is exempt.
			assertTrue(accounts[i] + " " + t, t.contains("Details and boost-up") || i == 3);
			// Ordered like accounts, so for account i only flag k == i may be true.
			boolean[] kinds = { app.isMaster(), app.isSlave(), app.isStudentPlan(), app.isLargeAccount() };
			for (int k = 0; k < kinds.length; k++)
				assertEquals(accounts[i] + " kind " + k, i == k, kinds[k]);
			// A large account may not top up: its quota has no top-up button.
			assertEquals(i == 3 ? 0 : 1, find(usage.getWindow().getDecorView(), R.id.topup_btn).size());
		}
	}

	@Test
	public void otherUsageButtonListsTheRegionsOtherItems() throws Exception {
		UsageActivity usage = logOn(0, "91234567/Abcd1234");
		find(usage.getWindow().getDecorView(), R.id.other_usage_btn).get(0).performClick();
		Activity p2 = child();
		assertTrue(p2 instanceof UsageP2Activity);
		idle();
		ListView list = (ListView) p2.findViewById(R.id.usage_p2_list_view);
		// Row 1 of the second page, built by the adapter with no recycled view; its first text is
		// the item name.
		List<String> t = textList(list.getAdapter().getView(1, null, list));
		assertEquals("Video Pass", t.get(0));
		assertTrue(t.toString(), t.contains("1.7GB left of 2GB (307.2MB used)"));
		assertEquals("Local data: other usage", text(p2, R.id.p2_title));
		// Back returns the group to the usage page itself.
		p2.findViewById(R.id.backBtn).performClick();
		assertTrue(child() instanceof UsageActivity);
	}

	@Test
	public void topupButtonOpensQuotaDetail() throws Exception {
		// A carry-forward quota shows what was carried into this cycle; no boost-up yet means "no record".
		Activity master = openDetail(logOn(1, "91234567/Abcd1234", "92345678/Master22"), 0);
		assertEquals("Carry forward data: 2 GB", text(master, R.id.usage_dataCarryForward));
		assertEquals(str(R.string.usage_boost_up_hist_no_rec), text(master, R.id.usgae_boostHistory));

		// logOn(0) with no accounts reuses the two saved above, so row 0 is 91234567 once BACK has
		// logged out the master account.
		Activity detail = openDetail(logOn(0), 0);
		assertEquals("Local Mobile Data", text(detail, R.id.usage_mobile_data));
		assertEquals("5GB", text(detail, R.id.usgae_monPackage));
		assertTrue(text(detail, R.id.usage_unbillUsageUsed).contains("4.5GB"));
		List<String> t = textList(detail.getWindow().getDecorView());
		// A history row ends with a newline, so the exact text is matched.
		assertTrue(t.toString(), t.contains("28/04/2024 18:30 - 1 GB\n"));
		assertTrue(t.toString(), t.contains("500MB data coupon(500MB)") && t.contains("30/06/2024"));
		// The confirm screen lists the quota's coupons in its own table.
		Activity confirm = confirm(openOffers(detail), 0);
		assertTrue(textList(confirm.findViewById(R.id.boost_confirm_coupon_table)).contains("500MB data coupon(500MB)"));
	}

	@Test
	public void carryForwardButtonOpensTopupPackagePageWithToken() {
		Activity detail = openDetail(logOn(0, "91234567/Abcd1234"), 0);
		detail.findViewById(R.id.cf_reg_btn).performClick();
		// Each part guards the next: the dialog may exist before its web view, and the web view
		// before it has loaded a URL.
		waitFor("the top-up package page", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.paymentmethod_wv) != null
				&& shadowOf((WebView) ShadowDialog.getLatestDialog().findViewById(R.id.paymentmethod_wv)).getLastLoadedUrl() != null);
		String url = shadowOf((WebView) ShadowDialog.getLatestDialog().findViewById(R.id.paymentmethod_wv)).getLastLoadedUrl();
		// The token must be at least eight word characters; anything may follow it.
		assertTrue(url, url.matches("https://ecare\\.provider\\.example/ecareweb/en/appEntry\\?page=topupPackage&token=\\w{8,}.*"));
	}

	@Test
	public void buyBoostUpThenDuplicateAndWithdrawnOffer() throws Exception {
		UsageActivity usage = logOn(0, "96789012/Barred66");
		// Kept to check that the confirm screen words its validity from the same next bill date.
		String nextBill = text(usage, R.id.usage_nextBillDateTxt);
		Activity offers = openOffers(openDetail(usage, 0));
		offers.findViewById(R.id.okBtn).performClick();
		idle();
		// OK with no row chosen must leave the offer list as the group's current child.
		assertSame("OK with nothing chosen does nothing", offers, child());

		// A row is checked, the screen is paused and resumed, then another row is chosen.
		((ViewGroup) offers.findViewById(R.id.boost_list)).getChildAt(0).performClick();
		pauseAndResume(offers);
		// Offer 1 is child 2 of boost_list; the plan shown must be this later pick, not the row
		// checked before the pause.
		Activity confirm = confirm(offers, 1);
		assertEquals("1GB local data - $48", text(confirm, R.id.boost_plan));
		assertEquals(nextBill.replace("Next bill date:", "Valid until the next bill date,"),
				text(confirm, R.id.boost_confirm_infoTxt).trim());
		assertEquals(View.GONE, confirm.findViewById(R.id.boost_confirm_tngBtn).getVisibility());
		Activity result = result(confirm);
		assertEquals("You have added 1 GB of local mobile data.", text(result, R.id.result_message));
		// The group keeps the result intent, whose BOOST_ID must be the id of offer 1 in the offer
		// list App holds.
		assertEquals(app.getG3BoostUpOfferDTO().get(1).getBoostUpOfferId(),
				app.getUsageActivityGroup().getBoostUpResultIntent().getStringExtra("BOOST_ID"));
		// Usage was read again: the bought 1GB is in the 3GB quota the detail screen shows.
		result.findViewById(R.id.boost_result_backBtn).performClick();
		Activity detail = child();
		// The detail reloads its history after the purchase; the wait is on that flag, then idle
		// lets the views update.
		waitFor("the history again", () -> app.isRechargeHistInfoAvailable());
		idle();
		assertTrue(text(detail, R.id.usage_usedMobileData), text(detail, R.id.usage_usedMobileData).startsWith("4GB left of 4GB"));
		assertTrue(textList(detail.getWindow().getDecorView()).toString(),
				textList(detail.getWindow().getDecorView()).stream().anyMatch(s -> s.matches("10/05/2024 \\d\\d:\\d\\d - 1 GB\n")));

		// Buying offer 1 again is refused as a duplicate, with no error code shown.
		result = result(confirm(openOffers(detail), 1));
		assertEquals(str(R.string.boost_result_dup_top_up_error), text(result, R.id.result_message));
		assertEquals(View.GONE, result.findViewById(R.id.result_error_code).getVisibility());

		result.findViewById(R.id.boost_result_backBtn).performClick();
		confirm = confirm(openOffers(child()), 2);
		// Offer 2 is chosen while it is still offered; it is withdrawn only afterwards, so the
		// failure comes from the purchase call itself.
		server.setOfferWithdrawn("BU3G", true);
		// finally restores the offer even when result fails, so later tests see it again.
		try {
			result = result(confirm);
		} finally {
			server.setOfferWithdrawn("BU3G", false);
		}
		assertEquals(str(R.string.boost_result_fail), text(result, R.id.result_message));
		// The error code is formatted into its own string resource and shown apart from the
		// message.
		assertEquals(str(R.string.boost_result_error_cd, "-90002"), text(result, R.id.result_error_code));
	}

	@Test
	public void roamingDayPassShowsServerTimeAndOnePassADay() throws Exception {
		// Item 1 is the roaming day pass, the second visible top-up button.
		Activity detail = openDetail(logOn(0, "91234567/Abcd1234"), 1);
		assertTrue(text(detail, R.id.usage_boost_hk_time), text(detail, R.id.usage_boost_hk_time).contains("10/05/2024 10:"));
		Activity confirm = confirm(openOffers(detail), 0);
		assertEquals("Roaming day pass 500MB - $48", text(confirm, R.id.boost_plan));
		// Only the date and hour are pinned; the minutes may be any two digits.
		assertTrue(text(confirm, R.id.boost_confirm_hk_time), text(confirm, R.id.boost_confirm_hk_time).matches("Current Hong Kong time: 10/05/2024 10:\\d\\d"));
		assertEquals("Valid until 11 May 2024 (Hong Kong time)", text(confirm, R.id.boost_confirm_infoTxt).trim());
		Activity result = result(confirm);
		assertEquals("You have added 500 MB of roaming mobile data.", text(result, R.id.result_message));

		// Another day pass on the same day is refused as a duplicate.
		result.findViewById(R.id.boost_result_backBtn).performClick();
		// Offer 1 differs from the pass just bought, so the refusal is per day, not per offer.
		result = result(confirm(openOffers(child()), 1));
		assertEquals(str(R.string.boost_result_dup_top_up_error), text(result, R.id.result_message));
	}

	@Test
	public void afterATabSwitchTheNextQuotaShowsItsOwnHistoryAndOffers() throws Exception {
		// Leaves the roaming quota's offer list open before the tabs are switched.
		openOffers(openDetail(logOn(0, "91234567/Abcd1234"), 1));
		// Tab 1 and back to tab 0 leaves and re-enters the usage group; the quota opened next must
		// not show the roaming history or offers held from before.
		for (int tab : new int[] { 1, 0 }) {
			app.getMyAccountActivity().getTabHost().getTabWidget().getChildTabViewAt(tab).performClick();
			idle();
		}
		Activity detail = openDetail(app.getUsageActivity(), 0);
		assertTrue(texts(detail.getWindow().getDecorView()), texts(detail.getWindow().getDecorView()).contains("28/04/2024 18:30 - 1 GB"));
		Activity confirm = confirm(openOffers(detail), 0);
		// Offer 0 of the local quota, not the roaming pass that was offer 0 before the switch.
		assertEquals("500MB local data - $28", text(confirm, R.id.boost_plan));
		assertEquals("You have added 500 MB of local mobile data.", text(result(confirm), R.id.result_message));
	}

	@Test
	public void accountKindOutageLeavesNoSpinner() {
		server.setServiceDown("rs/usagequota/subgroupcode", true);
		try {
			tapAccount(0, "92345678/Master22");
			// Waiting for the alert ensures the failed lookup has been handled before the spinner
			// is checked.
			assertTrue(waitAlert(), waitAlert().startsWith(str(R.string.system_failure)));
		} finally {
			server.setServiceDown("rs/usagequota/subgroupcode", false);
		}
		assertFalse("the usage page stays behind a spinner", spinnerShowing());
	}

	@Test
	public void nextBillDateOutageStillOpensDayPassDetail() {
		server.setServiceDown("rs/usagequota/nextbilldate", true);
		try {
			tapAccount(0, "91234567/Abcd1234");
			// The failed bill date call raises a system-failure alert while the usage data still
			// loads.
			assertTrue(waitAlert(), waitAlert().startsWith(str(R.string.system_failure)));
			waitFor("the data usage", () -> app.isUsageDataAvailable());
			idle();
			UsageActivity usage = app.getUsageActivity();
			assertEquals(View.GONE, usage.findViewById(R.id.usage_nextBillDateTxt).getVisibility());
			// Closes this alert so the waitAlert below finds the one raised by the monthly quota's
			// detail.
			closeAlerts();
			// Without the bill cycle the monthly quota's history cannot be asked for; the detail still opens.
			find(usage.getWindow().getDecorView(), R.id.topup_btn).get(0).performClick();
			Activity monthly = child();
			// The detail raises its own alert, yet its quota name is still filled in.
			waitAlert();
			assertEquals("Local Mobile Data", text(monthly, R.id.usage_mobile_data));
			closeAlerts();
			monthly.findViewById(R.id.backBtn).performClick();
			Activity detail = openDetail(app.getUsageActivity(), 1);
			assertTrue(text(detail, R.id.usage_boost_hk_time), text(detail, R.id.usage_boost_hk_time).contains("10/05/2024"));
			Activity confirm = confirm(openOffers(detail), 0);
			confirm.findViewById(R.id.boost_confirm_okBtn).performClick();
			idle();
			// Pressing OK must not leave a spinner up even though the bill date is missing.
			assertFalse("the confirm screen stays behind a spinner", spinnerShowing());
		} finally {
			server.setServiceDown("rs/usagequota/nextbilldate", false);
		}
	}

	@Test
	public void studentPlanPaysThroughTheWalletApp() throws Exception {
		Activity confirm = confirm(openOffers(openDetail(logOn(0, "94567890/Student44"), 0)), 0);
		// A student plan pays through the wallet app, so the usual OK button is hidden and the
		// wallet button shown.
		assertEquals(View.GONE, confirm.findViewById(R.id.boost_confirm_okBtn).getVisibility());
		assertEquals(View.VISIBLE, confirm.findViewById(R.id.boost_confirm_tngBtn).getVisibility());

		// With the wallet app not installed, the button opens its download page instead.
		confirm.findViewById(R.id.boost_confirm_tngBtn).performClick();
		Intent download = waitStarted(confirm);
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://www.tapngo.com.hk/tw/inapp_download/", download.getDataString());

		// Registers the wallet's payment activity so the package manager resolves it; the next
		// click then sends the payment request to it.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(new android.content.ComponentName("com.hktpayment.tapngo",
				"com.pccwmobile.tapandgo.activity.RemotePaymentActivity"));
		confirm.findViewById(R.id.boost_confirm_tngBtn).performClick();
		Intent pay = waitStarted(confirm);
		assertEquals(Intent.ACTION_SEND, pay.getAction());
		assertEquals("com.hktpayment.tapngo", pay.getComponent().getPackageName());
		// Trailing zeros are stripped: 38.00 and 38.0 both become 38, while 38.50 would stay as
		// is.
		assertEquals("38", pay.getStringExtra("totalPrice").replaceAll("\\.0+$", ""));
		assertNotNull(pay.getStringExtra("merTradeNo"));
		assertNotNull(pay.getStringExtra("sign"));
	}

	/** Saves the accounts as the add dialog does, starts the app and taps account {@code which} in the account tab. */
	private UsageActivity logOn(int which, String... accounts) {
		// The page from an earlier logon, or null on the first call, so the wait below needs a new
		// UsageActivity.
		UsageActivity before = app == null ? null : app.getUsageActivity();
		tapAccount(which, accounts);
		// All three data flags must be set, since the tests read usage, other usage and the bill
		// date together.
		waitFor("the usage page", () -> app.getUsageActivity() != null && app.getUsageActivity() != before && app.isUsageDataAvailable()
				&& app.isOtherUsageInfoAvailable() && app.isNextBillDateInfoAvailable());
		idle();
		return app.getUsageActivity();
	}

	private void tapAccount(int which, String... accounts) {
		// First call only: builds MainActivity, keeps App, saves the accounts and refreshes the
		// list so their rows appear.
		if (app == null) {
			Robolectric.buildActivity(MainActivity.class).setup();
			app = (App) org.robolectric.RuntimeEnvironment.getApplication();
			// Each entry is number/password: 91234567/Abcd1234 saves number 91234567 with password
			// Abcd1234.
			for (String a : accounts)
				SaveAccountHelper.getInstance(app).insert("PCCW mobile", a.split("/")[0], null, a.split("/")[1], null, "Y", "");
			app.getCustomListAdapter().refreshList();
		}
		if (app.isAcctLogin()) {
			// Back from the usage tab logs out to the account list, as a user switches accounts.
			app.getUsageActivityGroup().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			idle();
		}
		ListView list = (ListView) app.getMyAccountActivity().findViewById(R.id.myaccount_acct_list_view);
		// Clicks the row the adapter builds at position which, with which also as the item id.
		list.performItemClick(list.getAdapter().getView(which, null, list), which, which);
	}

	/** Waits for an error alert; returns its message. */
	private static String waitAlert() {
		// A one-element array lets the lambda hand out the dialog it found.
		android.app.Dialog[] alert = new android.app.Dialog[1];
		// ProgressDialog is a subclass of AlertDialog, so it is excluded to keep spinners from
		// counting as alerts.
		waitFor("an error alert", () -> (alert[0] = ShadowDialog.getShownDialogs().stream()
				.filter(d -> d instanceof android.app.AlertDialog && !(d instanceof ProgressDialog) && d.isShowing())
				.findFirst().orElse(null)) != null);
		return ((TextView) alert[0].findViewById(android.R.id.message)).getText().toString();
	}

	private static void closeAlerts() {
		// Dismisses every dialog shown so far, spinners included, so the next waitAlert sees only
		// a new alert.
		ShadowDialog.getShownDialogs().forEach(android.app.Dialog::dismiss);
	}

	private static boolean spinnerShowing() {
		return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
	}

	private Activity openDetail(UsageActivity usage, int item) {
		// item counts only visible top-up buttons in view order: 0 is local data and 1 is roaming
		// on 91234567.
		find(usage.getWindow().getDecorView(), R.id.topup_btn).get(item).performClick();
		Activity detail = child();
		assertTrue(detail instanceof TopupHistoryActivity);
		waitFor("the boost-up history", () -> app.isRechargeHistInfoAvailable());
		idle();
		return detail;
	}

	private Activity openOffers(Activity detail) {
		detail.findViewById(R.id.boost_up_ToggleBtn).performClick();
		waitFor("the offers", () -> app.isBoostUpOfferInfoAvailable());
		idle();
		return child();
	}

	/**
	 * Picks offer n by clicking child 2n of boost_list, so offer 1 is child 2 and odd children are
	 * never clicked, then presses OK. The wait needs the confirm screen as current child and a
	 * non-empty plan, since the screen can be current before its text is set.
	 */
	private Activity confirm(Activity offers, int offer) {
		((ViewGroup) offers.findViewById(R.id.boost_list)).getChildAt(2 * offer).performClick();
		offers.findViewById(R.id.okBtn).performClick();
		waitFor("the confirm screen", () -> child() instanceof BoostUpConfirmActivity
				&& ((TextView) child().findViewById(R.id.boost_plan)).getText().length() > 0);
		return child();
	}

	/**
	 * Presses OK and waits for the result screen to be current with its message set.
	 */
	private Activity result(Activity confirm) {
		confirm.findViewById(R.id.boost_confirm_okBtn).performClick();
		waitFor("the result", () -> child() instanceof BoostUpResultActivity
				&& ((TextView) child().findViewById(R.id.result_message)).getText().length() > 0);
		return child();
	}

	/**
	 * Every usage-tab screen after the tab itself runs inside the usage activity group, so the
	 * current one is read from its LocalActivityManager.
	 */
	private Activity child() {
		return app.getUsageActivityGroup().getLocalActivityManager().getCurrentActivity();
	}

	private static Intent waitStarted(Activity a) {
		Intent[] next = new Intent[1];
		waitFor("an activity started by " + a.getClass().getSimpleName(), () -> (next[0] = nextStarted(a)) != null);
		return next[0];
	}

	/**
	 * Formats the app's string with args, as boost_result_error_cd is with -90002.
	 */
	private String str(int id, Object... args) {
		return app.getString(id, args);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Walks the tree depth first and stops at any view that is not VISIBLE, skipping its whole
	 * subtree, so buttons in a hidden row are not counted; matches come back in view order.
	 */
	private static List<View> find(View v, int id) {
		List<View> out = new ArrayList<>();
		if (v.getVisibility() != View.VISIBLE)
			return out;
		if (v.getId() == id)
			out.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				out.addAll(find(((ViewGroup) v).getChildAt(i), id));
		return out;
	}

}
