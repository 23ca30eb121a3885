/*
 * Keeps the summary tab's three child intents, creating each one on first request, and shows the
 * summary child on every resume through replaceContentView. Registering with App in onCreate lets
 * App hand this group out to other screens.
 */
package com.obmemex.mobile;

import android.content.Intent;
import android.os.Bundle;

import com.obmemex.mobile.global.App;

/**
 * Hosts the summary screens (summary, release call bar, prepaid account list) as embedded child
 * activities inside the summary tab and registers itself with App.
 */
public class SummaryActivityGroup extends TabActivityGroup {

	/**
	 * Each stays null until its getter first runs.
	 */
	private Intent summaryIntent = null;
	private Intent confirmReleaseCallBarIntent = null;
	private Intent prepaidAccountListIntent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registration comes after super.onCreate, so App holds this group before onResume shows
		// the first child.
		super.onCreate(savedInstanceState);
		((App)getApplication()).setSummaryActivityGroup(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume returns to the summary, leaving any open sub screen.
		replaceContentView("summaryactivity", getSummaryIntent());
	}

	// Each intent is built once and reused, so extras put on it by a caller stay until it is shown.
	public Intent getSummaryIntent() {
		if(summaryIntent == null){
			summaryIntent = new Intent(this, SummaryActivity.class);
		}
		return summaryIntent;
	}

	public Intent getConfirmReleaseCallBarIntent() {
		if(confirmReleaseCallBarIntent == null){
			confirmReleaseCallBarIntent = new Intent(this, ConfirmReleaseCallBarActivity.class);
		}
		return confirmReleaseCallBarIntent;
	}

	public Intent getPrepaidAccountListIntent() {
		if(prepaidAccountListIntent == null){
			prepaidAccountListIntent = new Intent(this, PrepaidAccountListActivity.class);
		}
		return prepaidAccountListIntent;
	}
}
