/*
 * Compound row for one breakdown fee group on the consolidated-bill adjustment screen. display
 * shows the group's mobile number and its first summary fee. It then scans the group's fee items
 * for adjustments and adds a name line plus a date/charge row for each nonzero one to the
 * collapsible toggle view. It also wires the toggle button to show and hide that view. The locale
 * lookup casts the context to ConsolBillsDetail3Activity, so the row must be built with that
 * activity.
 */
package com.obmemex.mobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmemex.mobile.data.billdetail.BreakdownFeeGroup;
import com.obmemex.mobile.data.billdetail.SummaryFeeItem;
import com.obmemex.mobile.global.App;
import com.obmemex.mobile.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ConsolBillAdjDetail2 extends RelativeLayout {
	private TextView con_bill_detail_adj_mMobileNo;
	private TextView con_bill_detail_adj_mCharges;
	private Context context;
	private ImageView billDetailAdj_serviceToggleBtn;
	private LinearLayout billDetailAdj_serviceToggleView;

	public ConsolBillAdjDetail2(Context context) {
		super(context);
		this.context = context;
		init();
	}
		
	private void init() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout view = (RelativeLayout)inflater.inflate(
				R.layout.consolbilladjdetail2, null);

		con_bill_detail_adj_mMobileNo = ((TextView) view.findViewById(R.id.con_bill_detail_adj_mMobileNo));
		con_bill_detail_adj_mCharges = ((TextView) view.findViewById(R.id.con_bill_detail_adj_mCharges));
		billDetailAdj_serviceToggleBtn = ((ImageView) view.findViewById(R.id.billDetailAdj_serviceToggleBtn));
		billDetailAdj_serviceToggleView = (LinearLayout) view.findViewById(R.id.billDetailAdj_serviceToggleView);
		addView(view);
	}
	
	public void display(BreakdownFeeGroup breakdownFeeGroup) {
		con_bill_detail_adj_mMobileNo.setText(breakdownFeeGroup.getMobileNum());
		// Uses the first entry of getSummaryFeeList as the row's charge, so that list must hold at
		// least one entry.
		con_bill_detail_adj_mCharges.setText(Utils.convertStringToPrice(breakdownFeeGroup.getSummaryFeeList().get(0).getFee()));
		
		String locale=((App)((ConsolBillsDetail3Activity)context).getApplication()).getResources().getConfiguration().locale.getLanguage();
		
		Double totalPaymentAmount=0.00;
		List<SummaryFeeItem> bdSummaryFeeItems = null;
		if(breakdownFeeGroup != null) { 
			
			bdSummaryFeeItems = breakdownFeeGroup.getSummaryFeeItemList();
		}
		List<SummaryFeeItem> adjustItems = new ArrayList<SummaryFeeItem>();
		Double adjustFee = 0.00;
		if(bdSummaryFeeItems != null){
			for(SummaryFeeItem bdSummaryFeeItem : bdSummaryFeeItems){	
				Double fee = 0.00;
				try {
					// Fee type 6000 marks adjustment items
					if ("6000".equals(bdSummaryFeeItem.getFeeType())) {
						if(bdSummaryFeeItem.getFee() != null) {
							// If converting or parsing a fee throws, the catch skips that item, so
							// it is neither listed nor added to adjustFee.
							fee = Double.valueOf(Utils.convertPriceToString(bdSummaryFeeItem.getFee()));
							// A zero adjustment adds nothing to the sum and gets no row of its
							// own.
							if(fee!=0.00){
								adjustItems.add(bdSummaryFeeItem);
							}
						}
						adjustFee+=fee;
					}
				} catch (Exception e) {
					
				}
				
			}
		}
		
		// Rows are built only when the adjustments do not net to zero. For example, +50 and -50
		// sum to 0, so neither is shown even though both are nonzero.
		if(adjustFee!=0.00){

			for(SummaryFeeItem adjustItem : adjustItems){
				TextView adjustName = getTextView(billDetailAdj_serviceToggleView.getContext());
				// Under a "zh" locale the Chinese name is used unless it is null or empty, in
				// which case the English name is used. Every other locale uses the English name.
				adjustName.setText("zh".equalsIgnoreCase(locale) ? (adjustItem.getChiName() != null && !"".equals(adjustItem.getChiName())) ? adjustItem.getChiName() : adjustItem.getEngName() : adjustItem.getEngName());
				adjustName.setPadding(0, 10, 0, 0);
				billDetailAdj_serviceToggleView.addView(adjustName);
				RelativeLayout relativeLayout = new RelativeLayout(billDetailAdj_serviceToggleView.getContext());
				relativeLayout.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT , LayoutParams.WRAP_CONTENT));

				TextView adjustDate = getTextView(relativeLayout.getContext());
				// Shows "start - end" when an end date is present and non-empty, otherwise the
				// start date alone.
				if (adjustItem.getEndDate() != null && !adjustItem.getEndDate().equals("")) {
					adjustDate.setText(adjustItem.getStartDate()+" - "+ adjustItem.getEndDate());
				} else {
					adjustDate.setText(adjustItem.getStartDate());
				}
				adjustDate.setId(Utils.getUniqueId());
				TextView adjustCharge = getTextView(relativeLayout.getContext());
				adjustCharge.setText(Utils.convertStringToPrice(adjustItem.getFee()));
				
				// The date is pinned to the left and the charge to the right of the full-width
				// row.
				android.widget.RelativeLayout.LayoutParams contentRelativeLayout = new android.widget.RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				contentRelativeLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				relativeLayout.addView(adjustDate, contentRelativeLayout);
				
				android.widget.RelativeLayout.LayoutParams contentRelativeLayout1 = new android.widget.RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				contentRelativeLayout1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				relativeLayout.addView(adjustCharge, contentRelativeLayout1);
				
				billDetailAdj_serviceToggleView.addView(relativeLayout);
				
				// Listing any adjustment expands the view and shows the up arrow. With none, both
				// keep their layout defaults.
				billDetailAdj_serviceToggleView.setVisibility(View.VISIBLE);
				billDetailAdj_serviceToggleBtn.setImageResource(R.drawable.up_circle);
			}
		}
		billDetailAdj_serviceToggleBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Flips between VISIBLE and GONE, and the icon follows: down_circle when hidden,
				// up_circle when shown.
				billDetailAdj_serviceToggleView.setVisibility(billDetailAdj_serviceToggleView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
				billDetailAdj_serviceToggleBtn.setImageResource(billDetailAdj_serviceToggleView.getVisibility() == View.GONE ? R.drawable.down_circle : R.drawable.up_circle);
			}
		});
	}
	
	/**
	 * Every adjustment TextView is sized to wrap its content.
	 */
	private TextView getTextView(Context ctx){
		TextView textView = new TextView(ctx);
		textView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		return textView;
	}
}
