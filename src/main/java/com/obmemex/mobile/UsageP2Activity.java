/*
 * Builds the second usage page on every resume. It takes the region from App's selected item, adds
 * a header with the region title and a back button, and lists App's secondary-page services for
 * that region through DataUsageAdapter. Back clears the selection and switches the usage group
 * back to its usage child; a restart reopens MainActivity.
 */
package com.obmemex.mobile;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obmemex.mobile.data.usage.DisplayServiceItem;
import com.obmemex.mobile.global.App;

/**
 * Second usage page: the secondary-page services of one region. The region is that of the item
 * App holds as selected, set by the More button of UsageActivity or kept by TopupHistoryActivity
 * when it returns here.
 */
public class UsageP2Activity extends Activity implements IBillInterface {

	private boolean debug = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		debug = getResources().getBoolean(R.bool.DEBUG);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		((App) getApplication()).setAccountListInFront(false);
		// A new layout on each resume means a new ListView, so the header below is never added
		// twice.
		setContentView(R.layout.usage_p2);

		DisplayServiceItem selected = ((App) getApplication()).getSelectedDisplayServiceItem();
		// With no selected item, or an item without a region, the region falls back to LOCAL.
		String region = (selected == null || selected.getRegion() == null) ? "LOCAL" : selected.getRegion();
		if (debug) Log.d("UsageP2Activity", "region=" + region);

		View header = getLayoutInflater().inflate(R.layout.p2header, null);
		// Only ROAMING, ignoring case, picks the roaming title; LOCAL or any other region gets the
		// local title, which other_usage then formats in.
		String title = getString("ROAMING".equalsIgnoreCase(region) ? R.string.widget_title_roam : R.string.widget_title_local);
		((TextView) header.findViewById(R.id.p2_title)).setText(getString(R.string.other_usage, title));
		header.findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackKeyHandler();
			}
		});

		ListView listView = (ListView) findViewById(R.id.usage_p2_list_view);
		// Added with isSelectable false, so tapping the header is not an item click. It is added
		// before setAdapter is called.
		listView.addHeaderView(header, null, false);
		// The adapter's top-up button casts its context to App.
		DataUsageAdapter adapter = new DataUsageAdapter(getApplication());
		adapter.setDisplayServiceItemList(((App) getApplication()).getSecPageServiceList(region));
		listView.setAdapter(adapter);
	}

	/**
	 * Back returns to the usage page.
	 */
	@Override
	public void onBackKeyHandler() {
		((App) getApplication()).setSelectedDisplayServiceItem(null);
		((App) getApplication()).getUsageActivityGroup().replaceContentView("usageactivity",
				((App) getApplication()).getUsageActivityGroup().getUsageIntent());
	}

	@Override
	public boolean onSearchRequested() {
		if (getParent() instanceof TabActivity) {
			return getParent().onSearchRequested();
		}
		return super.onSearchRequested();
	}

	/**
	 * Same as UsageActivity: coming back finishes this and starts MainActivity.
	 */
	@Override
	public void onRestart() {
		super.onRestart();
		// Finished before MainActivity starts, as in the other tab screens.
		finish();
		((App) getApplication()).setAccountListInFront(true);
		startActivity(new Intent(this, MainActivity.class));
	}
}
