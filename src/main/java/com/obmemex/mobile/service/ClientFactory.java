/*
 * Keeps one process-wide factory that lazily builds a single pooled HttpClient and four service
 * objects, each built on that same client and cached after first use. Callers go through
 * getInstance and then one of the service getters; the first getter to run creates the client
 * through getDefaultHttpClient. clear shuts down the client's connection pool and drops the
 * factory, so the next getInstance starts again with a fresh client and fresh services.
 */
package com.obmemex.mobile.service;

import android.util.Log;

import com.obmemex.mobile.service.impl.CommonService;
import com.obmemex.mobile.service.impl.NotificationService;
import com.obmemex.mobile.service.impl.PrepaidMobileService;
import com.obmemex.mobile.service.impl.SimpleMobileBillService;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class ClientFactory {
	/**
	 * When true, the service getters write creation and reuse messages to the Android log under
	 * TAG; it is false here and nothing in this class changes it.
	 */
	private static boolean debug = false;
	private static String TAG = "MobileBill::ClientFactory";
	
	/**
	 * Created eagerly at class load, so getInstance returns this object until clear sets it to
	 * null.
	 */
	private static ClientFactory instance = new ClientFactory();
	
	/**
	 * Builds a new factory only after clear has nulled instance; otherwise it returns the existing
	 * one.
	 */
	public static ClientFactory getInstance() {
		if (instance == null) {
	    		instance = new ClientFactory();
	    }

	    return instance;
	}
	
	/**
	 * Shuts down the pooled connections of the shared client, if one was built, before dropping
	 * the factory. Services handed out earlier still hold that shut-down client, so callers need
	 * to fetch new ones through getInstance after a clear.
	 */
	public static void clear() {
	    if (instance != null&&instance.defaultHttpClient!=null) {
	    	instance.defaultHttpClient.getConnectionManager().shutdown();	    	
	    }

	    instance = null;
	}

	/**
	 * Shared by every service this factory creates; null until the first call to
	 * getDefaultHttpClient.
	 */
	private HttpClient defaultHttpClient = null;
	private SimpleMobileBillService service = null;
	private NotificationService notificationService = null;
	private PrepaidMobileService prepaidMobileService = null;
	private CommonService commonService = null;

	/**
	 * Synchronized so that two threads asking at once get the same client, not two pools.
	 */
	public synchronized HttpClient getDefaultHttpClient() {
		if (defaultHttpClient == null) {
			defaultHttpClient = createHttpClient();
		}
		return defaultHttpClient;	
	}	
	
	/**
	 * Builds a new client on every call and does not cache it; getDefaultHttpClient is the caching
	 * path. The pool allows 5 connections in total, and both connecting and waiting for data time
	 * out after 60000 ms (60 s).
	 */
	public HttpClient createHttpClient() {
	    HttpParams params = new BasicHttpParams();
	    ConnManagerParams.setMaxTotalConnections(params, 5);
	    HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
	    HttpConnectionParams.setConnectionTimeout(params, 60000);
	    HttpConnectionParams.setSoTimeout(params, 60000);

	    // Create and initialize scheme registry 
	    SchemeRegistry schemeRegistry = new SchemeRegistry();
	    // When a URL names no port, plain http uses port 80 and https uses port 443.
	    schemeRegistry.register(
	            new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
	    schemeRegistry.register(
	    		new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
	    // Create an HttpClient with the ThreadSafeClientConnManager.
	    // This connection manager must be used if more than one thread will
	    // be using the HttpClient.
	    ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
	    
	    HttpClient httpClient = new DefaultHttpClient(cm, params);
	    return httpClient;	
	}

    /**
     * Created on the first call with the shared client and returned unchanged afterwards.
     * Synchronized so the null check and the creation happen as one step; the other three getters
     * follow the same pattern.
     */
    public synchronized SimpleMobileBillService getService() {
        if (service == null){
        	if(debug)	Log.d(TAG, "Using simple ..");
        	service = new SimpleMobileBillService(getDefaultHttpClient());
        }
        if(debug)	Log.d(TAG, "Using simple 2 ..");
        return service;
    }
    
    public synchronized NotificationService getNotificationService() {
    	 if (notificationService == null){
         	if(debug)	Log.d(TAG, "Using NotificationService ..");
         	notificationService = new NotificationService(getDefaultHttpClient());
         }
    	if(debug)	Log.d(TAG, "Using NotificationService 2 ..");
    	return notificationService;
    }
    
    public synchronized PrepaidMobileService getPrepaidMobileService(){
    	if(prepaidMobileService==null){
    		if(debug)	Log.d(TAG, "Using PrepaidMobileService ..");
    		prepaidMobileService = new PrepaidMobileService(getDefaultHttpClient());
    	}
    	if(debug)	Log.d(TAG, "Using PrepaidMobileService 2 ..");
    	return prepaidMobileService;
    }
    
    public synchronized CommonService getCommonService(){
    	if(commonService==null){
    		if(debug)	Log.d(TAG, "Using CommonService ..");
    		commonService = new CommonService(getDefaultHttpClient());
    	}
    	if(debug)	Log.d(TAG, "Using CommonService 2 ..");
    	return commonService;
    }
    
}
