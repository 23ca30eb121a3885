/*
 * Shows one debit adjustment from a bill as a row: its name in Chinese or English by the current
 * language, its amount formatted by Utils, and its date rewritten from a two-digit to a four-digit
 * year. The layout is inflated once in the constructor, after which display fills the three text
 * views; the getters and setters expose those views.
 */
package com.obmemex.mobile;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmemex.mobile.data.billdetail.DebitAdjustment;
import com.obmemex.mobile.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DebitAdjustmentRecord extends RelativeLayout {
	
	private Context context;
	private TextView billDetail_adustment;
	private TextView billDetail_mAdustment;
	private TextView billDetail_adustment_date;
	private boolean debug = false;
	
	public DebitAdjustmentRecord(Context context) {
		super(context);
		this.context = context;
		// The debug flag from resources only decides whether date parse errors are logged.
		debug = context.getResources().getBoolean(R.bool.DEBUG);
		init();
	}
	
	private void init(){
		RelativeLayout view = (RelativeLayout) ( (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) ).inflate(R.layout.billtransreocrd, null);
		billDetail_adustment = (TextView) view.findViewById(R.id.billDetail_adustment);
		billDetail_mAdustment = (TextView) view.findViewById(R.id.billDetail_mAdustment);
		billDetail_adustment_date = (TextView) view.findViewById(R.id.billDetail_adustment_date);
		this.addView(view);
	}
	
	public void display(DebitAdjustment debitAdjustment){
		
		// Both formats use the English locale, so parsing and output do not depend on the device
		// language.
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy", new Locale("en"));
		SimpleDateFormat df2 = new SimpleDateFormat("dd/MM/yy", new Locale("en"));
		String lang = context.getApplicationContext().getResources().getConfiguration().locale.getLanguage();
		
			if("zh".equalsIgnoreCase(lang)){
				billDetail_adustment.setText(debitAdjustment.getChiName());
			}else{
				billDetail_adustment.setText(debitAdjustment.getEngName());
			}
					
			billDetail_mAdustment.setText(Utils.convertStringToPrice(debitAdjustment.getTransAmt()));

			try{
				// A transaction date such as day/month/two-digit-year is parsed with df2 and
				// written back by df with all four year digits.
				billDetail_adustment_date.setText(df.format(df2.parse(debitAdjustment.getTransDate())));
			}catch(Exception e){
				if(debug)
					Log.e("DebitAdjustmentRecord.display()", e.toString());
			}
	}
	
	public TextView getBillDetail_adustment() {
		return billDetail_adustment;
	}
	public void setBillDetail_adustment(TextView billDetail_adustment) {
		this.billDetail_adustment = billDetail_adustment;
	}
	public TextView getBillDetail_mAdustment() {
		return billDetail_mAdustment;
	}
	public void setBillDetail_mAdustment(TextView billDetail_mAdustment) {
		this.billDetail_mAdustment = billDetail_mAdustment;
	}
	public TextView getBillDetail_adustment_date() {
		return billDetail_adustment_date;
	}
	public void setBillDetail_adustment_date(TextView billDetail_adustment_date) {
		this.billDetail_adustment_date = billDetail_adustment_date;
	}
	
	
	
}
