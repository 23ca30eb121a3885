/*
 * Drives a home-screen widget that shows mobile data usage, roaming usage and a payment reminder
 * for the phone number bound to each widget instance. Stored rows from SaveAccountHelper feed
 * updateDisplay, which builds one panel per section and places them in a flipper or a single
 * static container. A tap on the refresh button broadcasts ACTION_WIDGET_RELOAD back to this
 * provider, and onReceive routes it through checkLogon to WidgetUtils. Network calls are made only
 * from processUpdate, which compares stored timestamps and otherwise redraws from cache. Every
 * layout push starts from initWidget, which rebuilds the base layout and rewires its click
 * targets.
 */
package com.obmemex.mobile;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.obmemex.mobile.account.SaveAccountHelper;
import com.obmemex.mobile.data.AccountDTO;
import com.obmemex.mobile.data.usage.G3MobDataUsageDTO;
import com.obmemex.mobile.notification.NotificationHelper;
import com.obmemex.mobile.util.Utils;
import com.obmemex.mobile.util.WidgetUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

import org.apache.http.client.HttpClient;

public class UsageWidget extends AppWidgetProvider {
	/**
	 * Reloaded from the DEBUG boolean resource on each onUpdate and onReceive; the static methods
	 * read whatever value was last loaded.
	 */
	private static boolean debug = false;
	static G3MobDataUsageDTO mobDataUsageDTO;
	static AccountDTO accountDTO;
	/**
	 * Language code from the "locale" preference, default "en"; updateDisplay uses it to pick
	 * between each English and "zh" text pair.
	 */
	private static String lang;
	static AppWidgetManager widgetManager;
	/**
	 * Action of the broadcast that the refresh button sends; onReceive compares against it to
	 * start a reload for one widget.
	 */
	public static String ACTION_WIDGET_RELOAD = "ReloadWidget";

	/**
	 * Applies the language from the "locale" preference to the default Locale and the resource
	 * configuration before init, so the getString calls made while drawing return text in that
	 * language.
	 */
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		debug =  context.getResources().getBoolean(R.bool.DEBUG);
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		if (debug) Log.d("UsageWidget", "onUpdate()");
		lang = PreferenceManager.getDefaultSharedPreferences(context).getString("locale", "en");// Get language option
		Configuration config = new Configuration();
		Locale locale = new Locale(lang);
		Locale.setDefault(locale);
		config.locale = locale;
		context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
		if (debug) Log.d("UsageWidget", "Lang:" + lang);
		init(context, appWidgetIds);
	}

	/**
	 * Redraws each listed widget from stored data without any network call; a widget with no
	 * stored row keeps only the base layout from initWidget and shows no error.
	 */
	private static void init(Context context, int[] appWidgetIds) {
		if (debug) Log.d("UsageWidget", "init()-appWidgetIds count:" + appWidgetIds.length);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		for (int i = 0; i < appWidgetIds.length; i++) {
			if (debug) Log.d("UsageWidget", "appWidgetId:" + appWidgetIds[i]);
			initWidget(context, appWidgetManager, appWidgetIds[i]);
			String[] currentData = SaveAccountHelper.getInstance(context).selectWidgetUsage(appWidgetIds[i]);
			if (currentData != null) {
				String msisdn = currentData[0];
				// A number whose password is not saved cannot be refreshed, so the widget shows
				// the not-saved message instead of its cached usage.
				if (!SaveAccountHelper.getInstance(context).checkSavedPwd(msisdn)) {
					showError(context, appWidgetIds[i], context.getString(R.string.widget_not_saved_pw));
				} else {
					updateDisplay(context, appWidgetIds[i]);
				}
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		debug =  context.getResources().getBoolean(R.bool.DEBUG);
		if (debug) Log.d("UsageWidget", "onReceive");
		String action = intent.getAction();
		if (debug) Log.d("UsageWidget", action);
		if (ACTION_WIDGET_RELOAD.equals(action)) {
			// The id defaults to -1 when the extra is absent; initWidget puts the widget's own id
			// into each refresh intent.
			int id = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
			if (debug) Log.d("UsageWidget", "Clicked. id:" + id);
			AppWidgetManager.getInstance(context);
			new ComponentName(context.getPackageName(), UsageWidget.class.getName());
			checkLogon(context, id);
		}
		// Called for every action, so standard widget broadcasts still reach onUpdate and
		// onDeleted.
		super.onReceive(context, intent);
	}
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		// Removes the stored binding of each deleted widget so later lookups by id or number no
		// longer return it.
		for (int appWidgetId : appWidgetIds) {
			SaveAccountHelper.getInstance(context).deleteWidget(appWidgetId);
		}
		super.onDeleted(context, appWidgetIds);
	}

	/**
	 * Single point through which every layout push passes; the from tag only labels the debug log.
	 */
	public static void updateWidget(AppWidgetManager appWidgetManager, int appID, RemoteViews rm, String from) {
		if (debug) Log.d("UsageWidget", "updateWidget:" + appID + ", from:" + from);
		appWidgetManager.updateAppWidget(appID, rm);
	}

	/**
	 * Starts a refresh for one widget: with no stored row it reports the account as deleted, with
	 * no saved password it shows that error, otherwise it shows the loading indicator, hides the
	 * refresh button and hands over to WidgetUtils.checkLogon.
	 */
	static void checkLogon(Context context, int appWidgetId) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		String[] currentData = SaveAccountHelper.getInstance(context).selectWidgetUsage(appWidgetId);
		if (currentData != null) {
			if (debug) Log.d("UsageWidget", "currentData[0]:"+ currentData[0]);
			String msisdn = currentData[0];
			RemoteViews remoteViews = initWidget(context, appWidgetManager, appWidgetId);
			if (!SaveAccountHelper.getInstance(context).checkSavedPwd(msisdn)) {
				showError(context, appWidgetId, context.getString(R.string.widget_not_saved_pw));
			} else {
				remoteViews.setViewVisibility(R.id.widget_loading, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.widget_refresh, View.GONE);
				// Pushed before the handover so the spinner is on screen while WidgetUtils works.
				updateWidget(appWidgetManager, appWidgetId, remoteViews, "checkLogon");
				WidgetUtils.checkLogon(context, appWidgetManager, appWidgetId, msisdn);
			}
		} else {
			showError(context, appWidgetId, context.getString(R.string.widget_acc_deleted));
		}
	}

	/**
	 * Keeps the account in the static field, binds the widget id to that account's number in
	 * storage, then starts the first refresh through checkLogon.
	 */
	static void setAccounDTO(Context context, int appWidgetId, AccountDTO inAccountDTO) {
		if (debug) Log.d("UsageWidget", "setAccounDTO()");
		accountDTO = inAccountDTO;
		SaveAccountHelper.getInstance(context).insertWidget(appWidgetId, accountDTO.getNumber());
		checkLogon(context, appWidgetId);
	}

	/**
	 * Rebuilds the widget from the stored row for its id. The row is read by fixed index: 0
	 * number; 1 to 9 local usage, with English and "zh" pairs at 1/2 title, 3/4 day pass and 5/6
	 * remaining text, 7 the value subtracted from 100 for the bar, 8 alert flag, 9 bar flag; 10 to
	 * 18 the same layout for roaming; 21 to 23 the payment reminder flag, balance and due date.
	 */
	public static void updateDisplay(Context context, int appWidgetId) {
		if (debug) Log.d("UsageWidget", "updateDisplay");
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		lang = prefs.getString("locale", "en");
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		RemoteViews remoteViews = initWidget(context, appWidgetManager, appWidgetId);
		// Empties both containers and pushes that state before the panels are built, so no panels
		// from an earlier draw remain on screen or are added twice.
		remoteViews.removeAllViews(R.id.widget_flipper);
		remoteViews.removeAllViews(R.id.widget_no_flipper);
		updateWidget(appWidgetManager, appWidgetId, remoteViews, "updateDisplay");
		remoteViews.setViewVisibility(R.id.widget_loading, View.GONE);
		remoteViews.setViewVisibility(R.id.widget_refresh, View.VISIBLE);
		remoteViews.setViewVisibility(R.id.widget_error_msg, View.GONE);
		String[] widgetData = SaveAccountHelper.getInstance(context).selectWidgetUsage(appWidgetId);
		if (widgetData != null) {
			if (debug) Log.d("UsageWidget",
				"widgetData:" +widgetData[0]+ "," +widgetData[1]+ "," +widgetData[2]+ "," +widgetData[3]+ "," +widgetData[4]
				+ "," +widgetData[5]+ "," +widgetData[6]+ "," +widgetData[7]+ "," +widgetData[8]+ "," +widgetData[9]
				+ "," +widgetData[10]+ "," +widgetData[11]+ "," +widgetData[12]+ "," +widgetData[13]+ "," +widgetData[14]
				+ "," +widgetData[15]+ "," +widgetData[16]+ "," +widgetData[17]+ "," +widgetData[18]+ "," +widgetData[19]
				+ "," +widgetData[20]+ "," +widgetData[21]+ "," +widgetData[22]+ "," +widgetData[23]+ "," +widgetData[24]);
			LinkedList<RemoteViews> data_list = new LinkedList<RemoteViews>();
			String show_roaming = prefs.getString("widget_show_roaming", "Y");
			if (debug) Log.d("UsageWidget", "show_roaming:" + show_roaming);
			// An empty local title is treated as a failed lookup: an error panel with the system
			// failure message stands in for the local usage panel.
			if (!"".equals(widgetData[1])) {
				if (debug) Log.d("UsageWidget", "Local");
				RemoteViews local_usage = new RemoteViews(context.getPackageName(), R.layout.widgetusage);
				//Show fup
				if ("zh".equalsIgnoreCase(lang)) {
					local_usage.setTextViewText(R.id.widget_title, widgetData[2]);
					local_usage.setTextViewText(R.id.widget_remain_text, widgetData[6]);
					if (!"".equals(widgetData[4])) {
						local_usage.setTextViewText(R.id.widget_roam_day_pass, widgetData[4]);
						local_usage.setViewVisibility(R.id.widget_roam_day_pass, View.VISIBLE);
					}
				} else {
					local_usage.setTextViewText(R.id.widget_title, widgetData[1]);
					local_usage.setTextViewText(R.id.widget_remain_text, widgetData[5]);
					if (!"".equals(widgetData[3])) {
						local_usage.setTextViewText(R.id.widget_roam_day_pass, widgetData[3]);
						local_usage.setViewVisibility(R.id.widget_roam_day_pass, View.VISIBLE);
					}
				}
				local_usage.setViewVisibility(R.id.widget_title, View.VISIBLE);
				local_usage.setTextViewText(R.id.widget_msisdn, widgetData[0]);
				local_usage.setTextColor(R.id.widget_title, Color.BLACK);
				local_usage.setTextColor(R.id.widget_msisdn, Color.BLACK);
				local_usage.setTextColor(R.id.widget_remain_text, Color.BLACK);
				local_usage.setTextColor(R.id.widget_roam_day_pass, Color.BLACK);
				// The bar takes 100 minus the stored value; for example "95" gives 5 (red bar, and
				// the red label turns red only at exactly 0), "85" gives 15 (orange) and "40"
				// gives 60 (green). Each branch shows one bar group and hides the other two.
				if ("Y".equals(widgetData[9])) {
					int percentage = 100 - Integer.parseInt(widgetData[7]);
					if (debug) Log.d("UsageWidget", "percentage:" + percentage);
					if (percentage < 10) {
						local_usage.setProgressBar(R.id.widget_progress_red_bar, 100, percentage, false);
						local_usage.setViewVisibility(R.id.widget_progress_red, View.VISIBLE);
						local_usage.setViewVisibility(R.id.widget_progress_orange, View.GONE);
						local_usage.setViewVisibility(R.id.widget_progress_green, View.GONE);
						if (percentage == 0) {
							local_usage.setTextColor(R.id.widget_progress_red_e, Color.RED);
						}	else {
							local_usage.setTextColor(R.id.widget_progress_red_e, Color.BLACK);
						}
						local_usage.setTextColor(R.id.widget_progress_red_f, Color.BLACK);
					} else if (percentage < 20) {
						local_usage.setProgressBar(R.id.widget_progress_orange_bar, 100, percentage, false);
						local_usage.setViewVisibility(R.id.widget_progress_red, View.GONE);
						local_usage.setViewVisibility(R.id.widget_progress_orange, View.VISIBLE);
						local_usage.setViewVisibility(R.id.widget_progress_green, View.GONE);
						local_usage.setTextColor(R.id.widget_progress_orange_e, Color.BLACK);
						local_usage.setTextColor(R.id.widget_progress_orange_f, Color.BLACK);
					} else {
						local_usage.setProgressBar(R.id.widget_progress_green_bar, 100, percentage, false);
						local_usage.setViewVisibility(R.id.widget_progress_red, View.GONE);
						local_usage.setViewVisibility(R.id.widget_progress_orange, View.GONE);
						local_usage.setViewVisibility(R.id.widget_progress_green, View.VISIBLE);
						local_usage.setTextColor(R.id.widget_progress_green_e, Color.BLACK);
						local_usage.setTextColor(R.id.widget_progress_green_f, Color.BLACK);
					}
				}
				// Index 8 set to "Y" shows the alert icon on the local panel.
				if ("Y".equals(widgetData[8])) {
					local_usage.setViewVisibility(R.id.widget_alert, View.VISIBLE);
				}
				data_list.add(local_usage);
			} else {
				RemoteViews errorView = new RemoteViews(context.getPackageName(), R.layout.logonerror);
				errorView.setTextColor(R.id.widget_msisdn, Color.BLACK);
				errorView.setTextColor(R.id.widget_error, Color.BLACK);
				errorView.setTextViewText(R.id.widget_msisdn, widgetData[0]);
				errorView.setTextViewText(R.id.widget_error, context.getString(R.string.system_failure));
				data_list.add(errorView);
			}
			//Show roaming
			if (!"".equals(widgetData[10]) && !"0".equals(widgetData[16]) && "Y".equals(show_roaming)) {
				if (debug) Log.d("UsageWidget", "Roaming");
				RemoteViews roam_usage = new RemoteViews(context.getPackageName(), R.layout.widgetusage);
				//Show fup
				if ("zh".equalsIgnoreCase(lang)) {
					roam_usage.setTextViewText(R.id.widget_title, widgetData[11]);
					roam_usage.setTextViewText(R.id.widget_remain_text, widgetData[15]);
					if (!"".equals(widgetData[13])) {
						roam_usage.setTextViewText(R.id.widget_roam_day_pass, widgetData[13]);
						roam_usage.setViewVisibility(R.id.widget_roam_day_pass, View.VISIBLE);
					}
				} else {
					roam_usage.setTextViewText(R.id.widget_title, widgetData[10]);
					roam_usage.setTextViewText(R.id.widget_remain_text, widgetData[14]);
					if (!"".equals(widgetData[12])) {
						roam_usage.setTextViewText(R.id.widget_roam_day_pass, widgetData[12]);
						roam_usage.setViewVisibility(R.id.widget_roam_day_pass, View.VISIBLE);
					}
				}
				roam_usage.setViewVisibility(R.id.widget_title, View.VISIBLE);
				roam_usage.setTextViewText(R.id.widget_msisdn, widgetData[0]);
				roam_usage.setTextColor(R.id.widget_title, Color.BLACK);
				roam_usage.setTextColor(R.id.widget_msisdn, Color.BLACK);
				roam_usage.setTextColor(R.id.widget_remain_text, Color.BLACK);
				roam_usage.setTextColor(R.id.widget_roam_day_pass, Color.BLACK);
				// Same thresholds as the local panel, taken from index 16: under 10 red, under 20
				// orange, otherwise green.
				if ("Y".equals(widgetData[18])) {
					int percentage = 100 - Integer.parseInt(widgetData[16]);
					if (debug) Log.d("UsageWidget", "percentage:" + percentage);
					if (percentage < 10) {
						roam_usage.setProgressBar(R.id.widget_progress_red_bar, 100, percentage, false);
						roam_usage.setViewVisibility(R.id.widget_progress_red, View.VISIBLE);
						roam_usage.setViewVisibility(R.id.widget_progress_orange, View.GONE);
						roam_usage.setViewVisibility(R.id.widget_progress_green, View.GONE);
						if (percentage == 0) {
							roam_usage.setTextColor(R.id.widget_progress_red_e, Color.RED);
						}	else {
							roam_usage.setTextColor(R.id.widget_progress_red_e, Color.BLACK);
						}
						roam_usage.setTextColor(R.id.widget_progress_red_f, Color.BLACK);
					} else if (percentage < 20) {
						roam_usage.setProgressBar(R.id.widget_progress_orange_bar, 100, percentage, false);
						roam_usage.setViewVisibility(R.id.widget_progress_red, View.GONE);
						roam_usage.setViewVisibility(R.id.widget_progress_orange, View.VISIBLE);
						roam_usage.setViewVisibility(R.id.widget_progress_green, View.GONE);
						roam_usage.setTextColor(R.id.widget_progress_orange_e, Color.BLACK);
						roam_usage.setTextColor(R.id.widget_progress_orange_f, Color.BLACK);
					} else {
						roam_usage.setProgressBar(R.id.widget_progress_green_bar, 100, percentage, false);
						roam_usage.setViewVisibility(R.id.widget_progress_red, View.GONE);
						roam_usage.setViewVisibility(R.id.widget_progress_orange, View.GONE);
						roam_usage.setViewVisibility(R.id.widget_progress_green, View.VISIBLE);
						roam_usage.setTextColor(R.id.widget_progress_green_e, Color.BLACK);
						roam_usage.setTextColor(R.id.widget_progress_green_f, Color.BLACK);
					}
				}
				// Index 17 set to "Y" shows the alert icon on the roaming panel.
				if ("Y".equals(widgetData[17])) {
					roam_usage.setViewVisibility(R.id.widget_alert, View.VISIBLE);
				}
				data_list.add(roam_usage);
			}

			// The reminder flag is compared without regard to case, unlike the other "Y" flags.
			if ("Y".equalsIgnoreCase(widgetData[21])) { // Show payment reminder
				SimpleDateFormat sd = new SimpleDateFormat("yyyyMMdd");
				// Reads the stored due date as yyyyMMdd and prints it as dd-MMM-yyyy with English
				// month names, whatever the app language.
				SimpleDateFormat sd2 = new SimpleDateFormat("dd-MMM-yyyy", new Locale("en"));
				RemoteViews payment_reminder = new RemoteViews(context.getPackageName(), R.layout.widgetpaymentreminder);
				payment_reminder.setTextColor(R.id.widget_title, Color.BLACK);
				payment_reminder.setTextViewText(R.id.widget_title, context.getString(R.string.widget_payment_reminder));
				payment_reminder.setViewVisibility(R.id.widget_title, View.VISIBLE);
				payment_reminder.setTextColor(R.id.widget_msisdn, Color.BLACK);
				payment_reminder.setTextViewText(R.id.widget_msisdn, widgetData[0]);
				payment_reminder.setTextColor(R.id.widget_current_bal_txt, Color.BLACK);
				payment_reminder.setTextViewText(R.id.widget_current_bal_txt, context.getString(R.string.widget_current_bal));
				payment_reminder.setTextColor(R.id.widget_due_date_txt, Color.BLACK);
				payment_reminder.setTextViewText(R.id.widget_due_date_txt, context.getString(R.string.widget_due_date));
				if (!"".equals(widgetData[22])) {
					// Utils.convertStringToPrice formats the stored balance; an empty balance
					// leaves the layout's own text in place.
					payment_reminder.setTextViewText(R.id.widget_current_bal, Utils.convertStringToPrice(widgetData[22]));
				}
				if (!"".equals(widgetData[23])) {
					// If the stored date cannot be parsed, the exception is ignored and the due
					// date keeps the layout's own text.
					try {
						payment_reminder.setTextViewText(R.id.widget_due_date, sd2.format(sd.parse(widgetData[23])));
					} catch (Exception e) {}
				} else { // Hide Due Date if data is blank
					payment_reminder.setViewVisibility(R.id.widget_due_date_txt, View.GONE);
					payment_reminder.setViewVisibility(R.id.widget_due_date, View.GONE);
				}
				payment_reminder.setTextColor(R.id.widget_current_bal, Color.BLACK);
				payment_reminder.setTextColor(R.id.widget_due_date, Color.BLACK);
				data_list.add(payment_reminder);
			}

			// The list always holds the local or error panel, so it is never empty; two or more
			// panels go into the flipper, a single one into the static container.
			if (data_list.size() > 1) {
				for (RemoteViews data : data_list) {
					remoteViews.addView(R.id.widget_flipper, data);
				}
				remoteViews.setViewVisibility(R.id.widget_no_flipper, View.GONE);
				remoteViews.setViewVisibility(R.id.widget_flipper, View.VISIBLE);
			} else {
				remoteViews.setViewVisibility(R.id.widget_flipper, View.GONE);
				remoteViews.setViewVisibility(R.id.widget_no_flipper, View.VISIBLE);
				remoteViews.addView(R.id.widget_no_flipper, data_list.get(0));
			}
		} else {
			if (debug) Log.d("UsageWidget", "g3MobDataUsageDTO==null");
		}
		if (debug) Log.d("UsageWidget", "updateAppWidget, appWidgetId:" + appWidgetId);
		updateWidget(appWidgetManager, appWidgetId, remoteViews, "updateDisplay");
	}
	
	/**
	 * Redraws every widget bound to the given number, after the stored row for that number has
	 * changed.
	 */
	public static void updateWidgetData(Context context, String mobNo) {
		if (debug) Log.d("UsageWidget", "updateWidgetData");
		int[] ids = SaveAccountHelper.getInstance(context).selectWidgetIDs(mobNo);
		for(int id : ids)
			updateDisplay(context, id);
	}
	
	/**
	 * Decides separately whether usage and payment data must be fetched again; each part either
	 * calls WidgetUtils to fetch it or passes the cached row to NotificationHelper and redraws
	 * from storage. An appWidgetId of -1 means there is no widget to draw, so only the
	 * notification data is updated.
	 */
	public static void processUpdate(Context context, AppWidgetManager appWidgetManager, int appWidgetId, String msisdn, HttpClient _hc) {
		SaveAccountHelper saveAccountHelper = SaveAccountHelper.getInstance(context);
		boolean refresh_data = false;
		boolean refresh_payment = false;
		String[] currentData = saveAccountHelper.selectWidgetUsage(msisdn);
		// The usage timestamp format comes from the widget_df string resource; both sides of the
		// check below are that format's output read as a number.
		SimpleDateFormat sd = new SimpleDateFormat(context.getString(R.string.widget_df));
		SimpleDateFormat sd2 = new SimpleDateFormat("yyyyMMdd");
		if (!"".equals(currentData[19])) {// Check if the stored usage data is stale
			double current = Double.parseDouble(sd.format(new Date()));
			// Refresh when now exceeds the stored value by more than 60 in that numeric form: now
			// 1000 against stored 930 gives 940 > 930, so fetch; against stored 950 it keeps the
			// cache.
			if (current - 60 > Double.parseDouble(currentData[19])) refresh_data = true;
		} else {
			refresh_data = true; //first time
		}

		// Payment data is fetched at most once per calendar day: today's yyyyMMdd, read as a
		// number, is compared with the stored value at index 24, and any difference triggers a
		// refresh.
		if (!"".equals(currentData[24])) {// Check if same date or not
			double current = Double.parseDouble(sd2.format(new Date()));
			if (current != Double.parseDouble(currentData[24])) refresh_payment = true;
		} else {
			refresh_payment = true; //first time
		}

		if (refresh_data) {
			WidgetUtils.getWidgetUsage(context, appWidgetManager, appWidgetId, msisdn, _hc);
			if (debug) Log.d("UsageWidget", "Refresh");
		} else {
			if (debug) Log.d("UsageWidget", "Get old data");
			NotificationHelper.getInstance(context).addAccountData(saveAccountHelper.selectWidgetUsage(msisdn));
			if (appWidgetId != -1)
				updateDisplay(context, appWidgetId);
		}

		if (refresh_payment) {
			if (debug) Log.d("UsageWidget", "refresh_payment");
			WidgetUtils.displayPlaymentReminder(context, appWidgetManager, appWidgetId, msisdn, _hc);
		} else {
			if (debug) Log.d("UsageWidget", "Get old payment data");
			NotificationHelper.getInstance(context).addAccountData(saveAccountHelper.selectWidgetUsage(msisdn));
			if (appWidgetId != -1)
				updateDisplay(context, appWidgetId);
		}

	}
	
	/**
	 * Hides both containers and the spinner and shows the refresh button next to the message, so
	 * the user can retry from the error state.
	 */
	public static void showError(Context context, int appWidgetId, String errorMsg) {
		if (debug) Log.d("UsageWidget", "showError:" + errorMsg);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		RemoteViews remoteViews = initWidget(context, appWidgetManager, appWidgetId);
		remoteViews.setViewVisibility(R.id.widget_flipper, View.GONE);
		remoteViews.setViewVisibility(R.id.widget_no_flipper, View.GONE);
		remoteViews.setViewVisibility(R.id.widget_loading, View.GONE);
		remoteViews.setViewVisibility(R.id.widget_refresh, View.VISIBLE);
		remoteViews.setTextViewText(R.id.widget_error_msg, errorMsg);
		remoteViews.setViewVisibility(R.id.widget_error_msg, View.VISIBLE);
		updateWidget(appWidgetManager, appWidgetId, remoteViews, "showError");
	}
	
	/**
	 * Builds the base 4x1 layout with the error text cleared, binds the refresh button to an
	 * ACTION_WIDGET_RELOAD broadcast and the logo to the launcher activity, pushes it and returns
	 * it for the caller to extend.
	 */
	private static RemoteViews initWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		if (debug) Log.d("UsageWidget", "initWidget");
		Intent active = new Intent(context, UsageWidget.class);
		active.setAction(ACTION_WIDGET_RELOAD);
		active.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		// The widget id as request code keeps each widget's PendingIntent distinct, so
		// FLAG_UPDATE_CURRENT does not overwrite another widget's id extra, since intents that
		// differ only in extras count as equal.
		PendingIntent btActive = PendingIntent.getBroadcast(context, appWidgetId, active, PendingIntent.FLAG_UPDATE_CURRENT);
		RemoteViews rm = new RemoteViews(context.getPackageName(), R.layout.widget4x1);
		rm.setOnClickPendingIntent(R.id.widget_refresh, btActive);
		
		Intent intent = new Intent(context, PreloadActivity.class);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// FLAG_CANCEL_CURRENT replaces any earlier launch intent for this widget with a fresh one
		// each time the layout is rebuilt.
		PendingIntent pintent = PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		rm.setOnClickPendingIntent(R.id.widget_logo, pintent);
		
		rm.setTextViewText(R.id.widget_error_msg, "");
		rm.setViewVisibility(R.id.widget_error_msg, View.GONE);
		updateWidget(appWidgetManager, appWidgetId, rm, "initWidget");
		return rm;
	}
}
