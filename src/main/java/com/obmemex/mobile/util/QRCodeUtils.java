/*
 * Shows billing dialogs: a QR payment dialog whose code image is fetched over the network, and a
 * plain account and amount summary dialog. Both entry points store their arguments in static
 * fields, fill the given dialog's views from those fields and then show it. In the QR path,
 * showQRDialog builds a request URL, starts GetQRCodeAsyncTask and shows the dialog at once; when
 * the task reports success, showQRCode swaps the loading view for the image and runs initLayout
 * again. Only one dialog's state is held at a time, because each call overwrites the shared
 * fields.
 */
package com.obmemex.mobile.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmemex.mobile.R;
import com.obmemex.mobile.asynctask.GetQRCodeAsyncTask;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class QRCodeUtils {

	/**
	 * Shared by every method here; the async callback reads these when it fires, so it fills
	 * whichever dialog the latest show call stored.
	 */
	private static Dialog dialog;
	private static ImageView qrCodeImage;
	private static View loadView;
	private static Context ctx;
	private static String _bill_date, _bill_type, _acc_no, request_type;
	private static Double _d_amt, _outstandingbal;
	private static boolean _isBillSummary;

	
	public static void showQRDialog(Context myContext, Dialog myDialog, String bill_date, String acc_no, String bill_type, Double d_amt, Double outstandingbal, int img_size, boolean isBillSummary) {
		boolean debug = myContext.getResources().getBoolean(R.bool.DEBUG);
		DecimalFormat df = new DecimalFormat("00000000.00", DecimalFormatSymbols.getInstance(Locale.US));
		dialog = myDialog;
		String title_lang = Locale.getDefault().getLanguage();
		if ( debug ) Log.d("QRCodeUtils", "title_lang:" + title_lang);
		// Matches substrings of the upper-cased language code, so "en" becomes "EN" and "zh"
		// becomes "ZH", while other codes such as "fr" pass on unchanged in lower case.
		if (title_lang.toUpperCase().indexOf("EN")>=0) {
			title_lang = "EN";
		}
		else if (title_lang.toUpperCase().indexOf("ZH")>=0) {
			title_lang = "ZH";
		}
		// The language tag is passed as a format argument to the app_name string.
		dialog.setTitle(myContext.getString(R.string.app_name,title_lang));
		dialog.getWindow().getAttributes().windowAnimations = android.R.style.Animation_Translucent;
		dialog.setContentView(R.layout.qrcode);
		Button qrcode_btn = (Button) dialog.findViewById(R.id.qrcode_back_btn);
		ctx = myContext;
		_bill_date=bill_date;
		_bill_type=bill_type;
		_acc_no=acc_no;
		_d_amt=d_amt;
		_outstandingbal=outstandingbal;
		_isBillSummary = isBillSummary;
		String mer_code = ctx.getString(R.string.qrcode_merch_code);
		// request_type must be set before the URL is built below, since it becomes the type
		// parameter.
		if ("32".equals(bill_type)) {
			request_type = "MOB";
		}
		// Runs after the fields are stored, because it reads them, and before the image arrives,
		// so the text shows while the code loads.
		initLayout();
		
		qrcode_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		GetQRCodeAsyncTask asyncTask = new GetQRCodeAsyncTask(ctx){
			@Override
			protected void onGetQRCodeAsyncTaskHandler(
					Bitmap image, boolean result,
					String errorTitle, String errorMsg) {
				// A failure while showing the image reports the task's error title and message. A
				// failed request alerts unless errorMsg is the empty string; a null message still
				// alerts.
				if ( result ) {
			    	try {
			    		showQRCode(image);
			    	}
			    	catch(Exception e){
			    		Utils.errAlert(ctx, errorTitle, errorMsg, ctx.getString(R.string.ok));
			    	}
			    }
			    else {
			    	if ( !"".equals(errorMsg) ) {
			    		Utils.errAlert(ctx, errorTitle, errorMsg, ctx.getString(R.string.ok));
			    	}

			    }
			}
		};
		String amt;
		// Zero or negative amounts are encoded as zero. With the US-locale pattern, 123.4 formats
		// as "00000123.40" and becomes "0000012340" once the dot is removed.
		if (d_amt <= 0) {
			amt = df.format(0.00);
		}
		else {
			amt = df.format(d_amt);
		}
		amt = amt.replaceAll("\\.", "");
		
		// The server base comes from the obmemex.server system property, with a fixed fallback,
		// plus a path from resources.
		String url = System.getProperty("obmemex.server", "https://qrcode-service.example") + ctx.getString(R.string.qrcode_url);
		// Dashes are stripped, so "123-456-7" is sent as "1234567".
		String url_acc_no = acc_no.replaceAll("-", "");
		// The data value joins the merchant code, bill type, account digits and the dot-free
		// amount with no separators.
		String qrUrl = url + "?data=" + mer_code + bill_type + url_acc_no + amt + "&width=" + img_size + "&type=" + request_type;
		// The request runs off the UI thread; the dialog shows right after with its loading view
		// until the callback arrives.
		asyncTask.execute(qrUrl);
		
		dialog.show();
	}
	
	private static void showQRCode(Bitmap image){
		// The views are looked up in the current static dialog, which must already have the qrcode
		// layout set.
		qrCodeImage = (ImageView) dialog.findViewById(R.id.qrcode_image);
		loadView = dialog.findViewById(R.id.qrCodeLoading);
		loadView.setVisibility(View.GONE);
		qrCodeImage.setImageBitmap(image);
		qrCodeImage.setVisibility(View.VISIBLE);
		// Runs again to refresh the text fields after the image is placed.
		initLayout();
	}
	private static void initLayout() {
		TextView service_type_txt = (TextView) dialog.findViewById(R.id.qrcode_service_type);
		service_type_txt.setText("");
		
		TextView accNoTxt = (TextView)dialog.findViewById(R.id.qrcode_acc_no_txt);
		TextView billDateTxt = (TextView)dialog.findViewById(R.id.qrcode_bill_date_txt);
		ImageView logoImage = (ImageView) dialog.findViewById(R.id.qrcode_logo);
		
		// The service-type label is cleared first and filled only for bill type "32"; other types
		// leave it blank.
		if ("32".equals(_bill_type))
		{
			service_type_txt.setText(ctx.getString(R.string.qrcode_service_type_mobile));
			request_type = "MOB";
		}
		
		
		TextView bill_date_str = (TextView) dialog.findViewById(R.id.qrcode_bill_date);
		TextView acc_no_str = (TextView) dialog.findViewById(R.id.qrcode_acc_no);
		TextView bill_type_mode_str = (TextView) dialog.findViewById(R.id.qrcode_bill_type_mobile);

		TextView amt_txt = (TextView) dialog.findViewById(R.id.qrcode_amt);
		
		bill_date_str.setText(_bill_date);
		acc_no_str.setText(_acc_no);
		bill_type_mode_str.setText(_bill_type);

		amt_txt.setText(Utils.convertStringToPrice(Utils.convertDoubleToString(_d_amt, 2)));
		
		TextView outstanding_payment_txt = (TextView) dialog.findViewById(R.id.qrcode_outstanding_payment_txt);
		TextView outstanding_payment = (TextView) dialog.findViewById(R.id.qrcode_outstanding_payment);
		// The outstanding balance appears only in bill-summary mode, and a zero or negative
		// balance is shown as 0.
		if (_isBillSummary) {
			if (_outstandingbal > 0) {
				outstanding_payment.setText(Utils.convertStringToPrice(Utils.convertDoubleToString(_outstandingbal, 2)));
			}
			else {
				outstanding_payment.setText(Utils.convertStringToPrice(Utils.convertDoubleToString(0, 2)));
			}
			outstanding_payment_txt.setVisibility(TextView.VISIBLE);
			outstanding_payment.setVisibility(TextView.VISIBLE);
		}
		else {
			outstanding_payment_txt.setVisibility(TextView.GONE);
			outstanding_payment.setVisibility(TextView.GONE);
		}
	}
	// pixel size of a 2.2 cm wide QR code at the screen's horizontal density
	public static int getQRCodePx(Activity act) {
		DisplayMetrics metrics = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// For example, an xdpi of 320 gives 320 × 2.2 / 2.54 ≈ 277.16, which the cast truncates to
		// 277 pixels.
		return (int)(metrics.xdpi * 1.1d * 2d/2.54d);
	}
	
	/**
	 * Uses the same title and outstanding-balance rules as the QR dialog but with the summary
	 * layout. No network request is made, and the dialog is shown at once.
	 */
	public static void showPPSDialog(Context myContext, Dialog myDialog, String acc_no, Double d_amt, Double outstandingbal, boolean isBillSummary) {
		boolean debug = myContext.getResources().getBoolean(R.bool.DEBUG);
		dialog = myDialog;
		ctx = myContext;
		_acc_no=acc_no;
		_d_amt=d_amt;
		_outstandingbal=outstandingbal;
		_isBillSummary = isBillSummary;
		String title_lang = Locale.getDefault().getLanguage();
		if ( debug ) Log.d("QRCodeUtils", "title_lang:" + title_lang);
		if (title_lang.toUpperCase().indexOf("EN")>=0) {
			title_lang = "EN";
		}
		else if (title_lang.toUpperCase().indexOf("ZH")>=0) {
			title_lang = "ZH";
		}
		// The content view is set before the views below are looked up, because findViewById
		// searches the new layout.
		dialog.setContentView(R.layout.mobsumpps);
		dialog.setTitle(myContext.getString(R.string.app_name,title_lang));
		dialog.getWindow().getAttributes().windowAnimations = android.R.style.Animation_Translucent;

		Button mobsumpps_back_btn = (Button) dialog.findViewById(R.id.mobsumpps_back_btn);
		TextView mobsumpps_accno = (TextView)dialog.findViewById(R.id.mobsumpps_accno);
		TextView mobsumpps_amt = (TextView)dialog.findViewById(R.id.mobsumpps_amt);
		TextView outstanding_payment_txt = (TextView) dialog.findViewById(R.id.mobsumpps_outstanding_payment_txt);
		TextView outstanding_payment = (TextView) dialog.findViewById(R.id.mobsumpps_outstanding_payment);
		
		mobsumpps_accno.setText(_acc_no);
		mobsumpps_amt.setText(Utils.convertStringToPrice(Utils.convertDoubleToString(_d_amt, 2)));
		if (_isBillSummary) {
			if (_outstandingbal > 0) {
				outstanding_payment.setText(Utils.convertStringToPrice(Utils.convertDoubleToString(_outstandingbal, 2)));
			}
			else {
				outstanding_payment.setText(Utils.convertStringToPrice(Utils.convertDoubleToString(0, 2)));
			}
			outstanding_payment_txt.setVisibility(TextView.VISIBLE);
			outstanding_payment.setVisibility(TextView.VISIBLE);
		}
		else {
			outstanding_payment_txt.setVisibility(TextView.GONE);
			outstanding_payment.setVisibility(TextView.GONE);
		}
			
		
		mobsumpps_back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	
}
