/*
 * Registers, refreshes, removes and swaps a device's push token with the server, and reads or
 * updates its alert settings. Every call posts UTF-8 form fields to an endpoint under
 * SERVICE_URL_BASE_WITH_SSL. Each request always includes os_type android and a key that
 * genAuthenCode computes from some of the same field values. The body is then read with the
 * inherited execute and isToStr and parsed with Gson. A return code other than the string "0"
 * raises an Exception; otherwise the DTO from the reply is returned. The HttpClient comes from the
 * constructor and is given to the base class through getHttpClient.
 */
package com.obmemex.mobile.service.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.obmemex.mobile.notification.data.G3NotificationBasicDTO;
import com.obmemex.mobile.notification.data.G3NotificationBasicWS;
import com.obmemex.mobile.notification.data.G3NotificationSettingWS;
import com.obmemex.mobile.notification.data.NotificationSettingDTO;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class NotificationService extends Service {
	/**
	 * Both constants read the same property, so when obmemex.server is set they are equal and
	 * carry whatever scheme it gives. Only the defaults differ, http versus https, and every call
	 * below uses the second one.
	 */
	protected static final String SERVICE_URL_BASE = System.getProperty("obmemex.server", "http://api.telecom.example");
	protected static final String SERVICE_URL_BASE_WITH_SSL = System.getProperty("obmemex.server", "https://api.telecom.example");
	private boolean debug = false;
	public NotificationService() {
		
	}
	public NotificationService(HttpClient httpClient) {
		super(httpClient);
	}
	/**
	 * The key covers token, "android", msisdn and lang, the same values sent as fields. A field
	 * added to the form without also being passed to genAuthenCode is left out of the key.
	 */
	public G3NotificationBasicDTO addToken(String token, String msisdn, String lang) throws Exception {
		if(debug)	Log.d("NotificationService","addToken Start, token:" + token + ", msisdn:" + msisdn + ",lang:" + lang);
		HttpPost req = new HttpPost(SERVICE_URL_BASE_WITH_SSL + "/ECOSWebService/rs/notification/addtoken");
		ArrayList<NameValuePair> pairList = new ArrayList<NameValuePair>();
		String key = this.genAuthenCode(token, "android", msisdn, lang);
		pairList.add(new BasicNameValuePair("token",token));
		pairList.add(new BasicNameValuePair("os_type", "android"));
		pairList.add(new BasicNameValuePair("mobile", msisdn));
		pairList.add(new BasicNameValuePair("lang", lang));
		pairList.add(new BasicNameValuePair("key", key));
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairList, HTTP.UTF_8);
		req.setEntity(entity);

		HttpResponse res = execute(req);
		InputStream is = res.getEntity().getContent();
		String rtn_str = isToStr(is);
		if(debug)	Log.d("NotificationService","is:"+rtn_str);
		Gson gson = new Gson();
		G3NotificationBasicWS g3NotificationBasicWS = new G3NotificationBasicWS();
		g3NotificationBasicWS = gson.fromJson(rtn_str, G3NotificationBasicWS.class);
		
		String rtnCode = g3NotificationBasicWS.getRtnCode();
		// The DTO is read before the code check but is returned only when the code is "0".
		G3NotificationBasicDTO g3NotificationBasicDTO = g3NotificationBasicWS.getG3NotificationBasicDTO();
		
		if(!"0".equals(rtnCode)){ 
			if(debug)	Log.d("NotificationService","addToken error:" + rtnCode);
			throw new Exception("addtoken error");
		}
		return g3NotificationBasicDTO;
	}
	
	/**
	 * Builds the same request and key inputs as addToken but posts to the synctoken endpoint.
	 */
	public G3NotificationBasicDTO syncToken(String token, String msisdn, String lang) throws Exception {
		if(debug)	Log.d("NotificationService","synctoken Start, token:" + token + ", msisdn:" + msisdn + ",lang:" + lang);
		HttpPost req = new HttpPost(SERVICE_URL_BASE_WITH_SSL + "/ECOSWebService/rs/notification/synctoken");
		ArrayList<NameValuePair> pairList = new ArrayList<NameValuePair>();
		String key = this.genAuthenCode(token, "android", msisdn, lang);
		pairList.add(new BasicNameValuePair("token",token));
		pairList.add(new BasicNameValuePair("os_type", "android"));
		pairList.add(new BasicNameValuePair("mobile", msisdn));
		pairList.add(new BasicNameValuePair("lang", lang));
		pairList.add(new BasicNameValuePair("key", key));
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairList, HTTP.UTF_8);
		req.setEntity(entity);

		HttpResponse res = execute(req);
		InputStream is = res.getEntity().getContent();
		String rtn_str = isToStr(is);
		if(debug)	Log.d("NotificationService","is:"+rtn_str);
		Gson gson = new Gson();
		G3NotificationBasicWS g3NotificationBasicWS = new G3NotificationBasicWS();
		g3NotificationBasicWS = gson.fromJson(rtn_str, G3NotificationBasicWS.class);
		
		String rtnCode = g3NotificationBasicWS.getRtnCode();
		G3NotificationBasicDTO g3NotificationBasicDTO = g3NotificationBasicWS.getG3NotificationBasicDTO();
		
		if(!"0".equals(rtnCode)){ 
			if(debug)	Log.d("NotificationService","synctoken error:" + rtnCode);
			throw new Exception("synctoken error");
		}
		return g3NotificationBasicDTO;
	}

	/**
	 * No lang is sent, so the key covers only token, "android" and msisdn.
	 */
	public G3NotificationBasicDTO deleteToken(String token, String msisdn) throws Exception {	
		if(debug)	Log.d("NotificationService","deletetoken Start, token:" + token + ", msisdn:" + msisdn);
		HttpPost req = new HttpPost(SERVICE_URL_BASE_WITH_SSL + "/ECOSWebService/rs/notification/deletetoken");
		ArrayList<NameValuePair> pairList = new ArrayList<NameValuePair>();
		String key = this.genAuthenCode(token, "android", msisdn);
		pairList.add(new BasicNameValuePair("token",token));
		pairList.add(new BasicNameValuePair("os_type", "android"));
		pairList.add(new BasicNameValuePair("mobile", msisdn));
		pairList.add(new BasicNameValuePair("key", key));
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairList, HTTP.UTF_8);
		req.setEntity(entity);

		HttpResponse res = execute(req);
		InputStream is = res.getEntity().getContent();
		String rtn_str = isToStr(is);
		if(debug)	Log.d("NotificationService","is:"+rtn_str);
		Gson gson = new Gson();
		G3NotificationBasicWS g3NotificationBasicWS = new G3NotificationBasicWS();
		g3NotificationBasicWS = gson.fromJson(rtn_str, G3NotificationBasicWS.class);
		
		String rtnCode = g3NotificationBasicWS.getRtnCode();
		G3NotificationBasicDTO g3NotificationBasicDTO = g3NotificationBasicWS.getG3NotificationBasicDTO();
		
		if(!"0".equals(rtnCode)){ 
			if(debug)	Log.d("NotificationService","deletetoken error:" + rtnCode);
			throw new Exception("deletetoken error");
		}
		return g3NotificationBasicDTO;
	}
	
	/**
	 * Both tokens enter the key, old first, though the order does not change the result because
	 * the key is a product.
	 */
	public G3NotificationBasicDTO replaceToken(String old_token, String new_token, String msisdn) throws Exception {
		if(debug)	Log.d("NotificationService","replacetoken Start, oldToken:" + old_token + ", newToken:" + new_token + ", msisdn:" + msisdn);
		HttpPost req = new HttpPost(SERVICE_URL_BASE_WITH_SSL + "/ECOSWebService/rs/notification/replacetoken");
		ArrayList<NameValuePair> pairList = new ArrayList<NameValuePair>();
		String key = this.genAuthenCode(old_token, new_token, "android", msisdn);
		pairList.add(new BasicNameValuePair("oldToken",old_token));
		pairList.add(new BasicNameValuePair("newToken", new_token));
		pairList.add(new BasicNameValuePair("os_type", "android"));
		pairList.add(new BasicNameValuePair("mobile", msisdn));
		pairList.add(new BasicNameValuePair("key", key));
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairList, HTTP.UTF_8);
		req.setEntity(entity);

		HttpResponse res = execute(req);
		InputStream is = res.getEntity().getContent();
		String rtn_str = isToStr(is);
		if(debug)	Log.d("NotificationService","is:"+rtn_str);
		Gson gson = new Gson();
		G3NotificationBasicWS g3NotificationBasicWS = new G3NotificationBasicWS();
		g3NotificationBasicWS = gson.fromJson(rtn_str, G3NotificationBasicWS.class);
		
		String rtnCode = g3NotificationBasicWS.getRtnCode();
		G3NotificationBasicDTO g3NotificationBasicDTO = g3NotificationBasicWS.getG3NotificationBasicDTO();
		
		if(!"0".equals(rtnCode)){ 
			if(debug)	Log.d("NotificationService","replacetoken error:" + rtnCode);
			throw new Exception("replacetoken error");
		}
		return g3NotificationBasicDTO;
	}

	/**
	 * The key covers token, "android", both alert flags and lang; no mobile number is sent. Every
	 * one of these values must be non-null, since genAuthenCode calls length on each.
	 */
	public G3NotificationBasicDTO updateAlertPreference(NotificationSettingDTO dto) throws Exception {
		// The key logged here comes from the DTO, but the key actually sent is recomputed below;
		// dto.getKey is never sent.
		if(debug)	Log.d("NotificationService","updateAlertPreference Start, token:" + dto.getToken() + ",localAlert:" + dto.getLocalAlert()
				+ ",roamAlert:" + dto.getRoamAlert() + ",lang:" + dto.getLang()+ ",key:" + dto.getKey());
		HttpPost req = new HttpPost(SERVICE_URL_BASE_WITH_SSL + "/ECOSWebService/rs/notification/updatealertpreference");
		ArrayList<NameValuePair> pairList = new ArrayList<NameValuePair>();
		String key = this.genAuthenCode(dto.getToken(), "android", dto.getLocalAlert(), dto.getRoamAlert(), dto.getLang());
		pairList.add(new BasicNameValuePair("token", dto.getToken()));
		pairList.add(new BasicNameValuePair("os_type", "android"));
		pairList.add(new BasicNameValuePair("localalert", dto.getLocalAlert()));
		pairList.add(new BasicNameValuePair("roamalert", dto.getRoamAlert()));
		pairList.add(new BasicNameValuePair("lang", dto.getLang()));
		pairList.add(new BasicNameValuePair("key", key));
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairList, HTTP.UTF_8);
		req.setEntity(entity);

		HttpResponse res = execute(req);
		InputStream is = res.getEntity().getContent();
		String rtn_str = isToStr(is);
		if(debug)	Log.d("NotificationService","is:"+rtn_str);
		Gson gson = new Gson();
		G3NotificationBasicWS g3NotificationBasicWS = new G3NotificationBasicWS();
		g3NotificationBasicWS = gson.fromJson(rtn_str, G3NotificationBasicWS.class);
		
		String rtnCode = g3NotificationBasicWS.getRtnCode();
		G3NotificationBasicDTO g3NotificationBasicDTO = g3NotificationBasicWS.getG3NotificationBasicDTO();
		
		if(!"0".equals(rtnCode)){ 
			if(debug)	Log.d("NotificationService","replacetoken error:" + rtnCode);
			throw new Exception("replacetoken error");
		}
		return g3NotificationBasicDTO;
	}

	/**
	 * Returns the server's settings for the token. A DTO whose code is "8" is swapped for a new,
	 * empty NotificationSettingDTO, so the caller gets none of the server's values in that case.
	 */
	public NotificationSettingDTO getNotificationSetting(String token) throws Exception { 
		if(debug)	Log.d("NotificationService","getNotificationSetting Start, token:" + token);
		HttpPost req = new HttpPost(SERVICE_URL_BASE_WITH_SSL + "/ECOSWebService/rs/notification/getnotificationsetting");
		ArrayList<NameValuePair> pairList = new ArrayList<NameValuePair>();
		String key = this.genAuthenCode(token, "android");
		pairList.add(new BasicNameValuePair("token",token));
		pairList.add(new BasicNameValuePair("os_type", "android"));
		pairList.add(new BasicNameValuePair("key", key));
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairList, HTTP.UTF_8);
		req.setEntity(entity);

		HttpResponse res = execute(req);
		InputStream is = res.getEntity().getContent();
		String rtn_str = isToStr(is);
		if(debug)	Log.d("NotificationService","is:"+rtn_str);
		Gson gson = new Gson();
		G3NotificationSettingWS g3NotificationSettingWS = new G3NotificationSettingWS();
		g3NotificationSettingWS = gson.fromJson(rtn_str, G3NotificationSettingWS.class);
		
		String rtnCode = g3NotificationSettingWS.getRtnCode();
		NotificationSettingDTO notificationSettingDTO = g3NotificationSettingWS.getNotificationSettingDTO();
		if(debug)	Log.d("NotificationService","notificationSettingDTO="+notificationSettingDTO);

		if(!"0".equals(rtnCode)){
			if(debug)	Log.d("NotificationService","getNotificationSetting error:" + rtnCode);
			throw new Exception("getNotificationSetting error");
		}
		
		// This check runs only after the return code has passed as "0".
		if("8".equals(notificationSettingDTO.getCode()) ){
			notificationSettingDTO =new NotificationSettingDTO();
		}
		return notificationSettingDTO;
	}
	
	protected void setHeaders(HttpRequestBase req) {
		req.setHeader("Cache-Control", "no-store,no-cache,max-age=0,must-revalidate");
		req.setHeader("Expires", "0");
		req.setHeader("Pragma", "no-cache");
	}
	/**
	 * Gives the base class the client that was passed to the constructor.
	 */
	@Override
	protected HttpClient getHttpClient() {
		return this.httpClient;
	}
	// Key is the product of (sum of char codes % 100 + 1) over all params
	private String genAuthenCode(String ... params) {
		// Example: for ("ab", "c"), "ab" sums 97+98=195, giving 195%100+1=96, and "c" gives
		// 99%100+1=100, so the key is "9600". Each factor lies between 1 and 100, and the product
		// does not depend on the order of params. With no params the key is "1", an empty string
		// contributes a factor of 1, and a null param throws NullPointerException at length.
		int checkSum = 1;
		for(int i =0;i < params.length ; i++){
			int sCheckSum = 0;
			for(int j = 0;j < params[i].length(); j++){
				sCheckSum = sCheckSum + (int)(params[i].charAt(j));
			}
			// The product uses int arithmetic and wraps on overflow rather than failing. Five
			// factors near 100 have a true product of about 10^10, so the stored value wraps and
			// may come out negative.
			checkSum = checkSum * (sCheckSum % 100 + 1);
		}
		// Returned as decimal text, with a leading minus sign if the product wrapped below zero.
		return checkSum + "";
	}
}
