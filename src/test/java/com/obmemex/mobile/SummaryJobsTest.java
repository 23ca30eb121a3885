/*
 * Tests the summary tab of a logged-on account, which runs inside an activity group. openSummary
 * taps the tab, waits until App reports the summary, payment-reminder and prepaid-list data as
 * available, and returns the decor view of the group's current activity. Screens opened from the
 * summary replace that current activity, so current and screen are read again after each tap or
 * back press. Expected numbers, dates and texts belong to the accounts each test logs on with.
 */
package com.obmemex.mobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/** Jobs on the summary tab (notes/jobs.md J12-J17). */
public class SummaryJobsTest extends AccountTabsTestBase {

	private View openSummary() {
		tapTab(SUMMARY);
		// All three flags must be set because the screen is filled from three separate answers;
		// idle then lets the views update before they are read.
		waitFor("summary", () -> app.isSummaryInfoAvailable() && app.isPaymentReminderDTOAvailable()
				&& app.isPrepaidAccountListAvailable());
		idle();
		return screen();
	}

	private View screen() {
		// Views are reached through the group's LocalActivityManager because the summary activity
		// is embedded in the group, not started on its own.
		return app.getSummaryActivityGroup().getLocalActivityManager().getCurrentActivity().getWindow().getDecorView();
	}

	private Activity current() {
		return app.getSummaryActivityGroup().getLocalActivityManager().getCurrentActivity();
	}

	@Test
	public void summaryShowsBillChargeDueDateBalanceAndServiceStatus() throws Exception {
		logOn("91234567", "Abcd1234");
		View s = openSummary();
		assertEquals("10-012345-6789-01", text(s, R.id.summary_acctNum));
		assertEquals("$334.00", text(s, R.id.summary_billCharge));
		assertEquals("16/05/2024", text(s, R.id.summary_dueDate));
		assertEquals("$334.00", text(s, R.id.summary_outstandingBal));
		assertEquals("Normal", text(s, R.id.summary_service_status));
		assertFalse(shown(s, R.id.summary_alert_msg));
		assertFalse(shown(s, R.id.summary_release_call_bar_layout));
		assertFalse(shown(s, R.id.summary_contactus));
		assertTrue(shown(s, R.id.summary_btn_qrcode) && shown(s, R.id.summary_payment_layout)
				&& shown(s, R.id.summary_prepaid_auto_layout));
	}

	/** Switching accounts: each summary must be asked for with its own account number (slip A6). */
	@Test
	public void slaveThenLargeAccountShowTheirMessages() throws Exception {
		// Two accounts are logged on. The summary opens first for the slave account, which shows
		// only the consolidation message.
		logOn("93456789", "Slave33", "95678901", "Large55");
		View s = openSummary();
		assertEquals(app.getString(R.string.bill_consol_slave), text(s, R.id.summary_consol_message));
		assertTrue(shown(s, R.id.summary_consol_message));
		assertFalse(shown(s, R.id.summary_billCharge) || shown(s, R.id.summary_btn_qrcode) || shown(s, R.id.summary_payment_layout));

		// Back from the summary leaves the account (isAcctLogin turns false), so the second
		// account can be picked from the list.
		pressBack(app.getSummaryActivityGroup());
		assertFalse(app.isAcctLogin());
		tapAccount(1);
		s = openSummary();
		assertEquals("10-045678-9012-34", text(s, R.id.summary_acctNum));
		assertTrue(shown(s, R.id.summary_contactus));
		assertFalse(shown(s, R.id.summary_billCharge) || shown(s, R.id.summary_outstandingBal) || shown(s, R.id.summary_btn_qrcode)
				|| shown(s, R.id.summary_service_status));
		// The contact-us button switches MainActivity to the support tab.
		s.findViewById(R.id.summary_contactus_btn).performClick();
		assertEquals("support", app.getMainActivity().getTabHost().getCurrentTabTag());
	}

	@Test
	public void barredLineShowsRedAlertAndReleasesCallBar() throws Exception {
		logOn("96789012", "Barred66");
		View s = openSummary();
		TextView alert = (TextView) s.findViewById(R.id.summary_alert_msg);
		// Scrolls the alert into the visible part of the summary before its text and colour are
		// checked.
		s.findViewById(R.id.summary_scroll_view).scrollTo(0, alert.getTop());
		assertEquals("Outgoing calls barred", text(s, R.id.summary_service_status));
		assertTrue(alert.isShown());
		assertTrue(alert.getText().toString(), alert.getText().toString().startsWith("Outgoing calls are barred because $716.00 was due on 26/04/2024"));
		assertEquals(app.getResources().getColor(R.color.red), alert.getCurrentTextColor());

		// The release button replaces the summary with ConfirmReleaseCallBarActivity inside the
		// same group.
		s.findViewById(R.id.summary_release_call_bar_ToggleBtn).performClick();
		assertTrue(current() instanceof ConfirmReleaseCallBarActivity);
		View c = screen();
		c.findViewById(R.id.release_call_bar_confirm_btn).performClick();
		// The confirm button hides once the release has been answered, which marks completion.
		waitFor("release", () -> !c.findViewById(R.id.release_call_bar_confirm_btn).isShown());
		assertEquals("Your outgoing call service has been restored.", text(c, R.id.release_call_bar_title));

		// Back returns to the summary, which asks again for the service status.
		pressBack(app.getSummaryActivityGroup());
		assertTrue(current() instanceof SummaryActivity);
		waitFor("status", () -> app.isPaymentReminderDTOAvailable());
		idle();
		s = screen();
		assertEquals("Normal", text(s, R.id.summary_service_status));
		assertFalse(shown(s, R.id.summary_release_call_bar_layout));
		// After the release the alert text is blue instead of red.
		assertEquals(app.getResources().getColor(R.color.blue), ((TextView) s.findViewById(R.id.summary_alert_msg)).getCurrentTextColor());
	}

	@Test
	public void payBillByQrCodeOrPps() throws Exception {
		logOn("91234567", "Abcd1234");
		View s = openSummary();
		s.findViewById(R.id.summary_btn_qrcode).performClick();
		Dialog qr = ShadowDialog.getLatestDialog();
		ImageView image = (ImageView) qr.findViewById(R.id.qrcode_image);
		// The image is filled only after the dialog opens, hence the wait before reading its
		// bitmap.
		waitFor("QR code image", image::isShown);
		assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() > 0);
		View q = qr.getWindow().getDecorView();
		assertEquals("25/04/2024", text(q, R.id.qrcode_bill_date));
		assertEquals("10-012345-6789-01", text(q, R.id.qrcode_acc_no));
		assertEquals("$334.00", text(q, R.id.qrcode_amt));
		assertEquals("$334.00", text(q, R.id.qrcode_outstanding_payment));
		qr.findViewById(R.id.qrcode_back_btn).performClick();
		assertFalse(qr.isShowing());

		s.findViewById(R.id.summary_btn_pps).performClick();
		Dialog pps = ShadowDialog.getLatestDialog();
		assertTrue(pps.isShowing());
		idle();
		View p = pps.getWindow().getDecorView();
		// The label and the merchant code must come out as adjacent lines in the dialog's
		// collected texts.
		assertTrue(texts(p).contains("Merchant code\n12345678\n"));
		assertEquals("10-012345-6789-01", text(p, R.id.mobsumpps_accno));
		assertEquals("$334.00", text(p, R.id.mobsumpps_amt));
		assertEquals("$334.00", text(p, R.id.mobsumpps_outstanding_payment));

		// Where the decimal separator is a comma, the code still carries the amount in cents.
		Locale before = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			s.findViewById(R.id.summary_btn_qrcode).performClick();
			ImageView german = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.qrcode_image);
			waitFor("QR code image", german::isShown);
			Bitmap b = ((BitmapDrawable) german.getDrawable()).getBitmap();
			int[] pixels = new int[b.getWidth() * b.getHeight()];
			b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
			String data = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)))).getText();
			// The pattern allows any leading digits, then the account digits 10012345678901, then
			// 0000033400, that is $334.00 as 33400 cents in ten digits; an amount formatted with a
			// comma would not match.
			assertTrue(data, data.matches("\\d+100123456789010000033400"));
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void paymentMethodsOpenInTheDialogWebView() throws Exception {
		logOn("91234567", "Abcd1234");
		openSummary().findViewById(R.id.summary_payment_ToggleBtn).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		WebView wv = (WebView) d.findViewById(R.id.paymentmethod_wv);
		// The payment-method page comes from a fixed host, not from the test server's base URL.
		assertEquals("https://ecare.example/pages/paymentmethod.html", shadowOf(wv).getLastLoadedUrl());
		d.findViewById(R.id.paymentmethod_back_btn).performClick();
		assertFalse(d.isShowing());
	}

	@Test
	public void prepaidNumbersOnAutoTopUpAreListed() throws Exception {
		logOn("91234567", "Abcd1234");
		openSummary().findViewById(R.id.summary_prepaid_auto_ToggleBtn).performClick();
		idle();
		assertTrue(current() instanceof PrepaidAccountListActivity);
		String list = texts(screen());
		// Each number is followed by its top-up amount: 61234567 with 50 and 62345678 with 100.
		assertTrue(list, list.contains("61234567\n50\n62345678\n100\n"));
		// Paused and resumed, the screen still lists each number once.
		pauseAndResume(current());
		// Equality with the first reading shows that nothing was appended on resume.
		assertEquals(list, texts(screen()));
		screen().findViewById(R.id.prepaid_list_back_btn).performClick();
		// The list's back button returns the group to the summary.
		assertTrue(current() instanceof SummaryActivity);
	}
}
