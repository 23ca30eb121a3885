/*
 * Acts as the splash screen: it applies any saved language, purges stored PCD and prepaid
 * accounts, starts GCM setup and an ongoing notification, then decides which screen opens next. In
 * the normal path, a network check gates a version check, which may show an update dialog. A
 * second network check then gates a mobile-number lookup, and only then does checkFirstLaunch run.
 * When the launching intent carries fromTerm "Y", the activity skips both checks and goes straight
 * to checkFirstLaunch. The static appRunning flag is set false by the back key, which stops a
 * pending number lookup from opening the next screen.
 */
package com.obmemex.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;

import com.obmemex.mobile.account.SaveAccountHelper;
import com.obmemex.mobile.asynctask.CheckVersionAsyncTask;
import com.obmemex.mobile.asynctask.GetMobileNumAsyncTask;
import com.obmemex.mobile.asynctask.InitGCMAsyncTask;
import com.obmemex.mobile.data.G3VersionControlDTO;
import com.obmemex.mobile.global.App;
import com.obmemex.mobile.notification.NotificationHelper;
import com.obmemex.mobile.util.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

public class PreloadActivity extends Activity implements Observer {
	
	/**
	 * Built in isVersionUptodate and executed only from a network-validation callback, because an
	 * AsyncTask instance can run only once.
	 */
	private CheckVersionAsyncTask checkVersionAsyncTask;
	private Thread updateThread;
	/**
	 * Defaults to "3.1.9" when nothing is stored, and is sent with lastUpdatePromptDateTime as the
	 * two arguments of the version check.
	 */
	private String lastRecommendedVersion;
	private String lastUpdatePromptDateTime;
	/**
	 * Read from resources in onCreate; it only gates Log.d output.
	 */
	private boolean debug =false;
	private SharedPreferences prefs;
	private Handler handler;
	private Bundle extras;
	/**
	 * Static, so all instances share it; onCreate resets it to true on every launch.
	 */
	public static boolean appRunning = true;
	private GetMobileNumAsyncTask getMobileNumAsyncTask = null;
	/**
	 * Replaced in getMobileFrSecurityDetails, so it always holds the callbacks of the current
	 * stage.
	 */
	private MobileDataValiadtion mobileDataValiadtion;
	private OKAlertDialog okAlertDialog;
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		debug = getResources().getBoolean(R.bool.DEBUG);
		super.onCreate(savedInstanceState);
		prefs = ((App) PreloadActivity.this.getApplication()).getPrefs();
		String localeString = prefs.getString("locale", null);
		// The saved language is applied only when it differs from the current one, for example
		// saved "zh" on an "en" device. Locale.setDefault is also set so that the title below uses
		// that language.
		if (localeString != null) {
			if (!getBaseContext().getResources().getConfiguration().locale.getLanguage().equals(localeString)){
				Configuration config = new Configuration();
				Locale locale = new Locale(localeString);
				Locale.setDefault(locale);
				config.locale = locale;
				getBaseContext().getResources().updateConfiguration(config,
						getBaseContext().getResources().getDisplayMetrics());
			}
		}
		// The title's format argument is the display name of the default locale's language.
		setTitle(getString(
				R.string.app_name,
				java.util.Locale.getDefault().getDisplayLanguage()));
		setContentView(R.layout.splash);
		
		// The account purges finish before any network or version work starts.
		PCDRemovalProcess();
		PrepaidRemovalProcess();
		
		lastRecommendedVersion = prefs.getString("lastRecommendedVersion",
				"3.1.9");
		lastUpdatePromptDateTime = prefs.getString("lastUpdatePromptDateTime",
				"");
		
		if(debug){
			Log.d("PreloadActivity", 
					java.util.Locale.getDefault().getDisplayLanguage());
		}
		NotificationHelper notiHelper = NotificationHelper.getInstance(this);
		notiHelper.createOngoingNotification(false);
		
		Utils.initAppShareValue(this);		
		
		appRunning = true;
		
		handler = new Handler();

		// Without a network, GCM setup is skipped for this launch; it is not retried later here.
		if(NetworkOperator.isNetworkAvailable(PreloadActivity.this)){ 
			initGCM(notiHelper);
		}
		extras = getIntent().getExtras();
		
		// When coming back from the terms screen, finish() only marks this activity to close, so
		// checkFirstLaunch can still start the next one.
		if(extras != null && "Y".equalsIgnoreCase(extras.getString("fromTerm"))){
			finish();
			checkFirstLaunch();
		} else {
			isVersionUptodate();
		}
	}
	
	private void initGCM(NotificationHelper notiHelper) {
		InitGCMAsyncTask gcmAsyncTask = new InitGCMAsyncTask();
		gcmAsyncTask.execute(this);
	}

	/**
	 * Builds the version-check task and its network validator, then starts checkNetwork; the
	 * version check runs only from the normal-network or agreed-roaming callbacks.
	 */
	private void isVersionUptodate(){
		if(debug){
			Log.d("isVersionUptodate", "1");
		}
		this.checkVersionAsyncTask = new CheckVersionAsyncTask(this){
			@Override
			protected void onCheckVersionAsyncTaskHandler(
					final G3VersionControlDTO g3VersionControlDTO,
					boolean result, String errorTitle, String errorMsg) {
				// A failed check skips the dialog and goes straight to the mobile-number lookup.
				if(result){
					String updateFlag = g3VersionControlDTO.getUpdateFlag();					
					String locale = getApplication().getResources().getConfiguration().locale.getLanguage();
					String updateMessage;
					// Only a "zh" language picks the Chinese text; every other language gets the
					// English text.
					if ("zh".equalsIgnoreCase(locale)) {
						updateMessage = g3VersionControlDTO.getUpdateTextChi();
					}else{
						updateMessage = g3VersionControlDTO.getUpdateTextEng();
					}
					// Gives a 14-digit timestamp, which is saved as the last prompt time.
					SimpleDateFormat  sd = new SimpleDateFormat ("yyyyMMddHHmmss");
					
					// Both values are saved on every successful check, whatever the flag, and the
					// next launch sends them back to the task.
					prefs.edit().
						putString("lastRecommendedVersion", g3VersionControlDTO.getUpdateVersion()).
						commit()
					;
					
					prefs.edit().
						putString("lastUpdatePromptDateTime", sd.format(new Date())).
						commit()
					;
					
					AlertDialog.Builder builder = new AlertDialog.Builder(PreloadActivity.this);
					builder.setTitle(getApplication().getString(R.string.update_header));  
					// With no message, the dialog shows only the title and buttons.
					if (updateMessage != null) {
						builder.setMessage(Html.fromHtml(updateMessage));
					}					
					builder.setPositiveButton(getApplication().getString(R.string.btn_update), new DialogInterface.OnClickListener() {   
						public void onClick(DialogInterface dialog, int which) { 
							// The update button opens the URL in a viewer and closes the splash,
							// so the chain ends here without checkFirstLaunch.
							String url = g3VersionControlDTO.getUpdateUrl();
							Intent i = new Intent(Intent.ACTION_VIEW);
							i.setData(Uri.parse(url));
							startActivity(i);
							
							finish();
						}  
					});  
					// "F" gives no "later" button. Back acts like quitting the app, and the
					// listener returns true for every key, so all other keys are swallowed.
					if ("F".equals(updateFlag)){
						builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
							
							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
								if (keyCode == KeyEvent.KEYCODE_BACK) {
									appRunning = false;
									stopUpdateThread();
									finish();
									
								}
								return true;
							}
						});
						AlertDialog ad = builder.create();	
						ad.setCanceledOnTouchOutside(false);
						ad.show();
					} else if ("R".equals(updateFlag)) {
						builder.setNegativeButton(getApplication().getString(R.string.btn_update_later), new DialogInterface.OnClickListener() {   
							public void onClick(DialogInterface dialog, int which) { 
								dialog.cancel();
								getMobileFrSecurityDetails();
							}  
						});
						builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
							
							public boolean onKey(DialogInterface di, int keyCode, KeyEvent event) {
								if (keyCode == KeyEvent.KEYCODE_BACK) {
									di.dismiss();
									getMobileFrSecurityDetails();
								}
								return true;
							}
						});
						AlertDialog ad = builder.create();	
						ad.setCanceledOnTouchOutside(false);
						ad.show();
					} else {
						getMobileFrSecurityDetails();
					}
				} else {
					getMobileFrSecurityDetails();
				}
			}
		};
		
		if(debug){
			Log.d("isVersionUptodate", "2");
		}
		// First-stage callbacks: declining roaming closes the splash, another operator gets an OK
		// dialog that closes it, and a normal network or agreed roaming runs the version check.
		this.mobileDataValiadtion= new MobileDataValiadtion() {
			
			@Override
			protected void onCancelRoamingHandler() {
				if(debug){
					Log.d("isVersionUptodate", "onCancelRoamingHandler");
				}
				Utils.dismissProgressDialog();
				finish();
			}
			
			@Override
			protected void onNormalNetworkHandler() {
				if(debug){
					Log.d("isVersionUptodate", "onNormalNetworkHandler");
				}
				checkVersionAsyncTask.execute(new String[]{lastRecommendedVersion, lastUpdatePromptDateTime});
				
			}
			
			@Override
			protected void onOtherOperatorHandler() {
				if(debug){
					Log.d("isVersionUptodate", "onOtherOperatorHandler");
				}
				
				okAlertDialog = new OKAlertDialog(){
					@Override
					protected void onOKHandler() {
						finish();
					}
				};
				
				okAlertDialog.showDialog(PreloadActivity.this, getApplicationContext().getResources().getString(R.string.connection_failure) , 
							getApplicationContext().getResources().getString(R.string.pccw_only));
				Utils.dismissProgressDialog();
			}
			
			@Override
			protected void onArgeeRoamingHandler() {
				if(debug){
					Log.d("isVersionUptodate", "onArgeeRoamingHandler");
				}
				checkVersionAsyncTask.execute(new String[]{lastRecommendedVersion, lastUpdatePromptDateTime});
			}
		};
		
		if(debug){
			Log.d("isVersionUptodate", "3");
		}
		mobileDataValiadtion.checkNetwork(this);
		if(debug){
			Log.d("isVersionUptodate", "4");
		}
	
	}
	
	/**
	 * Second stage, which follows the same validator pattern as the version check but executes the
	 * number lookup.
	 */
	public void getMobileFrSecurityDetails(){
		if(debug){
			Log.d("isVersionUptodate", "getMobileFrSecurityDetails...1");
		}
		getMobileNumAsyncTask = new GetMobileNumAsyncTask(this){
			@Override
			protected void onGetMobileNumAsyncTaskHandler(
					String result, boolean returnCode,
					String errorTitle, String errorMsg) {
				
				if(debug){
					Log.d("isVersionUptodate", "getMobileFrSecurityDetails...2");
				}
				
				if(debug){
					Log.d("isVersionUptodate", "getMobileFrSecurityDetails...3");
				}
				((App)PreloadActivity.this.getApplication()).setMobileNumber(result);
				
				if(debug){
					Log.d("isVersionUptodate", "getMobileFrSecurityDetails...4");
				}
				finish();
				if(debug){
					Log.d("isVersionUptodate", "getMobileFrSecurityDetails...5");
				}
				// If back was pressed while the lookup ran, appRunning is false and no next screen
				// opens.
				if(appRunning){
					if(debug){
						Log.d("isVersionUptodate", "getMobileFrSecurityDetails...6");
					}
					checkFirstLaunch();
				}
				
				if(debug){
					Log.d("isVersionUptodate", "getMobileFrSecurityDetails...7");
				}
			}
		};
		
		if(debug){
			Log.d("isVersionUptodate", "getMobileFrSecurityDetails...10");
		}
		
		// Overwrites the first-stage validator, since that stage is finished by now.
		mobileDataValiadtion= new MobileDataValiadtion() {
			
			@Override
			protected void onCancelRoamingHandler() {
				Utils.dismissProgressDialog();
				finish();
			}
			
			@Override
			protected void onNormalNetworkHandler() {
				getMobileNumAsyncTask.execute();
			}
			
			// Here another operator only shows an alert and dismisses the progress dialog; the
			// activity is not finished.
			@Override
			protected void onOtherOperatorHandler() {
				Utils.alert(PreloadActivity.this, getApplicationContext().getResources().getString(R.string.connection_failure) , 
						getApplicationContext().getResources().getString(R.string.pccw_only),
						getApplicationContext().getResources().getString(R.string.ok));
				Utils.dismissProgressDialog();
			}
			
			@Override
			protected void onArgeeRoamingHandler() {
				getMobileNumAsyncTask.execute();
			}
		};
		
		if(debug){
			Log.d("isVersionUptodate", "getMobileFrSecurityDetails...11");
		}
		mobileDataValiadtion.checkNetwork(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Clearing appRunning here is what stops a lookup still in flight from launching the next
	 * screen.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			appRunning = false;
			stopUpdateThread();
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	public void update(Observable observable, Object data) {
	}
	
	/**
	 * Does nothing while updateThread is null.
	 */
	private void stopUpdateThread(){
		if(updateThread != null){
			updateThread.interrupt();
		}
	}
	
	public void onDestroy() {
		super.onDestroy();
		
		stopUpdateThread();
		
	}
	
	/**
	 * Only a stored "version" exactly equal to "3.1.9" opens MainActivity; a null or any other
	 * value, for example "3.1.8", opens TermActivity instead.
	 */
	public void checkFirstLaunch(){
		String currVer = prefs.getString("version", null);
		
		if(debug){
			Log.d("PreloadActivity checkFirstLaunch", "currVer: " + currVer);
		}
		
		if (currVer != null && currVer.equals("3.1.9")) {
			String message = null;

			if(extras != null){
				message = extras.getString("notification_msg");
			}
			
			Intent mainIntent = new Intent(getApplication(), MainActivity.class);
			
			// The notification text is passed on only when it is non-empty.
			if (message != null && !"".equals(message)) {
				mainIntent.putExtra("notification_msg", message);
			}
			
			startActivity(mainIntent);
		} else {
			startActivity(new Intent(getApplication(), TermActivity.class));
		}
	}
	
	
	/**
	 * The removal flag is committed before the accounts are deleted, so it stays set even if the
	 * later cleanup throws. Any exception from the list refresh or file cleanup is printed and
	 * swallowed.
	 */
	private final void PCDRemovalProcess() {
		if (SaveAccountHelper.getInstance(PreloadActivity.this).HasPCDAccts()) {
			prefs.edit().putBoolean(getString(R.string.SHAREDPREF_PCD_REMOVAL_FLAG), true).commit();	
			
			SaveAccountHelper.getInstance(PreloadActivity.this).deletePCD();
			try {
				((App) getApplication()).getCustomListAdapter().refreshList();
				String filePath = getApplicationContext().getFilesDir().getAbsolutePath();

				if (filePath != null) {
					SharedPreferences PCDprefs = getSharedPreferences("PCDInfo", Context.MODE_PRIVATE);

					SharedPreferences.Editor editor;
					editor = PCDprefs.edit();
					// The "PCDInfo" preferences are cleared and committed first, and then their
					// backing XML file is deleted from the package's shared_prefs folder.
					editor.clear();
					editor.commit();
					if(debug){
						Log.d("PreloadActivity", "PCDRemovalProcess : filepath = /data/data/" +getPackageName().toString()+ "/shared_prefs");
					}
					File file = new File("/data/data/" +getPackageName().toString()+ "/shared_prefs", "PCDInfo.xml");
					if(debug){
						Log.d("PreloadActivity", "PCDRemovalProcess : file exist? = " + file.exists());
					}
					if (file.exists())
						file.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Same pattern as the PCD purge, but with no preference file to remove.
	 */
	private final void PrepaidRemovalProcess() {
		if (SaveAccountHelper.getInstance(PreloadActivity.this).HasPrepaidAccts()) {
			prefs.edit().putBoolean(getString(R.string.SHAREDPREF_PREPAID_REMOVAL_FLAG), true).commit();
			
			SaveAccountHelper.getInstance(PreloadActivity.this).deletePrepaid();
			try {
				((App) getApplication()).getCustomListAdapter().refreshList();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
