/*
 * Wraps a set of carrier self-care HTTP endpoints. Each public method builds one request, almost
 * always a form POST and once a GET, against the SSL base URL, sends it through the inherited
 * execute, and turns the body into a data object. XML replies are read with Simple XML's
 * Persister, some through a Registry that routes Date fields to a converter, while JSON replies
 * are read with Gson. Nearly every call then checks a return code and throws a plain Exception
 * unless it signals success ("0", 0, or "000" for the ecareapi calls). All methods share the
 * inherited httpClient field, and logon reads the server's cookies back out of that client's
 * cookie store.
 */
package com.obmemex.mobile.service.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.obmemex.mobile.data.billdetail.BillDetailsConsolDTO;
import com.obmemex.mobile.data.billdetail.G3CheckIndividualAccountWS;
import com.obmemex.mobile.data.billdetail.G3ServiceCallBarStatusDTO;
import com.obmemex.mobile.data.billdetail.G3ServiceCallBarStatusWS;
import com.obmemex.mobile.data.billdetail.G3ValidateAndReleaseCallBarDTO;
import com.obmemex.mobile.data.billdetail.G3ValidateAndReleaseCallBarWS;
import com.obmemex.mobile.data.billdetail.G3ViewBillDetailsConsolWS;
import com.obmemex.mobile.data.billdetail.G3ViewBillDetailsDTO;
import com.obmemex.mobile.data.billdetail.G3ViewBillDetailsWS;
import com.obmemex.mobile.data.billlist.G3ViewBillDTOList;
import com.obmemex.mobile.data.billlist.G3ViewBillDateListWS;
import com.obmemex.mobile.data.boostup.G3GetBoostUpOfferWS;
import com.obmemex.mobile.data.boostup.G3RechargeQuotaWS;
import com.obmemex.mobile.data.boostup.g3BoostUpOfferDTOList;
import com.obmemex.mobile.data.entitlement.G3UnbilledFreeEntitlementDTO;
import com.obmemex.mobile.data.entitlement.G3UnbilledFreeEntitlementWS;
import com.obmemex.mobile.data.mobilenum.G3SecurityDetailsWS;
import com.obmemex.mobile.data.nextbilldate.G3AcctBomNextBillDateDTO;
import com.obmemex.mobile.data.nextbilldate.G3AcctBomNextBillDateWS;
import com.obmemex.mobile.data.outstandingbalance.G3OutstandingBalanceDTOWS;
import com.obmemex.mobile.data.outstandingbalance.G3OutstandingBalanceWS;
import com.obmemex.mobile.data.prepaid.PrepaidAutoTopupInfo;
import com.obmemex.mobile.data.rechargehist.G3GetRechargeHistWS;
import com.obmemex.mobile.data.rechargehist.g3RechargeHistDTOList;
import com.obmemex.mobile.data.server.G3CurrentTimeWS;
import com.obmemex.mobile.data.subservice.G3GetSubServiceResultDTO;
import com.obmemex.mobile.data.subservice.G3SubServiceDTO;
import com.obmemex.mobile.data.unbillusage.G3UnbilledUsageWS;
import com.obmemex.mobile.data.usage.AccessTokenWS;
import com.obmemex.mobile.data.usage.DataUsageWS;
import com.obmemex.mobile.data.usage.G3GetSubGroupCodeWS;
import com.obmemex.mobile.data.usage.G3GetUnbilledDailyRoamWifiResultDTO;
import com.obmemex.mobile.data.usage.G3GetUnbilledDailyRoamWifiWS;
import com.obmemex.mobile.data.usage.G3MobDataUsageDTO;
import com.obmemex.mobile.data.usage.G3MobDataUsageWS;
import com.obmemex.mobile.data.usage.G3OtherUsageDTO;
import com.obmemex.mobile.data.usage.G3OtherUsageWS;
import com.obmemex.mobile.data.usage.StudentPlanWS;
import com.obmemex.mobile.exception.LargeAccountException;
import com.obmemex.mobile.exception.MobileSecurityException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.convert.Registry;
import org.simpleframework.xml.convert.RegistryStrategy;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.strategy.Strategy;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

public abstract class MobileBillService extends Service {

	/**
	 * Both base URLs read the same system property, so when obmemex.server is set they hold the
	 * same value and only the defaults differ in scheme. Every request built in this class uses
	 * the SSL constant.
	 */
	protected static final String SERVICE_URL_BASE_WITH_SSL = System.getProperty("obmemex.server", "https://selfcare.carrier.example");
	protected static final String SERVICE_URL_BASE = System.getProperty("obmemex.server", "http://selfcare.carrier.example");

	/**
	 * Gates the Log.d calls that print return codes and raw reply text; while it is false those
	 * diagnostics are skipped.
	 */
	private boolean debug = false;

	public MobileBillService() {
	}

	public MobileBillService(HttpClient httpClient) {
		super(httpClient);
	}

	/**
	 * Hands out the same client instance the requests here use, cookie store included, so a caller
	 * can pass it to another service through the HttpClient constructor.
	 */
	public HttpClient getCurrentHttpClient() {
		return httpClient;
	}

	/**
	 * Defaults the context path to ECOSWebService, the same context most methods below hard-code.
	 */
	public void logon(String mobileNum, String password) throws Exception {
		logon(mobileNum, password, "ECOSWebService");
	}

	/**
	 * Posts id and password as a UTF-8 form to base/domainContext/auth/logon. Neither the status
	 * nor the body is checked, so a rejected login still returns normally; checkLogon is the call
	 * that asks the server for the outcome afterwards.
	 */
	public void logon(String mobileNum, String password, String domainContext)
			throws Exception {
		String cookieString = "";
		String url = SERVICE_URL_BASE_WITH_SSL + "/" + domainContext
				+ "/auth/logon";
		HttpPost req = new HttpPost(url);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("id", mobileNum));
		pairs.add(new BasicNameValuePair("password", password));
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs, HTTP.UTF_8);
		req.setEntity(entity);
		HttpResponse res = execute(req);
		// Consuming the entity releases the connection back to the client, which is needed before
		// the same client can send its next request.
		res.getEntity().consumeContent();
		// The cast requires httpClient to be a DefaultHttpClient; any other implementation fails
		// here with ClassCastException after the logon request has already gone out.
		List<Cookie> cookieList = ((DefaultHttpClient) httpClient).getCookieStore().getCookies();
		for (int i = 0, cookieListSize = cookieList.size(); i < cookieListSize; i++) {
			Cookie cookie = cookieList.get(i);
			cookieString += cookie;
		}
	}
	/**
	 * Gson target for checkLogon. Gson fills rtnCode and rtnMsg by matching JSON keys to these
	 * exact field names, so renaming a field leaves it null without any error.
	 */
	public class LogonCheckDTO implements Serializable{
		private String rtnCode;
		private String rtnMsg;
		public String getRtnCode() {
			return rtnCode;
		}
		public void setRtnCode(String rtnCode) {
			this.rtnCode = rtnCode;
		}
		public String getRtnMsg() {
			return rtnMsg;
		}
		public void setRtnMsg(String rtnMsg) {
			this.rtnMsg = rtnMsg;
		}
	
	};
	/**
	 * Posts msisdn with Accept: application/json to base/contextDomain/rs/general/loginsession and
	 * returns true only when rtnCode is exactly "0". A missing rtnCode or any other value yields
	 * false rather than an exception.
	 */
	public boolean checkLogon(String mobileNum, String contextDomain) throws Exception {
		if (debug)
			Log.d("MobileBillService", "checkLogon");
		String url = MobileBillService.SERVICE_URL_BASE_WITH_SSL + "/"
				+ contextDomain + "/rs/general/loginsession";
		HttpPost req = new HttpPost(url);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("msisdn", mobileNum));
		
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs, HTTP.UTF_8);
		req.setEntity(entity);
		req.setHeader("Accept", "application/json");
		HttpResponse res = execute(req);
		InputStream is =res.getEntity().getContent();
		// The whole body is turned into a string first, so the same text can be logged and then
		// handed to Gson.
		String rtn_str = isToStr(is);
		if (debug)
			Log.d("MobileBillService", "is:" + rtn_str);
		Gson gson = new Gson();
		LogonCheckDTO vo = new LogonCheckDTO();
		// Gson returns null for an empty body, in which case getRtnCode below throws
		// NullPointerException instead of the method returning false.
		vo = gson.fromJson(rtn_str, LogonCheckDTO.class);
		String rtnCode= vo.getRtnCode();
		String rtnMsg = vo.getRtnMsg();
		if (debug)
			Log.d("MobileBillService", "checkLogon():rtnCode="+rtnCode+",rtnMsg="+rtnMsg);
		if ("0".equals(rtnCode))
		    return true;
		else
			return false;
	}
	public boolean checkLogon(String mobileNum) throws Exception {
	    return checkLogon(mobileNum, "ECOSWebService");
	}

	/**
	 * Posts billdate to rs/account/billdetails and reads the XML into G3ViewBillDetailsWS with a
	 * plain Persister, so no date converter is bound. billDate is sent unchanged, and its format
	 * must be whatever the server expects.
	 */
	public G3ViewBillDetailsDTO getBillDetails(String billDate) throws Exception {
		// 1. build request body
		String serviceName = "ECOSWebService";
		String url = SERVICE_URL_BASE_WITH_SSL + "/" + serviceName
				+ "/rs/account/billdetails";
		HttpPost req = new HttpPost(url);

		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("billdate", billDate));
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs, HTTP.UTF_8);
		req.setEntity(entity);

		// 2. execute request
		HttpResponse res = execute(req);
		InputStream is = res.getEntity().getContent();
		Serializer serializer = new Persister();

		// Persister.read throws when the XML does not fit the annotated class, so a malformed body
		// surfaces as that exception rather than as a return-code error.
		G3ViewBillDetailsWS vo = serializer.read(G3ViewBillDetailsWS.class, is);
		String returnCode = vo.getRtnCode();
		/*
		 * 0 Success other Error or Failure
		 */
		if (!("0".equals(returnCode))) {
			if (debug)
				Log.d("MoblieBillService", "getBillDetails error:" + returnCode);
			throw new Exception("getBillDetails error");
		}
		G3ViewBillDetailsDTO g3ViewBillDetailsDTO = vo.getG3ViewBillDetailsDTO();
		return g3ViewBillDetailsDTO;
	}
    
	/**
	 * Fetches the account's bill date list from rs/account/billdatelist1 and returns the list from
	 * the reply once the return code is "0".
	 */
	public List<G3ViewBillDTOList> getViewBillDTOList() throws Exception {
		// 1. build request body
		String serviceName = "ECOSWebService";
		String url = SERVICE_URL_BASE_WITH_SSL + "/" + serviceName
				+ "/rs/account/billdatelist1";
		HttpPost req = new HttpPost(url);

		List<NameValuePair> pairs = new ArrayList<NameValuePair>();

		// An empty pair list still yields a form entity, so the request goes out as a POST with a
		// zero-length urlencoded body.
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs, HTTP.UTF_8);
		req.setEntity(entity);

		// 2. execute request
		HttpResponse res = execute(req);
		InputStream is = res.getEntity().getContent();
		// The registry is given to the strategy before ISODateConverter is bound. That still works
		// because RegistryStrategy looks up converters when reading, so the bind only has to come
		// before serializer.read.
		Registry registry = new Registry();

		Strategy strategy = new RegistryStrategy(registry);
		Serializer serializer = new Persister(strategy);

		// Routes every java.util.Date field in the reply through ISODateConverter instead of
		// Simple XML's built-in date handling.
		registry.bind(Date.class, ISODateConverter.class);

		G3ViewBillDateListWS vo =  serializer.read(G3ViewBillDateListWS.class, is);

		String returnCode = vo.getRtnCode();
		/*
		 * 0 Success other Error or Failure
		 */
		if (("-2".equals(returnCode))) {
			throw new LargeAccountException();
		}
		if (!("0".equals(returnCode))) {
			if (debug)
				Log.d("MoblieBillService", "getBillDateList error:"
						+ returnCode);
			throw new Exception("getBillDateList error");
		}
		List<G3ViewBillDTOList> billDateList = vo.getG3ViewBillDTOList();
		return billDateList;
	}
	
	
	/**
	 * Calls rs/unbilledusage/usagedetailsusethread with the four flag strings passed straight
	 * through as form fields. The whole G3UnbilledUsageWS is returned rather than one DTO, so
	 * callers read each requested section themselves. A non-"0" rtnCode throws.
	 */
	public G3UnbilledUsageWS getunBill(String getUsage, String getSubscUsage, String getAccount, String getOSBalInfo) throws Exception {
		// 1. build request body
		String serviceName = "ECOSWebService";
		String url = SERVICE_URL_BASE_WITH_SSL + "/" + serviceName
				+ "/rs/unbilledusage/usagedetailsusethread";
		HttpPost req = new HttpPost(url);

		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("getUsage", getUsage));
		pairs.add(new BasicNameValuePair("getSubscUsage", getSubscUsage));
		pairs.add(new BasicNameValuePair("getAccount", getAccount));
		pairs.add(new BasicNameValuePair("getOSBalInfo", getOSBalInfo));
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs, HTTP.UTF_8);
		req.setEntity(entity);

		// 2. execute request
		HttpResponse res = execute(req);
		InputStream is = res.getEntity().getContent();
		Registry registry = new Registry();

		Strategy strategy = new RegistryStrategy(registry);
		Serializer serializer = new Persister(strategy);

		registry.bind(Date.class, ISODateConverter.class);

		G3UnbilledUsageWS vo =  serializer.read(G3UnbilledUsageWS.class, is);

		String returnCode = vo.getRtnCode();
		/*
		 * 0 Success other Error or Failure
		 */
		if (!("0".equals(returnCode))) {
			if (debug) Log.d("MoblieBillService", "getunBill error:"+ returnCode);
			throw new Exception("getunBill error");
		}
		return vo;
	}

	/**
	 * Same flow as getViewBillDTOList for rs/unbillfreeentitlement/freeentitlement: empty form,
	 * ISO date converter, return-code check. Only the nested G3UnbilledFreeEntitlementDTO is
	 * returned.
	 */
	public G3UnbilledFreeEntitlementDTO getEntitlement() throws Exception {
		// 1. build request body
		String serviceName = "ECOSWebService";
		String url = SERVICE_URL_BASE_WITH_SSL + "/" + serviceName
				+ "/rs/unbillfreeentitlement/freeentitlement";
		HttpPost req = new HttpPost(url);

		List<NameValuePair> pairs = new ArrayList<NameValuePair>();

		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs, HTTP.UTF_8);
		req.setEntity(entity);

		// 2. execute request
		HttpResponse res = execute(req);
		InputStream is = res.getEntity().getContent();
		Registry registry = new Registry();

		Strategy strategy = new RegistryStrategy(registry);
		Serializer serializer = new Persister(strategy);

		registry.bind(Date.class, ISODateConverter.class);

		G3UnbilledFreeEntitlementWS vo =  serializer.read(G3UnbilledFreeEntitlementWS.class, is);

		String returnCode = vo.getRtnCode();
		/*
		 * 0 Success other Error or Failure
		 */
		if (!("0".equals(returnCode))) {
			if (debug) Log.d("MoblieBillService", "getEntitlement error:"	+ returnCode);
			throw new Exception("getEntitlement error");
		}
		G3UnbilledFreeEntitlementDTO g3UnbilledFreeEntitlementDTO = vo.getG3UnbilledFreeEntitlementDTO();
		return g3UnbilledFreeEntitlementDTO;
	}

	/**
	 * Posts with no entity to rs/security/details and returns the mobile number in the reply.
	 * There are two failure kinds: a non-"0" rtnCode raises a plain Exception, while a "0" reply
	 * whose number is null or empty raises MobileSecurityException, so callers can handle the two
	 * separately.
	 */
	public String getMobileFrSecurityDetails() throws Exception {
		// 1. build request
		String serviceName = "ECOSWebService";
		String url = SERVICE_URL_BASE_WITH_SSL + "/" + serviceName
				+ "/rs/security/details";
		HttpPost req = new HttpPost(url);

		// 2. execute request
		HttpResponse res = execute(req);
		InputStream is = res.getEntity().getContent();
					
		Serializer serializer = new Persister();

		G3SecurityDetailsWS vo =  serializer.read(G3SecurityDetailsWS.class, is);

		String returnCode = vo.getRtnCode();
		/*
		 * 0 Success other Error or Failure
		 */
		if (!("0".equals(returnCode))) {
			if (debug) Log.d("MoblieBillService", "getMobileFrSecurityDetails error:" + returnCode);
			throw new Exception("getMobileFrSecurityDetails error");
		} else {
			String msisdn = vo.getMobileNum();
			if (msisdn != null && !"".equals(msisdn)) {
				return msisdn;
			} else {
				throw new MobileSecurityException();
			}
		}
	}

	/**
	 * Defaults the context path to ECOSWebService.
	 */
	public G3OutstandingBalanceDTOWS getOutstandingBalance() throws Exception {
         return getOutstandingBalance("ECOSWebService");
	}
	/**
	 * The context path is a parameter, so the same balance endpoint can be reached under another
	 * web service context; rs/outstandingbal/balancedetails is appended to it.
	 */
	public G3OutstandingBalanceDTOWS getOutstandingBalance(String serviceName) throws Exception {
		// 1. build request
		
		String url = SERVICE_URL_BASE_WITH_SSL + "/" + serviceName + "/rs/outstandingbal/balancedetails";
		HttpPost req = new HttpPost(url);

		// 2. execute request
		HttpResponse res = execute(req);
		InputStream is = res.getEntity().getContent();
		is = showReturnXML(is);

		Registry registry = new Registry();

		Strategy strategy = new RegistryStrategy(registry);
		Serializer serializer = new Persister(strategy);

		registry.bind(Date.class, ISODateConverter.class);

		G3OutstandingBalanceWS vo =  serializer.read(G3OutstandingBalanceWS.class, is);
		String returnCode = vo.getRtnCode();
		/*
		 * 0 Success other Error or Failure
		 */
		if (!("0".equals(returnCode))) {
			if (debug) Log.d("MoblieBillService", "getOutstandingBalance error:"	+ returnCode);
			throw new Exception("getOutstandingBalance error");
		}
		G3OutstandingBalanceDTOWS g3OutstandingBalanceDTOWS = vo.getG3OutstandingBalanceDTO();
		return g3OutstandingBalanceDTOWS;
	}

	public G3MobDataUsageDTO getMobDataUsage() throws Exception {
		// Defaults the context path to ECOSWebService.
		return getMobDataUsage("ECOSWebService");
	}
	/**
	 * Same pattern as getOutstandingBalance for rs/usagequota/mobdatausage1: the ISO date
	 * converter is bound, and only the nested G3MobDataUsageDTO is returned on a "0" code.
	 */
	public G3MobDataUsageDTO getMobDataUsage(String serviceName) throws Exception {
		// 1. build request
		String url = SERVICE_URL_BASE_WITH_SSL + "/" + serviceName + "/rs/usagequota/mobdatausage1";
		HttpPost req = new HttpPost(url);

		// 2. execute request
		HttpResponse res = execute(req);
		InputStream is = res.getEntity().getContent();
		is = showReturnXML(is);

		Registry registry = new Registry();

		Strategy strategy = new RegistryStrategy(registry);
		Serializer serializer = new Persister(strategy);

		registry.bind(Date.class, ISODateConverter.class);

		G3MobDataUsageWS vo =  serializer.read(G3MobDataUsageWS.class, is);

		String returnCode = vo.getRtnCode();
		/*
		 * 0 Success other Error or Failure
		 */
		if (!("0".equals(returnCode))) {
			if (debug) Log.d("MoblieBillService", "getMobDataUsage error:" + returnCode);
			throw new Exception("getMobDataUsage error");
		}
		G3MobDataUsageDTO g3MobDataUsageDTO = vo.getG3MobDataUsageDTO();
		return g3MobDataUsageDTO;
	}
	
	
	/**
	 * Unlike the XML calls, this one asks for JSON through the Accept header and parses it with
	 * Gson into DataUsageWS. The whole object is returned when its integer return code is 0. There
	 * is no default-context overload, so callers must pass the context path.
	 */
	public DataUsageWS getDataUsageWS(String   serviceName) throws Exception {
		// 1. build request
		String url = SERVICE_URL_BASE_WITH_SSL + "/" + serviceName + "/rs/usagequota/datausage";
		HttpPost req = new HttpPost(url);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		req.setHeader("Accept", "application/json");
		// 2. execute request
		HttpResponse res = execute(req);
		InputStream is = res.getEntity().getContent();
		is = printXML(is);

		String rtn_str = isToStr(is);
		Gson gson = new Gson();
		DataUsageWS vo = gson.fromJson(rtn_str, DataUsageWS.class);
		int rtnCd = vo.getReturnCode();
		/*
		 * 0 Success other Error or Failure
		 */
		if (rtnCd != 0) {
			if (debug)
				Log.d("MoblieBillService", "getDataUsageWS error:" + rtnCd);
			throw new Exception("getDataUsageWS error");
		}

		return vo;
	}

	/**
	 * Reads rs/usagequota/otherusage with a plain Persister, so no date converter is bound for
	 * this reply. Only the nested G3OtherUsageDTO is returned on a "0" code.
	 */
	public G3OtherUsageDTO getOtherUsage() throws Exception {
		// 1. build request
		String serviceName = "ECOSWebService";
		String url = SERVICE_URL_BASE_WITH_SSL + "/" + serviceName
				+ "/rs/usagequota/otherusage";
		HttpPost req = new HttpPost(url);

		// 2. execute request
		HttpResponse res = execute(req);
		InputStream is = res.getEntity().getContent();
		is = showReturnXML(is);
		Serializer serializer = new Persister();

		G3OtherUsageWS vo = serializer.read(G3OtherUsageWS.class, is);

		String returnCode = vo.getRtnCode();
		/*
		 * 0 Success other Error or Failure
		 */
		if (!("0".equals(returnCode))) {
			if (debug)
				Log.d("MoblieBillService", "getUsageQuota error:" + returnCode);
			throw new Exception("getUsageQuota error");
		}
		G3OtherUsageDTO g3OtherUsageDTO = vo.getG3OtherUsageDTO();
		return g3OtherUsageDTO;
	}

	/**
	 * Posts a boost-up purchase to rs/usagequota/rechargequota: the caller's six values plus fixed
	 * operId, channel, lastUpdBy and lastUpdSC pairs. It never throws on the return code and
	 * returns the reply as is, so callers must read getRtnCd themselves to learn whether the
	 * recharge went through.
	 */
	public G3RechargeQuotaWS rechargeQuota(String qtaName,
			String boostUpOfferId, String rechargeDollarAmount,
			String rechargeQuota,
			String expiryDate, String validityPeriod) throws Exception {
		// 1. build request body
		String serviceName = "ECOSWebService";
		String url = SERVICE_URL_BASE_WITH_SSL + "/" + serviceName
				+ "/rs/usagequota/rechargequota";
		HttpPost req = new HttpPost(url);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("qtaName", qtaName));
		pairs.add(new BasicNameValuePair("boostUpOfferId", boostUpOfferId));
		// Fixed identifiers sent with every recharge; getRechargeHistory sends the same four
		// values.
		pairs.add(new BasicNameValuePair("operId", "PCA"));
		pairs.add(new BasicNameValuePair("channel", "EAI"));
		pairs.add(new BasicNameValuePair("lastUpdBy", "PCA"));
		pairs.add(new BasicNameValuePair("lastUpdSC", "EAI"));
		pairs.add(new BasicNameValuePair("rechargeDollarAmount",
				rechargeDollarAmount));
		pairs.add(new BasicNameValuePair("rechargeQuota", rechargeQuota));
		pairs.add(new BasicNameValuePair("expiryDate", expiryDate));
		pairs.add(new BasicNameValuePair("validityPeriod", validityPeriod));
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs,
				HTTP.UTF_8);
		req.setEntity(entity);

		// 2. execute request
		HttpResponse res = execute(req);
		InputStream is = res.getEntity().getContent();
		Serializer serializer = new Persister();

		G3RechargeQuotaWS vo = serializer.read(G3RechargeQuotaWS.class, is);
		/*
		 * 0 Success other Error or Failure
		 */
		String errCode = vo.getRtnCd();
		if (debug)
			Log.d("MoblieBillService", "rechargeQuota rtnCd:" + errCode);

		return vo;

	}

	/**
	 * Queries rs/usagequota/rechargehistory for one quota between begDate and endDate. Two return
	 * codes must both be "0": the envelope's rtnCd and the one inside G3GetRechargeHistResultDTO.
	 */
	public List<g3RechargeHistDTOList> getRechargeHistory(String begDate,
			String endDate, String qtaName) throws Exception {
		// 1. build request
		String serviceName = "ECOSWebService";
		String url = SERVICE_URL_BASE_WITH_SSL + "/" + serviceName
				+ "/rs/usagequota/rechargehistory";
		HttpPost req = new HttpPost(url);

		// 2. execute request
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("begDate", begDate));
		pairs.add(new BasicNameValuePair("endDate", endDate));
		pairs.add(new BasicNameValuePair("qtaName", qtaName));
		if (debug)
			Log.d("", "begDate=" + begDate);
		if (debug)
			Log.d("", "endDate=" + endDate);
		if (debug)
			Log.d("", "qtaName=" + qtaName);

		pairs.add(new BasicNameValuePair("operId", "PCA"));
		pairs.add(new BasicNameValuePair("channel", "EAI"));
		pairs.add(new BasicNameValuePair("lastUpdBy", "PCA"));
		pairs.add(new BasicNameValuePair("lastUpdSC", "EAI"));

		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs,
				HTTP.UTF_8);
		req.setEntity(entity);

		HttpResponse res = execute(req);
		InputStream is = res.getEntity().getContent();
		is = showReturnXML(is);
		Serializer serializer = new Persister();

		G3GetRechargeHistWS vo = serializer.read(G3GetRechargeHistWS.class, is);
		String returnCode = vo.getRtnCd();
		/*
		 * 0 Success other Error or Failure
		 */
		if (!("0".equals(returnCode))) {
			if (debug)
				Log.d("MoblieBillService", "getRechargeHistory error:"
						+ returnCode);
			throw new Exception("getRechargeHistory error");
		}

		// Reached only after the outer code is "0". The inner result must be present; if it is
		// null, this line throws NullPointerException rather than the Exception below.
		returnCode = vo.getG3GetRechargeHistResultDTO().getRtnCd();
		if (!("0".equals(returnCode))) {
			if (debug)
				Log.d("MoblieBillService", "getRechargeHistoryResult error:"
						+ returnCode);
			throw new Exception("getRechargeHistoryResult error");
		}

		List<g3RechargeHistDTOList> g3RechargeHistDTO = vo
				.getG3GetRechargeHistResultDTO().getG3RechargeHistDTO();
		return g3RechargeHistDTO;
	}

	/**
	 * Fetches offers from rs/usagequota/boostupoffer1 for one quota name and validity period. It
	 * sends operId EAPP, whereas the recharge calls send PCA, and it checks both the envelope code
	 * and the inner result code before returning the offer list.
	 */
	public List<g3BoostUpOfferDTOList> getBoostUpOfferList(String quotaName,
			String validityPeriod) throws Exception {
		// 1. build request
		String serviceName = "ECOSWebService";
		String url = SERVICE_URL_BASE_WITH_SSL + "/" + serviceName
				+ "/rs/usagequota/boostupoffer1";
		HttpPost req = new HttpPost(url);

		// 2. execute request
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("operId", "EAPP"));
		pairs.add(new BasicNameValuePair("channel", "EAI"));
		pairs.add(new BasicNameValuePair("quotaName", quotaName));
		pairs.add(new BasicNameValuePair("validityPeriod", validityPeriod));

		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs,	HTTP.UTF_8);
		req.setEntity(entity);

		HttpResponse res = execute(req);
		InputStream is = res.getEntity().getContent();
		Serializer serializer = new Persister();

		G3GetBoostUpOfferWS vo = serializer.read(G3GetBoostUpOfferWS.class, is);
		String returnCode = vo.getRtnCd();
		/*
		 * 0 Success other Error or Failure
		 */
		if (!("0".equals(returnCode))) {
			if (debug)
				Log.d("MoblieBillService", "getBoostUpOfferResult error:"+ returnCode);
			throw new Exception("getBoostUpOfferResult error");
		}
		returnCode = vo.getG3GetBoostUpOfferResultDTO().getRtnCd();
		if (!("0".equals(returnCode))) {
			if (debug)
				Log.d("MoblieBillService", "getBoostUpOfferList error:"+ returnCode);
			throw new Exception("getBoostUpOfferList error");
		}
		List<g3BoostUpOfferDTOList> g3BoostUpOfferDTO = vo.getG3GetBoostUpOfferResultDTO().getG3BoostUpOfferDTO();
		return g3BoostUpOfferDTO;
	}

	/**
	 * Reads rs/usagequota/subservice directly into G3GetSubServiceResultDTO, with no separate
	 * envelope class, and returns its list once rtnCd is "0".
	 */
	public List<G3SubServiceDTO> getSubService() throws Exception {
		// 1. build request
		String serviceName = "ECOSWebService";
		String url = SERVICE_URL_BASE_WITH_SSL + "/" + serviceName
				+ "/rs/usagequota/subservice";
		HttpPost req = new HttpPost(url);

		// 2. execute request
		HttpResponse res = execute(req);
		InputStream is = res.getEntity().getContent();
		Serializer serializer = new Persister();

		G3GetSubServiceResultDTO vo = serializer
				.read(G3GetSubServiceResultDTO.class, is);
		String returnCode = vo.getRtnCd();
		/*
		 * 0 Success other Error or Failure
		 */
		if (!("0".equals(returnCode))) {
			if (debug)
				Log.d("MoblieBillService", "getSubService error:" + returnCode);
			throw new Exception("getSubService error");
		}
		List<G3SubServiceDTO> g3SubServiceDTO = vo.getG3SubServiceDTO();
		return g3SubServiceDTO;
	}

	/**
	 * Applies three layers of checks to rs/usagequota/nextbilldate: the envelope rtnCode, a
	 * non-null DTO with a non-null result, and that result's errCode being "0". Every failure
	 * raises the same "getNextBillDate error" message, so callers cannot tell a missing result
	 * apart from a server error code.
	 */
	public G3AcctBomNextBillDateDTO getNextBillDate() throws Exception {

		// 1. build request
		String serviceName = "ECOSWebService";
		String url = SERVICE_URL_BASE_WITH_SSL + "/" + serviceName
				+ "/rs/usagequota/nextbilldate";
		HttpPost req = new HttpPost(url);

		// 2. execute request
		HttpResponse res = execute(req);
		InputStream is = res.getEntity().getContent();
		Serializer serializer = new Persister();

		G3AcctBomNextBillDateWS vo = serializer.read(G3AcctBomNextBillDateWS.class, is);
		String returnCode = vo.getRtnCode();
		/*
		 * 0 Success other Error or Failure
		 */
		if (!("0".equals(returnCode))) {
			if (debug)
				Log.d("MoblieBillService", "getNextBillDate error:"	+ returnCode);
			throw new Exception("getNextBillDate error");
		}
		G3AcctBomNextBillDateDTO g3AcctBomNextBillDateDTO = vo.getG3AcctBomNextBillDateDTO();
		if (g3AcctBomNextBillDateDTO == null) {
			throw new Exception("getNextBillDate error");
		}
		if (g3AcctBomNextBillDateDTO.getResult() == null) {
			throw new Exception("getNextBillDate error");
		}
		returnCode = g3AcctBomNextBillDateDTO.getResult().getErrCode();
		if (!("0".equals(returnCode))) {
			if (debug)
				Log.d("MoblieBillService", "getNextBillDate error:"	+ returnCode);
			throw new Exception("getNextBillDate error");
		}

		return g3AcctBomNextBillDateDTO;
	}

	
	protected void setHeaders(HttpRequestBase req) {
		req
				.setHeader("Cache-Control",
						"no-store,no-cache,max-age=0,must-revalidate");
		req.setHeader("Expires", "0");
		req.setHeader("Pragma", "no-cache");
	}

	/**
	 * Returns the same shared field that getCurrentHttpClient exposes.
	 */
	@Override
	protected HttpClient getHttpClient() {
		return httpClient;
	}

	@Override
	public String convertStreamToString(InputStream is) throws IOException {
		String s = "";
		if (is != null) {
			Writer writer = new StringWriter();

			char[] buffer = new char[1024];
			try {
				Reader reader = new BufferedReader(new InputStreamReader(is,
						"UTF-8"));
				int n;
				while ((n = reader.read(buffer)) != -1) {
					writer.write(buffer, 0, n);
				}
			} finally {
				is.close();
			}
			s = writer.toString();
		}

		return s;
	}

	/**
	 * Reads the server clock from rs/usagequota/currentsystemdatetime and returns the whole
	 * G3CurrentTimeWS when rtnCd is "0".
	 */
	public G3CurrentTimeWS getG3CurrentTimeWS() throws Exception {
		// 1. build request
		String serviceName = "ECOSWebService";
		String url = SERVICE_URL_BASE_WITH_SSL + "/" + serviceName
				+ "/rs/usagequota/currentsystemdatetime";
		HttpPost req = new HttpPost(url);

		// 2. execute request
		HttpResponse res = execute(req);
		InputStream is = res.getEntity().getContent();
		Registry registry = new Registry();

		Strategy strategy = new RegistryStrategy(registry);
		Serializer serializer = new Persister(strategy);

		// Binds CurrentTimeConverter instead of ISODateConverter, because this reply's Date fields
		// use the compact yyyyMMddHHmmss form.
		registry.bind(Date.class, CurrentTimeConverter.class);

		G3CurrentTimeWS vo = serializer.read(G3CurrentTimeWS.class, is);
		String returnCode = vo.getRtnCd();
		/*
		 * 0 Success other Error or Failure
		 */
		if (!("0".equals(returnCode))) {
			if (debug)
				Log.d("MoblieBillService", "getG3CurrentTimeWS error:"+ returnCode);
			throw new Exception("getG3CurrentTimeWS error");
		}

		return vo;
	}

	/**
	 * Posts offerGrp STUDENT with operId PCA and channel EAI to rs/usagequota/checkstudentplan,
	 * and returns the whole G3GetSubGroupCodeWS once rtnCode is "0".
	 */
	public G3GetSubGroupCodeWS getG3SubGroupCode4StudentPlanWS()
			throws Exception {
		// 1. build request
		String serviceName = "ECOSWebService";
		String url = SERVICE_URL_BASE_WITH_SSL + "/" + serviceName
				+ "/rs/usagequota/checkstudentplan";
		HttpPost req = new HttpPost(url);
		// 2. execute request
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("offerGrp", "STUDENT"));
		pairs.add(new BasicNameValuePair("operId", "PCA"));
		pairs.add(new BasicNameValuePair("channel", "EAI"));
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs,
				HTTP.UTF_8);
		req.setEntity(entity);

		HttpResponse res = execute(req);
		InputStream is = res.getEntity().getContent();
		Serializer serializer = new Persister();
		G3GetSubGroupCodeWS vo = serializer.read(G3GetSubGroupCodeWS.class, is);

		String returnCode = vo.getRtnCode();
		/*
		 * 0 Success other Error or Failure
		 */
		if (!("0".equals(returnCode))) {
			if (debug)
				Log.d("MoblieBillService",
						"getG3GetSubGroupCode4StudentPlanWS error");
			throw new Exception("getG3GetSubGroupCode4StudentPlanWS error");
		}

		return vo;
	}

	/**
	 * Posts prdGrp QUOTA BASED to rs/usagequota/subgroupcode and returns the whole reply on a "0"
	 * code.
	 */
	public G3GetSubGroupCodeWS getG3SubGroupCodeWS() throws Exception {
		// 1. build request
		String serviceName = "ECOSWebService";
		String url = SERVICE_URL_BASE_WITH_SSL + "/" + serviceName
				+ "/rs/usagequota/subgroupcode";
		HttpPost req = new HttpPost(url);
		// 2. execute request
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("prdGrp", "QUOTA BASED"));
		pairs.add(new BasicNameValuePair("operId", "PCA"));
		pairs.add(new BasicNameValuePair("channel", "EAI"));
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs,HTTP.UTF_8);
		req.setEntity(entity);

		HttpResponse res = execute(req);
		InputStream is = res.getEntity().getContent();
		Serializer serializer = new Persister();
		G3GetSubGroupCodeWS vo = serializer.read(G3GetSubGroupCodeWS.class, is);

		String returnCode = vo.getRtnCode();
		/*
		 * 0 Success other Error or Failure
		 */
		if (!("0".equals(returnCode))) {
			if (debug)
				Log.d("MoblieBillService",
						"getG3GetSubGroupCodeWS error");
			throw new Exception("getG3GetSubGroupCodeWS error");
		}

		return vo;
	}
	/**
	 * Calls the same subgroupcode endpoint with prdGrp ECARE-C. The prdGrp value and the
	 * showReturnXML pass are the only differences from getG3SubGroupCodeWS, and both return the
	 * same type.
	 */
	public G3GetSubGroupCodeWS getG3SubGroupCodePrdGp() throws Exception {
		// 1. build request
		String serviceName = "ECOSWebService";
		String url = SERVICE_URL_BASE_WITH_SSL + "/" + serviceName
				+ "/rs/usagequota/subgroupcode";
		HttpPost req = new HttpPost(url);
		// 2. execute request
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("prdGrp", "ECARE-C"));
		pairs.add(new BasicNameValuePair("operId", "PCA"));
		pairs.add(new BasicNameValuePair("channel", "EAI"));
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs,HTTP.UTF_8);
		req.setEntity(entity);

		HttpResponse res = execute(req);
		InputStream is = res.getEntity().getContent();
		is = showReturnXML(is);
		Serializer serializer = new Persister();
		G3GetSubGroupCodeWS vo = serializer.read(G3GetSubGroupCodeWS.class, is);

		String returnCode = vo.getRtnCode();
		/*
		 * 0 Success other Error or Failure
		 */
		if (!("0".equals(returnCode))) {
			if (debug)
				Log.d("MoblieBillService",
						"getG3GetSubGroupCodePrdGp error");
			throw new Exception("getG3GetSubGroupCodePrdGp error");
		}

		return vo;
	}
	/**
	 * Posts billdate to rs/account/billdetailsconsol and returns the consolidated DTO from a "0"
	 * reply; no date converter is bound.
	 */
	public BillDetailsConsolDTO getBillDetailsConsolDTO(String billdate) throws Exception {
		// 1. build request
		String serviceName = "ECOSWebService";
		String url = SERVICE_URL_BASE_WITH_SSL + "/" + serviceName
				+ "/rs/account/billdetailsconsol";
		HttpPost req = new HttpPost(url);
		// 2. execute request
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("billdate",billdate));
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs,HTTP.UTF_8);
		req.setEntity(entity);

		HttpResponse res = execute(req);
		InputStream is = res.getEntity().getContent();

		Serializer serializer = new Persister();
		G3ViewBillDetailsConsolWS vo = serializer.read(
				G3ViewBillDetailsConsolWS.class, is);
		String returnCode = vo.getRtnCode();
		/*
		 * 0 Success other Error or Failure
		 */
		if (!("0".equals(returnCode))) {
			if (debug)
				Log.d("MoblieBillService",
						"getG3ViewBillDetailsConsolWS error:" + returnCode);
			throw new Exception("getG3ViewBillDetailsConsolWS error");
		}

		return vo.getBillDetailsConsolDTO();
	}

    /**
     * Queries rs/account/individualaccount with no form body; the context path is written into the
     * URL rather than held in a serviceName variable.
     */
    public G3CheckIndividualAccountWS getG3CheckIndividualAccountWS() throws Exception {
    	// 1. build request
		 	String url = SERVICE_URL_BASE_WITH_SSL + "/ECOSWebService/rs/account/individualaccount";
	    HttpPost req = new HttpPost(url);
		 	HttpResponse res = execute(req);
		 	InputStream is =res.getEntity().getContent();
		 	is = showReturnXML(is);
		 	Serializer serializer = new Persister();

		    G3CheckIndividualAccountWS vo =  serializer.read(G3CheckIndividualAccountWS.class, is);
			String returnCode=vo.getRtnCd();
			/*
			 * 0 Success
			   other Error or Failure
			*/
			if (!("0".equals(returnCode))) {
				Log.d("MoblieBillService", "getGetG3CheckIndividualAccountWS error:"+returnCode);
				throw new Exception("getGetG3CheckIndividualAccountWS error");
			}

		return vo;
	}
    
    public G3GetUnbilledDailyRoamWifiResultDTO getG3GetUnbilledDailyRoamWifiResultDTO() throws Exception {
    	 // Defaults the context path to ECOSWebService.
    	 return getG3GetUnbilledDailyRoamWifiResultDTO("ECOSWebService");
    }
    /**
     * Posts fixed operId WAP and channel ESB to rs/usagequota/dailyroamingwifi under the given
     * context. It parses with the ISO date converter and returns only the nested result DTO on a
     * "0" code.
     */
    public G3GetUnbilledDailyRoamWifiResultDTO getG3GetUnbilledDailyRoamWifiResultDTO(String serviceName) throws Exception {
	    	// 1. build request body
			 String url = SERVICE_URL_BASE_WITH_SSL + "/" + serviceName  + "/rs/usagequota/dailyroamingwifi";
		    HttpPost req = new HttpPost(url);
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		    	pairs.add(new BasicNameValuePair("operId", "WAP"));
		    	pairs.add(new BasicNameValuePair("channel", "ESB"));
		    	UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs, HTTP.UTF_8);
			    req.setEntity(entity);
			 	HttpResponse res = execute(req);
			 	InputStream is =res.getEntity().getContent();
			 	Registry registry = new Registry();

			    Strategy strategy = new RegistryStrategy(registry);
			    Serializer serializer = new Persister(strategy);

			    registry.bind(Date.class, ISODateConverter.class);
			    G3GetUnbilledDailyRoamWifiWS vo =  serializer.read(G3GetUnbilledDailyRoamWifiWS.class, is);
				String returnCode=vo.getRtnCd();
				/*
				 * 0 Success
				   other Error or Failure
				*/
				if (!("0".equals(returnCode))) {
					if(debug)Log.d("MoblieBillService", "getGetG3CheckIndividualAccountWS error:"+returnCode);
					throw new Exception("getGetG3CheckIndividualAccountWS error");
				}

			return vo.getG3GetUnbilledDailyRoamWifiResultDTO();
		    
    }
    
    /**
     * Uses the widgetservice context rather than ECOSWebService. It posts msisdn, asks for JSON,
     * and returns just the onPaymentReminder string from the nested DTO. A reply without that DTO
     * makes the last line throw NullPointerException.
     */
    public String getPaymentReminderStatus(String msisdn) throws Exception {
    	String url = SERVICE_URL_BASE_WITH_SSL + "/widgetservice/rs/paybill/paymentreminderstatus";
	    HttpPost req = new HttpPost(url);	
	    List<NameValuePair> pairs = new ArrayList<NameValuePair>();
	    pairs.add(new BasicNameValuePair("msisdn",msisdn));
	    UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs,HTTP.UTF_8);
	    req.setEntity(entity);
	    req.setHeader("Accept", "application/json");
	    HttpResponse res = execute(req);
		InputStream is =res.getEntity().getContent();
		is = showReturnXML(is);
		String rtn_str = isToStr(is);
		Gson gson = new Gson();
		if (debug)Log.d("MobileBillService", "displayWidgetPaymentReminder:"+rtn_str);
		G3PaymentReminderStatusWS vo2 = gson.fromJson(rtn_str,G3PaymentReminderStatusWS.class);
		// Because rtnCd is an int in G3PaymentReminderStatusWS, a reply that lacks the key leaves
		// it at 0 and is treated as success.
		int returnCode=vo2.getRtnCd();
		/*
		 * 0 Success
		   other Error or Failure
		*/
		if (returnCode !=0) {
			if(debug)Log.d("MoblieBillService", "getPaymentReminderStatus error:"+returnCode);
			throw new Exception("getG3ServiceCallBarStatusDTO error");
		}

	return vo2.getG3PaymentReminderStatusDTO().getOnPaymentReminder();
    	
    }
    /**
     * Posts msisdn to rs/paybill/serviceandcallbarstatus, parses the JSON into
     * G3ServiceCallBarStatusWS, and returns its DTO only when the integer rtnCd is 0.
     */
    public G3ServiceCallBarStatusDTO getG3ServiceCallBarStatusDTO(String msisdn) throws Exception {
	      // 1. build request body
		 	String serviceName = "ECOSWebService";
		 	String url = SERVICE_URL_BASE_WITH_SSL + "/" + serviceName  + "/rs/paybill/serviceandcallbarstatus";
	    HttpPost req = new HttpPost(url);	
	    List<NameValuePair> pairs = new ArrayList<NameValuePair>();
	    pairs.add(new BasicNameValuePair("msisdn",msisdn));
	    UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs,HTTP.UTF_8);
	    req.setEntity(entity);
	    req.setHeader("Accept", "application/json");
	    HttpResponse res = execute(req);
		InputStream is =res.getEntity().getContent();
		is = showReturnXML(is);
		String rtn_str = isToStr(is);
		Gson gson = new Gson();
		
		G3ServiceCallBarStatusWS vo2 = gson.fromJson(rtn_str,G3ServiceCallBarStatusWS.class);
		if (debug) Log.d("MobileBillService","g3ServiceCallBarStatusWS="+vo2);
		int returnCode= vo2.getRtnCd();
		if (debug) Log.d("MoblieBillService","g3ServiceCallBarStatusWS.getRtnCd():"+returnCode);
		if (returnCode != 0) {
			if(debug)Log.d("MoblieBillService", "getG3ServiceCallBarStatusDTO error:"+returnCode);
			throw new Exception("getG3ServiceCallBarStatusDTO error");
		}

		G3ServiceCallBarStatusDTO g3ServiceCallBarStatusDTO = vo2.getG3ServiceCallBarStatusDTO() ;
		return g3ServiceCallBarStatusDTO;
    }
     
    /**
     * Posts msisdn to rs/paybill/validateandreleasecallbar and returns the DTO from a zero rtnCd
     * reply; any other code throws before the DTO is read.
     */
    public G3ValidateAndReleaseCallBarDTO releaseCallBar(String msisdn) throws Exception {
    	// 1. build request body
		 	String serviceName = "ECOSWebService";
		 	String url = SERVICE_URL_BASE_WITH_SSL + "/" + serviceName  + "/rs/paybill/validateandreleasecallbar";
	    HttpPost req = new HttpPost(url);	
	    List<NameValuePair> pairs = new ArrayList<NameValuePair>();
	    pairs.add(new BasicNameValuePair("msisdn",msisdn));
	    UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs,HTTP.UTF_8);
	    req.setEntity(entity);
	    req.setHeader("Accept", "application/json");
	    HttpResponse res = execute(req);
		InputStream is =res.getEntity().getContent();
		is = showReturnXML(is);
		String rtn_str = isToStr(is);
		Gson gson = new Gson();
		G3ValidateAndReleaseCallBarWS vo2 = gson.fromJson(rtn_str,G3ValidateAndReleaseCallBarWS.class);
		int rtnCd = vo2.getRtnCd() ;
		if (rtnCd != 0) {
			if(debug)Log.d("MoblieBillService", "getG3ServiceCallBarStatusDTO error:"+rtnCd);
			throw new Exception("releaseCallBar error");
		}
		G3ValidateAndReleaseCallBarDTO g3ValidateAndReleaseCallBarDTO=vo2.getG3ValidateAndReleaseCallBarDTO();
	
	

		return g3ValidateAndReleaseCallBarDTO;
    }
    /**
     * Posts msisdn to rs/prepaid/prepaidautotopupinfo and returns the whole PrepaidAutoTopupInfo
     * once its integer return code is 0.
     */
    public PrepaidAutoTopupInfo getPrepaidTopUpRegInfo(String msisdn) throws Exception {

    	// 1. build request body
		String serviceName = "ECOSWebService";
		String url = SERVICE_URL_BASE_WITH_SSL + "/" + serviceName +"/rs/prepaid/prepaidautotopupinfo";
	    HttpPost req = new HttpPost(url);	
	    List<NameValuePair> pairs = new ArrayList<NameValuePair>();
	    pairs.add(new BasicNameValuePair("msisdn",msisdn));
	    UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs,HTTP.UTF_8);
	    req.setEntity(entity);
	    req.setHeader("Accept", "application/json");
	    HttpResponse res = execute(req);
		InputStream is =res.getEntity().getContent();
		is = showReturnXML(is);
		String rtn_str = isToStr(is);
		Gson gson = new Gson();
		PrepaidAutoTopupInfo vo = gson.fromJson(rtn_str,PrepaidAutoTopupInfo.class);
		int rtnCd = vo.getReturnCode();
		if (rtnCd != 0) {
			if(debug)Log.d("MoblieBillService", "getPrepaidTopUpRegInfo error:"+rtnCd);
			throw new Exception("GetPrepaidTopupRegInfo error");
		}
		return vo;
	}

    /**
     * Posts msisdn, password and source MCA to the ecareapi login endpoint. Success here is
     * errCode "000", compared ignoring case, not the "0" used by the ECOSWebService calls. A reply
     * without a return DTO throws NullPointerException at getErrCode.
     */
    public AccessTokenWS getAccessTokenWS(String mobNum,String password)throws Exception {
    	String url = SERVICE_URL_BASE_WITH_SSL + "/ecareapi/rs/login" ;
    	 List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();  
         params.add(new BasicNameValuePair("msisdn",mobNum));  
         params.add(new BasicNameValuePair("password",password));  
         params.add(new BasicNameValuePair("source","MCA"));  
         
         HttpPost httppost = new HttpPost(url);
         httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
         HttpResponse res = execute(httppost);
 	     InputStream is =res.getEntity().getContent();
 	     is= printXML(is);
 		  String rtn_str = isToStr(is);
 		  Gson gson = new Gson();
 		  AccessTokenWS vo = gson.fromJson(rtn_str,AccessTokenWS.class);
 		  String rtnCd =vo.getReturnDto().getErrCode();
 		  if (!("000".equalsIgnoreCase(rtnCd))) {
				if(debug)Log.d("MobileBillService", "getAccessTokenWS error:"	+ rtnCd);
				throw new Exception("getAccessTokenWS error");
		  }
 		  return vo;
    	
    }
    /**
     * The only GET in the class: the five values travel in the query string, and success is again
     * errCode "000".
     */
    public StudentPlanWS getYouthPlnCrtTrans(String token, String bid,String quotaName,String type, String lang)throws Exception {
    	
    	String url = SERVICE_URL_BASE_WITH_SSL + "/ecareapi/rs/createyp" ;
    	 List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();  
         params.add(new BasicNameValuePair("token",token));  
         params.add(new BasicNameValuePair("bid",bid)); 
         params.add(new BasicNameValuePair("quotaName",quotaName)); 
         params.add(new BasicNameValuePair("type",type)); 
         params.add(new BasicNameValuePair("lang",lang)); 
         

         // URLEncodedUtils.format joins the pairs with & in list order and form-encodes each
         // value. For example, token "a b" and bid "7" start the query as ?token=a+b&bid=7,
         // followed by quotaName, type and lang.
         HttpGet httpget = new HttpGet(url + "?" + URLEncodedUtils.format(params, "utf-8"));
         HttpResponse res = execute(httpget);
 	     InputStream is =res.getEntity().getContent();
 	     is= printXML(is);
 		  String rtn_str = isToStr(is);
 		  Gson gson =new Gson();
 		  StudentPlanWS vo =gson.fromJson(rtn_str, StudentPlanWS.class);
 		  String rtnCd =vo.getReturnDto().getErrCode();
 		  if (!("000".equalsIgnoreCase(rtnCd))) {
				if(debug)Log.d("MobileBillService", "getYouthPlnCrtTrans error:"+rtnCd);
				throw new Exception("getYouthPlnCrtTrans error");
		  }
 		  return vo;
		  
    	}
    /**
     * Simple XML converter for dd/MM/yy dates. Reading trims the text and returns null for a
     * missing or blank value. Any other value goes to Joda's parser, which throws
     * IllegalArgumentException when the text does not fit the pattern.
     */
    static class BillDateConverter implements Converter<Date> {

	    @Override
	    public Date read(InputNode node) throws java.lang.Exception {
	    	Date date = null;
	        String dateString = node.getValue();
	        if (dateString != null) {
	        	dateString = dateString.trim();
	        }else {
	            dateString = null;
	        }
	        // A value of only spaces is empty after trimming, so it also yields a null Date rather
	        // than a parse error.
	        if (dateString != null && dateString.length() > 0) {
	        	// The pattern dd/MM/yy expects exactly eight characters: two digits each for day,
	        	// month and year, separated by slashes.
	        	DateTimeFormatter fmt = DateTimeFormat.forPattern("dd/MM/yy");

	            DateTime dt = fmt.parseDateTime(dateString);
	            date = dt.toDate();
	        }


	        return date;
	    }

	/**
	 * Writes ISO date-time text rather than dd/MM/yy, so a written value does not read back
	 * through this converter's own pattern. A null date leaves the node's value unset.
	 */
	@Override
	public void write(OutputNode node, Date date) throws Exception {
		if (date != null) {
        	DateTime dt = new DateTime(date);
        	node.setValue(dt.toString(ISODateTimeFormat.dateTime()));
        }
		
	}
    }
    /**
     * Converter bound in getG3CurrentTimeWS; it follows the same null and blank rules as
     * BillDateConverter.
     */
    static class CurrentTimeConverter implements Converter<Date> {

	    @Override
	    public Date read(InputNode node) throws java.lang.Exception {
	    	Date date = null;
	        String dateString = node.getValue();
	        if (dateString != null) {
	        	dateString = dateString.trim();
	        }else {
	            dateString = null;
	        }
	        if (dateString != null && dateString.length() > 0) {
	        	// yyyyMMddHHmmss expects 14 digits with no separators: 4 for the year, then 2 each
	        	// for month, day, hour, minute and second.
	        	DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyyMMddHHmmss");

	            DateTime dt = fmt.parseDateTime(dateString);
	            date = dt.toDate();
	        }


	        return date;
	    }

	/**
	 * Like BillDateConverter, it writes ISO date-time text, which differs from the 14-digit form
	 * it reads.
	 */
	@Override
	public void write(OutputNode node, Date date) throws Exception {
		if (date != null) {
        	DateTime dt = new DateTime(date);
        	node.setValue(dt.toString(ISODateTimeFormat.dateTime()));
        }
		
	}
    }
     
     /**
      * Gson target for the payment reminder DTO; onPaymentReminder is returned to callers of
      * getPaymentReminderStatus as the raw string the server sent.
      */
     public class G3PaymentReminderStatusDTO  implements Serializable {
    	 
    	 private String onPaymentReminder ;

		public String getOnPaymentReminder() {
			return onPaymentReminder;
		}

		public void setOnPaymentReminder(String onPaymentReminder) {
			this.onPaymentReminder = onPaymentReminder;
		}
    	 
     }

     /**
      * Gson envelope for getPaymentReminderStatus. The JSON keys must match these field names
      * exactly, including rtnMSg with its capital S, or the fields stay at their defaults.
      */
     public class G3PaymentReminderStatusWS  implements Serializable {
    	private int rtnCd;
    	private String rtnMSg;
    	private G3PaymentReminderStatusDTO g3PaymentReminderStatusDTO;
		public G3PaymentReminderStatusDTO getG3PaymentReminderStatusDTO() {
			return g3PaymentReminderStatusDTO;
		}
		public void setG3PaymentReminderStatusDTO(
				G3PaymentReminderStatusDTO g3PaymentReminderStatusDTO) {
			this.g3PaymentReminderStatusDTO = g3PaymentReminderStatusDTO;
		}
		public int getRtnCd() {
			return rtnCd;
		}
		public void setRtnCd(int rtnCd) {
			this.rtnCd = rtnCd;
		}
		public String getRtnMSg() {
			return rtnMSg;
		}
		public void setRtnMSg(String rtnMSg) {
			this.rtnMSg = rtnMSg;
		}
    	 
     }
  
}
