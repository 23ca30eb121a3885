/*
 * Row view for one bill transaction, showing its name, amount and date. The constructor inflates
 * the billtransreocrd layout and keeps its three text views; display then fills them from a
 * BillTrans. The name is the Chinese one when the device language is zh and the English one
 * otherwise. The amount goes through Utils.convertStringToPrice, and the date is changed from a
 * two-digit-year form to a four-digit-year form.
 */
package com.obmemex.mobile;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmemex.mobile.data.billdetail.BillTrans;
import com.obmemex.mobile.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class BillTransRecord extends RelativeLayout {
	private boolean debug = false;

	private TextView billDetail_adustment;

	private TextView billDetail_mAdustment;

	private TextView billDetail_adustment_date;

	private Context context;

	public BillTransRecord(Context context) {
		super(context);
		// The debug flag only decides whether a date failure is logged.
		this.debug = getResources().getBoolean(R.bool.DEBUG);
		this.context = context;
		init();
	}

	private void init() {
		// The layout is inflated with no parent, so it is attached by hand at the end of init
		// rather than during inflation.
		RelativeLayout view = (RelativeLayout) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.billtransreocrd, null);

		// The text views are looked up on the inflated tree itself, which works before that tree
		// is added to this view.
		billDetail_adustment = (TextView) view
				.findViewById(R.id.billDetail_adustment);

		billDetail_mAdustment = (TextView) view
				.findViewById(R.id.billDetail_mAdustment);

		billDetail_adustment_date = (TextView) view
				.findViewById(R.id.billDetail_adustment_date);

		// The inflated layout becomes this view's only child, so every display call writes into
		// that one tree.
		addView(view);
	}

	public void display(BillTrans billTrans) {
		// df is the output pattern and df2 the input pattern: a dd/MM/yy transaction date is
		// parsed by df2 and written out by df as dd/MM/yyyy, with the two-digit year expanded to
		// four digits.
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy", new Locale(
				"en"));
		SimpleDateFormat df2 = new SimpleDateFormat("dd/MM/yy", new Locale("en"));
        String locale = context.getApplicationContext().getResources().getConfiguration().locale.getLanguage();
		if ("zh".equalsIgnoreCase(locale)) {
			billDetail_adustment.setText(billTrans.getChiName());
        } else {
			billDetail_adustment.setText(billTrans.getEngName());
        }
			
		// The amount is set before the date, so a bad date still leaves the name and amount filled
		// in.
		billDetail_mAdustment.setText(Utils.convertStringToPrice(billTrans
				.getTransAmt()));

		try {
			billDetail_adustment_date.setText(df.format(df2.parse(billTrans
					.getTransDate())));
		} catch (Exception e) {
			if (debug) Log.e("BillTransRecord.display()",
							e.toString());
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
