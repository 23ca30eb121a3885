/*
 * Holds the usage tab's six child intents, each created on first request. On every resume it
 * clears App's two availability flags and shows the usage child. Screens switch within the tab by
 * fetching an intent here, setting extras on it and passing it to replaceContentView.
 */
package com.obmemex.mobile;

import android.content.Intent;
import android.os.Bundle;

import com.obmemex.mobile.global.App;

/**
 * Hosts the usage screens (usage, second usage page, top-up history, boost-up offer, confirm and
 * result) as embedded child activities inside the usage tab and registers itself with App.
 */
public class UsageActivityGroup extends TabActivityGroup {

	private Intent usageIntent = null;
	/**
	 * Built by getUsageMobileIntent to open TopupHistoryActivity.
	 */
	private Intent usageMobileIntent = null;
	private Intent usageP2Intent = null;
	private Intent boostUpOfferIntent = null;
	private Intent boostUpConfirmIntent = null;
	private Intent boostUpResultIntent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((App)getApplication()).setUsageActivityGroup(this);
	}

	@Override
	public void onResume() {
		// The flags are reset before the usage child is started, so they are already false when
		// that child runs.
		super.onResume();
		// Every resume returns to the usage page, leaving any open sub screen; as its back handlers do,
		// the next quota opened then fetches its own history and offers.
		((App) getApplication()).setBoostUpOfferInfoAvailable(false);
		((App) getApplication()).setRechargeHistInfoAvailable(false);
		// This is the same child id that UsageP2Activity's back handler uses, so both go to the
		// one usage child. The CLEAR_TOP flag added by replaceContentView restarts or reuses it.
		replaceContentView("usageactivity", getUsageIntent());
	}

	// Each intent is built once and reused: callers put extras on it (RESULT, SELECTED_NO,
	// BOOST_ID, ERROR_CD, isRoam) in one call and show it in a later one.
	public Intent getUsageIntent() {
		if(usageIntent == null){
			usageIntent = new Intent(this, UsageActivity.class);
		}
		return usageIntent;
	}

	public Intent getUsageMobileIntent() {
		if(usageMobileIntent == null){
			usageMobileIntent = new Intent(this, TopupHistoryActivity.class);
		}
		return usageMobileIntent;
	}

	public Intent getUsageP2Intent() {
		if(usageP2Intent == null){
			usageP2Intent = new Intent(this, UsageP2Activity.class);
		}
		return usageP2Intent;
	}

	public Intent getBoostUpOfferIntent() {
		if(boostUpOfferIntent == null){
			boostUpOfferIntent = new Intent(this, BoostUpOfferActivity.class);
		}
		return boostUpOfferIntent;
	}

	public Intent getBoostUpConfirmIntent() {
		if(boostUpConfirmIntent == null){
			boostUpConfirmIntent = new Intent(this, BoostUpConfirmActivity.class);
		}
		return boostUpConfirmIntent;
	}

	public Intent getBoostUpResultIntent() {
		if(boostUpResultIntent == null){
			boostUpResultIntent = new Intent(this, BoostUpResultActivity.class);
		}
		return boostUpResultIntent;
	}
}
