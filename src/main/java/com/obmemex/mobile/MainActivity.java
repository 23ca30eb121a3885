/*
 * Hosts the app's four tabs, account, support, settings and about, each loading its own activity
 * behind a custom icon-and-label indicator. onCreate first applies a saved locale preference to
 * the base context, registers itself with the application object, then adds the tabs in order, so
 * index 0 is account and index 3 is about. Clicks on the account and about indicators are
 * intercepted, tab changes hide the soft keyboard, and onResume shows any notification text
 * carried by the launching intent. Back asks for confirmation before finishing.
 */
package com.obmemex.mobile;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.obmemex.mobile.global.App;
import com.obmemex.mobile.util.Utils;

import java.util.Locale;

public class MainActivity extends TabActivity {
	
	private boolean debug = false;
	private TabHost tabHost = null;
	private TabHost.TabSpec accountSpec = null;
	private TabHost.TabSpec supportSpec = null;
	private TabHost.TabSpec settingSpec = null;
	private TabHost.TabSpec aboutSpec = null;
	private Intent intent = null;
	private MyView accountView = null;
	private MyView supportView = null;
	private MyView settingView = null;
	private MyView aboutView = null;
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		debug = getResources().getBoolean(R.bool.DEBUG);
		
		final SharedPreferences prefs = ((App) getApplication()).getPrefs();
		final String localeString = prefs.getString("locale", null);
		
		// The configuration is replaced only when a locale is saved and differs from the current
		// language; it happens before setContentView so the layouts and strings below use it, e.g.
		// a saved zh on an English device loads Chinese resources.
		if( localeString != null && !getBaseContext().getResources().getConfiguration().locale.getLanguage().equals(localeString) ) {
			android.content.res.Configuration config = new android.content.res.Configuration();
			Locale locale = new Locale(localeString);
			Locale.setDefault(locale);
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		}
		
		// The display language is an extra format argument to app_name and only appears if that
		// string has a placeholder.
		setTitle(getString(R.string.app_name, Locale.getDefault().getDisplayLanguage()));

		((App) getApplication()).setMainActivity(this);

		setContentView(R.layout.main);

		// getTabHost needs the main layout set above to contain the standard tab host ids.
		tabHost = getTabHost();
		
		if(debug) Log.d("MainActivity", "tab1");
		// Account Tab
		intent = new Intent().setClass(Utils.getContext(this), MyAccountActivity.class);
		// Each indicator pairs an off image and an on image, switched by selection state inside
		// MyView.
		accountView = new MyView(Utils.getContext(this), R.drawable.account_off, R.drawable.account_on, getResources().getString(R.string.myaccount_account));
		accountView.setBackgroundDrawable(Utils.getContext(this).getResources().getDrawable(R.layout.selecttabbackground));

		accountSpec = tabHost.newTabSpec("account").setIndicator(accountView).setContent(intent);
		tabHost.addTab(accountSpec);
		
		if(debug) Log.d("MainActivity", "tab2");
		// Support Tab
		intent = new Intent().setClass(Utils.getContext(this), ContactUsActivity.class);
		supportView = new MyView(Utils.getContext(this), R.drawable.support_off, R.drawable.support_on, getResources().getString(R.string.support_support));
		supportView.setBackgroundDrawable(Utils.getContext(this).getResources().getDrawable(R.layout.selecttabbackground));

		supportSpec = tabHost.newTabSpec("support").setIndicator(supportView).setContent(intent);
		tabHost.addTab(supportSpec);

		if(debug) Log.d("MainActivity", "tab3");
		// Setting Tab
		intent = new Intent().setClass(Utils.getContext(this), SettingActivity.class);
		settingView = new MyView(Utils.getContext(this), R.drawable.settings_off, R.drawable.settings_on, getResources().getString(R.string.setting_setting));
		settingView.setFocusable(true);
		settingView.setBackgroundDrawable(Utils.getContext(this).getResources().getDrawable(R.layout.selecttabbackground));

		settingSpec = tabHost.newTabSpec("setting").setIndicator(settingView).setContent(intent);
		tabHost.addTab(settingSpec);

		if(debug) Log.d("MainActivity", "tab4");
		// About Tab
		intent = new Intent().setClass(Utils.getContext(this), AboutActivity.class);
		aboutView = new MyView(Utils.getContext(this), R.drawable.about_off, R.drawable.about_on, getResources().getString(R.string.more_more));
		aboutView.setBackgroundDrawable(Utils.getContext(this).getResources().getDrawable(R.layout.selecttabbackground));

		aboutSpec = tabHost.newTabSpec("about").setIndicator(aboutView).setContent(intent);
		tabHost.addTab(aboutSpec);
		
		if(debug) Log.d("MainActivity", "5");

		// Let each tab indicator wrap its content height
		for(int i=0; i < tabHost.getTabWidget().getChildCount(); i++) {
			// Indicator heights become wrap-content, so the tab bar fits the icon plus label.
			tabHost.getTabWidget().getChildTabViewAt(i).getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		
		if(debug) Log.d("MainActivity", "6");

		// This listener takes over the account indicator's click: unless the account tab is
		// current and the account list is in front, the activity restarts and the flag marks the
		// list as in front. E.g. a tap from tab 2 reloads, while a tap on tab 0 with the list
		// showing does nothing.
		accountView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(debug) Log.d("MainActivity", "activity start, tabHost=" + tabHost.getCurrentTab() + ", isAccountListInFront=" + ((App) getApplication()).isAccountListInFront());
				if ( tabHost.getCurrentTab() != 0
				|| !((App) getApplication()).isAccountListInFront() )
				{
					if(debug) Log.d("MainActivity", "Reload...");
					// finish comes before startActivity with the same intent, so a fresh instance
					// replaces this one.
					finish();
					startActivity(getIntent());
					((App) getApplication()).setAccountListInFront(true);
				}
			}
		});
		
		if(debug) Log.d("MainActivity", "7");

		// Index 3 is the fourth tab added, about; its click shows a dialog instead of switching
		// tabs, so tapping it does not bring up the about activity.
		tabHost.getTabWidget().getChildAt(3).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showAboutDialog();
			}
		});
		if(debug) Log.d("MainActivity", "onCreate...8");
		
		tabHost.setOnTabChangedListener(onMainTabChangeListener);
		
		//Check if need to show PCD removal message or not 
		if(prefs.getBoolean(getString(R.string.SHAREDPREF_PCD_REMOVAL_FLAG), false)){
				// The flag is cleared before the alert so the removal message appears only once.
				prefs.edit().putBoolean(getString(R.string.SHAREDPREF_PCD_REMOVAL_FLAG), false).commit();
			   	Utils.alert(this, null, getString(R.string.PCD_REMOVAL_ALERT_ANDROID),
			   	getApplication().getString(R.string.btn_ok));
			}
	}
	
	private TabHost.OnTabChangeListener onMainTabChangeListener = new TabHost.OnTabChangeListener() 
	{
		public void onTabChanged(String tabId)
		{
			try
			{
				InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

	            if (inputManager != null)
	            {
	                // getCurrentFocus can return null, which would throw on this line; the catch
	                // below absorbs that and any other failure.
	                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	            }
			}
			catch (Exception e)
			{
				if (debug) e.printStackTrace();
			}
		}
	};

	@Override
	public void onResume()
	{
		super.onResume();
		if(debug) Log.d("MainAct", "onResume()");
		
		String notification_msg = null;
		
		// Extras come from the intent that launched this activity, such as the notification intent
		// built by GCMIntentService.
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			if(debug) Log.d("MainAct", "extras is not null");

			String[] extra_keys = extras.keySet().toArray(new String[0]);
			for (int i = 0; i < extra_keys.length; i++)
				if(debug) Log.d("MainAct", "extras[" + i + "]:" + extra_keys[i]);

			// notification_msg is the key GCMIntentService stores the message under.
			notification_msg = extras.getString("notification_msg");
			if (notification_msg != null)
			{
				Utils.alert(this, getApplication().getString(R.string.notification_title), notification_msg, getApplication().getString(R.string.ok));
			}
			// Removing the extra keeps the same alert from showing again on the next resume.
			getIntent().removeExtra("notification_msg");
		}
		else
		{
			if(debug) Log.d("MainAct", "extras is null");
		}
		
		if(debug) Log.d("MainAct", "notification_msg="+notification_msg);
	}
	
	/**
	 * The index follows the order the tabs were added: 0 account, 1 support, 2 settings, 3 about.
	 */
	public void setCurrentTab(int index)
	{
		tabHost.setCurrentTab(index);
	}

	/**
	 * Tab indicator laid out vertically, with an icon above a text label.
	 */
	private class MyView extends LinearLayout
	{
		private ImageView iv;
		private StateListDrawable listDrawable;
		private TextView tv;

		public MyView(Context context, int drawable, int drawableSelected, String label)
		{
			super(Utils.getContext(context));
			iv = new ImageView(Utils.getContext(context));
			listDrawable = new StateListDrawable();
			// StateListDrawable uses the first state set that matches, so the selected image is
			// added before the enabled one, which a selected tab would also match.
			listDrawable.addState(SELECTED_STATE_SET, Utils.getContext(context).getResources().getDrawable(drawableSelected));
			listDrawable.addState(ENABLED_STATE_SET, Utils.getContext(context).getResources().getDrawable(drawable));
			iv.setImageDrawable(listDrawable);
			iv.setBackgroundColor(Color.TRANSPARENT);
			// The icon is 32 units times Utils.getScaleFactor of the main activity, so
			// setMainActivity in onCreate must run before any MyView is built.
			iv.setLayoutParams(new LinearLayout.LayoutParams((int)(32*Utils.getScaleFactor(((App) getApplication()).getMainActivity())), (int)(32*Utils.getScaleFactor(((App) getApplication()).getMainActivity())), 0));
			this.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

			tv = new TextView(Utils.getContext(context));
			tv.setText(label);
			tv.setGravity(Gravity.CENTER);
			tv.setBackgroundColor(Color.TRANSPARENT);
			tv.setTextColor(Color.WHITE);
			tv.setTextSize(12);
			tv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));

			this.setOrientation(LinearLayout.VERTICAL);
			this.addView(iv);
			this.addView(tv);
			this.setBackgroundDrawable(Utils.getContext(context).getResources().getDrawable(R.layout.selecttabbackground));
		}
	}

	private void showAboutDialog() {
		Utils.alert(this,
				getApplication().getResources().getString(R.string.about_about),
				getApplication().getResources().getString(R.string.about_content),
				getApplication().getString(R.string.ok));
	}

	public void onConfigurationChanged(android.content.res.Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Back does not close at once: finish runs only from the dialog's OK button, and cancel just
	 * dismisses the dialog.
	 */
	public void onBackPressed(){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 builder.setMessage(getApplicationContext().getString(R.string.quit_msg));
		 builder.setPositiveButton(getApplicationContext().getString(R.string.ok), new DialogInterface.OnClickListener() {
		   public void onClick(DialogInterface dialog, int which) {
			   finish();
		   }
			              
		 });
			              
		 builder.setNegativeButton(getApplicationContext().getString(R.string.cancel), null);
		 AlertDialog ad = builder.create();
		 // Touches outside the dialog do not dismiss it.
		 ad.setCanceledOnTouchOutside(false);
		 ad.show();
		
	}
	

}
