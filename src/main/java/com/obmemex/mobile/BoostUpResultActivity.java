/*
 * Shows the outcome of a boost-up top-up, taken from the RESULT and ERROR_CD extras of the
 * launching intent. Each resume marks usage data unavailable, rebuilds the layout and starts a
 * data-usage request. Only when that request succeeds is the usage list processed, the flag set
 * again and refreshData run to fill in the message. At that point the selected service item is
 * looked up again in the App lists, and leaving through the result button also marks the recharge
 * history unavailable.
 */
package com.obmemex.mobile;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmemex.mobile.asynctask.GetDataUsageWSAsyncTask;
import com.obmemex.mobile.data.usage.DataUsageWS;
import com.obmemex.mobile.data.usage.DisplayServiceItem;
import com.obmemex.mobile.global.App;
import com.obmemex.mobile.util.Utils;

import java.util.List;

public class BoostUpResultActivity extends Activity implements
		IBillInterface {

	private boolean debug = false;
	private GetDataUsageWSAsyncTask getDataUsageWSAsyncTask = null;
	private String serviceType;
	private String showInMain;
	/**
	 * "Y" when the item's quota validity period is "D", else "N"; it controls the roaming note and
	 * the data wording of the success message.
	 */
	private String isRoam;
	private String region;

	private DisplayServiceItem item;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		debug = getResources().getBoolean(R.bool.DEBUG);
	}
	
	public void onBackKeyHandler() {
		// from define on IBillInterface
		((App) getApplication()).getUsageActivityGroup().replaceContentView("usageactivity",  ((App) getApplication()).getUsageActivityGroup().getUsageMobileIntent());
	}
	
	public void onResume() {
		super.onResume();
		((App) getApplication()).setUsageDataAvailable(false);
		initUI();
		getMobDataUsage();
	}

	public void initUI() {

		setContentView(R.layout.boostupresult);
		item = ((App) getApplication()).getSelectedDisplayServiceItem();
		serviceType = item.getServiceType();
		showInMain = item.getShowInMainPage();		
		region = item.getRegion();
		String locale = getResources().getConfiguration().locale.getLanguage();

        if("zh".equalsIgnoreCase(locale)){
        	((TextView)findViewById(R.id.boost_confirm_title)).setText(item.getTitleLevel1Chi());
        }else{
        	((TextView)findViewById(R.id.boost_confirm_title)).setText(item.getTitleLevel1Eng());
        }
        
        // Here the roaming flag depends on the validity period alone, not on the item's region.
        if("D".equalsIgnoreCase(item.getQuotaTopupInfo().getQuotaValidityPeriod())){
        	isRoam ="Y";
        }else{
        	isRoam ="N";
        }
        
		((ImageView) findViewById(R.id.backBtn))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						onBackKeyHandler();
					}
				});
	}

	public void refreshData() {
		// Looks up the selected item again in the App's current service lists; if nothing matches,
		// the App's selection is left as it was.
		item = getSelectedItem(serviceType, region, showInMain);
		if(item != null)
			((App)getApplication()).setSelectedDisplayServiceItem(item);
		
		// Roam indicator for roaming mobile data
		if(isRoam.equalsIgnoreCase("Y"))
			((TextView)findViewById(R.id.boost_confirm_roam_data)).setVisibility(View.VISIBLE);
		
		String errorCode;
		if(getIntent().getBooleanExtra("RESULT", false)){
			String boostAmt = ((App) getApplication())
					.getSelectedG3BoostUpOfferDTO().getRechargeValue();
			String boostAmtUnit;
			double boostAmtFormat;
			// The recharge value is divided by 1024 once for MB, or twice for GB once it reaches
			// 1024 MB. For example, "2097152" gives 2048 MB, so the unit is GB and the amount 2;
			// "512000" gives 500 MB.
			if (Double.parseDouble(boostAmt) / 1024 >= 1024) {
				boostAmtUnit = getString(R.string.GB);
			} else {
				boostAmtUnit = getString(R.string.MB);
			}
			if (Double.parseDouble(boostAmt) / 1024 >= 1024) {
				boostAmtFormat = (Double.parseDouble(boostAmt) / 1024) / 1024;
			} else {
				boostAmtFormat = Double.parseDouble(boostAmt) / 1024;
			}
			
			// Roam indicator for roaming mobile data
			if(isRoam.equalsIgnoreCase("Y")){
				((TextView) findViewById(R.id.result_message))
				.setText(getString(R.string.boost_result_success, Utils.formatNumber(boostAmtFormat), boostAmtUnit, getString(R.string.roam_mobile_data)));				
			}else{
				((TextView) findViewById(R.id.result_message))
						.setText(getString(R.string.boost_result_success, Utils.formatNumber(boostAmtFormat), boostAmtUnit, getString(R.string.usage_mobile_data)));
			}
			((Button) findViewById(R.id.boost_result_backBtn)).setText(getString(R.string.btn_ok));
		}else{
			errorCode = getIntent().getStringExtra("ERROR_CD");
			// These two codes select the duplicate top-up message, with no error code shown. Any
			// other value, including a missing extra, shows the generic failure text together with
			// the code.
			if ("-90016".equalsIgnoreCase(errorCode) || "-90017".equalsIgnoreCase(errorCode)) {
				((TextView) findViewById(R.id.result_message)).setText(getString(R.string.boost_result_dup_top_up_error));
				findViewById(R.id.result_message2).setVisibility(View.GONE);
				findViewById(R.id.result_error_code).setVisibility(View.GONE);
			} else {
				((TextView) findViewById(R.id.result_message)).setText(getString(R.string.boost_result_fail));
				findViewById(R.id.result_message2).setVisibility(View.GONE);
				((TextView) findViewById(R.id.result_error_code))
						.setText(getString(R.string.boost_result_error_cd, errorCode));
				findViewById(R.id.result_error_code).setVisibility(View.VISIBLE);
			}
		}
				
		((TextView) findViewById(R.id.result_message)).setVisibility(View.VISIBLE);
		
		((Button) findViewById(R.id.boost_result_backBtn)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((App) getApplication()).setRechargeHistInfoAvailable(false);
				onBackKeyHandler();
			}
		});
	}

	public void getMobDataUsage() {

		if (debug)
			Log.d("asynctask", "getMobDataUsage start~~");

		getDataUsageWSAsyncTask = new GetDataUsageWSAsyncTask(this) {
			protected void onGetDataUsageAsyncTaskHandler(boolean status,
					DataUsageWS dataUsageWS, String errorTitle, String errorMsg) {

				// On failure refreshData does not run, so neither the result message nor the
				// result button's listener is set.
				Utils.dismissProgressDialog();
				if (status) {
					if (debug)
						Log.d("asynctask", "getMobDataUsage finish~~");

					// data usage processing
					Utils.processUsageList(BoostUpResultActivity.this, dataUsageWS);

					((App) getApplication()).setUsageDataAvailable(true);
					refreshData();
				} else {
					if (!"".equals(errorMsg)) {
						Utils.errAlert(
								((App) getApplication()).getMyAccountActivity(),
								errorTitle, errorMsg,
								getApplication().getString(R.string.ok));
					}
				}
			}
		};
		getDataUsageWSAsyncTask.execute();

	}
	
    /**
     * Picks the main-page roaming or local list when showInMain is "Y", and otherwise the
     * secondary-page list for the region, then scans it by service type. When several items match,
     * the last one is kept; when none match, null is returned.
     */
    private DisplayServiceItem getSelectedItem(String _serviceType, String _region,String _showInMain){
        DisplayServiceItem _item = null;
		List<DisplayServiceItem> serviceList = null;
		
		if("Y".equalsIgnoreCase(_showInMain)){
			if("ROAMING".equalsIgnoreCase(_region))
				serviceList = ((App) getApplication()).getMainPageRoamServiceList();
			else
				serviceList = ((App) getApplication()).getMainPageLocalServiceList();
		}else{
			serviceList = ((App) getApplication()).getSecPageServiceList(_region);
		}
		
		for (DisplayServiceItem itm : serviceList) {
			if (itm.getServiceType().equals(_serviceType)) { // ID
				_item = itm;
			}
		}
		return _item;
    }
}
