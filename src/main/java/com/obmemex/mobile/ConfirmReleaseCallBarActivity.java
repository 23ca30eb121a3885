/*
 * Shows a confirmation screen for releasing a call bar on the current account and then reports the
 * outcome on the same screen. Each resume calls refresh, which wires the confirm button and the
 * back arrow. Confirming shows a progress dialog and starts a ReleaseCallBarAsyncTask with the
 * account number from App. Its callback hides the dialog and passes the returned DTO to
 * refreshReleaseCallBar, which puts the result message in the title. Both back paths replace the
 * summary activity group's content with its summary intent.
 */
package com.obmemex.mobile;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmemex.mobile.asynctask.ReleaseCallBarAsyncTask;
import com.obmemex.mobile.data.billdetail.G3ValidateAndReleaseCallBarDTO;
import com.obmemex.mobile.global.App;
import com.obmemex.mobile.util.Utils;

public class ConfirmReleaseCallBarActivity extends Activity implements IBillInterface{
	/**
	 * Read from R.bool.DEBUG in onCreate; only gates the Log.d calls.
	 */
	private boolean debug=false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		debug=getResources().getBoolean(R.bool.DEBUG);
		setContentView(R.layout.releasecallbar);
	}
	
	
	/**
	 * Same navigation as the on-screen back arrow, so a hardware back and a tap on the arrow land
	 * on the same summary view.
	 */
	public void onBackKeyHandler(){
		((App)getApplication()).getSummaryActivityGroup().replaceContentView("summaryactivity", ((App)getApplication()).getSummaryActivityGroup().getSummaryIntent());
	}
	 
	
	@Override
	public void onResume() {
		super.onResume();
	
		// Listeners are re-set on every resume; setOnClickListener replaces the previous one, so
		// listeners do not pile up.
		refresh();
	}

	public void refresh() {
		Button confrim_btn = (Button)findViewById(R.id.release_call_bar_confirm_btn);
		ImageView back_btn = (ImageView) findViewById(R.id.backBtn);
		confrim_btn.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					if(debug) Log.d("ConfirmReleaseCallBarActivity","Click on Confirm BTN");
					// The dialog is attached to the activity App returns from
					// getMyAccountActivity, not to this one; it is dismissed only in the task
					// callback.
					Utils.showProgressDialog(((App) getApplication()).getMyAccountActivity());
					releaseCallBar();
				}
		});
		
		android.view.View.OnClickListener back_btn_listener = new View.OnClickListener() {
			public void onClick(View v) {
				((App)getApplication()).getSummaryActivityGroup().replaceContentView("summaryactivity", ((App)getApplication()).getSummaryActivityGroup().getSummaryIntent());
			}
		};
		back_btn.setOnClickListener(back_btn_listener);
	}
	
	private void releaseCallBar(){
		// The callback ignores result, errorTitle and errorMsg; only whether the DTO is null
		// decides between the failure text and the server message.
		ReleaseCallBarAsyncTask releaseCallBarAsyncTask = new ReleaseCallBarAsyncTask(this) {
			@Override
			protected void onReleaseCallBarAsyncTaskHandler(boolean result, G3ValidateAndReleaseCallBarDTO releaseCallBarDTO, String errorTitle, String errorMsg) {
				refreshReleaseCallBar(releaseCallBarDTO);		
				Utils.dismissProgressDialog();
			}
		};
		releaseCallBarAsyncTask.execute(((App)getApplication()).getAccountNumber());
	}
	
	private void refreshReleaseCallBar(G3ValidateAndReleaseCallBarDTO releaseCallBarDTO){
		if(debug) Log.d("ConfirmReleaseCallBarActivity", "refreshReleaseCallBar("+ releaseCallBarDTO +")");
		String locale=getApplication().getResources().getConfiguration().locale.getLanguage();
		TextView release_call_bar_title = (TextView)findViewById(R.id.release_call_bar_title);
		
		View release_call_bar_contact = findViewById(R.id.release_call_bar_contact);
		// The contact view and confirm button are hidden whatever the outcome, so the release
		// cannot be confirmed a second time from this screen.
		release_call_bar_contact.setVisibility(View.GONE);
		View release_call_bar_confirm_btn = findViewById(R.id.release_call_bar_confirm_btn);
		release_call_bar_confirm_btn.setVisibility(View.GONE);
		
		if(releaseCallBarDTO == null){
			release_call_bar_title.setText(R.string.release_call_bar_fail);
		}else{
			// These result codes mean the payment reminder no longer applies
			if(	"0".equals(releaseCallBarDTO.getValidateReleaseCallBarErrorCode()) || 
				"1018".equals(releaseCallBarDTO.getValidateReleaseCallBarErrorCode())){
				((App)getApplication()).setPaymentReminderDTOAvailable(false);
			}
			
			// A "zh" language picks the Chinese message and any other language picks English; if
			// the chosen message is null, the title keeps its earlier text. Html.fromHtml lets the
			// message carry markup.
			if("zh".equalsIgnoreCase(locale)){
				if(releaseCallBarDTO.getValidateReleaseCallBarErrorMsgChi()!=null){
					release_call_bar_title.setText(Html.fromHtml(releaseCallBarDTO.getValidateReleaseCallBarErrorMsgChi()));
				}
			}else{
				if(releaseCallBarDTO.getValidateReleaseCallBarErrorMsgEng()!=null){
					release_call_bar_title.setText(Html.fromHtml(releaseCallBarDTO.getValidateReleaseCallBarErrorMsgEng()));
				}
			}
		}
		
		
	}
}
