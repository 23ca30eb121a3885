package com.obmemex.mobile;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.obmemex.mobile.global.App;

/**
 * Hosts the bill screens as embedded child activities inside a tab and registers itself with App.
 */
public class BillsActivityGroup extends ActivityGroup {

	private Intent billsDetailIntent = null;	
	private Intent billsIntent = null;
	private Intent billsDetailConsolIntent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((App)getApplication()).setBillsActivityGroup(this);
		billsIntent = new  Intent(this, BillsActivity.class);
		
	}
	
	@Override
	public void onResume() {
	    super.onResume();
		// Every resume returns to the bill list, leaving any open detail screen.
		replaceContentView("billsactivity", billsIntent);
	}
	
    public Intent getBillsDetailIntent() {
    	// Built once and reused. Each replaceContentView call adds CLEAR_TOP to this same Intent
    	// again.
    	if(billsDetailIntent == null){
    		billsDetailIntent = new Intent(this, BillsDetailActivity.class);
    	}
    	return billsDetailIntent;
    }
    
	public Intent getBillsIntent() {
		return billsIntent;
	}
	
	public void replaceContentView(String id, Intent newIntent) {
		// The child is keyed by id, so reusing an id with CLEAR_TOP restarts or reuses that child.
		// Its window is then swapped in.
		View view = getLocalActivityManager().startActivity(id, newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
		this.setContentView(view);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back is always consumed here. The current child must implement IBillInterface, or the
		// cast fails.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			((IBillInterface)getLocalActivityManager().getCurrentActivity()).onBackKeyHandler();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	/**
	 * Propagate onSearchRequested to the parent tab activity, if any
	 */
	public boolean onSearchRequested() {
		if (getParent() instanceof TabActivity) {
			return getParent().onSearchRequested();
		} else {
			return super.onSearchRequested();	
		}
	}
	
	/**
	 * Same restart handling as BillsActivity: close and return to MainActivity.
	 */
	@Override
	public void onRestart() {
		super.onStart();
		finish();
		
		((App) getApplication()).setAccountListInFront(true);
		Intent myIntent = new Intent(this, MainActivity.class);
		startActivity(myIntent);
	}
	/**
	 * @return the billsDetailConsolIntent
	 */
	public Intent getBillsDetailConsolIntent() {
		if(billsDetailConsolIntent == null){
			billsDetailConsolIntent = new Intent(this, ConsolBillsDetailActivity.class);
		}
		return billsDetailConsolIntent;
	}
	/**
	 * @param billsDetailConsolIntent the billsDetailConsolIntent to set
	 */
	public void setBillsDetailConsolIntent(Intent billsDetailConsolIntent) {
		this.billsDetailConsolIntent = billsDetailConsolIntent;
	}
	
}
