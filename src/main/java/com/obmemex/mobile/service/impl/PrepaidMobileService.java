/*
 * Calls the prepaid web service over HTTPS to register an account, log on, fetch card and
 * charge-summary data, validate and apply voucher top-ups, and load a CAPTCHA image. Most methods
 * follow one path: build a URL from the configured base, POST form fields encoded as UTF-8, send
 * the request through the inherited execute, read the body via printXML and isToStr, parse it with
 * Gson, and treat any returnCode other than "0" as failure. execute adds the device headers and
 * turns every non-200 status into an exception before these methods see the body. All calls go
 * through the one HttpClient held by Service, so any state that client keeps between requests is
 * shared by every method here.
 */
package com.obmemex.mobile.service.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.gson.Gson;
import com.obmemex.mobile.exception.PrepaidErrorException;
import com.obmemex.mobile.prepaid.account.AddAccountResponse;
import com.obmemex.mobile.prepaid.data.cardinfo.AccumulativeChrgSumyDTO;
import com.obmemex.mobile.prepaid.data.cardinfo.AccumulativeChrgSumyResponse;
import com.obmemex.mobile.prepaid.data.cardinfo.CardInfoWSDTO;
import com.obmemex.mobile.prepaid.data.cardinfo.CardInformationResponse;
import com.obmemex.mobile.prepaid.data.topup.VoucherTopupRechargeResponse;
import com.obmemex.mobile.prepaid.data.topup.VoucherTopupValidateResponse;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class PrepaidMobileService extends Service {
	/**
	 * Base of every endpoint URL below. The JVM system property obmemex.server replaces the
	 * built-in default, and it is read only once, when the class loads, so setting the property
	 * afterwards has no effect.
	 */
	protected static final String PREPAID_SERVICE_URL_BASE_WITH_SSL = System.getProperty("obmemex.server", "https://203.0.113.10");
	
	/**
	 * Guards the Log.d calls in this class. It starts false and no method here changes it, and it
	 * is separate from the private flag of the same name in Service.
	 */
	private boolean debug = false;
	
	public PrepaidMobileService() {
		super();
	}
	
	/**
	 * Uses the given client instead of creating a new DefaultHttpClient, so several services can
	 * share one client.
	 */
	public PrepaidMobileService(HttpClient httpClient) {
		super(httpClient);
	}
	
	/**
	 * addAccount
	 * 
	 * @param m_str_mobile_num msisdn
	 * @param m_str_password password
	 */
	public void addAccount(String m_str_mobile_num, String m_str_password) throws Exception {
		// Sends msisdn and password as a form body and expects a JSON reply. Success is returnCode
		// "0", and nothing is returned.
		String m_str_url = PREPAID_SERVICE_URL_BASE_WITH_SSL + "/PrepaidWebService/rs/account/addAccount";
		
		if (debug) {
			Log.d("PrepaidMoblieService", "AddAccount URL = " + m_str_url);
		}
		
		HttpPost m_req = new HttpPost(m_str_url);

		ArrayList<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("msisdn", m_str_mobile_num));
		pair.add(new BasicNameValuePair("password", m_str_password));
		// The UTF-8 argument makes non-ASCII characters in the values percent-encode from their
		// UTF-8 bytes.
		UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(pair, "UTF-8");
		m_req.setEntity(p_entity);
		m_req.setHeader("Accept", "application/json");
		
		HttpResponse p_res;
		
		// execute has already thrown for any status other than 200, so from here on the body is
		// the service's answer.
		p_res = execute(m_req);
		InputStream in = p_res.getEntity().getContent();
		in = printXML(in);
		String rtn_str = isToStr(in);
		if (debug) {
			Log.d("PrepaidMobileService", "addAccount, rtn_str = " + rtn_str);
		}
		Gson gson = new Gson();
		AddAccountResponse addAccountResponse = gson.fromJson(rtn_str, AddAccountResponse.class);
		
		String returnCode = addAccountResponse.getReturnCode();

		// A null returnCode, which is what Gson leaves when the field is absent, also fails this
		// test and is reported with a generic Exception. Any other code is carried in the
		// exception, e.g. "3" gives PrepaidErrorException("3").
		if (!"0".equals(returnCode)) {
			if (debug) {
				Log.d("PrepaidMoblieService", "addAccount error:" + returnCode);
			}
			if (returnCode != null) {
				throw new PrepaidErrorException(returnCode);
			}
			else {
				throw new Exception("addAccount error");
			}
		}
	}
	
	/**
	 * logon; throws if the server does not answer "OK"
	 * 
	 * @param m_str_mobile_num msisdn
	 * @param m_str_password password
	 */
	public void logon(String m_str_mobile_num, String m_str_password) throws Exception {
		// Unlike the JSON calls, this one sends no Accept header and compares the raw body with
		// "OK" exactly, so " OK" or "ok" counts as failure.
		String m_str_url = PREPAID_SERVICE_URL_BASE_WITH_SSL + "/PrepaidWebService/rs/auth/login";
		
		if (debug) {
			Log.d("PrepaidMoblieService", "logon URL = " + m_str_url);
		}
		
		HttpPost m_req = new HttpPost(m_str_url);

		ArrayList<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("msisdn", m_str_mobile_num));
		pair.add(new BasicNameValuePair("password", m_str_password));
		UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(pair, "UTF-8");
		m_req.setEntity(p_entity);
		
		HttpResponse p_res;

		p_res = execute(m_req);
		// EntityUtils.toString decodes with the entity's declared charset, falling back to
		// ISO-8859-1 when none is given.
		String rtn_str = EntityUtils.toString(p_res.getEntity());
		if (debug) {
			Log.d("PrepaidMoblieService", "rtn_str = " + rtn_str);
		}
		if (!"OK".equals(rtn_str)) {
			if (debug) {
				Log.d("PrepaidMoblieService", "logon error:" + rtn_str);
			}
			// Every failure here becomes a plain Exception; the server's reply text appears only
			// in the debug log.
			throw new Exception("logon error");
		}
	}
	
	/**
	 * getCardInfo
	 * 
	 * @return result
	 */
	public CardInfoWSDTO getCardInfo() throws Exception {
		// Posts no form fields, so the request carries only the headers added by execute and
		// whatever the shared client sends. On returnCode "0" it returns the card DTO inside the
		// response, which is null if the JSON lacks that field.
		String m_str_url = PREPAID_SERVICE_URL_BASE_WITH_SSL + "/PrepaidWebService/rs/CardInfo/getcardinfo";
		
		if (debug) {
			Log.d("PrepaidMoblieService", "getCardInfo URL = " + m_str_url);
		}
		
		HttpPost m_req = new HttpPost(m_str_url);
		m_req.setHeader("Accept", "application/json");
		
		HttpResponse p_res;

		p_res = execute(m_req);
		InputStream in = p_res.getEntity().getContent();
		in = printXML(in);
		String rtn_str = isToStr(in);
		if (debug) {
			Log.d("PrepaidMobileService", "getCardInfo : return string = " + rtn_str);
		}
		Gson gson = new Gson();
		CardInformationResponse cardInformationResponse = gson.fromJson(rtn_str, CardInformationResponse.class);
        
		String returnCode = cardInformationResponse.getReturnCode();

		if (!"0".equals(returnCode)) {
			if (debug) {
				Log.d("PrepaidMoblieService", "getCardInfo error:" + returnCode);
			}
			if (returnCode != null) {
				throw new PrepaidErrorException(returnCode);
			}
			else {
				throw new Exception("getCardInfo error");
			}
		}
		else {
			CardInfoWSDTO cardInfoWSDTO = cardInformationResponse.getCardInfoWSDTO();
			return cardInfoWSDTO;
		}
	}
	
	/**
	 * getAccumulativeChrgSumy
	 * 
	 * @return result
	 */
	public AccumulativeChrgSumyDTO getAccumulativeChrgSumy(String m_str_locale) throws Exception {
		// Posts only the locale field. On returnCode "0" it returns the summary DTO from the
		// response.
		String m_str_url = PREPAID_SERVICE_URL_BASE_WITH_SSL + "/PrepaidWebService/rs/CardInfo/getAccumulativeChrgSumy";
		
		HttpPost m_req = new HttpPost(m_str_url);

		ArrayList<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("locale", m_str_locale));
		UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(pair, "UTF-8");
		m_req.setEntity(p_entity);
		m_req.setHeader("Accept", "application/json");
		
		HttpResponse p_res;

		p_res = execute(m_req);
		InputStream in = p_res.getEntity().getContent();
		in = printXML(in);
		String rtn_str = isToStr(in);
		if (debug) {
			Log.d("PrepaidMobileService", "getAccumulativeChrgSumy, rtn_str = " + rtn_str);
		}
		Gson gson = new Gson();
		AccumulativeChrgSumyResponse accumulativeChrgSumyResponse = gson.fromJson(rtn_str, AccumulativeChrgSumyResponse.class);
		
		String returnCode = accumulativeChrgSumyResponse.getReturnCode();

		if (!"0".equals(returnCode)) {
			if (debug) {
				Log.d("PrepaidMoblieService", "getAccumulativeChrgSumy error:" + returnCode);
			}
			if (returnCode != null) {
				throw new PrepaidErrorException(returnCode);
			}
			else {
				throw new Exception("getAccumulativeChrgSumy error");
			}
		}
		else {
			AccumulativeChrgSumyDTO accumulativeChrgSumyDTO = accumulativeChrgSumyResponse.getAccumulativeChrgSumyDTO();
			return accumulativeChrgSumyDTO;
		}
	}
	
	/**
	 * getVoucherTopupValidate
	 */
	public void getVoucherTopupValidate() throws Exception {
		// Despite the get prefix, this is a POST with no body that returns nothing; it reports
		// failure only by throwing.
		String m_str_url = PREPAID_SERVICE_URL_BASE_WITH_SSL + "/PrepaidWebService/rs/Topup/voucherTopupValidate";
		
		if (debug) {
			Log.d("PrepaidMoblieService", "VoucherTopupValidate URL = " + m_str_url);
		}
		
		HttpPost m_req = new HttpPost(m_str_url);
		m_req.setHeader("Accept", "application/json");
		
		HttpResponse p_res;

		p_res = execute(m_req);
		InputStream in = p_res.getEntity().getContent();
		in = printXML(in);
		String rtn_str = isToStr(in);
		if (debug) {
			Log.d("PrepaidMobileService", "VoucherTopupValidate : return string = " + rtn_str);
		}
		Gson gson = new Gson();
		VoucherTopupValidateResponse voucherTopupValidateResponse = gson.fromJson(rtn_str, VoucherTopupValidateResponse.class);

		String returnCode = voucherTopupValidateResponse.getReturnCode();

		if (!"0".equals(returnCode)) {
			if (debug) {
				Log.d("PrepaidMoblieService", "VoucherTopupValidate error:" + returnCode);
			}
			if (returnCode != null) {
				throw new PrepaidErrorException(returnCode);
			}
			else {
				throw new Exception("VoucherTopupValidate error");
			}
		}
	}
	
	/**
	 * getCAPTCHAImage
	 *
	 * @return bitmap
	 */
	public Bitmap getCAPTCHAImage() throws Exception {
		// The only GET here: it fetches image.jsp with Accept image/png and decodes the body with
		// BitmapFactory, which yields null for data it cannot decode.
		String m_str_url = PREPAID_SERVICE_URL_BASE_WITH_SSL + "/PrepaidWebService/jsp/image.jsp";
		
		if (debug) {
			Log.d("PrepaidMoblieService", "getCAPTCHAImage:" + m_str_url);
		}
		
		HttpGet g_req;
		HttpResponse g_res;
		Bitmap bitmap = null;

		// Only MalformedURLException and IOException are caught and printed here; exceptions of
		// other types from execute reach the caller.
		try {
			g_req = new HttpGet(m_str_url);
			g_req.setHeader("Accept", "image/png");
			
			g_res = execute(g_req);
			
			bitmap = BitmapFactory.decodeStream(g_res.getEntity().getContent());
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}  
		
		if (debug) {
			Log.d("PrepaidMoblieService", "getCAPTCHAImage End, bitmap = " + bitmap);
		}
		
		// A caught IO failure and an undecodable image both end here as PrepaidErrorException with
		// a null code.
		if (bitmap == null) {
			throw new PrepaidErrorException(null);
		}
		else {
			return bitmap;
		}
	}
	
	/**
	 * voucherTopupRecharge
	 * 
	 * @param m_str_voucher_num voucher number
	 * @param m_str_validation_code validation code
	 */
	public void voucherTopupRecharge(String m_str_voucher_num, String m_str_validation_code) throws Exception {
		// Posts voucherNum and validationCode as form fields and applies the same returnCode "0"
		// check as the other JSON calls; nothing is returned on success.
		String m_str_url = PREPAID_SERVICE_URL_BASE_WITH_SSL + "/PrepaidWebService/rs/Topup/voucherTopupRecharge";
		
		if (debug) {
			Log.d("PrepaidMoblieService", "voucherTopupRecharge URL = " + m_str_url);
		}
		
		HttpPost m_req = new HttpPost(m_str_url);

		ArrayList<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("voucherNum", m_str_voucher_num));
		pair.add(new BasicNameValuePair("validationCode", m_str_validation_code));
		UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(pair, "UTF-8");
		m_req.setEntity(p_entity);
		m_req.setHeader("Accept", "application/json");
		
		HttpResponse p_res;
		
		p_res = execute(m_req);
		InputStream in = p_res.getEntity().getContent();
		in = printXML(in);
		String rtn_str = isToStr(in);
		if (debug) {
			Log.d("PrepaidMobileService", "voucherTopupRecharge : return string = " + rtn_str);
		}
		Gson gson = new Gson();
		VoucherTopupRechargeResponse voucherTopupRechargeResponse = gson.fromJson(rtn_str, VoucherTopupRechargeResponse.class);
		
		String returnCode = voucherTopupRechargeResponse.getReturnCode();

		if (!"0".equals(returnCode)) {
			if (debug) {
				Log.d("PrepaidMoblieService", "voucherTopupRecharge error:" + returnCode);
			}
			if (returnCode != null) {
				throw new PrepaidErrorException(returnCode);
			}
			else {
				throw new Exception("voucherTopupRecharge error");
			}
		}
		
	}
}
