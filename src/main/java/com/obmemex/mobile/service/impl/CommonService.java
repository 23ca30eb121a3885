/*
 * Calls the server's general and app endpoints over the client given at construction. It checks
 * whether a URL answers with HTTP 200, fetches the ad banner URL, downloads a QR code image and
 * asks for version-control data. The POST methods send UTF-8 form fields with a JSON Accept
 * header, read the body through the inherited execute and isToStr, parse it with Gson and throw
 * when the return code is not zero. The server base comes from the system property obmemex.server
 * and falls back to the default shown.
 */
package com.obmemex.mobile.service.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.gson.Gson;
import com.obmemex.mobile.data.G3VersionControlDTO;
import com.obmemex.mobile.data.G3VersionControlWS;
import com.obmemex.mobile.data.server.AdBannerURLWS;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class CommonService extends Service {
	protected static final String SERVICE_URL_BASE = System.getProperty("obmemex.server", "http://api.telecom.example");
	private boolean debug = false;
	public CommonService() {

	}
	public CommonService(HttpClient httpClient) {
		super(httpClient);
	}
	
	/**
	 * Returns true only when the GET answers with status 200. Any other status, and any exception
	 * such as an unreachable host or a malformed URL, yields false. Calls httpClient directly
	 * rather than going through execute.
	 */
	public boolean checkURLValid(String url){
		if(debug)	Log.d("CommonService","checkURLValid(\"" + url + "\")");
		boolean urlValid = false;
		
		try {   
		    HttpGet httpRequest = new HttpGet(url);   
			HttpResponse response = httpClient.execute(httpRequest);   
		    int statusCode = response.getStatusLine().getStatusCode();
		    // Reading the body to its end lets the pooled connection be reused; otherwise the
		    // connection stays tied up.
		    response.getEntity().consumeContent();
			  if (statusCode != HttpStatus.SC_OK) {   
			    urlValid = false;   
			  }else{
				  urlValid = true; 
			  }
		}catch(Exception e){
			
		}
		return urlValid;
	}
		
	public String getAdBannerURL(String lang) throws Exception {
		if (debug) 	Log.d("CommonService", "getAdBannerURL");

		HttpPost req = new HttpPost(SERVICE_URL_BASE + "/ECOSWebService/rs/general/bannerurl");
		ArrayList<NameValuePair> pairList = new ArrayList<NameValuePair>();
		pairList.add(new BasicNameValuePair("mgroup","android"));
		// Only "zh", in any letter case, selects the server's "ch" language. Anything else,
		// including null, sends "en".
		if("zh".equalsIgnoreCase(lang)){
			pairList.add(new BasicNameValuePair("lang", "ch"));
		}else{
			pairList.add(new BasicNameValuePair("lang", "en"));
		}
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairList, HTTP.UTF_8);
		req.setEntity(entity);
		req.setHeader("Accept", "application/json");
		HttpResponse res = execute(req);
		InputStream is = res.getEntity().getContent();
		String rtn_str = isToStr(is);
		if(debug)	Log.d("NotificationService","is:"+rtn_str);
		Gson gson = new Gson();
		AdBannerURLWS adBannerURLWS = new AdBannerURLWS();
		// The empty AdBannerURLWS created above is replaced by the parsed object.
		adBannerURLWS = gson.fromJson(rtn_str, AdBannerURLWS.class);
		
		String rtnCode = adBannerURLWS.getRtnCode();
		String url = adBannerURLWS.getBannerUrl();
		
		// The return code must be exactly the string "0". Any other value, including a missing
		// one, throws, and the URL read above is then discarded.
		if(!"0".equals(rtnCode)){ 
			if(debug)	Log.d("NotificationService","addToken error:" + rtnCode);
			throw new Exception("addtoken error");
		}
		return url;
	}

	/**
	 * Returns the decoded image, or null when BitmapFactory cannot decode the body. Network and
	 * URL errors are printed and then rethrown to the caller.
	 */
	public Bitmap getQRCode(String url) throws Exception {
	
		if (debug) 	Log.d("CommonService", "getQRCode:"+url);
		
		Bitmap bitmap = null;
		try {
			HttpGet g_req = new HttpGet(url);
			g_req.setHeader("Accept", "image/png");
			HttpResponse res = execute(g_req);
			bitmap = BitmapFactory.decodeStream(res.getEntity().getContent());
		} catch (MalformedURLException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		if (debug) 	Log.d("CommonService", "getQRCode End");
		return bitmap;
	}
	/**
	 * Sends the four values as form fields and returns the DTO wrapped in the reply. A non-zero
	 * rtnCd throws instead.
	 */
	public G3VersionControlDTO versionControl(String platform, String currentVersion, String lastRecommendedVersion,
											 	String lastUpdatePromptDateTime) throws Exception {	
		HttpPost req = new HttpPost(SERVICE_URL_BASE + "/ECOSWebService/rs/apps/versioncheck");
		if (debug) 	Log.d("CommonService", "versionControl(" + platform+","+ currentVersion+","+ lastRecommendedVersion+","
				+ lastUpdatePromptDateTime+")");

		ArrayList<NameValuePair> pairList = new ArrayList<NameValuePair>();
		pairList.add(new BasicNameValuePair("platform", platform));
		pairList.add(new BasicNameValuePair("appVersion", currentVersion));
		pairList.add(new BasicNameValuePair("lastUpdateVersionPrompted", lastRecommendedVersion));
		pairList.add(new BasicNameValuePair("lastUpdatePromptDateTime", lastUpdatePromptDateTime));

		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairList, HTTP.UTF_8);
		req.setEntity(entity);
		req.setHeader("Accept", "application/json");
		HttpResponse res = execute(req);
		InputStream is = res.getEntity().getContent();
		is = showReturnXML(is);
		String rtn_str = isToStr(is);
		Gson gson = new Gson();
		G3VersionControlWS g3VersionControlWS = new G3VersionControlWS();
		g3VersionControlWS = gson.fromJson(rtn_str, G3VersionControlWS.class);
		// Here the return code is an int, unlike the string code in the banner call, so zero means
		// success.
		int rtnCd = g3VersionControlWS.getRtnCd();
		if (rtnCd != 0) {		
			if(debug) Log.d("MoblieBillService","getG3ServiceCallBarStatusDTO error:" + rtnCd);
			throw new Exception("releaseCallBar error");
		}
		G3VersionControlDTO g3VersionControlDTO = g3VersionControlWS.getG3VersionControlDTO();
		return g3VersionControlDTO;
	}
}
