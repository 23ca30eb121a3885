/*
 * Base class for tab content that swaps embedded child activities in place. replaceContentView
 * starts or reuses a child through the local activity manager and makes that child's window this
 * activity's content. Back goes to the current child's IBillInterface handler, search goes to the
 * tab parent, and a restart reopens MainActivity.
 */
package com.obmemex.mobile;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.obmemex.mobile.global.App;

/**
 * A tab of MyAccountActivity that hosts its screens as embedded child activities: the bills, summary
 * and usage groups.
 */
public abstract class TabActivityGroup extends ActivityGroup {

	/**
	 * The id is the key the local activity manager uses to track children, such as summaryactivity
	 * or usageactivity in the subclasses.
	 */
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
		super.onRestart();
		// Finished before MainActivity starts, so returning to the app shows a rebuilt main screen
		// rather than this group.
		finish();
		
		((App) getApplication()).setAccountListInFront(true);
		Intent myIntent = new Intent(this, MainActivity.class);
		startActivity(myIntent);
	}
}
