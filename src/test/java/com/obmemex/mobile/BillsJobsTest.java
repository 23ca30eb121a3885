/*
 * Tests the bills tab starting from a logged-on account. Screens inside the bills activity group
 * are reached through its LocalActivityManager's current activity, so current() and screen()
 * always reflect the last screen the group shows, and they are re-read after every navigation.
 * openBills waits for the app's bill-list flag, and openBill and tapRow drill into the detail
 * screens. pressBack on the group returns to the list. The tests check bill order, the new-bill
 * icon and the saved last-bill value, per-account messages, and the amounts the StubServer serves.
 */
package com.obmemex.mobile;

import static org.junit.Assert.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.obmemex.mobile.account.SaveAccountHelper;

/** Jobs on the bills tab (notes/jobs.md J18-J20). */
public class BillsJobsTest extends AccountTabsTestBase {

	private View openBills() {
		tapTab(BILLS);
		// The extra idle lets the list screen lay out its rows after the flag turns true.
		waitFor("bill list", () -> app.isBillListAvailable());
		idle();
		return screen();
	}

	private Activity current() {
		return app.getBillsActivityGroup().getLocalActivityManager().getCurrentActivity();
	}

	private View screen() {
		return current().getWindow().getDecorView();
	}

	private BillImage bill(int i) {
		// Each child of billContainer is a BillImage row, and index 0 is the newest bill.
		return (BillImage) ((ViewGroup) screen().findViewById(R.id.billContainer)).getChildAt(i);
	}

	private View openBill(int i) {
		bill(i).performClick();
		// The detail class differs for single and consolidated bills, so the wait only checks that
		// the list screen has gone.
		waitFor("bill details", () -> !(current() instanceof BillsActivity));
		idle();
		return screen();
	}

	private View tapRow(int listId, int i) {
		((ViewGroup) screen().findViewById(listId)).getChildAt(i).findViewById(R.id.right_circle).performClick();
		idle();
		return screen();
	}

	@Test
	public void billListShowsNewestFirstMarkedNewUntilOpened() throws Exception {
		logOn("91234567", "Abcd1234");
		View list = openBills();
		assertEquals(3, ((ViewGroup) list.findViewById(R.id.billContainer)).getChildCount());
		assertEquals("Apr 2024\nMar 2024\nFeb 2024\n", texts(list.findViewById(R.id.billContainer)));
		// Before it is opened, the newest bill carries the new icon while older ones show the
		// plain bill icon.
		assertEquals(R.drawable.icobill_new, bill(0).getImgId());
		assertEquals(R.drawable.bill, bill(1).getImgId());

		openBill(0);
		pressBack(app.getBillsActivityGroup());
		assertTrue(current() instanceof BillsActivity);
		// Opening a bill once clears its new icon when the list is shown again.
		assertEquals(R.drawable.bill, bill(0).getImgId());
		// The saved account record now holds the opened bill's date as year-month-day digits.
		assertEquals("20240425", SaveAccountHelper.getInstance(app).selectByAcctAndNumber("PCCW mobile", "91234567").get(0).getLastBill());
	}

	@Test
	public void slaveLargeAndBillLessAccountsShowTheirMessages() throws Exception {
		// The server outlives this test, so the hidden bills are restored in finally.
		server.hideBills("94567890", true);
		try {
			// Three accounts are saved, and logOn opens the first.
			logOn("93456789", "Slave33", "95678901", "Large55", "94567890", "Student44");
			View s = openBills();
			assertEquals(app.getString(R.string.bill_consol_slave), text(s, R.id.bill_message));
			assertFalse(shown(s, R.id.billContainer));

			pressBack(app.getBillsActivityGroup());
			// Index 2 is the third saved account, whose bills were hidden above.
			tapAccount(2);
			s = openBills();
			assertEquals(app.getString(R.string.no_bill_record), text(s, R.id.bill_message));
			assertTrue(shown(s, R.id.bill_message));

			// A large account gets the contact-us message, whose button opens the support tab.
			pressBack(app.getBillsActivityGroup());
			tapAccount(1);
			s = openBills();
			assertEquals(app.getString(R.string.contact_us_message), text(s, R.id.bill_message));
			assertFalse(shown(s, R.id.billContainer));
			s.findViewById(R.id.bill_contactus_btn).performClick();
			// The contact button switches MainActivity's own tab host, not the account's tabs.
			assertEquals("support", app.getMainActivity().getTabHost().getCurrentTabTag());
		} finally {
			server.hideBills("94567890", false);
		}
	}

	@Test
	public void oneBillShowsItsChargesPaymentsAndRemark() throws Exception {
		logOn("91234567", "Abcd1234");
		openBills();
		View d = openBill(0);
		assertTrue(current() instanceof BillsDetailActivity);
		// The header fields are joined with '|' so one assertion compares them all and a failure
		// shows every value.
		assertEquals("10-012345-6789-01|91234567|25/04/2024|$334.00|16/05/2024|$231.50|$0.00|$334.00|$334.00",
				String.join("|", text(d, R.id.billDetail_mAcctNo), text(d, R.id.billDetail_mMobileNo), text(d, R.id.billDetail_mBillDate),
						text(d, R.id.billDetail_mPleasePay), text(d, R.id.billDetail_mDueDate), text(d, R.id.billDetail_mPreviousBalance),
						text(d, R.id.billDetail_mBalForward), text(d, R.id.billDetail_mCurCharges), text(d, R.id.billDetail_mTotalCharges)));
		assertEquals("$246.00", text(d, R.id.bill_detail_mServiceCharges));
		assertEquals("$68.00", text(d, R.id.bill_detail_mUsageCharges));
		assertTrue(texts(d.findViewById(R.id.bill_detail_adjustmentView)).contains("Payment - Thank you\n02/04/2024"));
		assertTrue(texts(d.findViewById(R.id.billDetail_curChargeList)).contains("SIM replacement"));
		assertEquals("Boost up your data from $28.", text(d, R.id.bill_detail_remark));

		View services = d.findViewById(R.id.billDetail_serviceToggleView);
		// isShown is false while the section is collapsed; each tap on the toggle flips it.
		assertFalse(services.isShown());
		d.findViewById(R.id.billDetail_serviceToggleBtn).performClick();
		assertTrue(services.isShown());
		assertTrue(texts(services).contains("Monthly plan fee") && texts(services).contains("Data boost-up 1GB"));
		d.findViewById(R.id.billDetail_serviceToggleBtn).performClick();
		assertFalse(services.isShown());
		d.findViewById(R.id.billDetail_usageToggleBtn).performClick();
		assertTrue(texts(d.findViewById(R.id.billDetail_usageToggleView)).contains("Roaming data"));
		assertTrue(shown(d, R.id.bill_detail_mUsageChargesRmk));

		d.findViewById(R.id.billDetail_btn_qrcode).performClick();
		Dialog qr = ShadowDialog.getLatestDialog();
		// The QR image arrives after the dialog opens, so the test waits for it.
		waitFor("QR code image", () -> qr.findViewById(R.id.qrcode_image).isShown());
		assertEquals("$334.00", text(qr.getWindow().getDecorView(), R.id.qrcode_amt));
		assertFalse(qr.findViewById(R.id.qrcode_outstanding_payment).isShown());
		qr.dismiss();

		// Back to the list; the March bill has a loyalty rebate, shown under incentives.
		pressBack(app.getBillsActivityGroup());
		assertTrue(current() instanceof BillsActivity);
		d = openBill(1);
		// Index 1 is the second-newest bill.
		assertEquals("-$10.00", text(d, R.id.bill_detail_mIncentiveCharges));
		d.findViewById(R.id.billDetail_incentiveToggleBtn).performClick();
		assertTrue(texts(d.findViewById(R.id.billDetail_incentiveToggleView)).contains("Loyalty rebate"));
	}

	@Test
	public void consolidatedBillDrillsDownToEachNumberAndTheAdjustments() throws Exception {
		logOn("92345678", "Master22");
		openBills();
		View d = openBill(0);
		assertTrue(current() instanceof ConsolBillsDetailActivity);
		assertEquals("$448.40", text(d, R.id.billDetail_mTotalCharges));
		// Each number's amount comes before the number in layout order; 298.00 + 200.40 = 448.40,
		// which equals the total above.
		assertEquals("$298.00\n92345678\n$200.40\n93456789\n", texts(d.findViewById(R.id.billDetail_mobileNumList)));

		// Row 1 is the second number.
		View n = tapRow(R.id.billDetail_mobileNumList, 1);
		assertTrue(current() instanceof ConsolBillsDetail2Activity);
		// Service plus usage gives the number's current charges: 128.00 + 72.40 = 200.40.
		assertEquals("93456789|$128.00|$72.40|$200.40", String.join("|", text(n, R.id.con_bill_detail_2_mMobileNo),
				text(n, R.id.con_bill_detail_2_mServiceCharges), text(n, R.id.con_bill_detail_2_mUsageCharges), text(n, R.id.billDetail_mCurCharges)));
		n.findViewById(R.id.billDetail_usageToggleBtn).performClick();
		assertTrue(texts(n.findViewById(R.id.billDetail_usageToggleView)).contains("Roaming voice"));
		pressBack(app.getBillsActivityGroup());
		assertTrue(current() instanceof ConsolBillsDetailActivity);

		View adj = tapRow(R.id.billDetail_combAdjustmentList, 0);
		assertTrue(current() instanceof ConsolBillsDetail3Activity);
		// The page text is the assertion message, so a failure shows what was there.
		assertTrue(texts(adj), texts(adj).contains("92345678\nService credit\n01/04/2024 - 30/04/2024\n-$50.00"));
	}
}
