package com.obmemex.mobile;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.obmemex.mobile.global.App;

/**
 * Hosts the summary screens (summary, release call bar, prepaid account list) as embedded child
 * activities inside the summary tab and registers itself with App.
 */
public class SummaryActivityGroup extends ActivityGroup {

	private Intent summaryIntent = null;
	private Intent confirmReleaseCallBarIntent = null;
	private Intent prepaidAccountListIntent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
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

	public void replaceContentView(String id, Intent newIntent) {
		View view = getLocalActivityManager().startActivity(id, newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
		this.setContentView(view);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back goes to the current child, which must implement IBillInterface.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			((IBillInterface)getLocalActivityManager().getCurrentActivity()).onBackKeyHandler();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	public boolean onSearchRequested() {
		if (getParent() instanceof TabActivity) {
			return getParent().onSearchRequested();
		} else {
			return super.onSearchRequested();
		}
	}

	/**
	 * Same restart handling as BillsActivityGroup: close and return to MainActivity.
	 */
	@Override
	public void onRestart() {
		super.onStart();
		finish();

		((App) getApplication()).setAccountListInFront(true);
		Intent myIntent = new Intent(this, MainActivity.class);
		startActivity(myIntent);
	}
}
