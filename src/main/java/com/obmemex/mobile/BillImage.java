/*
 * Vertical view that shows a bill icon above the bill's date, reformatted for display. The date
 * arrives as yyyyMMdd text, is parsed with English rules, and is then written back out with the
 * bill_date_format string resource. The formatter's locale is Chinese when the device language is
 * zh and English otherwise. The drawable id is kept so click handlers can tell which icon the view
 * was built with.
 */
package com.obmemex.mobile;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class BillImage extends LinearLayout {
	private boolean debug = false;

	private int imgId;
	private ImageView billImg;
	private TextView billDatetv;
	private String displayDate;

	

	public BillImage(Context context, int imgId, String date) {
		super(context);
		// The debug flag only decides whether a parse failure prints its stack trace.
		this.debug = getResources().getBoolean(R.bool.DEBUG);
		
		this.setOrientation(VERTICAL);
		// The 15-pixel right padding keeps neighbouring bill icons apart when several are placed
		// in a row.
		this.setPadding(0, 0, 15, 0);
		this.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		this.imgId = imgId;
		billImg = new ImageView(getContext());
		billImg.setImageResource(imgId);
		billImg.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		// The input pattern is fixed, so the stored date parses the same way whatever the device
		// language.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd",new Locale("en"));
		SimpleDateFormat df2;
        String locale = context.getApplicationContext().getResources().getConfiguration().locale.getLanguage();
		// Only the formatter's locale changes between languages, which affects localized parts
		// such as month names; the pattern itself always comes from the same resource.
		if ("zh".equalsIgnoreCase(locale)) {
			// chinese
			df2 = new SimpleDateFormat( context.getApplicationContext().getResources().getString(R.string.bill_date_format), new Locale("zh"));
        } else {
    		df2 = new SimpleDateFormat( context.getApplicationContext().getResources().getString(R.string.bill_date_format), new Locale("en"));
        }
		try {
			// If the date does not match yyyyMMdd, displayDate is left null and the label below is
			// given that null value.
			displayDate = df2.format(df.parse(date));
		} catch (ParseException e) {
			if (debug) e.printStackTrace();
		}

		billDatetv = new TextView(getContext());
		billDatetv.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		billDatetv.setText(displayDate);
		
		
		
		// Adding order sets the vertical order: icon first, date underneath.
		addView(billImg);
		addView(billDatetv);
	}

	public int getImgId() {
		return imgId;
	}

	public void setImgId(int imgId) {
		this.imgId = imgId;
	}

	public ImageView getBillImg() {
		return billImg;
	}

	public void setBillImg(ImageView billImg) {
		this.billImg = billImg;
	}

}
