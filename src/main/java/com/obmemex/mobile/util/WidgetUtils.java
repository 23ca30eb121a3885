/*
 * Refreshes home-screen usage widgets and the ongoing notification for a mobile number by chaining
 * background tasks that call back into this class. checkLogon starts the chain: a session check
 * leads either to UsageWidget.processUpdate or to logon, which signs in with the stored password
 * and then goes on to processUpdate, and the one HttpClient is handed to every later step.
 * getWidgetUsage, displayPlaymentReminder and getBillInfo fetch data and pass it to
 * updateAccountUsage or updatePaymentReminder, which write it through SaveAccountHelper and then
 * redraw. An appWidgetId of -1 means no single widget, so data is pushed by msisdn and errors are
 * stored rather than shown on one widget.
 */
package com.obmemex.mobile.util;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.obmemex.mobile.R;
import com.obmemex.mobile.UsageWidget;
import com.obmemex.mobile.account.SaveAccountHelper;
import com.obmemex.mobile.asynctask.CheckLogonAsyncTask4Widget;
import com.obmemex.mobile.asynctask.DisplayWidgetPaymentReminderAsyncTask;
import com.obmemex.mobile.asynctask.GetDataUsageWSAsyncTask4Widget;
import com.obmemex.mobile.asynctask.GetOutstandingBalanceAsyncTask4Widget;
import com.obmemex.mobile.asynctask.LogonAsyncTask4Widget;
import com.obmemex.mobile.data.outstandingbalance.G3OutstandingBalanceDTOWS;
import com.obmemex.mobile.data.usage.DataUsageWS;
import com.obmemex.mobile.data.usage.DisplayServiceItem;
import com.obmemex.mobile.data.usage.G3UnbilledDailyRoamWifiDTO;
import com.obmemex.mobile.global.App;
import com.obmemex.mobile.notification.NotificationHelper;
import com.obmemex.mobile.service.ClientFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.client.HttpClient;

public class WidgetUtils {
    /**
     * Shared by every method and by the task callbacks; each public entry point reloads it from
     * the DEBUG boolean resource before logging.
     */
    private static boolean debug = false;
    
    /**
     * Delegates to the full overload with a null roaming/wifi object, which is the form
     * getWidgetUsage uses on a successful usage fetch.
     */
    public static void updateAccountUsage(Context context, AppWidgetManager appWidgetManager,
            int appWidgetId, String msisdn, DataUsageWS dataUsage) {
    	updateAccountUsage(context, appWidgetManager, appWidgetId, msisdn, dataUsage, null);
    }
    /**
     * Picks one local and one roaming item out of the usage list, flattens each into title,
     * description, percent and flag strings, stores them for msisdn, and then redraws either one
     * widget or every widget and notification for that number.
     */
    public static void updateAccountUsage(Context context, AppWidgetManager appWidgetManager,
            int appWidgetId, String msisdn, DataUsageWS dataUsage, G3UnbilledDailyRoamWifiDTO g3UnbilledDailyRoamWifiDTO) {
    	debug = context.getResources().getBoolean(R.bool.DEBUG);
        if (debug)
            Log.d("WidgetUtils", "updateAccountUsage()");

        // Every field starts as "" so SaveAccountHelper always gets non-null text; with a null
        // dataUsage all of them, the date included, are stored empty.
        String local_title1_eng = "";
        String local_title1_chi = "";
        String local_title2_eng = "";
        String local_title2_chi = "";
        String local_usage_desc_eng = "";
        String local_usage_desc_chi = "";
        String local_used_percent = "";
        String local_show_warning = "";
        String local_show_bar = "";
        
        String roam_title1_eng = "";
        String roam_title1_chi = "";
        String roam_title2_eng = "";
        String roam_title2_chi = "";
        String roam_usage_desc_eng = "";
        String roam_usage_desc_chi = "";        
        String roam_used_percent = "";
        String roam_show_warning = "";
        String roam_show_bar = "";
        
        String as_of_date = "";

        if (dataUsage != null) {
            List<DisplayServiceItem> usageList = dataUsage.getDisplayServiceItemList();
            DisplayServiceItem localMobDataUsage = null;
            DisplayServiceItem roamMobDataUsage = null;
            // Only items flagged "Y" for the main page count, and a later match overwrites an
            // earlier one, so with duplicates the last item of a region wins; an empty list leaves
            // both items null.
            for (DisplayServiceItem item: usageList) {
                // pick the local and roaming items that are shown in main page
                if ("LOCAL".equalsIgnoreCase(item.getRegion())
                        && "Y".equalsIgnoreCase(item.getShowInMainPage()))
                    localMobDataUsage = item;
                if ("ROAMING".equalsIgnoreCase(item.getRegion())
                        && "Y".equalsIgnoreCase(item.getShowInMainPage()))
                    roamMobDataUsage = item;
            }
            if (localMobDataUsage != null) {
                local_title1_eng = localMobDataUsage.getTitleLevel1Eng();
                local_title1_chi = localMobDataUsage.getTitleLevel1Chi();
                local_title2_eng = localMobDataUsage.getTitleLevel2Eng();
                local_title2_chi = localMobDataUsage.getTitleLevel2Chi();
                local_usage_desc_eng = localMobDataUsage.getUsageDescription().getTextEng();
                local_usage_desc_chi = localMobDataUsage.getUsageDescription().getTextChi();
                // The bar percent is turned into a used share by subtracting it from 100, so an
                // integer bar percent of 30 is stored as the text "70".
                local_used_percent = 100 - localMobDataUsage.getUsageBar().getBarPercent() + "";
                local_show_warning = localMobDataUsage.getUsageDescription().getShowWarningIcon();
                local_show_bar = localMobDataUsage.getUsageBar().getShowBar();

                // Getters may return null, and these checks turn each null into "" before storing.
                if(local_title1_eng == null) local_title1_eng = "";
                if(local_title1_chi == null) local_title1_chi = "";
                if(local_title2_eng == null) local_title2_eng = "";
                if(local_title2_chi == null) local_title2_chi = "";
                if(local_usage_desc_eng == null) local_usage_desc_eng = "";
                if(local_usage_desc_chi == null) local_usage_desc_chi = "";
                if(local_used_percent == null) local_used_percent = "";
                if(local_show_warning == null) local_show_warning = "";
                if(local_show_bar == null) local_show_bar = "";                
            }
            if (roamMobDataUsage != null) {
                roam_title1_eng = roamMobDataUsage.getTitleLevel1Eng();
                roam_title1_chi = roamMobDataUsage.getTitleLevel1Chi();
                roam_title2_eng = roamMobDataUsage.getTitleLevel2Eng();
                roam_title2_chi = roamMobDataUsage.getTitleLevel2Chi();
                roam_usage_desc_eng = roamMobDataUsage.getUsageDescription().getTextEng();
                roam_usage_desc_chi = roamMobDataUsage.getUsageDescription().getTextChi();
                roam_used_percent = 100 - roamMobDataUsage.getUsageBar().getBarPercent() + "";
                roam_show_warning = roamMobDataUsage.getUsageDescription().getShowWarningIcon();
                roam_show_bar = roamMobDataUsage.getUsageBar().getShowBar();
                
                if(roam_title1_eng == null) roam_title1_eng = "";
                if(roam_title1_chi == null) roam_title1_chi = "";
                if(roam_title2_eng == null) roam_title2_eng = "";
                if(roam_title2_chi == null) roam_title2_chi = "";
                if(roam_usage_desc_eng == null) roam_usage_desc_eng = "";
                if(roam_usage_desc_chi == null) roam_usage_desc_chi = "";
                if(roam_used_percent == null) roam_used_percent = "";
                if(roam_show_warning == null) roam_show_warning = "";
                if(roam_show_bar == null) roam_show_bar = "";
            }
            // The date pattern comes from a string resource and the English locale keeps its text
            // the same on any device language; it is stamped whenever dataUsage is non-null, even
            // if neither item matched.
            SimpleDateFormat df = new SimpleDateFormat(context.getString(R.string.widget_df), new Locale("en"));
            as_of_date = df.format(new Date());

        }
        //store info for the widget
        SaveAccountHelper saveAccountHelper = SaveAccountHelper.getInstance(context);

        // Must run before the redraw below, because the notification reads the stored row back
        // through selectWidgetUsage(msisdn).
        saveAccountHelper.updateWidget(msisdn, local_title1_eng, local_title1_chi, local_title2_eng, local_title2_chi,
        		local_usage_desc_eng, local_usage_desc_chi, local_used_percent, local_show_warning, local_show_bar,
        		roam_title1_eng, roam_title1_chi, roam_title2_eng, roam_title2_chi,
        		roam_usage_desc_eng, roam_usage_desc_chi, roam_used_percent, roam_show_warning, roam_show_bar,
        		as_of_date);

        //show the notificaiton if necessary
        boolean isOngoing = false;
        // The ongoing notification is used only on API level HONEYCOMB_MR1 or later and only when
        // the preference is exactly "Y"; a missing preference counts as "N".
        SharedPreferences prefs = ((App) context.getApplicationContext()).getPrefs();
        String enable_ongoing_noti = prefs.getString("show_ongoing_noti", "N");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1 && "Y".equals(enable_ongoing_noti)) {
        	isOngoing = true;
        }
        
        // With -1 the data is pushed by msisdn and the notification goes first; with a real id
        // that one widget is redrawn first and the notification follows.
        if (appWidgetId == -1) {
            //no specific widget id, update by msisdn
            if (isOngoing)
                NotificationHelper.getInstance(context).addAccountData(
                        saveAccountHelper.selectWidgetUsage(msisdn));
            UsageWidget.updateWidgetData(context, msisdn);
        }
        else {
            UsageWidget.updateDisplay(context, appWidgetId);
        	if (isOngoing)
                NotificationHelper.getInstance(context).addAccountData(
                        saveAccountHelper.selectWidgetUsage(msisdn));
        }
    }
    
    /**
     * Entry of the refresh chain. Creates the HttpClient that logon and processUpdate then reuse,
     * so every later request in the chain runs on this one client.
     */
    public static void checkLogon(final Context contextArg, final AppWidgetManager appWidgetManagerArg,
    		final int appWidgetId, String msisdn){
    	debug = contextArg.getResources().getBoolean(R.bool.DEBUG);
        final Context context = contextArg;
        final AppWidgetManager appWidgetManager = appWidgetManagerArg;
        
        ClientFactory cf = new ClientFactory();
        final HttpClient hc = cf.createHttpClient();
        // Both a failed check and a check that reports no session fall through to logon; only a
        // successful check with a live session skips signing in.
        CheckLogonAsyncTask4Widget checkLogonAsyncTask = new CheckLogonAsyncTask4Widget(contextArg, hc){

            @Override
            protected void onCheckLogonAsyncTaskHandler(boolean result,
                    boolean logedOn, String errorTitle, String errorMsg) {
                // msisdn here is the caller's argument and may still be null; logon resolves a
                // null number from the widget id itself.
                if (result) {
                    if (logedOn) {
                        UsageWidget.processUpdate(context, appWidgetManager, appWidgetId, msisdn, hc);
                    }
                    else {
                        WidgetUtils.logon(context, appWidgetManager, appWidgetId, msisdn, hc);
                    }
                }
                else {
                    if (debug)
                        Log.d("UsageWidget", "checkLogon fail");
                    WidgetUtils.logon(context, appWidgetManager, appWidgetId, msisdn, hc);
                }
                
            }
        };
        
        // Without a number the task checks the msisdn saved for this widget id.
        if (msisdn != null) {
            checkLogonAsyncTask.execute(msisdn);
        }
        else {
            checkLogonAsyncTask.execute(SaveAccountHelper.getInstance(contextArg)
                    .selectWidgetMsisdn(appWidgetId));
        }
        
    }
    
    /**
     * Signs in with the saved password for the number and, on success, continues to
     * UsageWidget.processUpdate on the same HttpClient.
     */
    static void logon(final Context contextArg, final AppWidgetManager appWidgetManagerArg,
            final int appWidgetId, String msisdnArg, final HttpClient hc) {
    	debug = contextArg.getResources().getBoolean(R.bool.DEBUG);
        final Context context = contextArg;
        final AppWidgetManager appWidgetManager = appWidgetManagerArg;
        
        // A null number is taken from the first element of the stored usage row for the widget id.
        final String msisdn = (msisdnArg == null) ? SaveAccountHelper.getInstance(contextArg).selectWidgetUsage(appWidgetId)[0] : msisdnArg ;
        String pw = "";
        // Any failure reading the password is only logged, and the logon is still attempted with
        // an empty password.
        try {
            pw = SaveAccountHelper.getInstance(contextArg)
                    .getPasswordByAcctAndNumber("PCCW mobile", msisdn);
        } catch (Exception e) {
            if (debug)
                Log.d("UsageWidget", "Logon fail:" + e);
            
        }
        
        if (debug)
            Log.d("UsageWidget", "logon");
        // The callback reports failure on the widget when there is a real id, and otherwise stores
        // the error for the number and refreshes the notification.
        LogonAsyncTask4Widget logonAsyncTask = new LogonAsyncTask4Widget(contextArg, hc){

            @Override
            public void onLogonAsyncTaskHandler(boolean result, String errorTitle,
                    String errorMsg) {
                if (result) {
                    if (debug)
                        Log.d("WidgetUtils", "processUpdate(appWidgetId=" + appWidgetId + ")");
                    UsageWidget.processUpdate(context, appWidgetManager, appWidgetId, msisdn, hc);
                } else {
                    if (debug)
                        Log.d("UsageWidget", "Logon fail");
                    RemoteViews remoteViews = new RemoteViews(context
                            .getPackageName(), R.layout.widget4x1);
                    remoteViews.setViewVisibility(R.id.widget_loading, View.GONE);
                    remoteViews.setViewVisibility(R.id.widget_refresh, View.VISIBLE);
                    if (appWidgetId != -1) {
                        UsageWidget.showError(context, appWidgetId, errorMsg);
                    }
                    else {
                        SaveAccountHelper.getInstance(context).updateError(msisdn, errorMsg);
                        NotificationHelper.getInstance(context).addAccountData(
                                SaveAccountHelper.getInstance(context).selectWidgetUsage(msisdn));
                    }
                }
           }
        };
        // Arguments go in the order number, then password.
        logonAsyncTask.execute(msisdn, pw);
    }

    /**
     * Fetches data usage in the background; a successful answer goes to updateAccountUsage without
     * roaming/wifi data.
     */
    public static void getWidgetUsage(final Context contextArg, final AppWidgetManager appWidgetManagerArg,
            final int appWidgetId, final String msisdn, final HttpClient hc) {
    	debug = contextArg.getResources().getBoolean(R.bool.DEBUG);
        final Context context = contextArg;
        final AppWidgetManager appWidgetManager = appWidgetManagerArg;

        if (debug)
            Log.d("WidgetUtils", "getWidgetUsage(" + contextArg
                    + "," + appWidgetManagerArg + "," + appWidgetId
                    + "," + msisdn + "," + hc + ")");

        GetDataUsageWSAsyncTask4Widget getMobDataUsageAsyncTask = new GetDataUsageWSAsyncTask4Widget(contextArg, hc){

            @Override
            protected void onGetDataUsageAsyncTaskHandler(boolean result,
                    DataUsageWS dataUsageWS, String errorTitle, String errorMsg) {
                if (result) {
                    if (debug)
                        Log.d("WidgetUtils", "getMobDataUsage finish~~");
                    WidgetUtils.updateAccountUsage(context, appWidgetManager,
                            appWidgetId, msisdn, dataUsageWS);
                } else {
                    // An empty error message shows nothing; otherwise the error appears on the
                    // widget when a manager was passed, or is stored under msisdn and pushed to
                    // the notification when the manager is null.
                    if (!"".equals(errorMsg)) {
                        if (appWidgetManager != null) {
                            UsageWidget.showError(context, appWidgetId, errorMsg);
                        }
                        else {
                            SaveAccountHelper.getInstance(context).updateError(msisdn, errorMsg);
                            NotificationHelper.getInstance(context).addAccountData(
                                    SaveAccountHelper.getInstance(context).selectWidgetUsage(msisdn));
                        }
                    }
                }
            }
            
        };
        
        getMobDataUsageAsyncTask.execute();
    }

	@SuppressWarnings("unused")
	static void getPaymentReminder(Context contextArg, AppWidgetManager appWidgetManagerArg, int appWidgetId, String msisdnArg, HttpClient hc) {
	}
	
	/**
	 * Asks whether a payment reminder should show for the number, then either fetches the
	 * outstanding balance or records that no reminder is due.
	 */
	public static void displayPlaymentReminder(final Context contextArg,
            final AppWidgetManager appWidgetManagerArg, final int appWidgetId,
            final String msisdn, final HttpClient hc) {
    	debug = contextArg.getResources().getBoolean(R.bool.DEBUG);
        final Context context = contextArg;
        final AppWidgetManager appWidgetManager = appWidgetManagerArg;

        // Passes the same HttpClient on to getBillInfo so the balance request uses the same client
        // as the flag request.
        DisplayWidgetPaymentReminderAsyncTask displayWidgetPaymentReminderAsyncTask = new DisplayWidgetPaymentReminderAsyncTask(
                contextArg, hc) {

            @Override
            protected void onDisplayWidgetPaymentReminderAsyncTaskHandler(boolean result,
                    String displayFlag, String errorTitle, String errorMsg) {
            	if (debug)
                    Log.d("WidgetUtils", "displayPlaymentReminder:" + displayFlag);    
        		// Only the exact flag "Y" leads to a balance fetch. Any other answer records the
        		// reminder as "N" with no balance; a failed request leaves the stored reminder.
        		if ("Y".equals(displayFlag)) {
        			WidgetUtils.getBillInfo(context, appWidgetManager, appWidgetId, msisdn, hc);
        		}
        		else if (result) {
        			WidgetUtils.updatePaymentReminder(context, appWidgetManager, appWidgetId, msisdn, "N", null);
        		}
            }

        };
        // The number is the only task argument; the HttpClient was given to the constructor.
        displayWidgetPaymentReminderAsyncTask.execute(msisdn);
        
	}
    
    /**
     * Fetches the outstanding balance and, on success, stores the reminder as "Y" together with
     * the returned balance object.
     */
    static void getBillInfo(final Context contextArg, final AppWidgetManager appWidgetManagerArg, final int appWidgetId, final String msisdn, final HttpClient hc) {
    	debug = contextArg.getResources().getBoolean(R.bool.DEBUG);
        final Context context = contextArg;
        final AppWidgetManager appWidgetManager = appWidgetManagerArg;
        if (debug)
            Log.d("WidgetUtils", "getBillInfo");
        GetOutstandingBalanceAsyncTask4Widget getOutstandingBalanceAsyncTask = new GetOutstandingBalanceAsyncTask4Widget(contextArg, hc){

			@Override
			protected void onGetOutstandingBalanceAsyncTaskHandler(
					boolean result,
					G3OutstandingBalanceDTOWS g3OutstandingBalanceDTOWS,
					String errorTitle, String errorMsg) {
				// Errors follow the same rule as the usage fetch: nothing for an empty message,
				// the widget when a manager exists, else the stored error plus notification.
				if (result) {
					WidgetUtils.updatePaymentReminder(context, appWidgetManager, appWidgetId, msisdn, "Y", g3OutstandingBalanceDTOWS);
				} else {
                    if (!"".equals(errorMsg)) {
                        if (appWidgetManager != null) {
                            UsageWidget.showError(context, appWidgetId, errorMsg);
                        }
                        else {
                            SaveAccountHelper.getInstance(context).updateError(msisdn, errorMsg);
                            NotificationHelper.getInstance(context).addAccountData(
                                    SaveAccountHelper.getInstance(context).selectWidgetUsage(msisdn));
                        }
                    }
                }
			}
        	
        };
        getOutstandingBalanceAsyncTask.execute();
    }

	/**
	 * Saves the reminder flag, balance, due date and the current day for the number, then redraws
	 * the same way updateAccountUsage does.
	 */
	static void updatePaymentReminder(Context context, AppWidgetManager appWidgetManager, int appWidgetId, String msisdn, String showReminder, G3OutstandingBalanceDTOWS g3OutstandingBalanceDTOWS) {
		debug = context.getResources().getBoolean(R.bool.DEBUG);
		// Both formatters use the default locale; the service gives dates as yyyy-MM-dd, and
		// yyyyMMdd is the form that gets stored.
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sd2 = new SimpleDateFormat("yyyyMMdd");
		String pymtDueDate = "";
		// A null balance object stores the flag with an empty balance and due date, which is what
		// the "N" path from displayPlaymentReminder leads to.
		if (g3OutstandingBalanceDTOWS != null) {
			if (g3OutstandingBalanceDTOWS.getPymtDueDate() != null) {
				// get the day of the due date
			    pymtDueDate = g3OutstandingBalanceDTOWS.getPymtDueDate();
			    // A time part after "T" is cut off so that only yyyy-MM-dd is parsed; a "T" at
			    // index 0 is left in place because the test is for an index above 0.
			    if (pymtDueDate.indexOf("T") > 0)
			        pymtDueDate = pymtDueDate.substring(0, pymtDueDate.indexOf("T"));
			    // When parsing fails the trace is printed and the cut but unconverted string is
			    // stored as the due date.
			    try {
                    pymtDueDate = sd2.format(sd.parse(pymtDueDate));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
			}

			if (debug)
				Log.d("WidgetUtils", "updatePaymentReminder - due:" + pymtDueDate);
			    
			// The last argument is the current device date formatted as yyyyMMdd.
			SaveAccountHelper.getInstance(context).updateWidgetRemainder(msisdn, showReminder, g3OutstandingBalanceDTOWS.getTotalOSBal(), pymtDueDate, sd2.format(new Date()));
		}
		else {
		    SaveAccountHelper.getInstance(context).updateWidgetRemainder(msisdn, showReminder, "", "", sd2.format(new Date()));
		}
		
		//show the notificaiton if necessary
		boolean isOngoing = false;
		// Same rule as in updateAccountUsage: the API level must be HONEYCOMB_MR1 or higher and
		// the preference exactly "Y", with "N" as the default.
		SharedPreferences prefs = ((App) context.getApplicationContext()).getPrefs();
        String enable_ongoing_noti = prefs.getString("show_ongoing_noti", "N");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1 && "Y".equals(enable_ongoing_noti)) {
            isOngoing = true;
        }
        // With -1 the notification is refreshed before all widgets for the number; with a real id
        // that widget is redrawn first, and both paths read the row just stored.
        if (appWidgetId == -1) {
        	//no specific widget id, update by msisdn
        	if (isOngoing) {
            NotificationHelper.getInstance(context).addAccountData(SaveAccountHelper.getInstance(context).selectWidgetUsage(msisdn));
        	}
            UsageWidget.updateWidgetData(context, msisdn);
        }
        else {
            UsageWidget.updateDisplay(context, appWidgetId);
        	if (isOngoing) {
            NotificationHelper.getInstance(context).addAccountData(SaveAccountHelper.getInstance(context).selectWidgetUsage(msisdn));
        	}
        }

	}
}
