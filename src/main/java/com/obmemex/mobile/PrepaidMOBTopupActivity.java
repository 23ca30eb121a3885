/*
 * Lets the user recharge a prepaid card with a voucher number and a CAPTCHA validation code. Each
 * onResume calls initUI, which resets the form layout and starts a server pre-validation. On
 * success the pre-validation chains into a CAPTCHA download. On failure it shows either an
 * invalid-session alert or hides the form behind a disallowed message. The confirm button checks
 * both fields and starts the recharge task, whose callback swaps in a result layout and sets
 * displayView. The Back key reads displayView to choose between logoutHandler and rebuilding the
 * form.
 */
package com.obmemex.mobile;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.obmemex.mobile.asynctask.PrepaidGetCAPTCHAImageAsyncTask;
import com.obmemex.mobile.asynctask.PrepaidGetVoucherTopupValidateAsyncTask;
import com.obmemex.mobile.asynctask.PrepaidVoucherTopupRechargeAsyncTask;
import com.obmemex.mobile.global.App;
import com.obmemex.mobile.util.Utils;

/**
 * This Activity represents the prepaid mob top up screen.
 */
public class PrepaidMOBTopupActivity extends Activity {

	/**
	 * Loaded from R.bool.DEBUG in onCreate; gates all logging in this class.
	 */
	private boolean debug = false;
	/**
	 * Each task is created anew per request; the fields only hold the most recent instance.
	 */
	private PrepaidGetVoucherTopupValidateAsyncTask prepaidGetVoucherTopupValidateAsyncTask = null;
	private PrepaidGetCAPTCHAImageAsyncTask prepaidGetCAPTCHAImageAsyncTask = null;
	private PrepaidVoucherTopupRechargeAsyncTask prepaidVoucherTopupRechargeAsyncTask = null;
	
	/**
	 * The two values displayView can take: the form layout or the recharge result layout.
	 */
	private final String topupView = "TOPUP";
	private final String topupResultView = "TOPUPRESULT";
	/**
	 * Set to topupResultView only in the recharge callback and reset to topupView by initUI, so it
	 * always names the current layout.
	 */
	private String displayView = topupView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		debug = this.getResources().getBoolean(R.bool.DEBUG);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Every resume rebuilds the form, which discards typed input and repeats validation and
		// the CAPTCHA download.
		initUI();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// A screen coming back from the stopped state is finished and replaced by MainActivity,
		// with the account-list flag set to true.
		finish();
		((App)this.getApplication()).setAccountListInFront(true);
        Intent myIntent = new Intent(this, MainActivity.class);
        this.startActivity(myIntent);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// On the form, Back calls logoutHandler. On the result layout, Back rebuilds the form
			// through initUI, which also re-validates and loads a new CAPTCHA. Either way the key
			// is consumed.
			if (topupView.equalsIgnoreCase(this.displayView)) {
				((App)this.getApplication()).logoutHandler();
			} else {
				initUI();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public boolean onSearchRequested() {
		// When hosted inside a TabActivity, search is delegated to the tab host.
		if(this.getParent() instanceof TabActivity) {
			return this.getParent().onSearchRequested();
		}
		return super.onSearchRequested();
	}
	
	/**
	 * Initialize UI elements and set the display view to "TOPUP" for normal usage.
	 */
	private final void initUI() {
		// Reset before setContentView so the Back handling matches the form layout being shown.
		this.displayView = topupView;
		setContentView(R.layout.prepaidmobtopup);
		
		TextView prepaidmobtopup_voucherno_txt     = (TextView) this.findViewById(R.id.prepaidmobtopup_voucherno_txt);
		TextView prepaidmobtopup_valid_code_txt    = (TextView) this.findViewById(R.id.prepaidmobtopup_valid_code_txt);
		// Labels are built from string resources with a trailing colon appended.
		prepaidmobtopup_voucherno_txt.setText(this.getString(R.string.prepaid_voucher_no) + ":");
		prepaidmobtopup_valid_code_txt.setText(this.getString(R.string.prepaid_validation_code) + ":");
		
		((App)this.getApplication()).setAccountListInFront(false);
		// Every form rebuild triggers a server pre-validation before any CAPTCHA is shown.
		VoucherTopupValidate();
	}

	/**
	 * Pre-validation for top up due to determine if refresh captcha when entering top up page.
	 */
	private final void VoucherTopupValidate() {
		if (debug) Log.d(PrepaidMOBTopupActivity.class.getSimpleName(), "VoucherTopupValidate Start...");
		// Unlike the failure branch, the success branch does not dismiss this dialog. Dismissal is
		// left to the CAPTCHA callback that follows.
		Utils.showProgressDialog(((App)getApplication()).getMyAccountActivity());
		this.prepaidGetVoucherTopupValidateAsyncTask = new PrepaidGetVoucherTopupValidateAsyncTask(this) {
			@Override
			protected void onGetVoucherTopupValidateAsyncTaskHandler(boolean result, String errorTitle, String errorMsg) {
				if (debug) Log.d(PrepaidMOBTopupActivity.class.getSimpleName(), "onGetVoucherTopupValidateAsyncTaskHandler Start...");
				
				if (result) {
					if (debug) Log.d(PrepaidMOBTopupActivity.class.getSimpleName(), "onGetVoucherTopupValidateAsyncTaskHandler Success...");
					// Pre-validation passed, so a CAPTCHA is fetched; its callback dismisses the
					// progress dialog.
					refreshCaptChaImg();
				} else {
					if (debug) Log.d(PrepaidMOBTopupActivity.class.getSimpleName(), "onGetVoucherTopupValidateAsyncTaskHandler Fail...");
					Utils.dismissProgressDialog();
						
					// Only an invalid-session message raises the alert. Any other failure,
					// including an empty message, hides the form and shows the disallowed message.
					if (!"".equals(errorMsg) && getString(R.string.invalid_session_failure).equalsIgnoreCase(errorMsg)) {
						Utils.ivsess_alert((App)getApplication(), 
								((App)getApplication()).getMyAccountActivity(), 
								errorTitle, 
								errorMsg, 
								getApplicationContext().getString(R.string.ok));
					} else {
						LinearLayout prepaidmobtopup_linearlayout     = (LinearLayout) PrepaidMOBTopupActivity.this.findViewById(R.id.prepaidmobtopup_linearlayout);
						TableLayout prepaidmobtopup_tablelayout       = (TableLayout) PrepaidMOBTopupActivity.this.findViewById(R.id.prepaidmobtopup_tablelayout);
						Button prepaidmobtopup_confirm_btn            = (Button) PrepaidMOBTopupActivity.this.findViewById(R.id.prepaidmobtopup_confirm_btn);
						TextView prepaidmobtopup_disallowed_msg       = (TextView) PrepaidMOBTopupActivity.this.findViewById(R.id.prepaidmobtopup_disallowed_msg);
						
						// The input area, the table and the confirm button are hidden together, so
						// nothing can be submitted on this layout.
						prepaidmobtopup_linearlayout.setVisibility(View.GONE);
						prepaidmobtopup_tablelayout.setVisibility(View.GONE);
						prepaidmobtopup_confirm_btn.setVisibility(View.GONE);
						prepaidmobtopup_disallowed_msg.setVisibility(View.VISIBLE);
					}
				}
			}
		};
		this.prepaidGetVoucherTopupValidateAsyncTask.execute();
		if (debug) Log.d(PrepaidMOBTopupActivity.class.getSimpleName(), "VoucherTopupValidate End...");
	}
	
	/**
	 * Download and display the CAPTCHA image to capture user input.
	 */
	private final void refreshCaptChaImg() {
		if (debug) Log.d(PrepaidMOBTopupActivity.class.getSimpleName(), "refreshCaptChaImg, Start..");
		Utils.showProgressDialog(((App)getApplication()).getMyAccountActivity());
		
		ImageView prepaidmobtopup_captcha = (ImageView) this.findViewById(R.id.prepaidmobtopup_captcha);
		EditText prepaidmobtopup_valid_code = (EditText) this.findViewById(R.id.prepaidmobtopup_valid_code);
		// The old image is hidden and cleared and the code field emptied, so a code typed for a
		// previous image cannot be sent with a new one.
		prepaidmobtopup_captcha.setVisibility(View.INVISIBLE);
		prepaidmobtopup_captcha.setImageBitmap(null);
		prepaidmobtopup_valid_code.setText("");
		this.prepaidGetCAPTCHAImageAsyncTask = new PrepaidGetCAPTCHAImageAsyncTask(this) {

			@Override
			protected void onPrepaidGetCAPTCHAImageAsyncTaskHandler(Bitmap image,
					boolean result, String errorTitle, String errorMsg) {
				Utils.dismissProgressDialog();
				if (result) {
					// If showCaptcha throws, the exception is swallowed and the image stays
					// invisible.
					try {
						showCaptcha(image);
					} catch (Exception e) {
					}
				} else {
					// A failed download with an empty message shows no alert, leaving the image
					// hidden with no explanation.
					if (!"".equals(errorMsg)) {
						Utils.errAlert(((App)PrepaidMOBTopupActivity.this.getApplication()).getMyAccountActivity(), errorTitle, errorMsg, getString(R.string.ok));
					}
				}
			}
			
		};
		// The CAPTCHA task is started with an empty parameter array.
		this.prepaidGetCAPTCHAImageAsyncTask.execute(new String[] {});
		if (debug) Log.d(PrepaidMOBTopupActivity.class.getSimpleName(), "refreshCaptChaImg, End..");
	}
	
	/**
	 * Puts the downloaded bitmap into the CAPTCHA view and makes it visible again after
	 * refreshCaptChaImg hid it.
	 */
	private final void showCaptcha(Bitmap image) {
		if (debug) Log.d(PrepaidMOBTopupActivity.class.getSimpleName(), "showCaptcha Start...");
		
		ImageView prepaidmobtopup_captcha = (ImageView) this.findViewById(R.id.prepaidmobtopup_captcha);
		prepaidmobtopup_captcha.setImageBitmap(image);
		prepaidmobtopup_captcha.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Top up by using voucher number and validation code.
	 */
	private final void VoucherTopupRecharge(String voucherNum, String validationCode) {
		if (debug) Log.d(PrepaidMOBTopupActivity.class.getSimpleName(), "VoucherTopupRecharge Start...");
		
		Utils.showProgressDialog(((App)this.getApplication()).getMyAccountActivity());
		this.prepaidVoucherTopupRechargeAsyncTask = new PrepaidVoucherTopupRechargeAsyncTask(this) {
			@Override
			protected void onVoucherTopupRechargeAsyncTaskHandler(
					boolean result, String errorTitle, String errorMsg) {
				if (debug) Log.d(PrepaidMOBTopupActivity.class.getSimpleName(), "onVoucherTopupRechargeAsyncTaskHandler Start...");
				
				// The dialog is dismissed and the result layout shown in both outcomes, replacing
				// the form and its inputs.
				Utils.dismissProgressDialog();
				displayView = topupResultView;
				setContentView(R.layout.prepaidmobtopup_result);
				TextView prepaidmobtopup_result_text = (TextView) PrepaidMOBTopupActivity.this.findViewById(R.id.prepaidmobtopup_result_text);
				Button prepaidmobtopup_back_btn      = (Button) PrepaidMOBTopupActivity.this.findViewById(R.id.prepaidmobtopup_back_btn);
				// The back button on the result layout is routed to initUI by onClickHandler.
				prepaidmobtopup_back_btn.setVisibility(View.VISIBLE);
				
				if (result) {
					if (debug) Log.d(PrepaidMOBTopupActivity.class.getSimpleName(), "onVoucherTopupRechargeAsyncTaskHandler Success...");
					prepaidmobtopup_result_text.setText(getString(R.string.prepaid_topup_success_msg));
				} else {
					if (debug) Log.d(PrepaidMOBTopupActivity.class.getSimpleName(), "onVoucherTopupRechargeAsyncTaskHandler Fail...");
					// A non-empty message other than network_failure either raises the session
					// alert, in which case the result text keeps its layout default, or is shown
					// as is. An empty message or a network failure shows the generic
					// system_failure text.
					if (!"".equals(errorMsg) && !getString(R.string.network_failure).equalsIgnoreCase(errorMsg)) {
						if (getString(R.string.invalid_session_failure).equalsIgnoreCase(errorMsg)) {
							Utils.ivsess_alert((App)PrepaidMOBTopupActivity.this.getApplication(), 
									((App)PrepaidMOBTopupActivity.this.getApplication()).getMyAccountActivity(), 
									errorTitle, 
									errorMsg, 
									getApplicationContext().getString(R.string.ok));
						} else {
							prepaidmobtopup_result_text.setText(errorMsg);
						}
					} else {
						prepaidmobtopup_result_text.setText(getString(R.string.system_failure));
					}
				}
			}
		};
		if (debug) Log.d(PrepaidMOBTopupActivity.class.getSimpleName(), "voucherNum and validationCode submitted");
		// Parameters are passed positionally: voucher number first, then validation code.
		this.prepaidVoucherTopupRechargeAsyncTask.execute(new String[]{voucherNum, validationCode});
		if (debug) Log.d(PrepaidMOBTopupActivity.class.getSimpleName(), "VoucherTopupRecharge End...");
	}
	
	// Action Tag: Button Event
	
	/**
	 * Handling when user click any buttons.
	 * @param selectedView the clicked view
	 */
	public final void onClickHandler(View selectedView) {
		switch(selectedView.getId()) {
		case R.id.prepaidmobtopup_refresh_txt:
			refreshCaptChaImg();
			break;
		case R.id.prepaidmobtopup_confirm_btn:
			try {
				InputMethodManager inputManager=(InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
				// getCurrentFocus can return null when no view has focus. The resulting exception
				// is swallowed so the submit still proceeds.
				inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {}
			// Both inputs are trimmed, so whitespace-only entries count as empty.
			String voucherNum = ((EditText) this.findViewById(R.id.prepaidmobtopup_voucherno)).getText().toString().trim();
			String validationCode = ((EditText) this.findViewById(R.id.prepaidmobtopup_valid_code)).getText().toString().trim();
			// The voucher number is checked first, so when both fields are empty only the voucher
			// alert is shown. Either alert returns without starting a request.
			if ("".equalsIgnoreCase(voucherNum)) {
				Utils.alert(((App)this.getApplication()).getMyAccountActivity(), this.getString(R.string.accountlist_acct_name_prepaid), this.getString(R.string.message_top_up_acct_alert6),this.getString(R.string.ok));
				return;
			}
			if ("".equalsIgnoreCase(validationCode)) {
				Utils.alert(((App)this.getApplication()).getMyAccountActivity(), this.getString(R.string.accountlist_acct_name_prepaid), this.getString(R.string.message_top_up_acct_alert5),this.getString(R.string.ok));
				return;
			}
			VoucherTopupRecharge(voucherNum, validationCode);
			break;
		case R.id.prepaidmobtopup_back_btn:
			initUI();
			break;
		}
	}
}
