/*
 * Shows the details of one bill, which the App object holds as a BillDetailsConsolDTO. Each time
 * the screen resumes, refreshData inflates a fresh layout, wires the four collapsible section
 * toggles and calls updateData. updateData fills the header fields and adds one row per bill
 * transaction and per debit adjustment. It also adds up the fee items by fee type into service,
 * usage and incentive sections, and the breakdown items of type "6000" into an adjustment section.
 * A QR button opens a dialog built by QRCodeUtils from the account number, the cut-off date and
 * the total, and the back handler returns the activity group to the bills list and clears the
 * shared DTO.
 */
package com.obmemex.mobile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmemex.mobile.data.billdetail.BillDetailsConsolDTO;
import com.obmemex.mobile.data.billdetail.BillTrans;
import com.obmemex.mobile.data.billdetail.BreakdownFeeGroup;
import com.obmemex.mobile.data.billdetail.DebitAdjustment;
import com.obmemex.mobile.data.billdetail.SummaryFeeGroup;
import com.obmemex.mobile.data.billdetail.SummaryFeeItem;
import com.obmemex.mobile.global.App;
import com.obmemex.mobile.util.QRCodeUtils;
import com.obmemex.mobile.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The toggle fields are found by setListener and then filled with rows by updateData, so
 * setListener must run first on the same content view, as refreshData does.
 */
public class BillsDetailActivity extends Activity implements IBillInterface {
	private ImageView incentiveToggleBtn;
	private LinearLayout incentiveToggleView;
	private ImageView serviceToggleBtn;
	private LinearLayout serviceToggleView;
	private ImageView usageToggleBtn;
	private LinearLayout usageToggleView;
	private ImageView adjustToggleBtn;
	private LinearLayout adjustToggleView;
	private TextView usageRemark;
	private Button qrcode_btn;
	
	/**
	 * Read from the R.bool.DEBUG resource in onCreate; it controls the log line and most of the
	 * stack-trace printing below.
	 */
	private boolean debug = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		debug = getResources().getBoolean(R.bool.DEBUG);						
	}
	
	/**
	 * Finds each toggle icon and its section in the content view that is current now, so it must
	 * run after setContentView. Each click flips the section between VISIBLE and GONE and then
	 * sets the icon from the new state: the down icon when the section is hidden, the up icon when
	 * it is shown.
	 */
	private void setListener() {		
		incentiveToggleBtn = (ImageView) this.findViewById(R.id.billDetail_incentiveToggleBtn);
		incentiveToggleView = (LinearLayout) this.findViewById(R.id.billDetail_incentiveToggleView);
		incentiveToggleBtn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				incentiveToggleView.setVisibility(incentiveToggleView.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);
				incentiveToggleBtn.setImageResource(incentiveToggleView.getVisibility()==View.GONE?R.drawable.down_circle:R.drawable.up_circle);
			}
		});
		serviceToggleBtn = (ImageView) this.findViewById(R.id.billDetail_serviceToggleBtn);
		serviceToggleView = (LinearLayout) this.findViewById(R.id.billDetail_serviceToggleView);
		serviceToggleBtn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				serviceToggleView.setVisibility(serviceToggleView.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);
				serviceToggleBtn.setImageResource(serviceToggleView.getVisibility()==View.GONE?R.drawable.down_circle:R.drawable.up_circle);
			}
		});
		adjustToggleBtn = (ImageView) this.findViewById(R.id.billDetail_previousToggleBtn);
		adjustToggleView = (LinearLayout) this.findViewById(R.id.billDetail_previousToggleView);
		adjustToggleBtn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				adjustToggleView.setVisibility(adjustToggleView.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);
				adjustToggleBtn.setImageResource(adjustToggleView.getVisibility()==View.GONE?R.drawable.down_circle:R.drawable.up_circle);
			}
		});
		usageToggleBtn = (ImageView) this.findViewById(R.id.billDetail_usageToggleBtn);
		usageToggleView = (LinearLayout) this.findViewById(R.id.billDetail_usageToggleView);
		usageRemark = (TextView) this.findViewById(R.id.bill_detail_mUsageChargesRmk);
		usageToggleBtn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				usageToggleView.setVisibility(usageToggleView.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);
				// The usage remark is not a child of the usage section, so it is given the same
				// visibility by hand.
				usageRemark.setVisibility(usageToggleView.getVisibility());
				usageToggleBtn.setImageResource(usageToggleView.getVisibility()==View.GONE?R.drawable.down_circle:R.drawable.up_circle);
			}
		});
	}
	
	
	@Override
	public void onResume() {
		super.onResume();		
		// The whole screen is rebuilt on every resume. Because setContentView inflates a new
		// layout each time, the rows added by updateData are not stacked on top of rows from an
		// earlier pass.
		refreshData();
		
	}
	
	/**
	 * Sets the group's content back to the "billsactivity" view and sets the shared DTO to null.
	 * After that, refreshData inflates an empty layout, because updateData does nothing when given
	 * null.
	 */
	public void onBackKeyHandler() {
		((App)this.getApplication()).getBillsActivityGroup().replaceContentView("billsactivity", ((App)this.getApplication()).getBillsActivityGroup().getBillsIntent());
		((App)this.getApplication()).setBillDetailsConsolDTO(null);
	}

	/**
	 * The order matters: inflate the layout, look up the toggles, then fill them with data from
	 * the App object.
	 */
	public void refreshData(){
		setContentView(R.layout.billdetail); 
		setListener();
		updateData(((App) getApplication()).getBillDetailsConsolDTO());
	};

	public void updateData(final BillDetailsConsolDTO billDetailsConsolDTO) {
		// The device's language code. Only "zh" (in any case) selects the Chinese names and the
		// Chinese message; every other language uses English.
		String locale = this.getApplication().getResources().getConfiguration().locale.getLanguage();		
		
		if(billDetailsConsolDTO!=null) {
			// df2 reads a two-digit-year date and df writes it back with four digits. For example,
			// "05/03/14" is parsed as 5 March and printed as "05/03/2014". If parsing fails, the
			// raw string is shown instead.
			SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy",new Locale("en"));
			SimpleDateFormat df2 = new SimpleDateFormat("dd/MM/yy",new Locale("en"));
			
			String cutOffDate = null;
			if(billDetailsConsolDTO.getCutOffDate()!=null) {
				try
				{
					cutOffDate = df.format(df2.parse(billDetailsConsolDTO.getCutOffDate()));
				}
				catch(Exception e)
				{
					cutOffDate = billDetailsConsolDTO.getCutOffDate();
					e.printStackTrace();
				}
			}
			
			// Final copies, so the anonymous click listener below can capture them.
			final String billCutOffDate = cutOffDate;
			final String accountNum = billDetailsConsolDTO.getAccountNum();
			
			if(debug) Log.d("BillDetailActivity",Utils.convertPriceToString(billDetailsConsolDTO.getTotalBalance()));
			// The total balance is run through convertPriceToString and parsed as a double for the
			// QR dialog. If the result does not parse, the exception leaves updateData and the
			// rest of the screen is not filled.
			final Double totalBill = Double.parseDouble(Utils.convertPriceToString(billDetailsConsolDTO.getTotalBalance()));
			qrcode_btn = ((Button) findViewById(R.id.billDetail_btn_qrcode));
			
			qrcode_btn.setOnClickListener(new View.OnClickListener(){
				// Created once when the listener is built, with a light theme, and reused on every
				// click. Its context is the App's my-account activity, not this activity.
				final Dialog dialog = new Dialog(((App)BillsDetailActivity.this.getApplication()).getMyAccountActivity(), android.R.style.Theme_Light);
				public void onClick(View arg0) {
					boolean isBillSummary = false;
					QRCodeUtils.showQRDialog(BillsDetailActivity.this, 
							this.dialog, 
							billCutOffDate, 
							accountNum, 
							BillsDetailActivity.this.getString(R.string.qrcode_bill_type_mobile), 
							totalBill, 0.0d, 
							QRCodeUtils.getQRCodePx(BillsDetailActivity.this),
							isBillSummary);
				}
			});
			
			((TextView)findViewById(R.id.billDetail_mAcctNo)).setText(billDetailsConsolDTO.getAccountNum());
			
			((TextView)findViewById(R.id.billDetail_mMobileNo)).setText(billDetailsConsolDTO.getSummaryFeeGroupList().get(0).getMobileNum());
			((TextView)findViewById(R.id.billDetail_mBillDate)).setText(cutOffDate);
			((TextView)findViewById(R.id.billDetail_mPleasePay)).setText(Utils.convertStringToPrice(billDetailsConsolDTO.getTotalBalance()));
			// Same two-digit to four-digit year conversion as the cut-off date. Here the stack
			// trace is printed only in debug mode.
			String dueDate = null;
			if(billDetailsConsolDTO.getDueDate()!=null) {
				try
				{
					dueDate = df.format(df2.parse(billDetailsConsolDTO.getDueDate()));
				}
				catch(Exception e)
				{
					dueDate = billDetailsConsolDTO.getDueDate();
					if(debug) e.printStackTrace();
				}
			}
			((TextView)findViewById(R.id.billDetail_mDueDate)).setText(dueDate);
			((TextView)findViewById(R.id.billDetail_mPreviousBalance)).setText(Utils.convertStringToPrice(billDetailsConsolDTO.getPreviousBalance()));
			
			
			
			// Adds one BillTransRecord row per transaction to the adjustment view. A null or empty
			// list hides that view.
			List<BillTrans> billTransList = billDetailsConsolDTO.getBillTransList();
			if(billTransList!=null && billTransList.size()>0) {
				LinearLayout bill_detail_adjustmentView = (LinearLayout) findViewById(R.id.bill_detail_adjustmentView);
				bill_detail_adjustmentView.setVisibility(View.VISIBLE);
				for(BillTrans billTrans : billTransList) {
					BillTransRecord billTransRecord = new BillTransRecord(BillsDetailActivity.this);
					billTransRecord.display(billTrans);
					bill_detail_adjustmentView.addView(billTransRecord);
				}
			}
			else
				findViewById(R.id.bill_detail_adjustmentView).setVisibility(View.GONE);
			
			// Adds one DebitAdjustmentRecord row per item to the current-charge list. An empty
			// list hides billDetail_mCurCharge, not the list view itself.
			List<DebitAdjustment> debitAdjustmentList = billDetailsConsolDTO.getDebitAdjustmentList();
			if(debitAdjustmentList!=null && debitAdjustmentList.size()>0) {
				LinearLayout curChargeList = (LinearLayout) findViewById(R.id.billDetail_curChargeList);
				curChargeList.setVisibility(View.VISIBLE);
				for(DebitAdjustment debitAdjustment : debitAdjustmentList) {
					DebitAdjustmentRecord debitAdjustmentRecord = new DebitAdjustmentRecord(BillsDetailActivity.this);
					debitAdjustmentRecord.display(debitAdjustment);
					curChargeList.addView(debitAdjustmentRecord);
				}
			}
			else
				findViewById(R.id.billDetail_mCurCharge).setVisibility(View.GONE);
			
			((TextView)findViewById(R.id.billDetail_mPreviousBalance)).setText(Utils.convertStringToPrice(billDetailsConsolDTO.getPreviousBalance()));
			((TextView)findViewById(R.id.billDetail_mBalForward)).setText(billDetailsConsolDTO.getBalanceForward());
			((TextView)findViewById(R.id.billDetail_mCurCharges)).setText(billDetailsConsolDTO.getAccountNewCharge());
			((TextView)findViewById(R.id.billDetail_mTotalCharges)).setText(billDetailsConsolDTO.getTotalBalance());
			
			// Fee items are taken from the first summary fee group only. The mobile-number line
			// above also reads element 0, so an empty group list throws there.
			List<SummaryFeeItem> summaryFeeItems = billDetailsConsolDTO.getSummaryFeeGroupList().get(0).getSummaryFeeItemList();
			List<SummaryFeeItem> serviceItems = new ArrayList<SummaryFeeItem>();
			List<SummaryFeeItem> usageItems = new ArrayList<SummaryFeeItem>();
			List<SummaryFeeItem> incentiveItems = new ArrayList<SummaryFeeItem>();
			// Boxed running totals, one per section. Later, each section is shown or hidden by
			// checking with equals whether its total is exactly 0.
			Double serviceFee = 0d;
			Double usageFee = 0d;
			Double incentiveFee = 0d;
			Double adjustFee = 0d;
			Double fee = 0d;
			// Sorts items by fee type: "1000" goes to usage, "2000" to service, "3000" to
			// incentive, and any other type is ignored. Every item's fee is added to its total,
			// but only nonzero fees get a row. For example, two "2000" items of 10.00 and 0 plus
			// one "1000" item of 5.50 give a service total of 10.0 with one row and a usage total
			// of 5.5 with one row.
			if (summaryFeeItems != null) {
				for (SummaryFeeItem summaryFeeItem : summaryFeeItems) {
					try {
						// Reset for each item so that a null fee adds 0 instead of the previous
						// item's fee. If the parse throws, the catch skips the item without
						// touching any total.
						fee = 0d;
						if ("3000".equals(summaryFeeItem.getFeeType())) {
							if (summaryFeeItem.getFee() != null) {
								fee = Double.valueOf(Utils.convertPriceToString(summaryFeeItem.getFee()));
								if (fee != 0) {
									incentiveItems.add(summaryFeeItem);
								}
							}
							incentiveFee += fee;
						} else if ("2000".equals(summaryFeeItem.getFeeType())) {
							if (summaryFeeItem.getFee() != null) {
								fee = Double.valueOf(Utils.convertPriceToString(summaryFeeItem.getFee()));
								if (fee != 0) {
									serviceItems.add(summaryFeeItem);
								}
							}
							serviceFee += fee;
						} else if ("1000".equals(summaryFeeItem.getFeeType())) {
							if (summaryFeeItem.getFee() != null) {
								fee = Double.valueOf(Utils.convertPriceToString(summaryFeeItem.getFee()));
								if (fee != 0) {
									usageItems.add(summaryFeeItem);
								}
							}
							usageFee += fee;
						}
					} catch (Exception e) {
						if(debug) e.printStackTrace();
					}
				}
			}
			// Adjustments come only from the first breakdown group and only from fee type "6000".
			// A null or empty breakdown list leaves the section empty.
			List<SummaryFeeItem> bdSummaryFeeItems = null;
			if(billDetailsConsolDTO.getBreakdownFeeGroupList()!=null && billDetailsConsolDTO.getBreakdownFeeGroupList().size() > 0)
				bdSummaryFeeItems = billDetailsConsolDTO.getBreakdownFeeGroupList().get(0).getSummaryFeeItemList();
			List<SummaryFeeItem> adjustItems = new ArrayList<SummaryFeeItem>();
			if (bdSummaryFeeItems != null) {
				for (SummaryFeeItem bdSummaryFeeItem : bdSummaryFeeItems) {
					try {
						// Same reset as above, for the same reason, in the breakdown loop.
						fee = 0d;
						if ("6000".equals(bdSummaryFeeItem.getFeeType())) {
							if (bdSummaryFeeItem.getFee() != null) {
								fee = Double.valueOf(Utils.convertPriceToString(bdSummaryFeeItem.getFee()));
								if (fee != 0) {
									adjustItems.add(bdSummaryFeeItem);
								}
							}
							adjustFee += fee;
						}
					} catch (Exception e) {
						if(debug) e.printStackTrace();
					}
				}

			}
			// A section is hidden only when its total is exactly zero, and the same rule holds for
			// the three sections below. Items of +5 and -5 sum to 0 and hide the section, even
			// though both would otherwise have rows.
			if (adjustFee.equals(0d)) {
				((LinearLayout) findViewById(R.id.bill_detail_adjustmentView2))
						.setVisibility(View.GONE);
			} else {

				((LinearLayout) findViewById(R.id.bill_detail_adjustmentView2))
						.setVisibility(View.VISIBLE);
				for (SummaryFeeItem adjustItem : adjustItems) {
					// Each adjustment row is a name line with 10px top padding, followed by a
					// RelativeLayout with the date on the left and the fee on the right. Rows go
					// into the section found by setListener.
					TextView adjustName = this.getTextView(adjustToggleView.getContext());
					// For "zh", the Chinese name is used unless it is null or empty, in which case
					// the English name is used. Every other language uses the English name.
					adjustName.setText("zh".equalsIgnoreCase(locale) ? (adjustItem.getChiName()!=null&&!"".equals(adjustItem.getChiName())?adjustItem.getChiName():adjustItem.getEngName()) : adjustItem.getEngName());
					adjustName.setPadding(0, 10, 0, 0);
					adjustToggleView.addView(adjustName);

					RelativeLayout relativeLayout = new RelativeLayout(
							adjustToggleView.getContext());
					relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
					// Start Date

					TextView adjustDate = this
							.getTextView(relativeLayout.getContext());
					// Shows "start - end" when an end date is present and not empty; otherwise
					// shows the start date alone.
					if (adjustItem.getEndDate() != null
							&& !adjustItem.getEndDate().equals("")) {
						adjustDate.setText(adjustItem.getStartDate() + " - "
								+ adjustItem.getEndDate());
					} else {
						adjustDate.setText(adjustItem.getStartDate());
					}
					// Gives the date view a fresh id from Utils.getUniqueId before it goes into
					// the RelativeLayout.
					adjustDate.setId(Utils.getUniqueId());
					// charge
					TextView adjustCharge = this
							.getTextView(relativeLayout.getContext());
					adjustCharge.setText(Utils.convertStringToPrice(adjustItem
							.getFee()));

					RelativeLayout.LayoutParams contentRelativeLayout = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					contentRelativeLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					relativeLayout.addView(adjustDate, contentRelativeLayout);

					RelativeLayout.LayoutParams contentRelativeLayout1 = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					contentRelativeLayout1
							.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					relativeLayout.addView(adjustCharge, contentRelativeLayout1);

					adjustToggleView.addView(relativeLayout);
				}
			}

			// The header total is the summed double rounded to 2 places by convertDoubleToString
			// and then formatted by convertStringToPrice. The per-item rows show each item's raw
			// fee string, formatted the same way.
			if (serviceFee.equals(0d)) {
				((RelativeLayout) findViewById(R.id.bill_detail_serviceChargeView))
						.setVisibility(View.GONE);
			} else {
				((RelativeLayout) findViewById(R.id.bill_detail_serviceChargeView))
						.setVisibility(View.VISIBLE);

				((TextView) findViewById(R.id.bill_detail_mServiceCharges))
						.setText(Utils.convertStringToPrice(Utils
								.convertDoubleToString(serviceFee, 2)));
				for (SummaryFeeItem serviceItem : serviceItems) {
					TextView serviceName = this.getTextView(serviceToggleView.getContext());
					serviceName.setText("zh".equalsIgnoreCase(locale) ? (serviceItem.getChiName()!=null&&!"".equals(serviceItem.getChiName())?serviceItem.getChiName():serviceItem.getEngName()) : serviceItem.getEngName());
					serviceName.setPadding(0, 10, 0, 0);
					serviceToggleView.addView(serviceName);

					RelativeLayout relativeLayout = new RelativeLayout(
							serviceToggleView.getContext());
					relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
					// Start Date

					TextView serviceDate = this
							.getTextView(relativeLayout.getContext());
					if (serviceItem.getEndDate() != null
							&& !serviceItem.getEndDate().equals("")) {
						serviceDate.setText(serviceItem.getStartDate() + " - "
								+ serviceItem.getEndDate());
					} else {
						serviceDate.setText(serviceItem.getStartDate());
					}
					serviceDate.setId(Utils.getUniqueId());
					// charge
					TextView serviceCharge = this
							.getTextView(relativeLayout.getContext());
					serviceCharge.setText(Utils.convertStringToPrice(serviceItem
							.getFee()));

					RelativeLayout.LayoutParams contentRelativeLayout = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					contentRelativeLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					relativeLayout.addView(serviceDate, contentRelativeLayout);

					RelativeLayout.LayoutParams contentRelativeLayout1 = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					contentRelativeLayout1
							.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					relativeLayout.addView(serviceCharge, contentRelativeLayout1);

					serviceToggleView.addView(relativeLayout);
				}
			}
			
			if (usageFee.equals(0d)) {
				((RelativeLayout) findViewById(R.id.bill_detail_usageChargeView))
						.setVisibility(View.GONE);
			} else {
				((RelativeLayout) findViewById(R.id.bill_detail_usageChargeView))
						.setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.bill_detail_mUsageCharges))
						.setText(Utils.convertStringToPrice(Utils
								.convertDoubleToString(usageFee, 2)));
				// Usage rows are laid out differently from the other sections: the name and the
				// fee share one RelativeLayout row. The name sits at the default top-left
				// position, the fee is aligned right, and the padding is set on the row, not on
				// the name.
				for (SummaryFeeItem usageItem : usageItems) {
					TextView usageName = new TextView(usageToggleView.getContext());
					usageName.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					usageName.setText("zh".equalsIgnoreCase(locale) ? (usageItem.getChiName()!=null&&!"".equals(usageItem.getChiName())?usageItem.getChiName():usageItem.getEngName()) : usageItem.getEngName());

					RelativeLayout relativeLayout = new RelativeLayout(usageToggleView.getContext());
					relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
					relativeLayout.addView(usageName);
					TextView usageCharge = new TextView(usageToggleView.getContext());
					usageCharge.setSingleLine();
					// These LinearLayout params are replaced by the RelativeLayout params passed
					// to addView below, which align the fee to the right.
					usageCharge.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					usageCharge.setText(Utils.convertStringToPrice(usageItem
							.getFee()));

					RelativeLayout.LayoutParams contentRelativeLayout = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					contentRelativeLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					relativeLayout.addView(usageCharge, contentRelativeLayout);
					relativeLayout.setPadding(0, 10, 0, 0);
					usageToggleView.addView(relativeLayout);
				}
			}
			
			// Incentive section: shown when the incentive total is not exactly zero, with the same
			// row layout as the service section.
			if (incentiveFee.equals(0d)) {
				((RelativeLayout) findViewById(R.id.bill_detail_incentiveChargeView))
						.setVisibility(View.GONE);
			} else {
				((RelativeLayout) findViewById(R.id.bill_detail_incentiveChargeView))
						.setVisibility(View.VISIBLE);

				((TextView) findViewById(R.id.bill_detail_mIncentiveCharges))
						.setText(Utils.convertStringToPrice(Utils
								.convertDoubleToString(incentiveFee, 2)));
				for (SummaryFeeItem incentiveItem : incentiveItems) {
					TextView incentiveName = this.getTextView(incentiveToggleView.getContext());
					incentiveName.setText("zh".equalsIgnoreCase(locale) ? (incentiveItem.getChiName()!=null&&!"".equals(incentiveItem.getChiName())?incentiveItem.getChiName():incentiveItem.getEngName()) : incentiveItem.getEngName());
					incentiveName.setPadding(0, 10, 0, 0);
					incentiveToggleView.addView(incentiveName);

					RelativeLayout relativeLayout = new RelativeLayout(
							incentiveToggleView.getContext());
					relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
					// Start Date

					TextView incentiveDate = this.getTextView(relativeLayout.getContext());
					if (incentiveItem.getEndDate() != null
							&& !incentiveItem.getEndDate().equals("")) {
						incentiveDate.setText(incentiveItem.getStartDate()
								+ " - " + incentiveItem.getEndDate());
					} else {
						incentiveDate.setText(incentiveItem.getStartDate());
					}
					incentiveDate.setId(Utils.getUniqueId());
					// charge
					TextView incentiveCharge = this
							.getTextView(relativeLayout.getContext());
					incentiveCharge.setText(Utils
							.convertStringToPrice(incentiveItem.getFee()));

					RelativeLayout.LayoutParams contentRelativeLayout = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					contentRelativeLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					relativeLayout.addView(incentiveDate, contentRelativeLayout);

					RelativeLayout.LayoutParams contentRelativeLayout1 = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					contentRelativeLayout1
							.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					relativeLayout
							.addView(incentiveCharge, contentRelativeLayout1);

					incentiveToggleView.addView(relativeLayout);
				}
			}
			
			// The remark layout is made visible only when the message for the chosen language is
			// non-null and not empty; otherwise it keeps the visibility set in the layout file.
			// The message is rendered as HTML through Html.fromHtml.
			if ("zh".equalsIgnoreCase(locale)) {
				if (!"".equals(billDetailsConsolDTO.getMktMsgChi())
						&& billDetailsConsolDTO.getMktMsgChi() != null) {
					this.findViewById(R.id.bill_detail_remark_layout)
							.setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.bill_detail_remark))
							.setText(Html.fromHtml(billDetailsConsolDTO
									.getMktMsgChi()));
				}
			} else {
				if (!"".equals(billDetailsConsolDTO.getMktMsgEng())
						&& billDetailsConsolDTO.getMktMsgEng() != null) {
					this.findViewById(R.id.bill_detail_remark_layout)
							.setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.bill_detail_remark))
							.setText(Html.fromHtml(billDetailsConsolDTO
									.getMktMsgEng()));
				}
			}

			// Bolds the fixed labels and their value fields after all the data has been set.
			Utils.boldTextView((TextView)findViewById(R.id.billDetail_title));
			Utils.boldTextView((TextView)findViewById(R.id.billDetail_previousCharge));
			Utils.boldTextView((TextView)findViewById(R.id.billDetail_curCharge));	
			Utils.boldTextView((TextView)findViewById(R.id.billDetail_pleasePay));
			Utils.boldTextView((TextView)findViewById(R.id.billDetail_dueDate));
			Utils.boldTextView((TextView)findViewById(R.id.billDetail_balForward));
			Utils.boldTextView((TextView)findViewById(R.id.billDetail_curCharges));
			Utils.boldTextView((TextView)findViewById(R.id.billDetail_mPleasePay));
			Utils.boldTextView((TextView)findViewById(R.id.billDetail_mDueDate));
			Utils.boldTextView((TextView)findViewById(R.id.billDetail_mBalForward));
			Utils.boldTextView((TextView)findViewById(R.id.billDetail_mCurCharges));
			
		}
	}
	
	/**
	 * Builds a TextView sized to wrap its content in both directions. It is used for the name,
	 * date and fee cells in the service, incentive and adjustment sections.
	 */
	private TextView getTextView(Context ctx) {
		TextView textView = new TextView(ctx);
		textView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return textView;
	}
}
