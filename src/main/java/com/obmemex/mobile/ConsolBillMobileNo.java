/*
 * Compound row showing one summary fee group's mobile number and its formatted total on the
 * consolidated bill screen. display fills both texts and arms the right arrow. A tap on the arrow
 * stores the group on App and swaps the bills activity group content to
 * ConsolBillsDetail2Activity. The click handler casts the context to ConsolBillsDetailActivity, so
 * the row must be built with that activity.
 */
package com.obmemex.mobile;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmemex.mobile.data.billdetail.SummaryFeeGroup;
import com.obmemex.mobile.global.App;
import com.obmemex.mobile.util.Utils;

public class ConsolBillMobileNo extends RelativeLayout {
	private ImageView rightBtn;
	private TextView consolbill_mobile_no;
	private TextView consolbill_amt;
	private Context context;

	public ConsolBillMobileNo(Context context) {
		super(context);
		this.context = context;
		init();
	}
		
	private void init() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout view = (RelativeLayout)inflater.inflate(
				R.layout.consolbillmobileno, null);

		consolbill_mobile_no = ((TextView) view.findViewById(R.id.consolbill_mobile_no));
		consolbill_amt = ((TextView) view.findViewById(R.id.consolbill_amt));
		rightBtn = ((ImageView) view.findViewById(R.id.right_circle));

		addView(view);
	}
	
	/**
	 * The group is final so the listener can capture it. Calling display again replaces the
	 * listener with one bound to the newer group.
	 */
	public void display(final SummaryFeeGroup summaryFeeGroup) {
		consolbill_mobile_no.setText(summaryFeeGroup.getMobileNum());
		consolbill_amt.setText(Utils.convertStringToPrice(summaryFeeGroup.getTotolSummaryFree()));	
		
		rightBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				((App)((ConsolBillsDetailActivity)context).getApplication()).setSummaryFeeGroup(summaryFeeGroup);
				((App)((ConsolBillsDetailActivity)context).getApplication()).getBillsActivityGroup().replaceContentView("consolbillsdetailactivity", new Intent(context, ConsolBillsDetail2Activity.class));
			}
		});
	}
	
	/**
	 * These setters only swap the stored references. They do not add the new views to this layout
	 * or move the listener set by display.
	 */
	public void setRightBtn(ImageView rightBtn) {
		this.rightBtn = rightBtn;
	}
	public ImageView getRightBtn() {
		return rightBtn;
	}

	public void setConsolbill_mobile_no(TextView consolbill_mobile_no) {
		this.consolbill_mobile_no = consolbill_mobile_no;
	}

	public TextView getConsolbill_mobile_no() {
		return consolbill_mobile_no;
	}

	public void setConsolbill_amt(TextView consolbill_amt) {
		this.consolbill_amt = consolbill_amt;
	}

	public TextView getConsolbill_amt() {
		return consolbill_amt;
	}

}
