/*
 * Shows the per-line fee breakdown of one consolidated bill, using the SummaryFeeGroup that App
 * holds. Each onResume re-inflates the layout, binds the three collapsible sections and the back
 * button in setListener, and then rebuilds the rows in updateData. updateData sorts the items by
 * fee type into service, usage and incentive lists, and sums each group. A group whose total is
 * zero has its whole section hidden. Otherwise the section shows the total and one generated row
 * per non-zero item. Both the back button and the back key return to the consolidated bill detail
 * screen through the bills activity group.
 */
package com.obmemex.mobile;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmemex.mobile.data.billdetail.SummaryFeeGroup;
import com.obmemex.mobile.data.billdetail.SummaryFeeItem;
import com.obmemex.mobile.global.App;
import com.obmemex.mobile.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ConsolBillsDetail2Activity extends Activity implements
		IBillInterface {
	
	/**
	 * The toggle fields are set in setListener and read later by updateData, which adds the item
	 * rows into the three toggle views.
	 */
	private ImageView incentiveToggleBtn;
	private LinearLayout incentiveToggleView;
	private ImageView serviceToggleBtn;
	private LinearLayout serviceToggleView;
	private ImageView usageToggleBtn;
	private LinearLayout usageToggleView;
	private TextView usageRemark;
	private ImageView backBtn;
	/**
	 * Read from the DEBUG boolean resource in onCreate; when true, updateData prints the stack
	 * traces of the fee items it skips.
	 */
	private boolean debug = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		debug = getResources().getBoolean(R.bool.DEBUG);
	}

	/**
	 * Has to run after setContentView, because findViewById looks the views up in the layout that
	 * is inflated at that moment. Each toggle handler first flips its content view between VISIBLE
	 * and GONE, then picks its icon from the new state: down_circle when collapsed, up_circle when
	 * expanded.
	 */
	private void setListener() {
		incentiveToggleBtn = (ImageView) findViewById(R.id.billDetail_incentiveToggleBtn);
		incentiveToggleView = (LinearLayout) findViewById(R.id.billDetail_incentiveToggleView);
		incentiveToggleBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				incentiveToggleView
						.setVisibility(incentiveToggleView.getVisibility() == View.VISIBLE ? View.GONE
								: View.VISIBLE);
				incentiveToggleBtn
						.setImageResource(incentiveToggleView.getVisibility() == View.GONE ? R.drawable.down_circle
								: R.drawable.up_circle);

			}
		});

		serviceToggleBtn = (ImageView) findViewById(R.id.billDetail_serviceToggleBtn);
		serviceToggleView = (LinearLayout) findViewById(R.id.billDetail_serviceToggleView);
		serviceToggleBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				serviceToggleView
						.setVisibility(serviceToggleView.getVisibility() == View.VISIBLE ? View.GONE
								: View.VISIBLE);
				serviceToggleBtn
						.setImageResource(serviceToggleView.getVisibility() == View.GONE ? R.drawable.down_circle
								: R.drawable.up_circle);
			}
		});

		usageToggleBtn = (ImageView) findViewById(R.id.billDetail_usageToggleBtn);
		usageToggleView = (LinearLayout) findViewById(R.id.billDetail_usageToggleView);
		usageRemark = (TextView) findViewById(R.id.con_bill_detail_2_mUsageChargesRmk);
		usageToggleBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				usageToggleView
						.setVisibility(usageToggleView.getVisibility() == View.VISIBLE ? View.GONE
								: View.VISIBLE);
				// The usage remark copies the new visibility of the usage list, so it shows and
				// hides together with it.
				usageRemark.setVisibility(usageToggleView.getVisibility() );
				usageToggleBtn
						.setImageResource(usageToggleView.getVisibility() == View.GONE ? R.drawable.down_circle
								: R.drawable.up_circle);
			}
		});

		// The back button does the same as onBackKeyHandler: it swaps the group's content back to
		// the consolidated detail intent.
		backBtn = (ImageView) findViewById(R.id.con_bill_detail_2_backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((App) getApplication())
						.getBillsActivityGroup()
						.replaceContentView(
								"consolbillsdetailactivity",
								((App) getApplication())
										.getBillsActivityGroup()
										.getBillsDetailConsolIntent());
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshData();
	}

	@Override
	public void onBackKeyHandler() {
		((App) getApplication())
				.getBillsActivityGroup()
				.replaceContentView(
						"consolbillsdetailactivity",
						((App) getApplication()).getBillsActivityGroup()
								.getBillsDetailConsolIntent());
	}
	
	/**
	 * Inflating the layout again on every resume throws away the rows added last time, so
	 * updateData never shows an item twice. setListener must come before updateData because the
	 * toggle view fields have to point at the new layout.
	 */
	public void refreshData(){
		setContentView(R.layout.consolbilldetail2);
		setListener();	
		//Update UI according to value from App
		updateData(((App) getApplication()).getSummaryFeeGroup());
	}

	/**
	 * Does nothing when summaryFeeGroup is null, so the inflated layout keeps its default content.
	 * The language is read once and decides whether the Chinese or the English item name is shown.
	 */
	public void updateData(SummaryFeeGroup summaryFeeGroup) {
		
		Locale locale = getApplication().getResources()
				.getConfiguration().locale;
		String language = locale.getLanguage();
		// set mobile no of summaryFeeGroup
		if (summaryFeeGroup != null) {
			TextView mMobileNo = (TextView) findViewById(R.id.con_bill_detail_2_mMobileNo);
			mMobileNo.setText(summaryFeeGroup.getMobileNum());

			// set Total of summaryFeeGroup
			TextView mCurCharges = (TextView) findViewById(R.id.billDetail_mCurCharges);
			mCurCharges.setText(Utils.convertStringToPrice(summaryFeeGroup
					.getTotolSummaryFree()));
			List<SummaryFeeItem> summaryFeeItems = summaryFeeGroup
					.getSummaryFeeItemList();
			List<SummaryFeeItem> serviceItems = new ArrayList<SummaryFeeItem>();
			List<SummaryFeeItem> usageItems = new ArrayList<SummaryFeeItem>();
			List<SummaryFeeItem> incentiveItems = new ArrayList<SummaryFeeItem>();

			Double mServiceChargesTotal = (double) 0;
			Double mUsageChargesTotal = (double) 0;
			Double mIncentiveTotal = (double) 0;
			Double tempD = (double) 0;
			// Each item is parsed inside its own try, so an unparsable fee skips only that item
			// and the loop goes on. Items with a null fee, or with a fee type that matches none of
			// the three groups, add 0 and produce no row.
			if (summaryFeeItems != null) {
				for (SummaryFeeItem item : summaryFeeItems) {
					// tempD is reset for every item, so a failed or null fee never carries the
					// previous item's amount into a total.
					tempD = (double) 0;
					try {
						// fee types: 3000 incentive, 2000 service, 1000 usage
						if ("3000"
								.equals(item.getFeeType())) {
							if (item.getFee() != null) {
								tempD = Double.valueOf(Utils
										.convertPriceToString(item.getFee()));
								// A zero fee still counts toward the total but gets no row. For
								// example, service fees of 10.00 and 0.00 give a total of 10.0 and
								// only one row.
								if (tempD != 0) {
									incentiveItems.add(item);
								}
							}
							mIncentiveTotal += tempD;
						} else if ("2000"
								.equals(item.getFeeType())) {
							if (item.getFee() != null) {
								tempD = Double.valueOf(Utils
										.convertPriceToString(item.getFee()));
								if (tempD != 0) {
									serviceItems.add(item);
								}
							}
							mServiceChargesTotal += tempD;
						} else if ("1000"
								.equals(item.getFeeType())) {
							if (item.getFee() != null) {
								tempD = Double.valueOf(Utils
										.convertPriceToString(item.getFee()));
								if (tempD != 0) {
									usageItems.add(item);
								}
							}
							mUsageChargesTotal += tempD;
						}
					} catch (Exception ex) {
						if (debug) {
							ex.printStackTrace();
						}
					}
				}
			}

			// The total is compared as a double, so a group whose fees cancel out to exactly 0 is
			// hidden even when it has non-zero items.
			if (mServiceChargesTotal == 0) {
				((RelativeLayout) findViewById(R.id.con_bill_detail_2_serviceChargeView))
						.setVisibility(View.GONE);
			} else {
				((RelativeLayout) findViewById(R.id.con_bill_detail_2_serviceChargeView))
						.setVisibility(View.VISIBLE);

				// Set Service Fee
				((TextView) findViewById(R.id.con_bill_detail_2_mServiceCharges))
						.setText(Utils
								.convertStringToPrice(Utils.convertDoubleToString(mServiceChargesTotal, 2)));
				// Each service item adds two children to the toggle view: its name, and then a row
				// with the period on the left and the fee on the right.
				for (SummaryFeeItem item : serviceItems) {
					TextView chiName = getTextView(serviceToggleView
							.getContext());
					// With a "zh" locale the Chinese name is used when it is present and
					// non-empty, and the English name otherwise. Every other language always gets
					// the English name.
					chiName.setText("zh".equalsIgnoreCase(language) ? (item
							.getChiName() != null
							&& !"".equals(item.getChiName()) ? item
							.getChiName() : item.getEngName()) : item
							.getEngName());
					chiName.setPadding(0, 10,0,0);
					serviceToggleView.addView(chiName);

					RelativeLayout dateView = new RelativeLayout(
							serviceToggleView.getContext());
					
					dateView.setLayoutParams(
							new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

					TextView textView = getTextView(dateView.getContext());

					// When the end date is non-empty the text reads "start - end"; otherwise it
					// shows only the start date.
					if (item.getEndDate() != null
							&& !item.getEndDate().equals("")) {

						textView.setText(item.getStartDate() + " - "
								+ item.getEndDate());
					} else {
						textView.setText(item.getStartDate());
					}

					textView.setId(Utils.getUniqueId());
					TextView textView2 = getTextView((dateView.getContext()));
					textView2.setText(Utils
							.convertStringToPrice(item.getFee()));

					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					dateView.addView(textView, lp);

					lp = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					dateView.addView(textView2, lp);

					serviceToggleView.addView(dateView);

				}

			}

			if (mUsageChargesTotal == 0) {
				((RelativeLayout) findViewById(R.id.con_bill_detail_2_usageChargeView))
						.setVisibility(View.GONE);
			} else {
				((RelativeLayout) findViewById(R.id.con_bill_detail_2_usageChargeView))
						.setVisibility(View.VISIBLE);

				// Set Usage Fee
				((TextView) findViewById(R.id.con_bill_detail_2_mUsageCharges))
						.setText(Utils
								.convertStringToPrice(Utils.convertDoubleToString(mUsageChargesTotal, 2)));
				// Usage rows differ from the service and incentive rows: the name and the fee
				// share a single RelativeLayout and no dates are shown.
				for (SummaryFeeItem item : usageItems) {
					TextView chiName = new TextView(usageToggleView.getContext());
					chiName.setLayoutParams(
							new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					chiName.setText("zh".equalsIgnoreCase(language) ? (item
							.getChiName() != null
							&& !"".equals(item.getChiName()) ? item
							.getChiName() : item.getEngName()) : item
							.getEngName());

					RelativeLayout dateView = new RelativeLayout(
							usageToggleView.getContext());
					dateView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

					dateView.addView(chiName);

					TextView textView2 = new TextView(dateView.getContext());
					// The fee is kept to a single line and aligned to the parent's right, so it
					// sits level with the name in the same row.
					textView2.setSingleLine();

					textView2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					textView2.setText(Utils
							.convertStringToPrice(item.getFee()));
					
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					dateView.addView(textView2, lp);
					
					dateView.setPadding(0, 10, 0, 0);

					usageToggleView.addView(dateView);
				}

			}

			// Set Incentive
			if (mIncentiveTotal == 0) {
				((RelativeLayout) findViewById(R.id.con_bill_detail_2_incentiveChargeView))
						.setVisibility(View.GONE);
			} else {

				((RelativeLayout) findViewById(R.id.con_bill_detail_2_incentiveChargeView))
						.setVisibility(View.VISIBLE);

				// Set Incentive
				((TextView) findViewById(R.id.con_bill_detail_2_mIncentiveCharges))
						.setText(Utils
								.convertStringToPrice(Utils.convertDoubleToString(mIncentiveTotal, 2)));
				// Incentive rows are built the same way as service rows: a padded name line, then
				// a period and fee row.
				for (SummaryFeeItem item : incentiveItems) {
					TextView chiName = getTextView(incentiveToggleView
							.getContext());
					chiName.setText("zh".equalsIgnoreCase(language) ? (item
							.getChiName() != null
							&& !"".equals(item.getChiName()) ? item
							.getChiName() : item.getEngName()) : item
							.getEngName());
					chiName.setPadding(0, 10,0,0);
					incentiveToggleView.addView(chiName);

					RelativeLayout dateView = new RelativeLayout(
							incentiveToggleView.getContext());
					dateView.setLayoutParams(
							new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

					TextView textView = getTextView(dateView.getContext());

					if (item.getEndDate() != null
							&& !item.getEndDate().equals("")) {

						textView.setText(item.getStartDate() + " - "
								+ item.getEndDate());
					} else {
						textView.setText(item.getStartDate());
					}

					textView.setId(Utils.getUniqueId());
					TextView textView2 = getTextView((dateView.getContext()));
					textView2.setText(Utils
							.convertStringToPrice(item.getFee()));

					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					dateView.addView(textView, lp);

					lp = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					dateView.addView(textView2, lp);

					incentiveToggleView.addView(dateView);
				}

			}

		}
	}
	
	/**
	 * Gives a plain TextView that is WRAP_CONTENT in both directions; callers add their own
	 * padding or RelativeLayout rules.
	 */
	private TextView getTextView(Context context) {
		TextView tv = new TextView(context);
		tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return tv;
	}
}
