/*
 * Shows a prepaid card's status, brand, expiry date and balance fetched from the server. onResume
 * sets the layout and calls getCardInfo, which shows a progress dialog on the account activity
 * held by App and starts a PrepaidGetCardInfoAsyncTask. The task's callback dismisses the dialog,
 * then either fills the text views through updateCardInfo or shows an error or invalid-session
 * alert. onRestart finishes this screen and starts MainActivity. The Back key is routed to the
 * application's logoutHandler.
 */
package com.obmemex.mobile;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

import com.obmemex.mobile.asynctask.PrepaidGetCardInfoAsyncTask;
import com.obmemex.mobile.global.App;
import com.obmemex.mobile.prepaid.data.cardinfo.CardInfoWSDTO;
import com.obmemex.mobile.util.Utils;

/**
 * This Activity represents the prepaid mob summary screen.
 */
public class PrepaidMOBSummaryActivity extends Activity {

	/**
	 * Loaded from R.bool.DEBUG in onCreate; every Log call and stack trace in this class is gated
	 * on it.
	 */
	private boolean debug = false;
	/**
	 * Replaced on every getCardInfo call, so each onResume sends a fresh request.
	 */
	private PrepaidGetCardInfoAsyncTask prepaidGetCardInfoAsyncTask = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so that the start log line can already be gated.
		debug = getResources().getBoolean(R.bool.DEBUG);
		if (debug) Log.d(PrepaidMOBSummaryActivity.class.getSimpleName(), "onCreate Start...");
		super.onCreate(savedInstanceState);
	}
	
	@Override
    protected void onResume() {
		if (debug) Log.d(PrepaidMOBSummaryActivity.class.getSimpleName(), "onResume Start...");
        super.onResume();
        ((App)this.getApplication()).setAccountListInFront(false);
        // The layout is inflated on every resume, so the views return to their layout defaults
        // before new card data arrives.
        setContentView(R.layout.prepaidmobsummary);
		getCardInfo();
    }
	
	@Override
	protected void onRestart() {
		super.onRestart();
		if (debug) Log.d(PrepaidMOBSummaryActivity.class.getSimpleName(), "onRestart Start...");
		// A screen coming back from the stopped state is not reused: it is finished and
		// MainActivity is started instead. The account-list flag is set to true here, the opposite
		// of the false set in onResume.
		finish();
		((App)getApplication()).setAccountListInFront(true);
        Intent myIntent = new Intent(this, MainActivity.class);
        this.startActivity(myIntent);
		return;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes Back, so the default finish never runs and logoutHandler decides
		// what happens.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			((App)getApplication()).logoutHandler();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public boolean onSearchRequested() {
		// When hosted inside a TabActivity, search is delegated to the tab host instead of this
		// activity.
		if(this.getParent() instanceof TabActivity) {
			return this.getParent().onSearchRequested();
		}
		return super.onSearchRequested();
	}
	
	// Action Tag: Get Card Info
	
	/**
	 * Requests the card information and shows it once it arrives.
	 */
	public final void getCardInfo() {
		if (debug) Log.d(PrepaidMOBSummaryActivity.class.getSimpleName(), "getCardInfo Start...");
		// The dialog is attached to the activity returned by getMyAccountActivity rather than to
		// this one. The callback dismisses it on both success and failure.
		Utils.showProgressDialog(((App)getApplication()).getMyAccountActivity());
		this.prepaidGetCardInfoAsyncTask = new PrepaidGetCardInfoAsyncTask(this) {
			
			@Override
			protected void onGetCardInfoAsyncTaskHandler(boolean result, CardInfoWSDTO cardInfoWSDTO, String errorTitle, String errorMsg) {
				if (debug) Log.d(PrepaidMOBSummaryActivity.class.getSimpleName(), "onGetCardInfoAsyncTaskHandler Start...");
				
		        Utils.dismissProgressDialog();
		        if (result) {
		        	if (debug) Log.d(PrepaidMOBSummaryActivity.class.getSimpleName(), "onGetCardInfoAsyncTaskHandler Success...");
		        	updateCardInfo(cardInfoWSDTO);
		        } else {
		        	if (debug) Log.d(PrepaidMOBSummaryActivity.class.getSimpleName(), "onGetCardInfoAsyncTaskHandler Fail...");
		        	// An empty errorMsg shows no alert at all. A message matching
		        	// invalid_session_failure (case-insensitive) goes to ivsess_alert, and any
		        	// other message goes to errAlert.
		        	if (!"".equals(errorMsg)) {
						if(getString(R.string.invalid_session_failure).equalsIgnoreCase(errorMsg)){
							Utils.ivsess_alert((App)getApplication(), 
									((App)getApplication()).getMyAccountActivity(), 
									errorTitle, 
									errorMsg, 
									getApplicationContext().getString(R.string.ok));
						}else{
							Utils.errAlert(((App)getApplication()).getMyAccountActivity(), errorTitle, errorMsg, getApplicationContext().getString(R.string.ok));
						}
		        	}
		        }
			}
		};
		this.prepaidGetCardInfoAsyncTask.execute();
	}
	
	/**
	 * Update the card information on User Interface.
	 */
	private final void updateCardInfo(CardInfoWSDTO cardInfoWSDTO) {
		if (debug) Log.d(PrepaidMOBSummaryActivity.class.getSimpleName(), "updateCardInfo Start...");
		
		TextView prepaidmobsummary_cardstatus   = (TextView) this.findViewById(R.id.prepaidmobsummary_cardstatus);
		TextView prepaidmobsummary_cardbrand    = (TextView) this.findViewById(R.id.prepaidmobsummary_cardbrand);
		TextView prepaidmobsummary_cardexpdate  = (TextView) this.findViewById(R.id.prepaidmobsummary_cardexpdate);
		TextView prepaidmobsummary_cardbalance  = (TextView) this.findViewById(R.id.prepaidmobsummary_cardbalance);
		
		try {
			// Each field is set only when its value is non-null and non-empty; otherwise the view
			// keeps its layout text. A null DTO or an exception partway through is swallowed by
			// the empty catch, so fields set before the failure stay updated.
			if (cardInfoWSDTO.getCardStatus() != null && !"".equalsIgnoreCase(cardInfoWSDTO.getCardStatus())) {
				prepaidmobsummary_cardstatus.setText(getStringByLabel(cardInfoWSDTO.getCardStatus()));
			}
			
			if (cardInfoWSDTO.getCardType() != null && !"".equalsIgnoreCase(cardInfoWSDTO.getCardType())) {
				prepaidmobsummary_cardbrand.setText(cardInfoWSDTO.getCardType());
			}
			
			if (cardInfoWSDTO.getCardExpDate() != null && !"".equalsIgnoreCase(cardInfoWSDTO.getCardExpDate())) {
				// The server's year-month-day string is reformatted to day/month/year for display.
				prepaidmobsummary_cardexpdate.setText(Utils.toDateString(cardInfoWSDTO.getCardExpDate(), "yyyy-MM-dd", "dd/MM/yyyy"));
			}
			
			if (cardInfoWSDTO.getCardBalance() != null && !"".equalsIgnoreCase(cardInfoWSDTO.getCardBalance())) {
				prepaidmobsummary_cardbalance.setText(Utils.convertStringToPrice(cardInfoWSDTO.getCardBalance()));
			}
		} catch (Exception e) {
		}
	}
	
	private final String getStringByLabel(String label) {
		String text = "";
		try {
			// The card status value is used as a string resource name. getIdentifier returns 0
			// when no such resource exists, getString(0) then throws, and the catch leaves text as
			// "", so an unknown status shows blank.
			int id = getResources().getIdentifier(label, "string", getPackageName());
			text = getString(id);
		} catch(Exception e) {
			if(debug) e.printStackTrace();
		}
		if(debug) Log.d("getStringByLabel", "label = "+label + ",text = " + text);
		return text;
	}
}
