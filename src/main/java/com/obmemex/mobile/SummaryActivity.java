/*
 * Shows the summary screen of a logged-in mobile account, filling it from data cached on the App
 * object and fetching whatever is missing in the background. Each onResume clears the in-flight
 * flags and calls refreshData, which inflates the layout and calls updateSummaryInfo.
 * updateSummaryInfo requests the outstanding balance first, because the payment reminder and
 * prepaid top-up requests only start once summary info is marked available. Each success callback
 * stores its result in App, marks it available and calls updateSummaryInfo again. Once all three
 * are available, the progress dialog closes and updateData, updateServiceStatus and
 * updatePrepaidTopup fill the views. The f_error flag lets only the first failure raise an alert
 * and blocks new requests until the next refreshData.
 */
package com.obmemex.mobile;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmemex.mobile.asynctask.GetBillDetailAsyncTask;
import com.obmemex.mobile.asynctask.GetBillListAsyncTask;
import com.obmemex.mobile.asynctask.GetOutstandingBalanceAsyncTask;
import com.obmemex.mobile.asynctask.GetPaymentReminderDTOAsyncTask;
import com.obmemex.mobile.asynctask.GetPrepaidTopUpRegInfoAsyncTask;
import com.obmemex.mobile.data.billdetail.G3ServiceCallBarStatusDTO;
import com.obmemex.mobile.data.billdetail.G3ViewBillDetailsDTO;
import com.obmemex.mobile.data.billlist.G3ViewBillDTOList;
import com.obmemex.mobile.data.outstandingbalance.G3OutstandingBalanceDTOWS;
import com.obmemex.mobile.data.prepaid.PrepaidAutoTopupInfo;
import com.obmemex.mobile.data.prepaid.PrepaidAutoTopupItem;
import com.obmemex.mobile.global.App;
import com.obmemex.mobile.util.QRCodeUtils;
import com.obmemex.mobile.util.Utils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Activity behind the account summary tab, also reachable through IBillInterface for back-key
 * handling.
 */
public class SummaryActivity extends Activity implements IBillInterface{
	/**
	 * Set from the DEBUG boolean resource in onCreate and gates every log line and stack trace
	 * here.
	 */
	private boolean debug =false;
	/**
	 * The three f_ flags are static, so they are shared by every instance of this activity. While
	 * one is true, updateSummaryInfo does not start that request again. onResume resets all three.
	 */
	private static boolean f_getOutStandingBal=false;
	private static boolean f_getPaymentReminder=false;
	private static boolean f_getPrepaidTopup=false;
	/**
	 * Task fields keep the latest task so the network-check callbacks below can execute it. Each
	 * getter method replaces them with a new instance.
	 */
	private GetBillListAsyncTask getBillListAsyncTask=null;
	private GetBillDetailAsyncTask getBillDetailAsyncTask=null;
	private GetOutstandingBalanceAsyncTask getOutstandingBalanceAsyncTask=null;
	private GetPaymentReminderDTOAsyncTask getPaymentReminderDTOAsyncTask=null;
	private GetPrepaidTopUpRegInfoAsyncTask getPrepaidTopUpRegInfoAsyncTask=null;
	/**
	 * Replaced by a new anonymous checker on each network-checked request, so it only refers to
	 * the most recent request.
	 */
	private MobileDataValiadtion mobileDataValiadtion;

	/**
	 * Set by the first failing callback so later failures don't stack alerts. While true,
	 * updateSummaryInfo starts no request. Only refreshData clears it.
	 */
	private boolean f_error=false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so the debug print below already sees the resource value.
		debug = getResources().getBoolean(R.bool.DEBUG);
		super.onCreate(savedInstanceState);
		if (debug) System.out.println(" *** SummaryActivity *** ");
		((App)getApplication()).setSummaryActivity(this);
	}

	/**
	 * Clears the request flags on every return to the screen, so a request left marked in flight
	 * by an earlier failure can be tried again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		f_getOutStandingBal=false;
		f_getPaymentReminder=false;
		f_getPrepaidTopup=false;
		if (debug) Log.d("SummaryActivity","onResume...1");
		((App)getApplication()).setAccountListInFront(false);
		// When the account is not logged in, the layout is not inflated here at all.
		if(((App)getApplication()).isAcctLogin()){
			refreshData();
		}
	}

	/**
	 * Back is consumed (returns true) and logs out instead of finishing the activity. Other keys
	 * go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		if(keyCode ==KeyEvent.KEYCODE_BACK){ 
			((App)getApplication()).logoutHandler();
			ret = true;
		}else{
			ret=super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * Inside a TabActivity, search goes to the parent so the host handles it. Otherwise the
	 * default applies.
	 */
	@Override
	public boolean onSearchRequested() {
		if (getParent() instanceof TabActivity) {
			return getParent().onSearchRequested();
		}
		return super.onSearchRequested();
	}

	/**
	 * Fills the bill-charge, due-date, balance and action views from App state. It reads nothing
	 * from the passed DTO, and later steps override earlier ones for slave and large accounts.
	 */
	private void updateData(G3ViewBillDetailsDTO g3ViewBillDetailsDTO){
		Double OutStandingBal=0.0;
		// One dialog built on the my-account activity context is shared by both button listeners,
		// so QR and PPS reuse the same window.
		final Dialog dialog=new Dialog(((App)getApplication()).getMyAccountActivity(),R.style.CustomTheme);
		final Button summary_btn_qrcode=(Button)findViewById(R.id.summary_btn_qrcode);
		final Button summary_btn_pps=(Button)findViewById(R.id.summary_btn_pps);
		// The QR and PPS buttons appear only when a last bill date exists and the account is not
		// large, since the QR dialog formats that date.
		if(((App)getApplication()).getLastBillDate()!=null && !((App)getApplication()).isLargeAccount()){
			try{
				//	Show only not large and last bill not null
				summary_btn_qrcode.setVisibility(View.VISIBLE);
				summary_btn_qrcode.setOnClickListener(new OnClickListener(){
					public void onClick(View v){
						SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy", new Locale("en"));
						boolean isBillSummary =true;
						Double OutStandingBal=0.0;
						try{
							// Parsed at click time, so the dialog shows the outstanding balance as
							// it is at that moment. An unparsable value leaves 0.0.
							OutStandingBal=Utils.parseDouble(((App)getApplication()).getTotalOSBal());
						}catch(Exception e){}
						QRCodeUtils.showQRDialog(
								SummaryActivity.this,
								dialog,
								df.format(((App)getApplication()).getLastBillDate()),
								((App)getApplication()).getAccountNumber(),
								getString(R.string.qrcode_bill_type_mobile),
								((App)getApplication()).getCurrentBalance(),
								OutStandingBal,
								QRCodeUtils.getQRCodePx(SummaryActivity.this),
								isBillSummary
						);
					}

				});
				// The PPS dialog takes the same account number, current balance and outstanding
				// amount as the QR one, but no bill date or size.
				summary_btn_pps.setVisibility(View.VISIBLE);
				summary_btn_pps.setOnClickListener(new OnClickListener(){
					public void onClick(View v){
						boolean isBillSummary =true;
						Double OutStandingBal=0.0;
						try{
							OutStandingBal=Utils.parseDouble(((App)getApplication()).getTotalOSBal());
						}catch(Exception e){}
						QRCodeUtils.showPPSDialog(
								SummaryActivity.this,
								dialog,
								((App)getApplication()).getAccountNumber(),
								((App)getApplication()).getCurrentBalance(),
								OutStandingBal,
								isBillSummary
						);
					}
				});
			}catch (Exception e){
				if (debug) e.printStackTrace();
			}
		}

		// For a slave account, this runs after the button setup above, so it hides the QR and PPS
		// buttons even when they were just made visible. It also shows the consolidated-bill
		// message in their place.
		if (((App)getApplication()).isSlave()){
			findViewById(R.id.summary_billChargeTxt).setVisibility(View.GONE);
			findViewById(R.id.summary_billChargeTxt2).setVisibility(View.GONE);
			findViewById(R.id.summary_billCharge).setVisibility(View.GONE);
			findViewById(R.id.summary_dueDateTxt).setVisibility(View.GONE);
			findViewById(R.id.summary_dueDate).setVisibility(View.GONE);
			findViewById(R.id.summary_btn_qrcode).setVisibility(View.GONE);
			findViewById(R.id.summary_btn_pps).setVisibility(View.GONE);
			findViewById(R.id.summary_pay_reminder).setVisibility(View.GONE);
			findViewById(R.id.summary_outstandingBalTxt).setVisibility(View.GONE);
			findViewById(R.id.summary_outstandingBal).setVisibility(View.GONE);
			findViewById(R.id.summary_service_status_txt).setVisibility(View.GONE);
			findViewById(R.id.summary_service_status).setVisibility(View.GONE);
			findViewById(R.id.summary_alert_msg).setVisibility(View.GONE);
			findViewById(R.id.summary_contactus).setVisibility(View.GONE);
			findViewById(R.id.summary_contactus_btn).setVisibility(View.GONE);
			findViewById(R.id.x).setVisibility(View.GONE);
			findViewById(R.id.summary_payment_layout).setVisibility(View.GONE);
			findViewById(R.id.summary_prepaid_auto_layout).setVisibility(View.GONE);

			findViewById(R.id.space2).setVisibility(View.GONE);
			findViewById(R.id.space3).setVisibility(View.GONE);
			findViewById(R.id.space4).setVisibility(View.GONE);

			TextView summary_message = (TextView)findViewById(R.id.summary_consol_message);
			summary_message.setText(getApplication().getResources().getString(R.string.bill_consol_slave));
			summary_message.setVisibility(View.VISIBLE);
		}

		((TextView)findViewById(R.id.summary_acctNum)).setText(((App)getApplication()).getAccountNumber());
		
		// Large accounts see no charge, due date or balance, only the contact-us text and button.
		if(((App)getApplication()).getAccountDTO()!=null && ((App)getApplication()).isLargeAccount()){
			((TextView)findViewById(R.id.summary_billChargeTxt)).setVisibility(View.GONE);
			((TextView)findViewById(R.id.summary_billCharge)).setVisibility(View.GONE);
			((TextView)findViewById(R.id.summary_billChargeTxt2)).setVisibility(View.GONE);
			((TextView)findViewById(R.id.summary_dueDateTxt)).setVisibility(View.GONE);
			((TextView)findViewById(R.id.summary_dueDate)).setVisibility(View.GONE);
			((TextView)findViewById(R.id.summary_outstandingBalTxt)).setVisibility(View.GONE);
			((TextView)findViewById(R.id.summary_outstandingBal)).setVisibility(View.GONE);
			((TextView)findViewById(R.id.summary_contactus)).setVisibility(View.VISIBLE);
			initButtonForLargeAccount((Button)findViewById(R.id.summary_contactus_btn));
		}else{
			// Formatted to two decimal places before price formatting. With no current balance,
			// the text keeps its layout default.
			if(((App)getApplication()).getCurrentBalance()!=null){
				((TextView)findViewById(R.id.summary_billCharge)).setText(
						Utils.convertStringToPrice(Utils.convertDoubleToString(((App)getApplication()).getCurrentBalance().doubleValue(),2)));
			}
			String displayDate=null;
			SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy", new Locale("en"));
			// Parses due dates shaped like year-month-day, a literal T, time and zone, and
			// reformats them as dd/MM/yyyy.
			SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ssz", new Locale("en"));
			if(((App)getApplication()).getPymtDueDate()!=null){
				try{
					// If parsing fails, the raw due-date string is shown unchanged, not hidden.
					displayDate=df.format(df2.parse(((App)getApplication()).getPymtDueDate()));
				}catch(Exception e){
					displayDate=((App)getApplication()).getPymtDueDate().toString();
					e.printStackTrace();
				}
			}
			// A null or blank result hides both the due-date label and its value.
			if(displayDate!=null && !"".equals(displayDate.trim())){
				((TextView)findViewById(R.id.summary_dueDate)).setText(displayDate);
				Double totalOutStanding=0.0;
				try{
					totalOutStanding =Utils.parseDouble(((App)getApplication()).getTotalOSBal());
				}catch(Exception e){
					if (debug)e.printStackTrace();
					totalOutStanding=0.0;
					if (debug) Log.d("SummaryAcitvity", "parseDouble exception: getCurrentBalance="+ ((App)getApplication()).getTotalOSBal());
				}
			}else{
				findViewById(R.id.summary_dueDate).setVisibility(View.GONE);
				findViewById(R.id.summary_dueDateTxt).setVisibility(View.GONE);
			}
			// The outstanding balance text is gated on the current balance being present, but
			// shows the total outstanding string from App.
			if(((App)getApplication()).getCurrentBalance()!=null){
				((TextView)findViewById(R.id.summary_outstandingBal)).setText(
						Utils.convertStringToPrice(((App)getApplication()).getTotalOSBal()));
			}
		}
	}
	
	/**
	 * Despite the parameter name, it receives the service call-bar status and drives the status
	 * line, the release-call-bar row and the alert text. A null DTO, a large account or a slave
	 * account hides all of them.
	 */
	public void updateServiceStatus(G3ServiceCallBarStatusDTO paymentReminderDTO){
		// Only the language code counts, so any "zh" locale picks the Chinese texts and everything
		// else gets English.
		String locale=getApplication().getResources().getConfiguration().locale.getLanguage();
		TextView serviceStatusText=(TextView)findViewById(R.id.summary_service_status_txt);
		TextView serviceStatus =(TextView)findViewById(R.id.summary_service_status);
		TextView alertMsg =(TextView)findViewById(R.id.summary_alert_msg);
		RelativeLayout releaseCallBarLayout=(RelativeLayout)findViewById(R.id.summary_release_call_bar_layout);
		ImageView btnReleaseCallBar = (ImageView)findViewById(R.id.summary_release_call_bar_ToggleBtn);

		if(paymentReminderDTO!=null && !((App)getApplication()).isLargeAccount() && !((App)getApplication()).isSlave()){
			// Status views become visible only on "Y". Otherwise they keep whatever visibility the
			// freshly inflated layout gave them.
			if("Y".equals(paymentReminderDTO.getShowServiceStatus())){
				serviceStatus.setVisibility(View.VISIBLE);
				serviceStatusText.setVisibility(View.VISIBLE);
			}
			int alertLevel=paymentReminderDTO.getAlertLevel();
			if ("zh".equalsIgnoreCase(locale)){
				serviceStatus.setText(paymentReminderDTO.getServiceStatusChi());
			}else{
				serviceStatus.setText(paymentReminderDTO.getServiceStatusEng());
			}
			// Clicking the release toggle swaps the summary group's content to the confirm-release
			// intent, within the same tab.
			if("Y".equals(paymentReminderDTO.getEnableReleaseCallBar())){
				releaseCallBarLayout.setVisibility(View.VISIBLE);
				findViewById(R.id.space1).setVisibility(View.VISIBLE);
				findViewById(R.id.space2).setVisibility(View.VISIBLE);
				btnReleaseCallBar.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						((App)getApplication()).getSummaryActivityGroup().replaceContentView("summaryactivity",((App)getApplication()).getSummaryActivityGroup().getConfirmReleaseCallBarIntent());
					}
				});
			}
			if (debug) Log.d("SummaryActivity","alert Level:"+alertLevel);
			//Display alert msg
			if("Y".equals(paymentReminderDTO.getHasAlertMessage())){
				if ("zh".equalsIgnoreCase(locale)){
					if(paymentReminderDTO.getAlertMessageChi()!=null){
						alertMsg.setText(Html.fromHtml(paymentReminderDTO.getAlertMessageChi()));
					}
				}else{
					if(paymentReminderDTO.getAlertMessageEng()!=null){
						alertMsg.setText(Html.fromHtml(paymentReminderDTO.getAlertMessageEng()));
					}
				}

				// Alert level picks the colour: 1 gives blue, 2 gives red, and any other value,
				// zero included, gives black.
				switch (alertLevel){
					case 1: // blue
						alertMsg.setTextColor(getResources().getColor(R.color.blue));
						break;
					case 2: // red
						alertMsg.setTextColor(getResources().getColor(R.color.red));
						break;
					default: //black
						alertMsg.setTextColor(getResources().getColor(R.color.black));
				}
				alertMsg.setVisibility(View.VISIBLE);
			}
		}else{
			serviceStatusText.setVisibility(View.GONE);
			serviceStatus.setVisibility(View.GONE);
			alertMsg.setVisibility(View.GONE);
			releaseCallBarLayout.setVisibility(View.GONE);
			btnReleaseCallBar.setVisibility(View.GONE);
		}

	}

	/**
	 * Shows the prepaid auto top-up row with its spacer. A null list, a large account or a slave
	 * account hides it. An empty but non-null list still shows the row.
	 */
	private void updatePrepaidTopup(List<PrepaidAutoTopupItem> prepaidAutoTopupList) {
		if (debug) Log.d("SummaryActivity", "updatePrepaidTopup");
		if (prepaidAutoTopupList ==null || ((App)getApplication()).isLargeAccount() || ((App)getApplication()).isSlave()) {
			findViewById(R.id.summary_prepaid_auto_layout).setVisibility(View.GONE);
			findViewById(R.id.space4).setVisibility(View.GONE);
		} else {
			findViewById(R.id.summary_prepaid_auto_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.space4).setVisibility(View.VISIBLE);
			ImageView btnPrepaidAuto = (ImageView) findViewById(R.id.summary_prepaid_auto_ToggleBtn);
			// The toggle opens the prepaid account list inside the summary group rather than
			// starting a new activity.
			btnPrepaidAuto.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (debug) Log.d("SummaryActivity", "Click prepaid topup list btn");
					((App)getApplication()).getSummaryActivityGroup().replaceContentView("summaryactivity",((App)getApplication()).getSummaryActivityGroup().getPrepaidAccountListIntent());
				}
			});
		}
	}
	
	/**
	 * Re-inflates the layout, so every view starts from its layout default and earlier visibility
	 * changes are dropped before the update methods run.
	 */
	public void refreshData(){
		setContentView(R.layout.summary);
		// The payment-method row is hidden for large and slave accounts, matching how updateData
		// treats them.
		if (((App)getApplication()).isLargeAccount() || ((App)getApplication()).isSlave()){
			findViewById(R.id.summary_payment_layout).setVisibility(View.GONE);
			findViewById(R.id.space3).setVisibility(View.GONE);

		}else{
			findViewById(R.id.summary_payment_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.space3).setVisibility(View.VISIBLE);
			ImageView payment_method_btn=(ImageView)findViewById(R.id.summary_payment_ToggleBtn);
			payment_method_btn.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					
					// Built fresh on each click with the my-account activity as context, so each
					// tap makes a new dialog.
					Dialog dialog=new Dialog(((App)getApplication()).getMyAccountActivity(),R.style.CustomTheme);
					dialog.setTitle(getString(R.string.app_name));
					dialog.getWindow().getAttributes().windowAnimations = android.R.style.Animation_Translucent;
					dialog.setContentView(R.layout.paymentmethod);
					// Final copy so the close button and the WebView client can reach the dialog
					// from their inner classes.
					final Dialog d=dialog;
					Button close_btn=(Button)dialog.findViewById(R.id.paymentmethod_back_btn);
					close_btn.setOnClickListener(new OnClickListener(){
						public void onClick(View v){
							d.dismiss();
						}

					});
					WebView wv=(WebView)dialog.findViewById(R.id.paymentmethod_wv);
					WebSettings setting=wv.getSettings();
					setting.setSupportZoom(false);
					setting.setBuiltInZoomControls(false);
					// Caching is off and JavaScript is on, so the page is loaded from the network
					// on each open.
					setting.setAppCacheEnabled(false);
					setting.setCacheMode(WebSettings.LOAD_NO_CACHE); // LOAD_DEFAULT, LOAD_CACHE_ELSE_NETWORK,LOAD_NO_CACHE
					setting.setJavaScriptEnabled(true);
					setting.setLoadsImagesAutomatically(true);
					wv.setWebViewClient(new WebViewClient(){

						@Override
						public boolean shouldOverrideUrlLoading(WebView view, String url) {
							if(debug) Log.d("PaymentMethod","shouldOverrideUrlLoading");
							Intent i = new Intent(Intent.ACTION_VIEW);
							i.setData(Uri.parse(url));
							startActivity(i);
							return true;
						};
						@Override
						public void onPageFinished(WebView view, String url) {
							final Dialog dialog = d;
							dialog.findViewById(R.id.paymentmethod_wv).setVisibility(View.VISIBLE);
							dialog.findViewById(R.id.paymentmethod_loading).setVisibility(View.GONE);
						}
					});
					wv.loadUrl("https://ecare.example"+getString(R.string.summary_payment_method_url));
					dialog.show();
				}
				
			});
		}
		// Clearing the error here is what lets a refresh retry after an earlier failure alert.
		f_error = false;
		updateSummaryInfo();
	}
	
	/**
	 * Either renders, when the balance, reminder and prepaid data are all available, or shows
	 * progress and starts only the missing requests that are not already running. It is called
	 * again from each success callback, so it moves the fetch sequence forward one step at a time.
	 */
	public void updateSummaryInfo(){
		if (debug) Log.d("SummaryActivity", "updateSummaryInfo");
		// All three App flags must be true. One false flag keeps the screen on the progress
		// dialog.
		if( ((App)getApplication()).isSummaryInfoAvailable() &&
			((App)getApplication()).isPaymentReminderDTOAvailable() &&
			((App)getApplication()).isPrepaidAccountListAvailable()){
			Utils.dismissProgressDialog();
			updateData(((App)getApplication()).getG3ViewBillDetailsDTO());
			updateServiceStatus(((App)getApplication()).getPaymentReminderDTO());
			updatePrepaidTopup(((App)getApplication()).getPrepaidAccountList());
		}else if(((App)getApplication()).isAcctLogin()){
			Utils.showProgressDialog(((App)getApplication()).getMyAccountActivity());
			// The balance request starts first. Its callback marks summary info available, which
			// unlocks the two requests below on the next call.
			if((!((App)getApplication()).isSummaryInfoAvailable()) && (!f_getOutStandingBal) && !f_error){
				if (debug) Log.d("SummaryActivity", "run getOutStandingBalance");
				getOutStandingBalance();
			}
			// The next two send the account number, which only the balance answer sets.
			if((!((App)getApplication()).isPaymentReminderDTOAvailable()) && (!f_getPaymentReminder) && !f_error
					&& ((App)getApplication()).isSummaryInfoAvailable()){ 
				if (debug) Log.d("SummaryActivity", "run getPaymentReminder");
				getPaymentReminder();
			}

			if ((!((App)getApplication()).isPrepaidAccountListAvailable()) && (!f_getPrepaidTopup) && !f_error
					&& ((App)getApplication()).isSummaryInfoAvailable()) {
				if (debug) Log.d("SummaryActivity", "run getPrepaidTopup");
				getPrepaidTopup();
			}
		}
	}
	
	/**
	 * Used only for large accounts: the contact-us button switches to the main tab at index 1.
	 */
	private void initButtonForLargeAccount(Button iv){
		iv.setOnClickListener(new ContactUsClickListener());
		iv.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Fetches the bill list after a network check. A non-empty list goes on to fetch details for
	 * the latest bill date, which then chains into the outstanding balance request.
	 */
	public void getBillList(){
		getBillListAsyncTask=new GetBillListAsyncTask(this){
			@Override
			protected void onGetBillListAsyncTaskHandler(boolean result, List<G3ViewBillDTOList> g3ViewBillDTOList, String errorTitle, String errorMsg){
				if(result){
					((App)getApplication()).setG3ViewBillDTOList(g3ViewBillDTOList);
					// A null or empty list is stored as-is and the bill details are set to null,
					// so nothing more is requested.
					if(g3ViewBillDTOList==null || g3ViewBillDTOList.size()==0){
						//Bill list is empty
						((App)getApplication()).setG3ViewBillDetailsDTO(null);
					}else{
						try {
							// Any exception from choosing the latest date or starting the detail
							// fetch gives a generic system-failure alert, shown at most once per
							// f_error cycle.
							getBillDetails(Utils.getLatestDate(g3ViewBillDTOList));
						} catch (Exception e) {
							if(!f_error){
								f_error = true;
								Utils.dismissProgressDialog();
								Utils.alert(((App)getApplication()).getMyAccountActivity(),"Error",getApplicationContext().getString(R.string.system_failure),getApplicationContext().getString(R.string.ok));
							}
						}
					}
				}else{
					// A failure with an empty error message shows no alert and leaves f_error
					// unset.
					if (!"".equals(errorMsg) && !f_error) {
						f_error = true;
						Utils.dismissProgressDialog();
						Utils.alert(((App)getApplication()).getMyAccountActivity(),errorTitle,errorMsg, getApplicationContext().getString(R.string.ok));
					}
				}
			}
		};
		// The normal-network and agreed-roaming callbacks both run the task. Cancelling roaming
		// only dismisses progress. The other-operator callback alerts and dismisses.
		mobileDataValiadtion = new MobileDataValiadtion(){
			@Override
			protected void onCancelRoamingHandler() {
				Utils.dismissProgressDialog();
			}
			
			@Override
			protected void onNormalNetworkHandler() {
				getBillListAsyncTask.execute();
			}
			
			@Override
			protected void onOtherOperatorHandler() {
				Utils.alert(((App)getApplication()).getMyAccountActivity(),getApplicationContext().getResources().getString(R.string.connection_failure),
						getApplicationContext().getResources().getString(R.string.pccw_only),
						getApplicationContext().getResources().getString(R.string.ok));
				Utils.dismissProgressDialog();
			}
			
			@Override
			protected void onArgeeRoamingHandler() {
				getBillListAsyncTask.execute();
			}
		};
		mobileDataValiadtion.checkNetwork(this);
	}
	
	/**
	 * Same network-checked pattern as getBillList, passing the bill date to the detail task.
	 */
	public void getBillDetails(final String billDate){
		getBillDetailAsyncTask=new GetBillDetailAsyncTask(this){
			@Override
			protected void onGetBillDetailAsyncTaskHandler(boolean result, G3ViewBillDetailsDTO g3ViewBillDetailsDTO, String errorTitle, String errorMsg){
				if(result){
					// A successful call with no details counts as "no bill summary", unless the
					// error message is empty.
					if(g3ViewBillDetailsDTO!=null){
						((App)getApplicationContext()).setG3ViewBillDetailsDTO(g3ViewBillDetailsDTO);
						// Details are stored before the balance request so the screen can use both
						// once summary info is marked available.
						getOutStandingBalance();
					}else{
						if (!"".equals(errorMsg) && !f_error) {
							f_error = true;
							Utils.dismissProgressDialog();
							Utils.alert(((App)getApplication()).getMyAccountActivity(),getApplication().getResources().getString(R.string.info), 
									getApplication().getResources().getString(R.string.no_bill_summary),getApplication().getString(R.string.ok));
						}
					}
				}else{
					// A failed call alerts once, even when its message is empty, unlike the other
					// handlers here.
					if(!f_error){
						f_error = true;
						Utils.dismissProgressDialog();
						Utils.alert(((App)getApplication()).getMyAccountActivity(),errorTitle,errorMsg, getApplicationContext().getString(R.string.ok));
					}
				}
			}
		};
		mobileDataValiadtion = new MobileDataValiadtion(){
			@Override
			protected void onCancelRoamingHandler() {
				Utils.dismissProgressDialog();
			}
			
			@Override
			protected void onNormalNetworkHandler() {
				getBillDetailAsyncTask.execute(billDate);
			}
			
			@Override
			protected void onOtherOperatorHandler() {
				Utils.alert(((App)getApplication()).getMyAccountActivity(),getApplicationContext().getResources().getString(R.string.connection_failure),
						getApplicationContext().getResources().getString(R.string.pccw_only),
						getApplicationContext().getResources().getString(R.string.ok));
				Utils.dismissProgressDialog();
			}
			
			@Override
			protected void onArgeeRoamingHandler() {
				getBillDetailAsyncTask.execute(billDate);;
			}
		};
		mobileDataValiadtion.checkNetwork(this);
	}
	
	/**
	 * Marks the balance request as in flight before the network check, so concurrent
	 * updateSummaryInfo calls do not start a second one.
	 */
	public void getOutStandingBalance(){
		f_getOutStandingBal=true;
		if (debug) Log.d("SummaryActivity", "getOutStandingBalance");
		getOutstandingBalanceAsyncTask=new GetOutstandingBalanceAsyncTask(this){
			@Override
			protected void onGetOutstandingBalanceAsyncTaskHandler(boolean result, G3OutstandingBalanceDTOWS g3OutstandingBalanceDTOWS, String errorTitle, String errorMsg){
				if(result){
					((App)getApplicationContext()).setG3OutstandingBalanceDTOWS(g3OutstandingBalanceDTOWS);
					((App)getApplication()).setSummaryInfoAvailable(true);
					// updateSummaryInfo runs while the flag is still true, so this call starts the
					// reminder and prepaid requests without restarting the balance request.
					updateSummaryInfo();
					f_getOutStandingBal=false;
				}else{
					// On failure the in-flight flag stays true, so no balance request restarts
					// until onResume clears it.
					if (!"".equals(errorMsg) && !f_error) {
						f_error = true;
						Utils.dismissProgressDialog();
						Utils.errAlert(((App)getApplication()).getMyAccountActivity(),errorTitle,errorMsg, getApplication().getString(R.string.ok));
					}
				}
			}
		};
		mobileDataValiadtion = new MobileDataValiadtion(){
			@Override
			protected void onCancelRoamingHandler() {
				Utils.dismissProgressDialog();
			}
			
			@Override
			protected void onNormalNetworkHandler() {
				getOutstandingBalanceAsyncTask.execute();
			}
			
			@Override
			protected void onOtherOperatorHandler() {
				Utils.alert(((App)getApplication()).getMyAccountActivity(),getApplicationContext().getResources().getString(R.string.connection_failure),
						getApplicationContext().getResources().getString(R.string.pccw_only),
						getApplicationContext().getResources().getString(R.string.ok));
				Utils.dismissProgressDialog();
			}
			
			@Override
			protected void onArgeeRoamingHandler() {
				getOutstandingBalanceAsyncTask.execute();
			}
		};
		mobileDataValiadtion.checkNetwork(this);
	}

	/**
	 * Runs the reminder task directly with the current account number, without the network check
	 * the other methods use.
	 */
	public void getPaymentReminder(){
		f_getPaymentReminder=true;
		if (debug) Log.d("SummaryActivity","getPaymentReminder");
		getPaymentReminderDTOAsyncTask=new GetPaymentReminderDTOAsyncTask(this){
			@Override
			protected void onGetPaymentReminderAsyncTaskHandler(boolean result,G3ServiceCallBarStatusDTO paymentReminderDTO, String errorTitle, String errorMsg){
				if(result){
					((App)getApplicationContext()).setPaymentReminderDTO(paymentReminderDTO);
					((App)getApplication()).setPaymentReminderDTOAvailable(true);
					// The flag is cleared before the update, unlike the balance handler. The
					// recursive call sees the reminder as available anyway, so no repeat request
					// starts.
					f_getPaymentReminder=false;
					updateSummaryInfo();
				}else{
					if(!"".equals(errorMsg) && !f_error){
						f_error = true;
						Utils.dismissProgressDialog();
						Utils.errAlert(((App)getApplication()).getMyAccountActivity(), errorTitle,errorMsg,getApplication().getString(R.string.ok));
					}
				}
			}
		};
		getPaymentReminderDTOAsyncTask.execute(((App)getApplication()).getAccountNumber());
	}
	
	/**
	 * Moves the host MainActivity to tab index 1 when the large-account contact button is clicked.
	 */
	class ContactUsClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			((App)getApplication()).getMainActivity().setCurrentTab(1);
		}
	}
	
	@Override
	public void onRestart(){
		super.onRestart();
		this.finish();
		((App)getApplication()).setAccountListInFront(true);
		Intent myIntent = new Intent(SummaryActivity.this, MainActivity.class);
		startActivity(myIntent);
	}

	/**
	 * IBillInterface back handling, which logs out the same way as the back key in onKeyDown.
	 */
	@Override
	public void onBackKeyHandler() {
		((App)getApplication()).logoutHandler();
	}

	/**
	 * Fetches the prepaid auto top-up registration for the current account number without a
	 * network check. On success it stores the item list and marks it available.
	 */
	private void getPrepaidTopup(){
		f_getPrepaidTopup=true;
		if (debug) Log.d("SummaryActivity","getPrepaidTopup");
		getPrepaidTopUpRegInfoAsyncTask=new GetPrepaidTopUpRegInfoAsyncTask(this){
			@Override
			protected void onGetPrepaidTopUpRegInfoAsyncTaskHandler(boolean result,
					PrepaidAutoTopupInfo prepaidAutoTopupInfo, String errorTitle,
					String errorMsg) {
				// On success only the item list from the info object is stored in App, and
				// availability is set before updateSummaryInfo so the screen can render.
				if(result){
					((App)getApplicationContext()).setPrepaidAccountList(prepaidAutoTopupInfo.getPrepaidAutoTopupItems());
					((App)getApplication()).setPrepaidAccountListAvailable(true);
					f_getPrepaidTopup=false;
					updateSummaryInfo();
				}else{
					// As elsewhere, only a non-empty message on the first failure raises an alert
					// and sets f_error.
					if(!"".equals(errorMsg) && !f_error){
						f_error = true;
						Utils.dismissProgressDialog();
						Utils.errAlert(((App)getApplication()).getMyAccountActivity(), errorTitle,errorMsg,getApplication().getString(R.string.ok));
					}
				}
			}
		};
		getPrepaidTopUpRegInfoAsyncTask.execute(((App)getApplication()).getAccountNumber());		
	}
}
