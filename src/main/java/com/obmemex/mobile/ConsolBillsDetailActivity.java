/*
 * Renders the consolidated bill that the App holds into the consolbilldetail layout each time the
 * activity resumes. refreshData inflates the layout again and hands the app-wide DTO to
 * updateData, which reformats the dates, fills in the totals, builds rows for transactions, debit
 * adjustments and per-number fee groups, and wires up a QR-code button. The back handler switches
 * the bills activity group back to its list screen and clears the shared DTO. A null DTO makes
 * updateData do nothing, so the freshly inflated layout is left unfilled.
 */
package com.obmemex.mobile;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmemex.mobile.data.billdetail.BillDetailsConsolDTO;
import com.obmemex.mobile.data.billdetail.BillTrans;
import com.obmemex.mobile.data.billdetail.BreakdownFeeGroup;
import com.obmemex.mobile.data.billdetail.DebitAdjustment;
import com.obmemex.mobile.data.billdetail.SummaryFeeGroup;
import com.obmemex.mobile.global.App;
import com.obmemex.mobile.util.QRCodeUtils;
import com.obmemex.mobile.util.Utils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class ConsolBillsDetailActivity extends Activity implements IBillInterface{
	
	private Button qrcode_btn;
	
	private LinearLayout billDetail_mobileNumList;	
	private LinearLayout billDetail_combAdjustmentList;
	
	/**
	 * Read from R.bool.DEBUG in onCreate; it only gates logging and printStackTrace calls.
	 */
	private boolean debug = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		debug = getResources().getBoolean(R.bool.DEBUG);
	}

	@Override
	public void onResume(){
		super.onResume();
		// Rebuilding on every resume means the screen always reflects whatever DTO the App holds
		// at that moment.
		refreshData();
	}
	
	@Override
	public void onBackKeyHandler() {
		((App)getApplication()).getBillsActivityGroup().replaceContentView("billsactivity", ((App)getApplication()).getBillsActivityGroup().getBillsIntent());
		((App)getApplication()).setBillDetailsConsolDTO(null);
	}
	
	public void refreshData() {
		// Setting the content view again replaces every view added on an earlier resume, so the
		// dynamic rows below are not appended twice.
		setContentView(R.layout.consolbilldetail);
		updateData(((App)getApplication()).getBillDetailsConsolDTO());
	}
	public void updateData(BillDetailsConsolDTO billDetailsConsolDTO) {
		// The language code, for example "zh", chooses between the Chinese and English marketing
		// messages further down.
		String locale = getApplication().getResources().getConfiguration().locale.getLanguage();
		String cutOffDate;
		if(billDetailsConsolDTO!=null){
			// Incoming dates use a two-digit year (df2) and are shown with a four-digit year (df),
			// so a day/month/yy string is re-rendered as day/month/yyyy.
			SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy", new Locale("en"));
			SimpleDateFormat df2 = new SimpleDateFormat("dd/MM/yy", new Locale("en"));
			cutOffDate = null;
			if(billDetailsConsolDTO.getCutOffDate() != null){
				try{
					cutOffDate = df.format(df2.parse(billDetailsConsolDTO.getCutOffDate()));
				}catch(Exception e){
					// If parsing fails, the raw cut-off string is shown unchanged rather than
					// leaving the field empty.
					cutOffDate = billDetailsConsolDTO.getCutOffDate();
					if(debug)e.printStackTrace();
				}
			}
			// Copied into finals so that the click listener below can capture them.
			final String cutOffDateFinal = cutOffDate;
			final String accountNum = billDetailsConsolDTO.getAccountNum();
			if(debug)Log.d("BillDetailActivity",Utils.convertPriceToString(billDetailsConsolDTO.getTotalBalance()));
			// The balance is converted to a plain numeric string and parsed as a double for the QR
			// payload; a string that Double.parseDouble rejects throws NumberFormatException and
			// ends updateData here.
			final Double billAmount = Double.parseDouble(Utils.convertPriceToString(billDetailsConsolDTO.getTotalBalance()));
			qrcode_btn = (Button) findViewById(R.id.billDetail_btn_qrcode);
			qrcode_btn.setOnClickListener(new View.OnClickListener(){
				// The dialog is created once per listener on the my-account activity rather than
				// on this activity, and each click reuses it.
				final Dialog dialog = new Dialog(((App)getApplication()).getMyAccountActivity(), android.R.style.Theme_Light);
				@Override
				public void onClick(View v) {
					boolean isBillSummary = false;
					// Passes 0.0 as the second amount and false for isBillSummary, so the QR code
					// describes a single mobile bill.
					QRCodeUtils.showQRDialog(ConsolBillsDetailActivity.this, dialog, cutOffDateFinal, accountNum, getString(R.string.qrcode_bill_type_mobile),billAmount, 0.0, 
							QRCodeUtils.getQRCodePx(ConsolBillsDetailActivity.this), isBillSummary);
				}
			});
			
			((TextView)findViewById(R.id.billDetail_mAcctNo)).setText(billDetailsConsolDTO.getAccountNum());
			((TextView)findViewById(R.id.billDetail_mBillDate)).setText(cutOffDate);
			((TextView) findViewById(R.id.billDetail_mPleasePay)).setText(billDetailsConsolDTO.getTotalBalance());

			// The due date goes through the same two-digit to four-digit year conversion, falling
			// back to the raw string on failure.
			String dueDate = null;
			if(billDetailsConsolDTO.getDueDate() != null){
				try{
					dueDate = df.format(df2.parse(billDetailsConsolDTO.getDueDate()));
				}catch(Exception e){
					dueDate = billDetailsConsolDTO.getDueDate();
					if(debug)e.printStackTrace();
				}
			}
			((TextView) findViewById(R.id.billDetail_mDueDate)).setText(dueDate);
			
			((TextView) findViewById(R.id.billDetail_mPreviousBalance)).setText(billDetailsConsolDTO.getPreviousBalance());
			// The previous balance set just above is later overwritten with its price-formatted
			// form, together with the other totals.
			List<BillTrans> billTransList = billDetailsConsolDTO.getBillTransList();
			// One BillTransRecord row is added per transaction; a null or empty list hides the
			// whole section.
			if(billTransList != null && billTransList.size()>0){
				LinearLayout bill_detail_adjustmentView= (LinearLayout)findViewById(R.id.bill_detail_adjustmentView);
				bill_detail_adjustmentView.setVisibility(View.VISIBLE);
				for(BillTrans billTrans:billTransList){
					BillTransRecord billTransRecord = new BillTransRecord(this);
					billTransRecord.display(billTrans);
					bill_detail_adjustmentView.addView(billTransRecord);
				}
			}else{
				findViewById(R.id.bill_detail_adjustmentView).setVisibility(View.GONE);
			}
			List<DebitAdjustment> debitAdjustmentList = billDetailsConsolDTO.getDebitAdjustmentList();
			// Debit adjustments fill billDetail_curChargeList; when there are none,
			// billDetail_mCurCharge is hidden instead of that list.
			if(debitAdjustmentList != null && debitAdjustmentList.size()>0){
				LinearLayout bill_detail_adjustmentView= (LinearLayout)findViewById(R.id.billDetail_curChargeList);
				bill_detail_adjustmentView.setVisibility(View.VISIBLE);
				for(DebitAdjustment debitAdjustment:debitAdjustmentList){
					DebitAdjustmentRecord debitAdjustmentRecord = new DebitAdjustmentRecord(this);
					debitAdjustmentRecord.display(debitAdjustment);
					bill_detail_adjustmentView.addView(debitAdjustmentRecord);
				}
			}else{
				findViewById(R.id.billDetail_mCurCharge).setVisibility(View.GONE);
			}
			((TextView) findViewById(R.id.billDetail_mPreviousBalance)).setText(Utils.convertStringToPrice(billDetailsConsolDTO.getPreviousBalance()));
			((TextView) findViewById(R.id.billDetail_mBalForward)).setText(Utils.convertStringToPrice(billDetailsConsolDTO.getCalBalanceFwd()));
			((TextView) findViewById(R.id.billDetail_mCurCharges)).setText(Utils.convertStringToPrice(billDetailsConsolDTO.getAccountNewCharge()));
			((TextView) findViewById(R.id.billDetail_mTotalCharges)).setText(Utils.convertStringToPrice(billDetailsConsolDTO.getTotalBalance()));
			
			List<SummaryFeeGroup> summaryFeeGroups = billDetailsConsolDTO.getSummaryFeeGroupList();
			
			billDetail_mobileNumList = (LinearLayout) findViewById(R.id.billDetail_mobileNumList);
			// One ConsolBillMobileNo row is added per summary fee group; a null list adds nothing
			// and leaves the container empty.
			if(summaryFeeGroups != null){        
				for (SummaryFeeGroup summaryFeeGroup : summaryFeeGroups) {	  
					ConsolBillMobileNo consolBillMobileNo = new ConsolBillMobileNo(this);
					consolBillMobileNo.display(summaryFeeGroup);
					billDetail_mobileNumList.addView(consolBillMobileNo);		                
				}
			}                 
			
			List<BreakdownFeeGroup> breakdownFeeGroups = billDetailsConsolDTO.getBreakdownFeeGroupList();
			billDetail_combAdjustmentList = (LinearLayout) findViewById(R.id.billDetail_combAdjustmentList);             
			// A single ConsolBillAdjDetail is added whenever the list is non-null, even an empty
			// one, and display() receives none of its entries.
			if(breakdownFeeGroups !=null){
				ConsolBillAdjDetail consolBillAdjDetail = new ConsolBillAdjDetail(this);
				consolBillAdjDetail.display();
				billDetail_combAdjustmentList.addView(consolBillAdjDetail);
			}
			
			if("zh".equalsIgnoreCase(locale)){
				// The remark layout is only made visible for a non-empty message; otherwise it
				// keeps the visibility it has in the layout.
				if(!"".equals(billDetailsConsolDTO.getMktMsgChi()) && billDetailsConsolDTO.getMktMsgChi()!=null){
					findViewById(R.id.bill_detail_remark_layout).setVisibility(View.VISIBLE);
					((TextView)findViewById(R.id.bill_detail_remark)).setText(Html.fromHtml(billDetailsConsolDTO.getMktMsgChi()));
				}
			}else{
				if( !"".equals(billDetailsConsolDTO.getMktMsgEng()) && billDetailsConsolDTO.getMktMsgEng()!=null){
					findViewById(R.id.bill_detail_remark_layout).setVisibility(View.VISIBLE);
					((TextView)findViewById(R.id.bill_detail_remark)).setText(Html.fromHtml(billDetailsConsolDTO.getMktMsgEng()));
				}
			}

			// Headings and key amounts are bolded after the text is set, through the shared Utils
			// helper.
			Utils.boldTextView((TextView) findViewById(R.id.billDetail_title));
			Utils.boldTextView((TextView) findViewById(R.id.billDetail_previousCharge));
			Utils.boldTextView((TextView) findViewById(R.id.billDetail_curCharge));
			Utils.boldTextView((TextView) findViewById(R.id.billDetail_pleasePay));
			Utils.boldTextView((TextView) findViewById(R.id.billDetail_dueDate));
			Utils.boldTextView((TextView) findViewById(R.id.billDetail_balForward));
			Utils.boldTextView((TextView) findViewById(R.id.billDetail_curCharges));
			Utils.boldTextView((TextView) findViewById(R.id.billDetail_mPleasePay));
			Utils.boldTextView((TextView) findViewById(R.id.billDetail_mDueDate));
			Utils.boldTextView((TextView) findViewById(R.id.billDetail_mBalForward));
			Utils.boldTextView((TextView) findViewById(R.id.billDetail_mCurCharges));
			
		}
	}


}
