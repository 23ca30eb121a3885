/*
 * Shows and edits the device's push-notification settings. On each resume it checks, in order, a
 * stored token-sync error flag, the registration id and the saved account numbers, and either
 * shows an error panel or fetches the current setting in the background. A successful fetch stores
 * the result, and loadSetting fills a language choice and one alert checkbox from it. Confirming
 * sends a new setting in the background; on success the language is saved locally and the screen
 * closes. The field lang is shared by the loaded setting, the radio button listeners and the
 * update success handler.
 */
package com.obmemex.mobile;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obmemex.mobile.account.SaveAccountHelper;
import com.obmemex.mobile.asynctask.GetNotificationSettingAsyncTask;
import com.obmemex.mobile.asynctask.SetNotificationSettingAsyncTask;
import com.obmemex.mobile.global.App;
import com.obmemex.mobile.notification.NotificationHelper;
import com.obmemex.mobile.notification.data.G3NotificationBasicDTO;
import com.obmemex.mobile.notification.data.NotificationSettingDTO;
import com.obmemex.mobile.util.Utils;

import java.util.Locale;

public class NotiSettingActivity extends Activity {
	private GetNotificationSettingAsyncTask getAsyncTask;
	private NotificationSettingDTO notificationSettingDTO;
	private SetNotificationSettingAsyncTask setAsyncTask;
	private String lang;
	private boolean debug = false;

	@Override
	protected void onResume() {
		super.onResume();
		if (debug)
			Log.d("NotiSettingActivity", "onResume");
		NotificationHelper helper = NotificationHelper.getInstance(this);

		// initialize
		ImageView back_btn = (ImageView) findViewById(R.id.backBtn);
		TextView title = (TextView) findViewById(R.id.noti_setting_title);
		Utils.boldTextView(title);
		back_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		SaveAccountHelper saveAccHelper = SaveAccountHelper.getInstance(this);
		SharedPreferences prefs = ((App) getApplicationContext()).getPrefs();
		if (debug)
			Log.d("NotiSettingActivity", "sync_token_error:" + prefs.getBoolean("sync_token_error", false));
		if (prefs.getBoolean("sync_token_error", false)) {
			loadError(getString(R.string.sync_token_error));
		} else if (helper.getRegId() == null) {
			loadError(getString(R.string.get_token_error));
		} else if (saveAccHelper.getMsisdnList().length() == 0) {
			loadError(getString(R.string.no_account_error));
		} else {
			getNotificationSetting(helper.getRegId());
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		debug = getResources().getBoolean(R.bool.DEBUG);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.notisetting);
		setTitle(getString(R.string.app_name, Locale.getDefault().getDisplayLanguage()));
		if (debug)
			Log.d("NotiSettingActivity", "onCreate");

	}

	private NotiSettingActivity getActivity(){
		return this;
	}
	
	/**
	 * Server values are used only when a setting was fetched and its code is "0". Otherwise the
	 * language comes from the local preference and both alerts become "N", so the checkbox starts
	 * unchecked. The confirm and cancel listeners are attached here, so they exist only after a
	 * successful fetch.
	 */
	private void loadSetting() {
		final RadioButton im_eng = (RadioButton) findViewById(R.id.noti_btn_eng);
		final RadioButton im_chi = (RadioButton) findViewById(R.id.noti_btn_chi);
		final CheckBox noti_setting_enable_chkbox = (CheckBox) findViewById(R.id.noti_setting_enable_chkbox);
		final Button noti_setting_btn_cnl = (Button) findViewById(R.id.noti_setting_btn_cnl);
		final Button noti_setting_btn_cfm = (Button) findViewById(R.id.noti_setting_btn_cfm);
		String local_alert;
		String roam_alert;
		findViewById(R.id.notisetting_loading).setVisibility(View.GONE);
		findViewById(R.id.relativeLayout3).setVisibility(View.VISIBLE);
		findViewById(R.id.space3).setVisibility(View.VISIBLE);
		findViewById(R.id.noti_setting_lang).setVisibility(View.VISIBLE);
		findViewById(R.id.space2).setVisibility(View.VISIBLE);
		findViewById(R.id.linearLayout2).setVisibility(View.VISIBLE);
		findViewById(R.id.space1).setVisibility(View.VISIBLE);
		findViewById(R.id.error_layout).setVisibility(View.GONE);
		findViewById(R.id.noti_setting_remark).setVisibility(View.VISIBLE);
		if (notificationSettingDTO != null && "0".equals(notificationSettingDTO.getCode())) {
			lang = notificationSettingDTO.getLang();
			local_alert = notificationSettingDTO.getLocalAlert();
			roam_alert = notificationSettingDTO.getRoamAlert();
		} else {
			NotificationHelper helper = NotificationHelper.getInstance(this);
			lang = helper.getLocalLangPreference(this);
			local_alert = "N";
			roam_alert = "N";
		}

		// Any language other than "C" (ignoring case), including "E" or an empty string, selects
		// English.
		if (lang.equalsIgnoreCase("C")) {
			im_eng.setChecked(false);
			im_chi.setChecked(true);
		} else {
			im_eng.setChecked(true);
			im_chi.setChecked(false);
		}
		
		im_eng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Writing lang here, and not only checking the button, means the confirm handler
            	// and the update success handler both see the latest choice.
            	lang = "E";
            	im_eng.setChecked(true);
				im_chi.setChecked(false);
            }
        });
		

		im_chi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	lang = "C";
            	im_eng.setChecked(false);
				im_chi.setChecked(true);
            }
        });
		
		if (debug)
			Log.d("NotiSettingActivity", "local_alert:" + local_alert + ",roam_alert:" + roam_alert);
		// One checkbox covers both alerts and is checked when either is "Y". Confirm writes the
		// same value to both, so a loaded local "N" with roam "Y" is sent back as "Y" and "Y".
		if (local_alert.equalsIgnoreCase("Y") || roam_alert.equalsIgnoreCase("Y")) {
			noti_setting_enable_chkbox.setChecked(true);
		} else {
			noti_setting_enable_chkbox.setChecked(false);
		}
		noti_setting_btn_cnl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              finish();
            }
        });
		
		noti_setting_btn_cfm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The dialog is dismissed in the update task's handler, on success or failure.
            	Utils.showProgressDialog(getActivity());
            	NotificationSettingDTO newDTO = new NotificationSettingDTO();
            	newDTO.setLang(lang);
            	if(noti_setting_enable_chkbox.isChecked()){
            		newDTO.setLocalAlert("Y");	
            		newDTO.setRoamAlert("Y");
            	}else{
            		newDTO.setLocalAlert("N");	
            		newDTO.setRoamAlert("N");
            	}
            	// Reuses the token from the setting loaded from the server, else the registration id
            	// the setting was asked for with.
            	newDTO.setToken(notificationSettingDTO != null && notificationSettingDTO.getToken() != null
            			? notificationSettingDTO.getToken() : NotificationHelper.getInstance(getActivity()).getRegId());
            	updateNotificationSetting(newDTO);
            }
        });
		
	}

	/**
	 * Hides the loading view and every setting panel and shows the error panel with the message.
	 * It can also replace the form after a failed update; the close button then finishes the
	 * activity.
	 */
	private void loadError(String message) {
		findViewById(R.id.notisetting_loading).setVisibility(View.GONE);
		findViewById(R.id.relativeLayout3).setVisibility(View.GONE);
		findViewById(R.id.space3).setVisibility(View.GONE);
		findViewById(R.id.noti_setting_lang).setVisibility(View.GONE);
		findViewById(R.id.space2).setVisibility(View.GONE);
		findViewById(R.id.linearLayout2).setVisibility(View.GONE);
		findViewById(R.id.space1).setVisibility(View.GONE);
		findViewById(R.id.noti_setting_remark).setVisibility(View.GONE);
		findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
		TextView et_error = (TextView) findViewById(R.id.error_txt);
		et_error.setText(message);
		Button close_btn = (Button) findViewById(R.id.noti_close_btn);
		close_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Kept so loadSetting can read the fetched values and the confirm handler can reuse its token.
	 */
	private void setNotificationSetting(NotificationSettingDTO notificationSettingDTO) {
		this.notificationSettingDTO = notificationSettingDTO;
	}

	/**
	 * The fetch result reaches the handler on completion. The setting is stored before loadSetting
	 * runs because loadSetting reads the field. Any failure shows the profile error, whatever
	 * errorTitle and errorMsg hold.
	 */
	public void getNotificationSetting(String token) {
		if (debug)
			Log.d("asynctask", "getNotificationSetting start~~");
		getAsyncTask = new GetNotificationSettingAsyncTask(this) {

			@Override
			protected void onGetNotificationSettingAsyncTaskHandler(boolean result,
					NotificationSettingDTO notificationSettingDTO, String errorTitle, String errorMsg) {

				if (result) {
					NotiSettingActivity.this.setNotificationSetting(notificationSettingDTO);
					NotiSettingActivity.this.loadSetting();
				} else {
					NotiSettingActivity.this.loadError(NotiSettingActivity.this.getString(R.string.get_profile_error));
				}
			}
		};

		getAsyncTask.execute(token);
	}
	
	/**
	 * On success lang is saved as the local preference before finishing, so a later fallback in
	 * loadSetting starts from this choice. On failure the form is replaced by the error panel.
	 */
	public void updateNotificationSetting(NotificationSettingDTO notificationSettingDTO) {
		if (debug)
			Log.d("asynctask", "getNotificationSetting start~~");
		setAsyncTask = new SetNotificationSettingAsyncTask(this) {

			@Override
			protected void onSetNotificationSettingAsyncTaskHandler(boolean result,
					G3NotificationBasicDTO notificationBasicDTO, String errorTitle, String errorMsg) {
				Utils.dismissProgressDialog();
				if (result) {
					NotificationHelper.getInstance(NotiSettingActivity.this).setLocalLangPreference(NotiSettingActivity.this, lang);
					NotiSettingActivity.this.finish();
				} else {
					NotiSettingActivity.this.loadError(NotiSettingActivity.this.getString(R.string.set_profile_error));
				}
			}
		};
		
		setAsyncTask.execute(notificationSettingDTO);
	}
	
	@Override
	@TargetApi(Build.VERSION_CODES.ECLAIR)
	public void onBackPressed() {
		if(this.getParent() != null){
			this.getParent().onBackPressed();
		}
		else{
			super.onBackPressed();
		}
	}
	

}
