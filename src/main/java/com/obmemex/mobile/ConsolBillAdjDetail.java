/*
 * Compound row that inflates the consolbilladjdetail layout and keeps its title and right-arrow
 * views. display sets the title to the charge-adjustment string and makes the arrow swap the bills
 * activity group content to ConsolBillsDetail3Activity. Nothing responds to a tap until display is
 * called. The click handler casts the context to ConsolBillsDetailActivity, so the row must be
 * built with that activity.
 */
package com.obmemex.mobile;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmemex.mobile.global.App;

public class ConsolBillAdjDetail extends RelativeLayout {
	private ImageView rightBtn;
	private TextView consolbill_adjdetail_title;
	private Context context;

	public ConsolBillAdjDetail(Context context) {
		super(context);
		this.context = context;
		init();
	}
		
	private void init() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null root, so it is added to this layout as a child by addView below
		// rather than attached during inflation.
		RelativeLayout view = (RelativeLayout)inflater.inflate(
				R.layout.consolbilladjdetail, null);

		consolbill_adjdetail_title = ((TextView) view.findViewById(R.id.consolbill_adj_title));
		rightBtn = ((ImageView) view.findViewById(R.id.right_circle));

		addView(view);
	}
	
	public void display() {
		consolbill_adjdetail_title.setText(R.string.BTN_CHARGE_ADJ);	
		
		rightBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				((App)((ConsolBillsDetailActivity)context).getApplication()).getBillsActivityGroup().replaceContentView("consolbillsdetailactivity", new Intent(context, ConsolBillsDetail3Activity.class));
			}
		});
	}
	
	/**
	 * Only swaps the stored reference; display sets its listener on whichever view is held when
	 * display runs.
	 */
	public void setRightBtn(ImageView rightBtn) {
		this.rightBtn = rightBtn;
	}
	public ImageView getRightBtn() {
		return rightBtn;
	}

	public TextView getConsolbill_adjdetail_title() {
		return consolbill_adjdetail_title;
	}

	public void setConsolbill_adjdetail_title(TextView consolbill_adjdetail_title) {
		this.consolbill_adjdetail_title = consolbill_adjdetail_title;
	}

}
