/*
 * Tab container for the bills screens, built on TabActivityGroup. It registers itself with App so
 * BillsActivity can switch its content. Each resume puts the bill list back under the id
 * billsactivity, so coming back to the tab leaves any detail screen. The two detail intents are
 * created on first request and reused after that.
 */
package com.obmemex.mobile;

import android.content.Intent;
import android.os.Bundle;

import com.obmemex.mobile.global.App;

public class BillsActivityGroup extends TabActivityGroup {

	private Intent billsDetailIntent = null;	
	private Intent billsIntent = null;
	private Intent billsDetailConsolIntent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((App)getApplication()).setBillsActivityGroup(this);
		// The list intent is made here, not lazily, because onResume uses it directly.
		billsIntent = new  Intent(this, BillsActivity.class);
		
	}
	
	@Override
	public void onResume() {
	    super.onResume();
		// Running this on every resume means a detail screen never survives leaving the tab.
		replaceContentView("billsactivity", billsIntent);
	}
	
    public Intent getBillsDetailIntent() {
    	// The intent is created once on first use, and later calls return the same object.
    	if(billsDetailIntent == null){
    		billsDetailIntent = new Intent(this, BillsDetailActivity.class);
    	}
    	return billsDetailIntent;
    }
    
	public Intent getBillsIntent() {
		return billsIntent;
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
		// Setting null makes the next getter call create a new consolidated-detail intent.
		this.billsDetailConsolIntent = billsDetailConsolIntent;
	}
	
}
