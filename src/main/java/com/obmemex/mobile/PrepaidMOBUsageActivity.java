/*
 * Fetches the prepaid accumulated charge summary through an async task each time the screen
 * resumes, then fills the layout from the result. getAccumulativeChrgSumy shows a progress dialog
 * on App's account activity and runs the task with the current language. Its callback either
 * passes the DTO to updateUsage or shows an error alert. updateUsage shows or hides the usage,
 * Wi-Fi and entitlement sections by the DTO's display flags, uses setHeader and setCharge for each
 * row, and inflates one entitlement row per balance record. Back logs out, and a restart replaces
 * this screen with a new MainActivity.
 */
package com.obmemex.mobile;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmemex.mobile.asynctask.PrepaidGetAccumulativeChrgSumyAsyncTask;
import com.obmemex.mobile.global.App;
import com.obmemex.mobile.prepaid.data.cardinfo.AccumulativeChrgSumyDTO;
import com.obmemex.mobile.prepaid.data.cardinfo.QueryBalanceRecordDTO;
import com.obmemex.mobile.util.Utils;

import java.util.List;

/**
 * This Activity represents the prepaid mob usage screen: today's and this month's accumulated
 * charges (overall and Wi-Fi) and the remaining entitlements.
 */
public class PrepaidMOBUsageActivity extends Activity {

	/**
	 * Read from resources in onCreate; it only gates the debug logs.
	 */
	private boolean debug = false;
	/**
	 * Each fetch replaces this with a new task instance.
	 */
	private PrepaidGetAccumulativeChrgSumyAsyncTask prepaidGetAccumulativeChrgSumyAsyncTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		debug = getResources().getBoolean(R.bool.DEBUG);
		if (debug) Log.d(PrepaidMOBUsageActivity.class.getSimpleName(), "onCreate Start...");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		if (debug) Log.d(PrepaidMOBUsageActivity.class.getSimpleName(), "onResume Start...");
		super.onResume();
		((App)this.getApplication()).setAccountListInFront(false);
		// As on the summary tab, the layout is rebuilt and the data fetched again on every resume.
		setContentView(R.layout.prepaidmobusage);
		getAccumulativeChrgSumy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (debug) Log.d(PrepaidMOBUsageActivity.class.getSimpleName(), "onRestart Start...");
		// Finishing before MainActivity starts means returning to the app rebuilds the main screen
		// instead of resuming this instance.
		finish();
		((App)getApplication()).setAccountListInFront(true);
		Intent myIntent = new Intent(this, MainActivity.class);
		this.startActivity(myIntent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			((App)getApplication()).logoutHandler();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onSearchRequested() {
		if(this.getParent() instanceof TabActivity) {
			return this.getParent().onSearchRequested();
		}
		return super.onSearchRequested();
	}

	/**
	 * Requests the accumulated charge summary in the language shown, and shows it once it arrives.
	 */
	public final void getAccumulativeChrgSumy() {
		if (debug) Log.d(PrepaidMOBUsageActivity.class.getSimpleName(), "getAccumulativeChrgSumy Start...");
		// The dialog is attached to App's account activity rather than to this embedded screen.
		// The callback dismisses it on success and on failure alike.
		Utils.showProgressDialog(((App)getApplication()).getMyAccountActivity());
		this.prepaidGetAccumulativeChrgSumyAsyncTask = new PrepaidGetAccumulativeChrgSumyAsyncTask(this) {

			@Override
			protected void onPrepaidGetAccumulativeChrgSumyAsyncTaskHandler(boolean result,
					AccumulativeChrgSumyDTO accumulativeChrgSumyDTO, String errorTitle, String errorMsg) {
				Utils.dismissProgressDialog();
				if (result) {
					updateUsage(accumulativeChrgSumyDTO);
				} else if (!"".equals(errorMsg)) {
					if(getString(R.string.invalid_session_failure).equalsIgnoreCase(errorMsg)){
						Utils.ivsess_alert((App)getApplication(),
								((App)getApplication()).getMyAccountActivity(),
								errorTitle,
								errorMsg,
								getApplicationContext().getString(R.string.ok));
					}else{
						Utils.errAlert(((App)getApplication()).getMyAccountActivity(), errorTitle, errorMsg, getApplicationContext().getString(R.string.ok));
					}
				}
			}
		};
		// execute receives only the language code of the current configuration, for example en or
		// zh.
		this.prepaidGetAccumulativeChrgSumyAsyncTask.execute(getResources().getConfiguration().locale.getLanguage());
	}

	/**
	 * Shows each charge row only when its display flag is set, and one row per balance record.
	 */
	private final void updateUsage(AccumulativeChrgSumyDTO dto) {
		// With no summary, the entitlement section is forced visible only to carry the no-record
		// text. The usage section keeps its layout visibility.
		if (dto == null) {
			findViewById(R.id.prepaidmobusage_section_entitlement).setVisibility(View.VISIBLE);
			findViewById(R.id.prepaidmobusage_norecord).setVisibility(View.VISIBLE);
			return;
		}
		// Example: daily on, monthly off and both Wi-Fi flags off give usage true and wifi false.
		// The usage section then shows with its header and today's row, while the month row and
		// the Wi-Fi header are hidden.
		boolean usage = dto.isDisplayDaily() || dto.isDisplayMonthly();
		boolean wifi = dto.isDisplayWifiDaily() || dto.isDisplayWifiMonthly();
		findViewById(R.id.prepaidmobusage_section_usage).setVisibility(usage || wifi ? View.VISIBLE : View.GONE);

		setHeader(R.id.prepaidmobusage_usageheader, dto.getUsageHeader(), usage);
		setCharge(dto.isDisplayMonthly(), R.id.prepaidmobusage_currmth_charge_header, R.id.prepaidmobusage_currmth_charge_layout,
				R.id.prepaidmobusage_currmth_charge_txt, R.id.prepaidmobusage_currmth_charge, dto.getMonthly(), dto.getMonthlyCharge());
		setCharge(dto.isDisplayDaily(), R.id.prepaidmobusage_today_charge_header, R.id.prepaidmobusage_today_charge_layout,
				R.id.prepaidmobusage_today_charge_txt, R.id.prepaidmobusage_today_charge, dto.getDaily(), dto.getDailyCharge());

		setHeader(R.id.prepaidmobusage_wifiusageheader, dto.getUsageWifiHeader(), wifi);
		setCharge(dto.isDisplayWifiMonthly(), R.id.prepaidmobusage_wifi_currmth_charge_header, R.id.prepaidmobusage_wifi_currmth_charge_layout,
				R.id.prepaidmobusage_wifi_currmth_charge_txt, R.id.prepaidmobusage_wifi_currmth_charge, dto.getMonthlyWifi(), dto.getMonthlyWifiCharge());
		setCharge(dto.isDisplayWifiDaily(), R.id.prepaidmobusage_wifi_today_charge_header, R.id.prepaidmobusage_wifi_today_charge_layout,
				R.id.prepaidmobusage_wifi_today_charge_txt, R.id.prepaidmobusage_wifi_today_charge, dto.getDailyWifi(), dto.getDailyWifiCharge());

		// With nothing else shown, the section still shows to hold the "no record" text.
		findViewById(R.id.prepaidmobusage_section_entitlement).setVisibility(dto.isDisplayEntitlement() || !(usage || wifi) ? View.VISIBLE : View.GONE);
		LinearLayout content = (LinearLayout) findViewById(R.id.prepaidmobusage_entitlement_contentlayout);
		// Clears rows from an earlier call, so running this twice on the same layout does not
		// duplicate them.
		content.removeAllViews();
		List<QueryBalanceRecordDTO> records = dto.getQueryBalanceRecordList();
		if (records != null) {
			for (QueryBalanceRecordDTO record : records) {
				View item = getLayoutInflater().inflate(R.layout.prepaidmobusage_entitlementitem, content, false);
				((TextView) item.findViewById(R.id.prepaidmobusage_entitlement_header)).setText(record.getBalanceDesc());
				// A missing unit adds nothing; otherwise a space separates it from the number, so
				// unit MB gives the formatted balance, a space and MB.
				String unit = record.getDisplayUnit() == null ? "" : " " + record.getDisplayUnit();
				((TextView) item.findViewById(R.id.prepaidmobusage_entitlement_value)).setText(Utils.formatNumber(record.getBalance()) + unit);
				TextView validUntil = (TextView) item.findViewById(R.id.prepaidmobusage_entitlement_validuntil);
				// The expiry is parsed as yyyyMMddHHmmss and shown as dd/MM/yyyy inside
				// prepaid_entitlement_card_expiry_date. A null or empty time hides the line
				// instead of showing a blank date.
				if (record.getExpireTime() != null && !"".equals(record.getExpireTime())) {
					validUntil.setText(getString(R.string.prepaid_entitlement_card_expiry_date,
							Utils.toDateString(record.getExpireTime(), "yyyyMMddHHmmss", "dd/MM/yyyy")));
				} else {
					validUntil.setVisibility(View.GONE);
				}
				content.addView(item);
			}
		}
		// This follows the rows actually added, so a null or empty record list shows the no-record
		// text.
		findViewById(R.id.prepaidmobusage_norecord).setVisibility(content.getChildCount() == 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * A header from the server replaces the layout's text; the header is hidden with its section.
	 */
	private void setHeader(int id, String text, boolean show) {
		// A null or empty header leaves the layout's own text in place; visibility depends on show
		// alone.
		TextView header = (TextView) findViewById(id);
		if (text != null && !"".equals(text)) {
			header.setText(text);
		}
		header.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * Shows or hides a row's header and layout together. Text is set only when the row is shown,
	 * with null becoming empty, and the charge is price-formatted. A null or empty charge leaves
	 * the charge view's current text.
	 */
	private void setCharge(boolean show, int headerId, int layoutId, int txtId, int chargeId, String text, String charge) {
		findViewById(headerId).setVisibility(show ? View.VISIBLE : View.GONE);
		findViewById(layoutId).setVisibility(show ? View.VISIBLE : View.GONE);
		if (show) {
			((TextView) findViewById(txtId)).setText(text == null ? "" : text);
			if (charge != null && !"".equals(charge)) {
				((TextView) findViewById(chargeId)).setText(Utils.convertStringToPrice(charge));
			}
		}
	}
}
