/*
 * Registers push ids with the notification back end and draws a persistent status-bar notification
 * that shows usage for each stored account. Each token method runs one notification-service call
 * on an AsyncTask and treats a response code "0" as success. The "regId" and "sync_token_error"
 * preferences hold the shared token state. The ongoing notification is gated by API level 12 and
 * the "show_ongoing_noti" preference. Account rows build up in the static accountDataList through
 * addAccountData, and updateOngoingNotiDisplay rebuilds the whole RemoteViews tree from that list
 * each time. The loading, data and error states all rewrite one shared Notification object and
 * post it under one id.
 */
package com.obmemex.mobile.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.obmemex.mobile.PreloadActivity;
import com.obmemex.mobile.R;
import com.obmemex.mobile.StartAppFormWidgetService;
import com.obmemex.mobile.account.SaveAccountHelper;
import com.obmemex.mobile.data.AccountDTO;
import com.obmemex.mobile.global.App;
import com.obmemex.mobile.global.AppConstant;
import com.obmemex.mobile.notification.data.G3NotificationBasicDTO;
import com.obmemex.mobile.service.ClientFactory;
import com.obmemex.mobile.util.Utils;
import com.obmemex.mobile.util.WidgetUtils;

import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Instances come only from getInstance, so every caller shares its context and its Notification.
 */
public class NotificationHelper {

	/**
	 * Created lazily by getInstance on its first call and kept from then on.
	 */
	static NotificationHelper notificationHelper = null;
	/**
	 * While false, each Log.d here is skipped. Setting it true also makes updateOngoingNotiDisplay
	 * log elements 0 to 24 of each row, so every row then needs at least 25 elements.
	 */
	private boolean debug = false;
	private Context context = null;
	/**
	 * One Notification object is changed and reposted by the loading, data and error paths. Flags
	 * are OR-ed in each time, so they build up and stay set.
	 */
	private Notification notification = null;
	/**
	 * Static list of rows, one String array per account, with element 0 identifying the account;
	 * checkExists matches rows on that element. The constructor, createOngoingNotification and
	 * updateOngoingNotiData each replace it with a fresh empty list.
	 */
	static LinkedList<String[]> accountDataList = null;
	
	/**
	 * Private, so instances come only from getInstance; it also resets the static row list.
	 */
	private NotificationHelper(Context context){
		this.context = context;
		accountDataList = new LinkedList<String[]>();
		if(notification == null){
			notification = new Notification();
		}
	}
	
	/**
	 * The context passed on the first call is kept. Later calls return the same instance and
	 * ignore their argument, so setContext is the only way to change the context.
	 */
	public static NotificationHelper getInstance(Context context){
		if(notificationHelper == null){
			notificationHelper = new NotificationHelper(context);	
		}
		return notificationHelper;
	}
	
	/**
	 * Reconciles a newly received registration id with the one stored under "regId", then tells
	 * the server which numbers, taken from getMsisdnList, use it. Any exception here is swallowed
	 * and logged only in debug.
	 */
	public void initToken(String regId){
		if(debug)Log.d("NotificationHelper","addToken Start");
		try{
			SharedPreferences prefs = ((App)context.getApplicationContext()).getPrefs();
			String pre_regId = prefs.getString("regId", null);
			if(debug)Log.d("NotificationHelper","pre_regId="+pre_regId);
			String msisdn = SaveAccountHelper.getInstance(context).getMsisdnList();
			if(pre_regId == null){
				//first time, set the regId
				prefs.edit().putString("regId", regId).commit();
				// The id is stored before the sync, so getRegId returns it at once.
				syncToken(regId, msisdn);
			}else{
				// When the id has changed, the server is asked to replace old with new. The stored
				// "regId" keeps the old value until that call succeeds, because replaceToken
				// writes it in its onPostExecute.
				if(!pre_regId.equals(regId)){
					replaceToken(pre_regId, regId, msisdn);
				}
				
				// Runs at once with the new id and does not wait for the pending replace; a
				// successful replace triggers a second sync later.
				syncToken(regId, msisdn);
			}
		}catch(Exception e){
			if(debug)Log.d("NotificationHelper","addToken error:"+e.toString());
		}
	}
	
	/**
	 * Uses the stored registration id, which is null until initToken has stored one.
	 */
	public void addToken(String msisdn){
		String regId = getRegId();
		addToken(regId, msisdn);
	}
	
	/**
	 * Registers the id for a number in the background and sends the language code from
	 * getLocalLangPreference. The result is only logged, so callers get no success signal.
	 */
	public void addToken(String regId,String msisdn){
		if(debug)Log.d("NotificationHelper","addToken Start");
		AsyncTask<String, Void, Boolean> at = new AsyncTask<String, Void, Boolean>(){
			protected Boolean doInBackground(String...data) {
				Boolean b = false;
				try {
					String lang = getLocalLangPreference(context);
					G3NotificationBasicDTO g3NotificationBasicDTO = ClientFactory.getInstance().getNotificationService().addToken(data[0],data[1],lang);
					if(g3NotificationBasicDTO==null){
						b = false;
						if(debug)Log.d("NotificationHelper","addToken error: G3NotificationBasicDTO is null");
					}else{
						// Any code other than "0" counts as failure. A null code throws here, and
						// the catch below leaves b false.
						if(!g3NotificationBasicDTO.getCode().equals("0")){
							b = false;
							if(debug)Log.d("NotificationHelper","addToken error:"+g3NotificationBasicDTO.getMessage());
						}else{
							if(debug)Log.d("NotificationHelper","addToken:"+g3NotificationBasicDTO.getMessage());
							b = true;
						}
					}
				} catch (Exception e) {
					if(debug)Log.d("NotificationHelper","addToken error:"+e.toString());
				}
				return b; 
			}
		};
		at.execute(regId,msisdn);
	}
	
	/**
	 * Same call pattern as addToken, but the outcome is kept. onPostExecute, which runs on the
	 * main thread after the background call, writes "sync_token_error" as true on failure and
	 * false on success.
	 */
	public void syncToken(String regId,String msisdn){
		if(debug)Log.d("NotificationHelper","syncToken Start");
		SharedPreferences prefs = ((App)context.getApplicationContext()).getPrefs();
		AsyncTask<String, Void, Boolean> at = new AsyncTask<String, Void, Boolean>(){
			@Override
			protected void onPostExecute(Boolean result) {
				// False covers a null response, a non-"0" code and an exception alike, since b
				// starts false and only a "0" code sets it true.
				if(!result){
					prefs.edit().putBoolean("sync_token_error", true).commit();
				}else{
					prefs.edit().putBoolean("sync_token_error", false).commit();
				}
			}
			
			protected Boolean doInBackground(String...data) {
				Boolean b = false;
				try {
					prefs.getBoolean("sync_token_error", false);
					String lang = getLocalLangPreference(context);
					G3NotificationBasicDTO g3NotificationBasicDTO = ClientFactory.getInstance().getNotificationService().syncToken(data[0],data[1],lang);
					if(g3NotificationBasicDTO==null){
						b = false;
						if(debug)Log.d("NotificationHelper","syncToken error: G3NotificationBasicDTO is null");
					}else{
						if(!g3NotificationBasicDTO.getCode().equals("0")){
							b = false;
							if(debug)Log.d("NotificationHelper","syncToken error:"+g3NotificationBasicDTO.getMessage());
						}else{
							if(debug)Log.d("NotificationHelper","syncToken:"+g3NotificationBasicDTO.getMessage());
							b = true;
						}
					}
				} catch (Exception e) {
					if(debug)Log.d("NotificationHelper","syncToken error:"+e.toString());
				}
				return b; 
			}
		};
		at.execute(regId,msisdn);
	}
	
	/**
	 * Like addToken(String), uses the stored registration id.
	 */
	public void deleteToken(String msisdn){
		String regId = getRegId();
		deleteToken(regId, msisdn);
	}
	
	/**
	 * Unregisters a number in the background. Unlike add and sync, it sends no language, and the
	 * outcome is only logged.
	 */
	public void deleteToken(String regId,String msisdn){
		if(debug)Log.d("NotificationHelper","deleteToken Start");
		AsyncTask<String, Void, Boolean> at = new AsyncTask<String, Void, Boolean>(){
			protected Boolean doInBackground(String...data) {
				Boolean b = false;
				try {
					G3NotificationBasicDTO g3NotificationBasicDTO = ClientFactory.getInstance().getNotificationService().deleteToken(data[0],data[1]);
					if(g3NotificationBasicDTO == null){
						b = false;
						if(debug)Log.d("NotificationHelper","deleteToken error: G3NotificationBasicDTO is null");
					}else{
						if(!g3NotificationBasicDTO.getCode().equals("0")){
							b = false;
							if(debug)Log.d("NotificationHelper","deleteToken error:"+g3NotificationBasicDTO.getMessage());
						}else{
							if(debug)Log.d("NotificationHelper","deleteToken:"+g3NotificationBasicDTO.getMessage());
							b = true;
						}
					}
				} catch (Exception e) {
					if(debug)Log.d("NotificationHelper","deleteToken error:"+e.toString());
				}
				return b; 
			}
		};
		at.execute(regId,msisdn);
	}
	
	/**
	 * Asks the server to swap old_token for new_token for the given numbers. The new id is stored
	 * and synced only when that call succeeds.
	 */
	public void replaceToken(String old_token,String new_token,String msisdn){
		if(debug)Log.d("NotificationHelper","replaceToken Start");
		AsyncTask<String, Void, Boolean> at = new AsyncTask<String, Void, Boolean>(){
			// Set in doInBackground from the execute arguments, so onPostExecute, which receives
			// only the Boolean, can store and sync the new id.
			private String regId;
			private String msisdn;
			@Override
			protected void onPostExecute(Boolean result) {
				
				if(result){
					SharedPreferences prefs = ((App)context.getApplicationContext()).getPrefs();
					prefs.edit().putString("regId", regId).commit();
					syncToken(regId, msisdn);
				}
			}
			
			protected Boolean doInBackground(String...data) {
				Boolean b = false;
				try {
					// Arguments arrive in execute order: old token, new token, numbers.
					regId = data[1];//new_token
					msisdn = data[2];
					G3NotificationBasicDTO g3NotificationBasicDTO = ClientFactory.getInstance().getNotificationService().replaceToken(data[0],data[1],data[2]);
					if(g3NotificationBasicDTO==null){
						b = false;
						if(debug)Log.d("NotificationHelper","replaceToken error: G3NotificationBasicDTO is null");
					}else{
						if(!g3NotificationBasicDTO.getCode().equals("0")){
							b = false;
							if(debug)Log.d("NotificationHelper","replaceToken error:"+g3NotificationBasicDTO.getMessage());
						}else{
							if(debug)Log.d("NotificationHelper","replaceToken:"+g3NotificationBasicDTO.getMessage());
							b = true;
						}
					}
				} catch (Exception e) {
					if(debug)Log.d("NotificationHelper","replaceToken error:"+e.toString());
				}
				return b; 
			}
		};
		at.execute(old_token,new_token,msisdn);
	}
	
	/**
	 * Returns the stored "notificationLang" value unchanged, or else derives a code from the
	 * device locale. A language containing "EN" after upper-casing maps to "E" and one containing
	 * "ZH" maps to "C", so "en" gives "E" and "zh" gives "C". Any other language, e.g. "fr", is
	 * returned as is. The derived value is not saved.
	 */
	public String getLocalLangPreference(Context context){
		SharedPreferences prefs = ((App)context.getApplicationContext()).getPrefs();
		String lang = prefs.getString("notificationLang",null);
		if(lang==null){
			//if preference is null, default lang = locale.getLanguage
			Locale locale = context.getResources().getConfiguration().locale;
			lang = locale.getLanguage();
			if(debug)Log.d("NotificationHelper","getLocalLangPreference: locale.getLanguage:"+lang);
			if(lang.toUpperCase().indexOf("EN")>=0){
				lang = "E";
			}else if(lang.toUpperCase().indexOf("ZH")>=0){
				lang = "C";
			}
		}
		if(debug)Log.d("NotificationHelper","getLocalLangPreference:"+lang);
		return lang;
	}
	
	/**
	 * getLocalLangPreference later returns this value without mapping it, so callers must pass the
	 * final code.
	 */
	public void setLocalLangPreference(Context context,String lang){
		SharedPreferences prefs = ((App)context.getApplicationContext()).getPrefs();
		prefs.edit().putString("notificationLang", lang).commit();
	}
	
	/**
	 * Null until initToken or replaceToken has stored an id.
	 */
	public String getRegId(){
		SharedPreferences prefs = ((App)context.getApplicationContext()).getPrefs();
		String regId = prefs.getString("regId", null);
		return regId;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
	
	/**
	 * Does nothing below API 12 or unless "show_ongoing_noti" is "Y", whose default is "N". With
	 * update_data true it refreshes through updateOngoingNotiData. Otherwise it rebuilds rows from
	 * locally stored usage without a network call.
	 */
	public void createOngoingNotification(boolean update_data) {
		if(debug)Log.d("NotificationHelper","createOngoingNotification");
		String enable_ongoing_noti = ((App)context.getApplicationContext()).getPrefs().getString("show_ongoing_noti", "N");
		if(Build.VERSION.SDK_INT>=12 && "Y".equals(enable_ongoing_noti)){
			if(notification == null){
				notification = new Notification();
			}
			if(update_data){
				updateOngoingNotiData();
			}else{
				// The row list is rebuilt from scratch, so rows of accounts no longer stored drop
				// out.
				accountDataList = null;
				accountDataList = new LinkedList<String[]>();
				SaveAccountHelper saveAccountHelper = SaveAccountHelper.getInstance(context);
				List<AccountDTO> accountList = saveAccountHelper.selectByAcctTypeWithPwd("PCCW mobile");
				// With no stored accounts of that type there is nothing to show, so the
				// notification is cancelled rather than drawn empty.
				if(accountList.size()==0){
					removeOngoingNoti();
				}else{
					// Each addAccountData call redraws the whole notification, so n accounts cause
					// n redraws, and the last one shows every row.
					for(AccountDTO accountDTO:accountList){
						addAccountData(saveAccountHelper.selectWidgetUsage(accountDTO.getNumber()));
					}
				}
			}
		}
	}
	
	/**
	 * Posts a loading state at once, with the spinner visible, the refresh button hidden and icon
	 * level 1, and then starts the data refresh. showError and updateOngoingNotiDisplay later post
	 * under the same id with the spinner hidden and icon level 0. Unlike
	 * createOngoingNotification, it checks neither the API level nor the preference.
	 */
	public void updateOngoingNoti(){
		if(debug)Log.d("NotificationHelper","updateOngoingNoti");
		if(notification == null){
			notification = new Notification();
		}
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.ongoing_notification);
		remoteViews.setViewVisibility(R.id.ongoing_notification_loading, View.VISIBLE);
		remoteViews.setViewVisibility(R.id.ongoing_notification_refresh, View.GONE);
		notification.contentView = remoteViews;
		//将此通知放到通知栏的"Ongoing"即"正在运行"组中 
		notification.flags = notification.flags|Notification.FLAG_ONGOING_EVENT;
		//alert only once
		notification.flags = notification.flags|Notification.FLAG_ONLY_ALERT_ONCE;
		notification.icon = R.drawable.ongoing;
		notification.iconLevel = 1;
		NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);  			
		// This single id is shared by the loading, data and error states and by
		// removeOngoingNoti, so each post replaces the previous one.
		nManager.notify(AppConstant.ONGOING_NOTIFICATION_ID,notification);
		updateOngoingNotiData();
	}
	
	@SuppressLint("NewApi")
	public void updateOngoingNotiData(){
		if(debug)Log.d("NotificationHelper","updateOngoingNotiData");
		accountDataList = null;
		accountDataList = new LinkedList<String[]>();
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if(networkInfo!=null){
			SaveAccountHelper saveAccountHelper = SaveAccountHelper.getInstance(context);
			List<AccountDTO> accountList = saveAccountHelper.selectByAcctTypeWithPwd("PCCW mobile");
			// Same empty-account rule as createOngoingNotification.
			if(accountList.size()==0){
				removeOngoingNoti();
			}else{
				for(AccountDTO accountDTO:accountList){
					WidgetUtils.checkLogon(context,null, -1, accountDTO.getNumber());
				}
			}
		}else{
			showError(context.getString(R.string.network_failure));
		}
	}
	
	/**
	 * Inserts or replaces the row for one account, then redraws. It uses the same API and
	 * preference gate as createOngoingNotification, so rows are dropped while the feature is off.
	 * Debug logging reads element 0 before any null check.
	 */
	public void addAccountData(String[] accountData){
		if(debug)Log.d("NotificationHelper","addAccountData:"+accountData[0]);
		String enable_ongoing_noti = ((App)context.getApplicationContext()).getPrefs().getString("show_ongoing_noti", "N");
		if(Build.VERSION.SDK_INT>=12 && "Y".equals(enable_ongoing_noti)){
			// A replaced row is removed and then appended, which moves it to the end. With rows A,
			// B, C, updating A gives B, C, A and so changes the display order.
			if(checkExists(accountData)!=-1){
				accountDataList.remove(checkExists(accountData));
			}
			accountDataList.add(accountData);
			updateOngoingNotiDisplay();
		}
	}
	
	/**
	 * Returns the position of the row whose element 0 equals the argument's, or -1 for a null
	 * argument, an empty list or no match. The last-position check comes after the equality check,
	 * so a match on the final row still returns its index. With three rows, a match on the third
	 * gives 2, while no match resets 2 to -1.
	 */
	private int checkExists(String[] _accountData){
		int index = -1;
		if(_accountData!=null){
			
			for(String[] accountData:accountDataList){
				index++;
				if(accountData[0].equals(_accountData[0])){
					break;
				}
				if(index==accountDataList.size()-1){
					index = -1;
					break;
				}
			}
		}
		return index;
	}
	
	/**
	 * Rebuilds the whole notification layout from accountDataList. Each row may yield a local
	 * usage view, a roaming view and a payment reminder view, or else one logon error view. Two or
	 * more views go into the flipper container and exactly one into the static container. Any
	 * exception while building, including a failed number parse, lands in the catch, which shows
	 * the system-failure error instead.
	 */
	public void updateOngoingNotiDisplay(){
		if(debug)Log.d("NotificationHelper","updateOngoingNotiDisplay:"+accountDataList.size());
		Intent notificationIntent = new Intent().setAction("refresh").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		@SuppressWarnings("deprecation")
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.ongoing_notification);
		// A new RemoteViews is built each time and both containers are emptied before views are
		// added, so nothing from an earlier post remains.
		remoteViews.removeAllViews(R.id.ongoing_notification_flipper);
		remoteViews.removeAllViews(R.id.ongoing_notification_no_flipper);
		remoteViews.setOnClickPendingIntent(R.id.ongoing_notification_logo, PendingIntent.getService(context, 0, new Intent(context,StartAppFormWidgetService.class), PendingIntent.FLAG_UPDATE_CURRENT));
		
		remoteViews.setTextViewText(R.id.ongoing_notification_error_msg, "");
		remoteViews.setViewVisibility(R.id.ongoing_notification_error_msg, View.GONE);
		// Uses the raw locale language, not getLocalLangPreference. Only "zh", in any case,
		// selects the Chinese fields below; every other language selects the English ones.
		String lang = context.getResources().getConfiguration().locale.getLanguage();
		try{
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			String show_roaming = prefs.getString("widget_show_roaming", "Y");
			LinkedList<RemoteViews> viewList = new LinkedList<RemoteViews>();
			if(accountDataList!=null && accountDataList.size()>0){
				// The stored due date is parsed as yyyyMMdd and reformatted as dd-MMM-yyyy, with
				// English month names whatever the device locale.
				SimpleDateFormat sd = new SimpleDateFormat("yyyyMMdd");
				SimpleDateFormat sd2 = new SimpleDateFormat("dd-MMM-yyyy",new Locale("en"));
				for(int i = 0; i < accountDataList.size(); i++){
					String widgetData[] = accountDataList.get(i);
					if(debug)Log.d("NotificationHelper","widgetData:"+widgetData[0]+","+widgetData[1]+","+widgetData[2]+","+widgetData[3]+","+widgetData[4]+","
							+widgetData[5]+","+widgetData[6]+","+widgetData[7]+","+widgetData[8]+","+widgetData[9]+","+widgetData[10]
							+","+widgetData[11]+","+widgetData[12]+","+widgetData[13]+","+widgetData[14]+","+widgetData[15]
							+","+widgetData[16]+","+widgetData[17]+","+widgetData[18]+","+widgetData[19]+","+widgetData[20]
							+","+widgetData[21]+","+widgetData[22]+","+widgetData[23]+","+widgetData[24]);
					// A non-empty element 20 skips all usage views, and the else branch below
					// shows that text as the logon error for the number.
					if("".equals(widgetData[20])){//No logon error
						
						// When element 7 is empty, the row gets a system-failure view instead of
						// local usage, but the roaming and payment views below can still be added.
						if(!"".equals(widgetData[7])){//local usage is not null;
							if(debug)Log.d("NotificationHelper","Add Local Usage");
							RemoteViews local_usage = new RemoteViews(context.getPackageName(), R.layout.widgetusage);

							local_usage.setTextViewText(R.id.widget_title_bold, context.getString(R.string.widget_title_local));
							local_usage.setTextColor(R.id.widget_title_bold, Color.WHITE);
							local_usage.setViewVisibility(R.id.widget_title_bold, View.VISIBLE);
							local_usage.setTextViewText(R.id.widget_msisdn, widgetData[0]);
							local_usage.setTextColor(R.id.widget_msisdn, Color.WHITE);
							
							// Chinese text comes from elements 2, 6 and 4, English text from 1, 5
							// and 3. The day-pass line keeps its layout state when its element is
							// empty.
							if ("zh".equalsIgnoreCase(lang)) {
								local_usage.setTextViewText(R.id.widget_title_bold, widgetData[2]);
								local_usage.setTextViewText(R.id.widget_remain_text, widgetData[6]);
								
								if(!"".equals(widgetData[4])){//Local day pass
									//Remain day pass
									local_usage.setTextViewText(R.id.widget_roam_day_pass, widgetData[4]);
									local_usage.setViewVisibility(R.id.widget_roam_day_pass,View.VISIBLE);
								}
							} else {
								local_usage.setTextViewText(R.id.widget_title_bold, widgetData[1]);
								local_usage.setTextViewText(R.id.widget_remain_text, widgetData[5]);
								if(!"".equals(widgetData[3])){//Local day pass
									//Remain day pass
									local_usage.setTextViewText(R.id.widget_roam_day_pass, widgetData[3]);
									local_usage.setViewVisibility(R.id.widget_roam_day_pass,View.VISIBLE);
								}
							}

							if("Y".equals(widgetData[9])){//show usage progress bar
								// The bar value is 100 minus element 7. "95" gives 5, a red bar
								// (below 10); "85" gives 15, orange (10 to 19); "40" gives 60,
								// green. "100" gives 0, which also turns the red bar's text red. A
								// non-numeric value throws and sends the whole render to the
								// catch.
								int localDataPercent = 100-Integer.parseInt(widgetData[7]);
								if (localDataPercent < 10) {
									local_usage.setProgressBar(R.id.widget_progress_red_bar, 100,
											localDataPercent, false);
									local_usage.setViewVisibility(R.id.widget_progress_red,View.VISIBLE);
									local_usage.setViewVisibility(R.id.widget_progress_orange,View.GONE);
									local_usage.setViewVisibility(R.id.widget_progress_green,View.GONE);
									if(localDataPercent == 0){
										local_usage.setTextColor(R.id.widget_progress_red_e, Color.RED);
									}
								} else if (localDataPercent < 20) {
									local_usage.setProgressBar(
											R.id.widget_progress_orange_bar, 100,
											localDataPercent, false);
									local_usage.setViewVisibility(R.id.widget_progress_red,View.GONE);
									local_usage.setViewVisibility(R.id.widget_progress_orange,View.VISIBLE);
									local_usage.setViewVisibility(R.id.widget_progress_green,View.GONE);
								} else {
									local_usage.setProgressBar(
											R.id.widget_progress_green_bar, 100,
											localDataPercent, false);
									local_usage.setViewVisibility(R.id.widget_progress_red,View.GONE);
									local_usage.setViewVisibility(R.id.widget_progress_orange,View.GONE);
									local_usage.setViewVisibility(R.id.widget_progress_green,View.VISIBLE);
								}
							}

							// Element 8 equal to "Y" shows the alert marker on the local view.
							if("Y".equals(widgetData[8])){
								local_usage.setViewVisibility(R.id.widget_alert,View.VISIBLE);
							}
							viewList.add(local_usage);
						}else{
							RemoteViews errorView = new RemoteViews(context.getPackageName(), R.layout.logonerror);
							errorView.setTextViewText(R.id.widget_msisdn, widgetData[0]);
							errorView.setTextViewText(R.id.widget_error, context.getString(R.string.system_failure));
							viewList.add(errorView);
						}
						
						// The roaming view uses elements 10 to 18 with the same layout and bar
						// thresholds as the local view, and element 16 drives its bar.
						if(!"".equals(widgetData[16])){//roam usage is not null;
							
							RemoteViews roam_usage = new RemoteViews(context.getPackageName(), R.layout.widgetusage);

							roam_usage.setTextViewText(R.id.widget_title_bold, context.getString(R.string.widget_title_local));
							roam_usage.setTextColor(R.id.widget_title_bold, Color.WHITE);
							roam_usage.setViewVisibility(R.id.widget_title_bold, View.VISIBLE);
							roam_usage.setTextViewText(R.id.widget_msisdn, widgetData[0]);
							roam_usage.setTextColor(R.id.widget_msisdn, Color.WHITE);
							
							// Chinese fields are 11, 15 and 13; English fields are 10, 14 and 12.
							if ("zh".equalsIgnoreCase(lang)) {
								roam_usage.setTextViewText(R.id.widget_title_bold, widgetData[11]);
								roam_usage.setTextViewText(R.id.widget_remain_text, widgetData[15]);
								
								if(!"".equals(widgetData[13])){//roam day pass
									//Remain day pass
									roam_usage.setTextViewText(R.id.widget_roam_day_pass, widgetData[13]);
									roam_usage.setViewVisibility(R.id.widget_roam_day_pass,View.VISIBLE);
								}
							} else {
								roam_usage.setTextViewText(R.id.widget_title_bold, widgetData[10]);
								roam_usage.setTextViewText(R.id.widget_remain_text, widgetData[14]);
								if(!"".equals(widgetData[12])){//roam day pass
									//Remain day pass
									roam_usage.setTextViewText(R.id.widget_roam_day_pass, widgetData[12]);
									roam_usage.setViewVisibility(R.id.widget_roam_day_pass,View.VISIBLE);
								}
							}
							if("Y".equals(widgetData[18])){//show roaming usage progress bar
								int localDataPercent = 100-Integer.parseInt(widgetData[16]);
								if (localDataPercent < 10) {
									roam_usage.setProgressBar(R.id.widget_progress_red_bar, 100,
											localDataPercent, false);
									roam_usage.setViewVisibility(R.id.widget_progress_red,View.VISIBLE);
									roam_usage.setViewVisibility(R.id.widget_progress_orange,View.GONE);
									roam_usage.setViewVisibility(R.id.widget_progress_green,View.GONE);
									if(localDataPercent == 0){
										roam_usage.setTextColor(R.id.widget_progress_red_e, Color.RED);
									}
								} else if (localDataPercent < 20) {
									roam_usage.setProgressBar(
											R.id.widget_progress_orange_bar, 100,
											localDataPercent, false);
									roam_usage.setViewVisibility(R.id.widget_progress_red,View.GONE);
									roam_usage.setViewVisibility(R.id.widget_progress_orange,View.VISIBLE);
									roam_usage.setViewVisibility(R.id.widget_progress_green,View.GONE);
								} else {
									roam_usage.setProgressBar(
											R.id.widget_progress_green_bar, 100,
											localDataPercent, false);
									roam_usage.setViewVisibility(R.id.widget_progress_red,View.GONE);
									roam_usage.setViewVisibility(R.id.widget_progress_orange,View.GONE);
									roam_usage.setViewVisibility(R.id.widget_progress_green,View.VISIBLE);
								}
							}

							if("Y".equals(widgetData[17])){
								roam_usage.setViewVisibility(R.id.widget_alert,View.VISIBLE);
							}
							// The roaming view is built either way but added only when
							// "widget_show_roaming" (default "Y") is "Y", element 10 is non-empty
							// and element 16 is not exactly "0".
							if("Y".equals(show_roaming)){
								if(!"".equals(widgetData[10])){
									if(!"0".equals(widgetData[16])){
										viewList.add(roam_usage);
									}
								}
							}
						}
						
						// Element 21 equal to "y" or "Y" adds a payment reminder view.
						if("Y".equalsIgnoreCase(widgetData[21])){//Has payment reminder
							if(debug)Log.d("NotificationHelper","Add Payment Reminder");
							RemoteViews payment_reminder = new RemoteViews(context.getPackageName(), R.layout.widgetpaymentreminder);
							payment_reminder.setViewVisibility(R.id.widget_title, View.GONE);
							payment_reminder.setTextViewText(R.id.widget_title_bold, context.getString(R.string.widget_payment_reminder));
							payment_reminder.setTextColor(R.id.widget_title_bold, Color.WHITE);
							payment_reminder.setViewVisibility(R.id.widget_title_bold, View.VISIBLE);
							payment_reminder.setTextColor(R.id.widget_msisdn, Color.WHITE);
							payment_reminder.setTextViewText(R.id.widget_msisdn, widgetData[0]);
							payment_reminder.setTextViewText(R.id.widget_current_bal_txt, context.getString(R.string.widget_current_bal));
							payment_reminder.setTextViewText(R.id.widget_due_date_txt, context.getString(R.string.widget_due_date));
							if(!"".equals(widgetData[22])){//Current Bal
								// Element 22 goes through Utils.convertStringToPrice; when it is
								// empty, the balance field keeps its layout text.
								payment_reminder.setTextViewText(R.id.widget_current_bal, Utils.convertStringToPrice(widgetData[22]));
							}

							if(!"".equals(widgetData[23])){//Due Date
								// A due date that fails to parse is ignored: the field stays as
								// laid out and its label stays visible. Only an empty value hides
								// both.
								try {
									payment_reminder.setTextViewText(R.id.widget_due_date, sd2.format(sd.parse(widgetData[23])));
								} catch (Exception e) {
								}
							}else{
								payment_reminder.setViewVisibility(R.id.widget_due_date_txt, View.GONE);
								payment_reminder.setViewVisibility(R.id.widget_due_date, View.GONE);
							}
							
							viewList.add(payment_reminder);
							
						}
					}else{
						if(debug)Log.d("NotificationHelper","Logon Error!!!!!");
						RemoteViews logonError = new RemoteViews(context.getPackageName(), R.layout.logonerror);
						logonError.setTextViewText(R.id.widget_msisdn, widgetData[0]);
						logonError.setTextViewText(R.id.widget_error, widgetData[20]);
						viewList.add(logonError);
					}
				}
			}
			if(debug)Log.d("NotificationHelper","viewList.size="+viewList.size());
			// With exactly one view, the static container is used. With none, get(0) on the empty
			// list throws, and the catch shows the system-failure error.
			if(viewList.size()>1){
				for(RemoteViews data:viewList){
					remoteViews.addView(R.id.ongoing_notification_flipper, data);
				}
				remoteViews.setViewVisibility(R.id.ongoing_notification_flipper, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.ongoing_notification_no_flipper, View.GONE);
			}else{
				remoteViews.setViewVisibility(R.id.ongoing_notification_flipper, View.GONE);
				remoteViews.setViewVisibility(R.id.ongoing_notification_no_flipper, View.VISIBLE);
				remoteViews.addView(R.id.ongoing_notification_no_flipper, viewList.get(0));
			}
		}catch(Exception e){
			// Returns after showing the error, so the partly built layout is not posted.
			showError(context.getString(R.string.system_failure));
			if(debug)Log.d("NotificationHelper", "Error:"+e.toString());
			return;
		}
		
		// The refresh button starts NotificationService. The next two lines hide the spinner and
		// show the button, the reverse of the loading state.
		remoteViews.setOnClickPendingIntent(R.id.ongoing_notification_refresh, PendingIntent.getService(context, 1, new Intent(context,NotificationService.class), PendingIntent.FLAG_UPDATE_CURRENT));
		remoteViews.setViewVisibility(R.id.ongoing_notification_loading, View.GONE);
		remoteViews.setViewVisibility(R.id.ongoing_notification_refresh, View.VISIBLE);
		notification.contentView = remoteViews;
		notification.contentIntent = contentIntent;
		//将此通知放到通知栏的"Ongoing"即"正在运行"组中 
		notification.flags = notification.flags|Notification.FLAG_ONGOING_EVENT;
		//alert only once
		notification.flags = notification.flags|Notification.FLAG_ONLY_ALERT_ONCE;
		notification.icon = R.drawable.ongoing;
		// Icon level 0 marks the finished state, as against level 1, which updateOngoingNoti sets
		// while loading.
		notification.iconLevel = 0;
		NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);  			
		nManager.notify(AppConstant.ONGOING_NOTIFICATION_ID,notification);
	}
	
	/**
	 * Cancels by the shared id, so it removes whichever state was posted last.
	 */
	public void removeOngoingNoti(){
		NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);  
	    nManager.cancel(AppConstant.ONGOING_NOTIFICATION_ID);
	}
	
	/**
	 * Replaces the notification content with just an error message. It leaves accountDataList as
	 * it is, so the next addAccountData redraws every stored row. Unlike in the data view, tapping
	 * the layout opens PreloadActivity as a launcher entry, and FLAG_ACTIVITY_SINGLE_TOP reuses
	 * that activity if it is already on top.
	 */
	public void showError(String msg) {
		if(debug)Log.d("NotificationHelper","showError:"+msg);
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.ongoing_notification);
		
		remoteViews.setViewVisibility(R.id.ongoing_notification_loading, View.GONE);
		remoteViews.setViewVisibility(R.id.ongoing_notification_refresh, View.VISIBLE);
		remoteViews.setViewVisibility(R.id.ongoing_notification_error_msg, View.VISIBLE);
		remoteViews.setTextViewText(R.id.ongoing_notification_error_msg, msg);

		// Both containers are emptied and hidden, so no usage rows show beside the message.
		remoteViews.removeAllViews(R.id.ongoing_notification_flipper);
		remoteViews.removeAllViews(R.id.ongoing_notification_no_flipper);
		remoteViews.setViewVisibility(R.id.ongoing_notification_flipper, View.GONE);
		remoteViews.setViewVisibility(R.id.ongoing_notification_no_flipper, View.GONE);

		Intent widgetIntent = new Intent(context, PreloadActivity.class);
		widgetIntent.setAction(Intent.ACTION_MAIN);
		widgetIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		widgetIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    	
    	// FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent before this one is
    	// created.
    	remoteViews.setOnClickPendingIntent(R.id.ongoing_notification_layout, PendingIntent.getActivity(context, 0, widgetIntent, PendingIntent.FLAG_CANCEL_CURRENT));
    	remoteViews.setOnClickPendingIntent(R.id.ongoing_notification_refresh, PendingIntent.getService(context, 1, new Intent(context,NotificationService.class), PendingIntent.FLAG_UPDATE_CURRENT));
    	
		// Same implicit "refresh" activity intent as the data view, so tapping the notification
		// body does the same thing in both states.
		Intent notificationIntent = new Intent().setAction("refresh").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		@SuppressWarnings("deprecation")
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	    notification.contentView = remoteViews;
	    notification.contentIntent = contentIntent;
		//将此通知放到通知栏的"Ongoing"即"正在运行"组中 
		notification.flags = notification.flags|Notification.FLAG_ONGOING_EVENT;
		//alert only once
		notification.flags = notification.flags|Notification.FLAG_ONLY_ALERT_ONCE;
	    notification.icon = R.drawable.ongoing;
	    notification.iconLevel = 0;
		NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);  			
		nManager.notify(AppConstant.ONGOING_NOTIFICATION_ID,notification);
	}
}
