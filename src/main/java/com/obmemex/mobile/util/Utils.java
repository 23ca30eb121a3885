/*
 * Static helpers for an Android client: dialogs, price, number and date formatting, version
 * checks, device identity, sorting of usage items, and passphrase-based AES encryption. State is
 * shared through static fields. getContext stores myContext, which isVersionUptodate and
 * toLocaleDateString later read, so getContext must run before toLocaleDateString. The single
 * dialog field pairs showProgressDialog with dismissProgressDialog, and its cancel listener
 * notifies observers registered through addObserver. encrypt and decrypt derive the same key from
 * a passphrase salted with ANDROID_ID, and byteArrToString and stringToByteArr turn byte arrays
 * into "##"-joined text and back.
 */
package com.obmemex.mobile.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.obmemex.mobile.R;
import com.obmemex.mobile.data.billlist.G3ViewBillDTOList;
import com.obmemex.mobile.data.usage.DataUsageWS;
import com.obmemex.mobile.data.usage.DisplayServiceItem;
import com.obmemex.mobile.global.App;
import com.obmemex.mobile.global.AppShareValue;
import com.obmemex.mobile.widget.RichProgressBar;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observer;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class Utils {

	/**
	 * Starts false and is overwritten from R.bool.DEBUG by initAppShareValue and, once myContext
	 * is set, by isVersionUptodate; it gates every Log.d call here.
	 */
	private static boolean debug = false;
	private static final String TAG = Utils.class.getSimpleName();
	private static final String CIPHER_ALGORITHM = "AES/CBC/PKCS5Padding";
	private static final String PBE_ALGORITHM = "PBEWithSHA256And256BitAES-CBC-BC";
	/**
	 * The IV must be exactly 16 bytes, one AES block, or Cipher.init rejects it; changing these
	 * bytes also stops earlier ciphertexts from decrypting.
	 */
	private static final byte[] iv = "compccwmyaccount".getBytes();
	/**
	 * The key size and the iteration count both feed the key derivation, so changing either one
	 * derives a different key and old data no longer decrypts.
	 */
	private static final int KEY_SIZE = 256;
	private static final int NUM_OF_ITERATIONS = 1000;
	/**
	 * Splits the decimal byte values in byteArrToString output; stringToByteArr splits on the same
	 * text, so both must use this one constant.
	 */
	private static final String converterDelimitator = "##"; 
	private static String androidId = null;

	private static Context myContext = null;
	/**
	 * Counter for getUniqueId; the first call returns 1.
	 */
	private static int id = 1;
	/**
	 * Holds at most one progress dialog; the dialog's own dismiss listener resets it to null.
	 */
	private static ProgressDialog dialog = null;
	private static ObservableComposite observable = new ObservableComposite();


	/**
	 * Returns display density, the pixels per dp; 2.0 means 10dp spans 20 pixels.
	 */
	public static float getScaleFactor(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.density;
	}

	/**
	 * Stores the application context only on the first call and returns the argument unchanged.
	 */
	public static Context getContext(Context c) {
		if (myContext == null) {
			myContext = c.getApplicationContext();
		}
		return c;
	}

	public static int getUniqueId() {
		// Post-increment gives 1, 2, 3…; past Integer.MAX_VALUE the count wraps to negative
		// values.
		return id ++;
	}

	public static void alert(Context ctx, String msg, String button) {
		alert(ctx, ctx.getApplicationContext().getResources().getString(R.string.alert), msg, button);
	}

	public static void alert(Context ctx, String title, String msg, String button) {
		final Context ctxFinal = ctx;
		AlertDialog.Builder builder = new AlertDialog.Builder(ctxFinal);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setNeutralButton(button, new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface arg0, final int arg1) {

			}
		});
		AlertDialog ad = builder.create();
		// Taps outside the dialog do not close it, so only the button or the back key does.
		ad.setCanceledOnTouchOutside(false);
		ad.show();

	}

	public static void errAlert(Context ctx, String title, String message, String okLabel) {
		final Context ctxFinal = ctx;
		AlertDialog.Builder builder = new AlertDialog.Builder(ctxFinal);
		// An empty title shows the bare message; any other title is appended in brackets on its
		// own line, e.g. "Timeout\n[E01]". A null title is not empty and prints as "null".
		if("".equalsIgnoreCase(title)) {
			builder.setMessage(message);
		} else {
			builder.setMessage(String.format("%s\n[%s]", message, title));
		}
		builder.setNeutralButton(okLabel, new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface arg0, final int arg1) {

			}
		});
		AlertDialog ad = builder.create();
		ad.setCanceledOnTouchOutside(false);
		ad.show();

	}

	/**
	 * Alert for an invalid session; pressing the button logs the user out.
	 * */
	public static void ivsess_alert(final Application application, Context ctx, String title, String message, String okLabel) {
		final Context ctxFinal = ctx;
		AlertDialog.Builder builder = new AlertDialog.Builder(ctxFinal);
		if("".equalsIgnoreCase(title)) {
			builder.setMessage(message);
		} else {
			builder.setMessage(String.format("%s\n[%s]", message, title));
		}
		// The button is the only action that calls App.logoutHandler; this casts the Application
		// to App, so it must be that class.
		builder.setNeutralButton(okLabel, new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface arg0, final int arg1) {
				((App) application).logoutHandler();
			}
		});
		final AlertDialog ad = builder.create();

		ad.setCanceledOnTouchOutside(false);

		ad.show();
	}

	/**
	 * Truncate a String that if contains dot, just display number in front of dot. 
	 * (6101114X.(*1) => 6101114X) (2333345Y0 => 2333345Y0) (101X.(*1)=>101X)
	 * */
	public static String truncateStringDot(String num) {
		// Null input throws inside the try and is returned as null; without a dot the string comes
		// back whole.
		try {
			if( num.indexOf(".") != -1) 
				num = num.substring(0, num.indexOf("."));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return num;
	}

	/**
	 * Convert PCS account number into the format "01-234567-890X-XX" from "01234567890XXX"
	 * */
	public static String convertAcctFormat(String num) {
		// Input shorter than 14 characters throws StringIndexOutOfBounds, which is caught, and the
		// original string is returned; characters after the 14th are dropped.
		try {
			num = num.substring(0, 2) + "-" 
					+ num.substring(2, 8) + "-"
					+ num.substring(8, 12) + "-"
					+ num.substring(12, 14);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return num;
	}

	/**
	 * Convert double to decimal 
	 * */
	public static String convertDoubleToString(double num, int i) {
		// The String.valueOf result is the fallback returned if building or applying the pattern
		// fails.
		String string = "";
		try {
			string = String.valueOf(num);
			// One zero per requested place, so i=2 gives "#0.00" and 3.14159 formats as "3.14".
			String numberFormat = "#0.";
			for (int j = 0; j < i; j++) {
				numberFormat += "0";
			}
			DecimalFormat decimalFormat = new DecimalFormat(numberFormat);
			string = decimalFormat.format(num);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return string;
	}

	/**
	 * display price friendly
	 * */
	public static String convertStringToPrice(String price) {
		DecimalFormat myFormatter = new DecimalFormat("$###,##0.00");
		try {
			// "1234.5" becomes "$1,234.50"; unparseable input such as "abc" falls back to "$abc".
			price = myFormatter.format(parseDouble(price));
		} catch (Exception e) {
			e.printStackTrace();
			price = "$" + price;
		}
		return price;
	}

	/**
	 * convert String to Double float
	 * */
	public static double parseDouble(String price) throws Exception {
		// Strips outer whitespace, dollar signs and commas, so "$1,234.50" parses as 1234.5; parse
		// errors are rethrown to the caller.
		price = price.trim()
				.replace("$", "")
				.replace(",", "");
		try {
			return Double.parseDouble(price);
		} catch (Exception e) {
			throw e;
		}

	}

	/**
	 * convert string "$68.00" to 68.00
	 * */
	public static String convertPriceToString(String price) {
		// replaceAll takes a regex, so the dollar sign is escaped; "$1,068.00" becomes "1068.00"
		// and null passes through.
		return price != null ? removeAllCommas(price.replaceAll("\\$", "")) : price;
	}

	/**
	 * remove all commas
	 * */
	public static String removeAllCommas(String price) {
		return price.replaceAll(",", "");
	}

	public static void addObserver(Observer o){
		observable.addObserver(o);
	}
	public static void removeObserver(Observer o){

		observable.deleteObserver(o);

	}

	/**
	 * display progress dialog
	 * */
	public static void showProgressDialog(Context ctx) {
		// Only one dialog is shown at a time; a second call is ignored until the first is
		// dismissed and onDismiss clears the field.
		if(ctx != null && dialog == null) {
			// Empty title, indeterminate and cancelable, so the back key cancels it and cancelling
			// triggers the listener below.
			dialog = ProgressDialog.show(ctx, "", 
					ctx.getApplicationContext().getResources().getString(R.string.please_wait), true, true);

			dialog.setCanceledOnTouchOutside(false);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface arg0) {

					// setChanged must come before notifyObservers, or Observable skips the
					// notification; registered observers receive the " *** CANCELED *** " string.
					observable.setChanged();
					observable.notifyObservers(" *** CANCELED *** ");
					observable.clearChanged();

				}
			});


			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface arg0) {
					// Clearing the field here is what allows showProgressDialog to create a new
					// dialog.
					dialog = null;
				}
			});
		}

	}

	/**
	 * dismiss progress dialog
	 * */
	public static void dismissProgressDialog() {
		if (dialog != null) {
			try {
				// Any exception from dismiss is swallowed and logged only in debug mode.
				dialog.dismiss();
			} catch(Exception e) {
				if(debug) Log.d(TAG, "dismissProgressDialog error: , Exception:" + e.toString());
			}
		}
	}

	/**
	 * check version 
	 * */
	public static boolean isVersionUptodate (String curVer, String serVer) throws Exception {
		boolean retObj = false;

		if(myContext!=null) {
			debug = myContext.getResources().getBoolean(R.bool.DEBUG);
		}

		// Counts dots as the length lost when they are removed, e.g. "1.2.3" has 2.
		int lenCur=curVer.length()-curVer.replaceAll("\\.", "" ).length();
		int lenSer=serVer.length()-serVer.replaceAll("\\.", "" ).length();
		if(debug) Log.d("", "current="+curVer);
		if(debug) Log.d("", "server="+serVer);
		if((lenCur==1 || lenCur==2) && (lenSer==1 || lenSer==2)){
			retObj = compareVersions(curVer, serVer)>=0;
		} else{ 
			retObj = true;	
		}		
		return retObj; 
	}

	/** Compares dotted versions part by part as numbers; a missing part counts as 0. */
	private static int compareVersions(String curVer, String serVer) {
		String[] cur = curVer.split("\\."), ser = serVer.split("\\.");
		for (int i = 0; i < Math.max(cur.length, ser.length); i++) {
			// Parts that are not numbers throw NumberFormatException out through
			// isVersionUptodate; "1.2" against "1.2.0" compares 0 with 0 and gives 0.
			int diff = Integer.parseInt(i < cur.length ? cur[i] : "0") - Integer.parseInt(i < ser.length ? ser[i] : "0");
			if (diff != 0) {
				return diff;
			}
		}
		return 0;
	}

	public static void boldTextView(TextView tv) {
		tv.getPaint().setFakeBoldText(true);
	}

	public static String getLatestDate(List<G3ViewBillDTOList> g3ViewBillDTOList) throws Exception {
		String latestDate = null;
		// Null or empty lists return null; dates are compared as integers, so "20160513" beats
		// "20160420", and the first of equal dates is kept.
		if(g3ViewBillDTOList != null && g3ViewBillDTOList.size() > 0) {
			for(int i = 0; i < g3ViewBillDTOList.size(); i++) {
				if(latestDate == null || (Integer.parseInt(g3ViewBillDTOList.get(i).getBillDate()) > Integer.parseInt(latestDate))) {
					latestDate = g3ViewBillDTOList.get(i).getBillDate();
				}
			}
		}
		return latestDate;
	}

	public static InputFilter lowerCaseInputFilter() {

		InputFilter lowerFilter  = new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {

				// A non-null return replaces the inserted text with this lowercase version.
				return source.toString().toLowerCase();

			}
		};

		return lowerFilter;
	}

	//use this to convert a date string of the given pattern into the locale date format
	public static String toLocaleDateString(String dateString, String patternString) {
		// The input is parsed with English month and day names; the output pattern comes from
		// resources and is formatted in the device's default locale.
		SimpleDateFormat sdf = new SimpleDateFormat(patternString, Locale.ENGLISH);

		// Reads myContext with no null check, so getContext must have been called first.
		String patternStr = myContext.getResources().getString(R.string.pcd_settle_date_format);
		myContext.getResources().getConfiguration().locale.getLanguage();

		try {
			// If parsing fails, the original dateString is returned unchanged.
			Date d = sdf.parse(dateString);
			SimpleDateFormat sdf1 = new SimpleDateFormat(patternStr);
			dateString = sdf1.format(d);
		} catch(Exception e) {
			if(debug) Log.d(TAG, "toLocaleDateString error: dateString=" + dateString+
					", patternString=" + patternString+
					", Exception:" + e.toString());
		}

		return dateString;
	}

	//use this to convert date fields of yyyyMMddHHmmss to any supported date format
	//toDateString(String dateString, String patternString, String outPatternString)
	//  where patternString is yyyyMMddHHmmss
	//  outPatternString is the format you want for the date
	//example: String reformated_date_string = toDateString("20160513164700", "yyyyMMddHHmmss", "yyyy-MM-dd HH-mm-ss");
	public static String toDateString(String dateString, String patternString, String outPatternString) {
		SimpleDateFormat sdf = new SimpleDateFormat(patternString, Locale.ENGLISH);

		try {
			// If parsing fails, the original dateString is returned unchanged; the output uses the
			// default locale.
			Date d = sdf.parse(dateString);
			SimpleDateFormat sdf1 = new SimpleDateFormat(outPatternString);
			dateString = sdf1.format(d);
		} catch(Exception e) {
			if(debug) Log.d(TAG, "toLocaleDateString error: dateString=" + dateString+
					", patternString=" + patternString+
					", Exception:" + e.toString());
		}

		return dateString;
	}

	public static String inputStreamToString(InputStream is) throws Exception {
		// Reads with the platform default charset and leaves the stream open for the caller to
		// close.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			// Every line, the last included, gets "\n", so "a\r\nb" becomes "a\nb\n".
			sb.append(line + "\n");
		}

		return sb.toString();
	}

	public static int getColorFromARGB(int alpha, int red, int green, int blue) {
		String[] strColor = new String[4];
		strColor[0] = Integer.toHexString(alpha);
		strColor[1] = Integer.toHexString(red);
		strColor[2] = Integer.toHexString(green);
		strColor[3] = Integer.toHexString(blue);
		for(int i = 0; i < strColor.length; i++) {
			if(strColor[i].length() == 1) {
				// Pads each component to two hex digits: (153,0,204,0) gives "#9900cc00". A
				// component outside 0–255 makes the string longer, and Color.parseColor rejects
				// it.
				strColor[i] = "0" + strColor[i];
			}
		}
		return Color.parseColor("#" +
				strColor[0] + 
				strColor[1] + 
				strColor[2] + 
				strColor[3]);
	}

	public static void setRichUsageProgressBar(Context ctx, RichProgressBar progressBar, int progress, int max) {

		// The default fill is green 0,204,0, drawn at alpha 153 by the overload.
		setRichUsageProgressBar(ctx, progressBar, progress, max, 0, 204, 0);
	}

	public static void setRichUsageProgressBar(Context ctx, RichProgressBar progressBar, int progress, int max,
			int colorR, int colorG, int colorB) {
		final float scale = ctx.getResources().getDisplayMetrics().density; 
		// A 5dp corner radius in pixels, e.g. 10px at density 2; the array repeats it as the x and
		// y radius of all four corners.
		float conner = 5F * scale;

		float[] roundedCorners = new float[] { conner, conner, conner, conner, conner, conner, conner, conner };

		// A zero max hides the bar, but the drawable and values are still applied below.
		if(max == 0) {
			progressBar.setVisibility(View.GONE);
		}

		ShapeDrawable pgDrawable = new ShapeDrawable(new RoundRectShape(roundedCorners, null, null));
		pgDrawable.getPaint().setColor(Utils.getColorFromARGB(153, colorR, colorG, colorB));
		// Left gravity with horizontal clipping reveals the rounded shape from the left in
		// proportion to the drawable's level.
		ClipDrawable clipDrawable = new ClipDrawable(pgDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
		progressBar.setProgressDrawable(clipDrawable);
		progressBar.setProgress(1);
		progressBar.setMax(max);
		progressBar.setProgress(progress);

	}

	public static String formatNumber(double num) {
		DecimalFormat myFormatter = new DecimalFormat(
				"#,###,###,###,###,###");
		// No fraction digits, so 1234567.6 becomes "1,234,568".
		return myFormatter.format(num);
	}

	public static String formatNumber(String num) {
		try {
			// Unparseable input, or null, is returned unchanged.
			num =  Utils.formatNumber(Double.parseDouble(num));
		} catch(Exception e) {}
		return num;
	}
	
	public static String formatMbToGb(double num) {
		DecimalFormat myFormatter = new DecimalFormat(
				"###.#");
		// Divides by 1024 and keeps at most one decimal: 1536 gives "1.5" and 2048 gives "2".
		return myFormatter.format(num/1024);
	}
	
	private static String getUUID(Context ctx) {
		final TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);

		// The "null" strings stay if the telephony calls throw, and also if they return null,
		// since "" + null is "null".
		String tmDevice = "null", tmSerial = "null";
		try {
			tmDevice = "" + tm.getDeviceId();
			tmSerial = "" + tm.getSimSerialNumber();
		} catch (SecurityException e) {
			// Without READ_PHONE_STATE (a runtime grant from API 23) the UUID rests on ANDROID_ID alone.
		}
		final String androidId = "" + android.provider.Settings.Secure.getString(ctx.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);

		// ANDROID_ID's hash fills the high 64 bits and the two telephony hashes the low 64, so the
		// same device and permission state always yield the same UUID.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String uuid = deviceUuid.toString();

		return uuid;
	}

	private static String getDeviceName(Context ctx) {
		String deviceName = Build.MANUFACTURER + Build.PRODUCT;

		return deviceName;
	}

	private static String getDeviceModel(Context ctx) {
		return Build.MODEL;
	}

	private static String getManufacturerDeviceModel(Context ctx) {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// Avoids repeating the maker: maker "abc" with model "X1" gives "Abc X1", while model "abc
		// X1" gives "Abc X1" too.
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}

	private static String capitalize(String s) {
		// Null or empty gives "", and only the first character is ever changed.
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	} 

	/**
	 * Must run before anything reads AppShareValue's device fields, since it is what fills them.
	 */
	public static void initAppShareValue(Context ctx) {
		debug = ctx.getResources().getBoolean(R.bool.DEBUG);
		AppShareValue.uuid = getUUID(ctx);
		AppShareValue.deviceName = getDeviceName(ctx);
		AppShareValue.deviceModel = getDeviceModel(ctx);
		AppShareValue.manufacturerDeviceModel = getManufacturerDeviceModel(ctx);

		if(debug) Log.d(TAG, "initAppShareValue--deviceName:" + AppShareValue.deviceName);
		if(debug) Log.d(TAG, "initAppShareValue--deviceModel:" + AppShareValue.deviceModel);
		if(debug) Log.d(TAG, "initAppShareValue--manufacturerDeviceModel:" + AppShareValue.manufacturerDeviceModel);
	}
	
	public static void processUsageList(Context context, DataUsageWS dataUsageWS) {
		List<DisplayServiceItem> displayServiceItemList = dataUsageWS.getDisplayServiceItemList();
		List<DisplayServiceItem> mainPageLocalServiceList = new LinkedList<DisplayServiceItem>();
		List<DisplayServiceItem> mainPageRoamServiceList = new LinkedList<DisplayServiceItem>();
		Map<String, List<DisplayServiceItem>> secPageServiceList = new HashMap<String, List<DisplayServiceItem>>();

		for(DisplayServiceItem displayServiceItemObj : displayServiceItemList) {
			// Main-page items go to the local or roaming list by region, case-insensitive;
			// main-page items in any other region are left out of every list.
			if("Y".equalsIgnoreCase(displayServiceItemObj.getShowInMainPage())) { //main page
				if("LOCAL".equalsIgnoreCase(displayServiceItemObj.getRegion())) {  //local
					mainPageLocalServiceList.add(displayServiceItemObj);
					continue;
				} else if("ROAMING".equalsIgnoreCase(displayServiceItemObj.getRegion())) {  //roaming
					mainPageRoamServiceList.add(displayServiceItemObj);
				}
			} else {  //second page
				// Other items are grouped by region in input order; a null region is a valid
				// HashMap key and becomes its own group.
				List<DisplayServiceItem> tmpList = secPageServiceList.get(displayServiceItemObj.getRegion());
				if(tmpList == null) {
					tmpList = new LinkedList<DisplayServiceItem>();
				}
				tmpList.add(displayServiceItemObj);
				secPageServiceList.put(displayServiceItemObj.getRegion(), tmpList);
			}
		}

		((App)(context.getApplicationContext())).setMainPageLocalServiceList(mainPageLocalServiceList);
		((App)(context.getApplicationContext())).setMainPageRoamServiceList(mainPageRoamServiceList);
		((App)(context.getApplicationContext())).setSecPageServiceList(secPageServiceList);
	}
	
	/**
	 * encryption
	 * */
	final public static byte[] encrypt(String inString, String message, Context cxt) {
		byte codeByte[] = null;
		try {
			// The salt is the device ID, so a ciphertext decrypts only with the same passphrase on
			// a device with the same ID.
			byte[] salt = getDeviceID(cxt).getBytes();
			PBEKeySpec pbeKeySpec = new PBEKeySpec(inString.toCharArray(), salt, NUM_OF_ITERATIONS, KEY_SIZE);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(PBE_ALGORITHM);
			SecretKey tempKey = keyFactory.generateSecret(pbeKeySpec);
			// The PBE output's raw bytes are used directly as the AES key; the PBE algorithm name
			// must be offered by an installed provider, or getInstance throws.
			SecretKey secretKey = new SecretKeySpec(tempKey.getEncoded(), "AES");
			IvParameterSpec ivSpec = new IvParameterSpec(iv);
			Cipher encCipher = Cipher.getInstance(CIPHER_ALGORITHM);
			encCipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
			// Any failure, including a null passphrase or message, is caught and returns null.
			codeByte = encCipher.doFinal(message.getBytes());

		} catch (Exception e) {
			e.printStackTrace();
			codeByte = null;
		}
		return codeByte;
	}

	/**
	 * decryption
	 * */
	final public static String decrypt(String inString, byte[] ba, Context cxt) {
		String message = null;
		try {
			byte[] salt = getDeviceID(cxt).getBytes();
			PBEKeySpec pbeKeySpec = new PBEKeySpec(inString.toCharArray(), salt, NUM_OF_ITERATIONS, KEY_SIZE);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(PBE_ALGORITHM);
			SecretKey tempKey = keyFactory.generateSecret(pbeKeySpec);
			SecretKey secretKey = new SecretKeySpec(tempKey.getEncoded(), "AES");
			IvParameterSpec ivSpec = new IvParameterSpec(iv);     
			Cipher decCipher = Cipher.getInstance(CIPHER_ALGORITHM);
			decCipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
			byte[] utf8 = decCipher.doFinal(ba);
			// The plaintext is decoded as UTF-8, so encrypt's default-charset bytes must match
			// that encoding.
			message = new String(utf8, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
			// On a wrong passphrase, different device ID or corrupt data, the input bytes come
			// back in "##"-joined decimal form instead.
			message = byteArrToString(ba);
		} 

		return message;
	}
	
	final public static String byteArrToString(byte[] ur) {
		String retval = "";

		int arrlen = 0;
		if(ur != null) arrlen = ur.length;

		for(int iCount=0;iCount<arrlen;iCount++) {
			// Bytes are signed, so {1, -2, 3} becomes "1##-2##3"; null or empty arrays give "".
			retval += Integer.toString(ur[iCount]);
			if(iCount != arrlen - 1){
				retval += converterDelimitator;
			}
		}

		return retval;
	}

	final public static byte[] stringToByteArr(String strin) {
		String str1[] = strin.split(converterDelimitator);
		int arrlen = str1.length;
		// Input with fewer than two parts returns null, so a one-byte array never round-trips.
		if(arrlen > 1){
			byte retval[] = new byte[arrlen];

			for(int iCount=0;iCount<arrlen;iCount++) {
				try {
					// Any part that is not an integer returns null for the whole input; values
					// outside the byte range wrap in the cast, e.g. "300" becomes 44.
					retval[iCount] = (byte) Integer.parseInt(str1[iCount]);
				} catch (Exception e) {
					return null;
				}
			}
			return retval;
		}
		return null;
	}
	
	final private static String getDeviceID(Context cxt) {
		String aid = android.provider.Settings.Secure.getString(cxt.getContentResolver(),android.provider.Settings.Secure.ANDROID_ID);
		// A null or empty ANDROID_ID falls back to this fixed value, so every such device derives
		// the same salt.
		if( aid == null || aid.length() == 0) {
			aid = "1234ABDF6431CDEA";
		}
		return aid;
	}

}
