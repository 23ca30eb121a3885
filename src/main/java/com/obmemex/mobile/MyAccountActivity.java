/*
 * Shows the saved mobile accounts as a list and, when one is tapped, logs it on and swaps a tab
 * host of account pages into view. onCreate builds the add-account row, an initial tab and the
 * view flipper, and starts an ad-banner lookup. onResume reattaches the list adapter shared
 * through App and picks the click behaviour by manage mode: in manage mode a tap opens an edit
 * dialog, otherwise it logs the account on. The log-on methods clear old logon data and run an
 * async task; its callback then saves the password, refreshes the list or rebuilds the tabs, or
 * shows an error. The flipper index (0 with no accounts, 1 with accounts, 2 while an account's
 * tabs are shown) decides whether the ad banner and remark are shown, through setViewFlipperAt and
 * displayAd.
 */
package com.obmemex.mobile;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.obmemex.mobile.account.SaveAccountHelper;
import com.obmemex.mobile.asynctask.CheckAdURLValidAsyncTask;
import com.obmemex.mobile.asynctask.GetAdBannerURLAsyncTask;
import com.obmemex.mobile.asynctask.LogonAsyncTask;
import com.obmemex.mobile.asynctask.PrepaidAddAccountAsyncTask;
import com.obmemex.mobile.asynctask.PrepaidLogonAsyncTask;
import com.obmemex.mobile.data.AccountDTO;
import com.obmemex.mobile.global.App;
import com.obmemex.mobile.global.ClnEnv;
import com.obmemex.mobile.notification.NotificationHelper;
import com.obmemex.mobile.util.Utils;
import com.obmemex.mobile.widget.BannerWebView;

import java.util.Locale;

/**
 * A TabActivity, so the account pages run as embedded child activities under android.R.id.tabhost
 * and are managed by getLocalActivityManager.
 */
public class MyAccountActivity extends TabActivity {

	/**
	 * The account list. It is looked up again in each onResume before its footer and adapter are
	 * reset.
	 */
	private ListView listView;
	/**
	 * Cached copy of App.isManageAcct(), read once in onCreate. When true, taps open the edit
	 * dialog, delete buttons show and no ad banner is requested. onBackPressed sets it to false.
	 */
	private boolean manageAcctMode;
	/**
	 * Postpaid tab specs, tagged "summary", "usage" and "bills"; they are rebuilt on every
	 * postpaid log-on by createTabhost.
	 */
	private TabHost.TabSpec summarySpec;
	private TabHost.TabSpec usageSpec;
	private TabHost.TabSpec billsSpec;


	/**
	 * Prepaid tab specs, tagged "prepaidsummary", "prepaidusage" and "prepaidtopup".
	 */
	private TabHost.TabSpec prepaidMOBSummarySpec;
	private TabHost.TabSpec prepaidMOBUsageSpec;
	private TabHost.TabSpec prepaidMOBTopupSpec;

	private SaveAccountHelper saveAccountHelper;
	private NotificationHelper notiHelper;
	private ImageView logoImageView;
	private TextView loginIDTextView;
	/**
	 * Child 0 is shown when the shared adapter is empty, child 1 when it has accounts, and child 2
	 * after a successful log-on shows the tab host.
	 */
	private ViewFlipper viewFlipper;
	private TabHost tabHost;
	/**
	 * Password prompt for accounts saved without a password; a new dialog is built on every such
	 * tap.
	 */
	private Dialog enterPwd;
	/**
	 * Row inflated once by setAddAcctView. It is the header of the add-account list and the footer
	 * of the account list, and tapping it opens the add dialog.
	 */
	private View addAcctView;
	/**
	 * number, domain and nickname are copied from the tapped AccountDTO so the password prompt's
	 * OK handler can read them after the tap handler has returned.
	 */
	private String nickname;
	private String domain;
	private String number;
	
	/**
	 * The add or edit dialog currently open. Log-on callbacks in mode 'U' or 'A' dismiss it on
	 * success.
	 */
	private Dialog accountDialog;
	
	private LogonAsyncTask logonAsyncTask = null;
	private PrepaidLogonAsyncTask prepaidLogonAsyncTask = null;
	private PrepaidAddAccountAsyncTask prepaidAddAccountAsyncTask = null;
	
	private CheckAdURLValidAsyncTask checkAdURLValidAsyncTask;
	private GetAdBannerURLAsyncTask getAdBannerURLAsyncTask;
	private RelativeLayout logo_layout ;
	private BannerWebView wv ; 
	/**
	 * Redirect confirmation from confirmRedirectDialog; either button sets it back to null.
	 */
	private AlertDialog alertDialog = null;

	/**
	 * Read from R.bool.DEBUG at the start of onCreate; every log call in the class is gated on it.
	 */
	private boolean debug = false;
	/**
	 * Set only by the URL-validity callback. It starts false, so displayAd keeps the banner hidden
	 * until a check reports the URL valid.
	 */
	private boolean urlValid = false;
	/**
	 * Shows or hides the remark text below the list; setViewFlipperAt hides it on the tabs view
	 * and shows it on the list views.
	 */
	public void toggleRemark(boolean isShow){
		TextView remarkTxtView =(TextView)findViewById(R.id.myaccount_remark);
		remarkTxtView.setVisibility(isShow?TextView.VISIBLE:TextView.GONE);
	}
	
	/**
	 * Hides the soft keyboard whenever the tab changes. If nothing has focus, getCurrentFocus()
	 * returns null, the call throws and the catch block swallows it.
	 */
	private OnTabChangeListener onTabChangeListener = new OnTabChangeListener() {
		
		public void onTabChanged(String tabId) {
			try{
				InputMethodManager inputManager = (InputMethodManager) MyAccountActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (inputManager != null) {
					inputManager.hideSoftInputFromWindow(MyAccountActivity.this.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}catch(Exception e){
				if(debug){
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Read before anything else so the debug check later in onCreate already sees the resource
		// value.
		debug = getResources().getBoolean(R.bool.DEBUG);
		
			
		super.onCreate(savedInstanceState);
		// The app name string is formatted with the display name of the default locale's language.
		setTitle(getString(R.string.app_name, Locale.getDefault().getDisplayLanguage()));
		((App) getApplication()).setMyAccountActivity(this);
		((App) getApplication()).setAccountListInFront(true);

		saveAccountHelper = SaveAccountHelper.getInstance(this);

		notiHelper = NotificationHelper.getInstance(this);
		setContentView(R.layout.myaccount);

		logoImageView = (ImageView) findViewById(R.id.mobileLogo);
		loginIDTextView = (TextView) findViewById(R.id.mobileNumTxt);
		
		// Read once here; the rest of the activity uses this cached value until onBackPressed
		// clears it.
		manageAcctMode = ((App) getApplication()).isManageAcct();
		wv = (BannerWebView) findViewById(R.id.ad_banner_wv); 
		// Hides the banner and shows the logo layout before any ad state exists; urlValid is still
		// false at this point.
		displayAd(false);
		// An empty array gives the add-account ListView no rows of its own, so it shows only the
		// header. The header is added before setAdapter, which older platform versions require.
		String mStrings[] = new String[0];
		setAddAcctView();
		((ListView) findViewById(R.id.myaccount_addAcct)).addHeaderView(addAcctView);
		((ListView) findViewById(R.id.myaccount_addAcct))
				.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,mStrings));

		
		// An initial single "summary" tab. createTabhost clears it and all other tabs on the first
		// log-on.
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.addTab(tabHost.newTabSpec("summary")
                .setIndicator(new MyView(Utils.getContext(this),getApplication().getResources().getString(R.string.myaccount_summary)))
		.setContent(new Intent(getApplication(),BillsActivity.class)));

		if(debug){
			System.out.println(" *** MyAccountActivity onCreate *** ");
		}
		viewFlipper = (ViewFlipper) findViewById(R.id.acctViewSwitcher);		
		// Picks flipper child 1 when the shared adapter holds any accounts and child 0 when it is
		// empty.
		setAcctListEnabled(((App) getApplication()).getCustomListAdapter().getCount() > 0);
		// The ad chain: look up the banner URL for the language, check that the URL is valid, then
		// loadAd. Each step starts from the callback of the step before it.
		getAdBannerURLAsyncTask = new GetAdBannerURLAsyncTask(this){

			@Override
			protected void onGetAdBannerURLAsyncTaskHandler(boolean result,
					final String adBannerURL, String errorTitle, String errorMsg) {

				if(result){					
					checkAdURLValidAsyncTask = new CheckAdURLValidAsyncTask(MyAccountActivity.this){

						@Override
						protected void onCheckAdURLValidAsyncTaskHandler(boolean result,boolean valid,
								String errorTitle, String errorMsg) {  
							if(debug){
								Log.d("MyAccountActivity","onCheckAdURLValidAsyncTaskHandler:"+result);
							}								
							// urlValid ends up true only when the check itself succeeded and
							// reported the URL valid; a failed check counts as invalid.
							if(result){																					
								urlValid=valid;
							}else{
								urlValid=false;
							}
							// loadAd is called either way, and it hides the banner itself when
							// urlValid is false.
							loadAd(adBannerURL);								
						}
						
					};	
					checkAdURLValidAsyncTask.execute(new String[]{adBannerURL});	
				}else{ 
					// The lookup failed, so the logo stays in the banner's place.
					displayAd(false);
				}
			}
			
		};
		// No banner is requested in manage mode, so urlValid stays false there.
		if(!manageAcctMode){
			// The language code of the current configuration, for example "en", selects the banner
			// URL.
			String lang=getResources().getConfiguration().locale.getLanguage();	
			getAdBannerURLAsyncTask.execute(new String[]{lang});	
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		listView = (ListView) findViewById(R.id.myaccount_acct_list_view);
		
		// The footer is removed first so that repeated onResume calls, including the ones made
		// directly from log-on callbacks, do not stack copies of it.
		listView.removeFooterView(addAcctView);
		
		if (manageAcctMode) {
			if(debug){
				Log.d("MyAccountActivity", "manageAccMode");
			}
			
			listView.addFooterView(addAcctView);
		
		} else {
			// Outside manage mode the footer is added only if the list has none at this point.
			if (listView.getFooterViewsCount() == 0) {
				if(debug){
				Log.d("MyAccountActivity", "not manageAccMode");}
				listView.addFooterView(addAcctView);
			}
			
		}
		// The display width is passed to the shared adapter for its row layout. The metrics filled
		// here are not read afterwards.
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);

		((App) getApplication()).getCustomListAdapter()
				.setWidth(display.getWidth());
		// The adapter is shared through App, so the list shows the same rows that the add, edit
		// and delete paths refresh.
		listView.setAdapter(((App) getApplication()).getCustomListAdapter());
		if(debug){
			Log.d("MyAccountActivity", "After listView.setAdapter()");}
		// The adapter's selected index follows the list selection, and -1 means nothing is
		// selected.
		listView
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> parentView,
							View childView, int position, long id) {
						((App) getApplication()).getCustomListAdapter()
								.setSelected(position);
					}

					public void onNothingSelected(AdapterView<?> parentView) {
						((App) getApplication()).getCustomListAdapter()
								.setSelected(-1);
					}
				});

		// Manage mode: rows show delete buttons, and a tap stores the row's AccountDTO in App and
		// opens it in the edit dialog with mode "E".
		if (manageAcctMode) {
			((App) getApplication()).getCustomListAdapter().setShowDelBtn(true);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View clickedView,
						int position, long id) {
					((App) getApplication()).setAccountDTO((AccountDTO) ((App) getApplication())
							.getCustomListAdapter().getItem(position));
					// The account name is passed as the account type; getDialog matches it against
					// the postpaid and prepaid type strings to choose labels and the log-on
					// routine.
					showEditDialog(((App) getApplication()).getAccountDTO()
							.getAcctName(), "E",
							((App) getApplication()).getAccountDTO().getNumber(),
							((App) getApplication()).getAccountDTO().getPwd(),
							((App) getApplication()).getAccountDTO().getDomain(),
							((App) getApplication()).getAccountDTO().getSaveInd(),((App) getApplication()).getAccountDTO().getNickname());

				}
			});

		} else {
			((App) getApplication()).getCustomListAdapter().setShowDelBtn(false);
			// Normal mode: a tap stores the AccountDTO in App and logs that account on.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View clickedView,
						int position, long id) {
					((App) getApplication()).setAccountDTO((AccountDTO) ((App) getApplication())
							.getCustomListAdapter().getItem(position));
					// Copied into fields because the password prompt's OK handler reads them
					// later.
					number = ((App) getApplication()).getAccountDTO().getNumber();
					domain = ((App) getApplication()).getAccountDTO().getDomain();
					nickname=((App) getApplication()).getAccountDTO().getNickname();
					if(debug){
						Log.d("MyAccountActivity","AccountDTO.getAcctName:"+ ((App) getApplication()).getAccountDTO().getAcctName());
					}
					// The account name selects postpaid or prepaid log-on; a name matching neither
					// does nothing apart from the copies above.
					if ("PCCW mobile".equalsIgnoreCase(((App) getApplication()).getAccountDTO().getAcctName())) {
						logoImageView.setImageResource(R.drawable.pccw_mobile);
						loginIDTextView.setText(R.string.myaccount_mobile_number);
						// saveInd "N" means no password is stored, so the user is prompted.
						// Otherwise the stored password is used with savePwd false, which maps to
						// mode ' ' and rewrites nothing.
						if ("N"
								.equalsIgnoreCase(((App) getApplication())
										.getAccountDTO().getSaveInd())) {
							// The dialog is created on the activity that App holds, which onCreate
							// sets to this instance.
							enterPwd = new Dialog(((App) getApplication()).getMyAccountActivity());
							enterPwd.requestWindowFeature(Window.FEATURE_NO_TITLE);
							final LinearLayout view = createPwdDialog();
							Button okBtn = (Button) view.findViewById(R.id.pwd_ok);
							Button cancelBtn = (Button) view.findViewById(R.id.pwd_cancel);
							okBtn.setOnClickListener(new Button.OnClickListener() {
								public void onClick(View v) {
									// A checked "save password" box maps to mode 'S', so the
									// password is written to storage only after the log-on
									// succeeds.
									boolean isChecked = ((CheckBox) view.findViewById(R.id.checkbox_savepwd)).isChecked();
									onMobilePostpaidLogon(
											number,
											((EditText) view.findViewById(R.id.pwd_txt)).getText().toString(),nickname, isChecked);
										// Dismissed straight after the log-on starts; the result
										// arrives later in the task callback.
										enterPwd.dismiss();
								}
							});

							cancelBtn.setOnClickListener(new Button.OnClickListener() {
								public void onClick(View v) {
									enterPwd.dismiss();
								}
							});
							enterPwd.setContentView(view);
							enterPwd.show();
						} else {
							String pwd = ((App) getApplication()).getAccountDTO()
									.getPwd();
							// Mode ' ' logs on with the stored password and does not write it
							// back.
							onMobilePostpaidLogon(number, pwd,nickname, false);
						}
					} else if("PCCW mobile prepaid".equalsIgnoreCase(((App) getApplication()).getAccountDTO().getAcctName())){

						if(debug){
							Log.d("MyAccountActivity","***onResume, Mobile Prepaid Logon...");
						}
							
						logoImageView.setImageResource(R.drawable.pccw_mobile);
						loginIDTextView.setText(R.string.myaccount_mobile_number);
						// Same prompt flow as postpaid, but routed to onMobilePrepaidLogon.
						if ("N"
								.equalsIgnoreCase(((App) getApplication())
										.getAccountDTO().getSaveInd())) {
							enterPwd = new Dialog(((App) getApplication()).getMyAccountActivity());
							enterPwd.requestWindowFeature(Window.FEATURE_NO_TITLE);
							final LinearLayout view = createPwdDialog();
							Button okBtn = (Button) view.findViewById(R.id.pwd_ok);
							Button cancelBtn = (Button) view.findViewById(R.id.pwd_cancel);
							okBtn.setOnClickListener(new Button.OnClickListener() {
								public void onClick(View v) {
									boolean isChecked = ((CheckBox) view.findViewById(R.id.checkbox_savepwd)).isChecked();
									onMobilePrepaidLogon(
											number,
											((EditText) view.findViewById(R.id.pwd_txt)).getText().toString(),nickname, isChecked);
										enterPwd.dismiss();
								}
							});

							cancelBtn.setOnClickListener(new Button.OnClickListener() {
								public void onClick(View v) {
									enterPwd.dismiss();
								}
							});
							enterPwd.setContentView(view);
							enterPwd.show();
						}else{
							String pwd = ((App) getApplication()).getAccountDTO().getPwd();
							onMobilePrepaidLogon(number, pwd, nickname,false);
						}							
					}
				}
			});
		}
	}
	/**
	 * Switches only between child 0 and child 1, and only while the tabs view (child 2) is not
	 * shown, so a change in the list never hides a logged-on account. It does nothing while
	 * viewFlipper is still null.
	 */
	public void setAcctListEnabled(boolean value) {
		if (viewFlipper != null )
		{
			if(viewFlipper.getDisplayedChild()!=2){
				setViewFlipperAt(value ? 1 : 0);
			}
		}
	}

	/**
	 * Tab indicator: a centred white label with weight 1.0, on the myselectortab drawable as
	 * background.
	 */
	private class MyView extends LinearLayout {
		private TextView tv;

		public MyView(Context context,String label ) {
			super(Utils.getContext(context));
			this.setGravity(Gravity.CENTER);
			tv = new TextView(Utils.getContext(context));
			tv.setText(label);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.WHITE);
			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			tv.setLayoutParams(layout);
			addView(tv);

			this.setBackgroundDrawable((Utils.getContext(context)).getResources()
					.getDrawable(R.drawable.myselectortab));
		}

	}

	/**
	 * Maps the checkbox to a log-on mode: checked gives mode 'S' with saveInd "Y"; unchecked gives
	 * mode ' ' with an empty saveInd.
	 */
	public void onMobilePostpaidLogon(String number, String pwd,String nickname,boolean savePwd) {
		if(savePwd){
			onMobilePostpaidLogon(number, pwd, 'S', "Y",nickname);
		}else{
			onMobilePostpaidLogon(number, pwd, ' ', "",nickname);
		}
	}

	/**
	 * Modes: 'A' is a newly added account, 'U' an edited one, 'S' a log-on that saves the
	 * password, ' ' a plain log-on. 'A' and 'U' return to the list on success; 'S' and ' ' open
	 * the postpaid tabs.
	 */
	public void onMobilePostpaidLogon(final String number,
			final String pwd, final char mode, final String saveInd,final String nickname) {
		if(debug){
			Log.d("MyAccountActivity","***onMobilePostpaidLogon");
		}

		((App) getApplicationContext()).clearLogonData();

		((TextView) findViewById(R.id.mobileNum)).setText(number);

		logonAsyncTask = new LogonAsyncTask(this){

			@Override
			public void onLogonAsyncTaskHandler(boolean result, String errorTitle,
					String errorMsg) {
				// On success the number becomes the selected MSISDN in App, and the number and
				// password are stored in ClnEnv as the login credentials.
				if (result) {
					((App) getApplication()).setSelectedMsisdn(number);
					ClnEnv.setLoginMsisdn(number);
					ClnEnv.setLoginPassword(pwd);

					// For 'U' and 'S' the password, saveInd and nickname are written through
					// updatePassword, keyed by the account name and number of the AccountDTO that
					// App holds.
					if (mode == 'U' || mode == 'S') 
					{
						((App) getApplication()).getAccountDTO().setPwd(pwd);
						saveAccountHelper.updatePassword(((App) getApplication()).getAccountDTO().getAcctName(), 
								((App) getApplication()).getAccountDTO().getNumber(), pwd, saveInd,nickname);
						((App) getApplication()).getCustomListAdapter().refreshList();
					}
					// Only a newly added account registers its number with
					// NotificationHelper.addToken.
					if (mode=='A'){
						 notiHelper.addToken(number);
					}
					// After an add or edit the list is refreshed, the progress and account dialogs
					// are dismissed, and onResume is called directly to rebuild the footer,
					// adapter and click listeners. Otherwise the postpaid tabs are built, the
					// "usage" tab is selected and the flipper moves to child 2.
					if(mode == 'U'|| mode=='A'){
						((App) getApplication()).getCustomListAdapter().refreshList();
						Utils.dismissProgressDialog();
						accountDialog.dismiss();
						onResume();
						}else {
							createMobileTabhost();
							tabHost.setCurrentTabByTag("usage");
							setViewFlipperAt(2);
							
							// If App holds a usage activity, its subgroup is refreshed so it shows
							// the account just logged on.
							if(MyAccountActivity.this.getApplicationContext()!=null && ((App) MyAccountActivity.this.getApplicationContext()).getUsageActivity() !=null){
								((App) MyAccountActivity.this.getApplicationContext()).getUsageActivity().refreshSubGroup();
							}
						}
					
				} else {					
					Utils.dismissProgressDialog();

					// An empty error message shows no alert at all; the progress dialog is still
					// dismissed.
					if (!"".equals(errorMsg)) {
				
						// A failed add deletes the row that the add dialog inserted just before
						// log-on, so a rejected account is not left saved.
						if (mode == 'A') {
							// invalid login, then delete the added acct
							saveAccountHelper.deleteMobile("PCCW mobile",number);
							((App) getApplication()).getCustomListAdapter()
									.refreshList();
						}
						try {
							// The two "not supported" messages open the redirect confirmation
							// instead of a plain alert. The comparison ignores case and uses the
							// current resources.
							if(errorMsg.equalsIgnoreCase(getApplicationContext().getResources().getString(R.string.MYACCT_MSG_NOT_SUPPORT_1010)) || 
									errorMsg.equalsIgnoreCase(getApplicationContext().getResources().getString(R.string.MYACCT_MSG_NOT_SUPPORT_O2F)) ){
								confirmRedirectDialog(errorMsg);
							}else{
								Utils.errAlert(((App) getApplication()).getMyAccountActivity(),
										errorTitle, errorMsg,getApplicationContext().getString(R.string.ok));
							}
						}catch(WindowManager.BadTokenException e){
							Utils.errAlert(((App) getApplication()).getMainActivity(),
									errorTitle, errorMsg,getApplicationContext().getString(R.string.ok));
						}

					}
				}
			}
			
		};

		// The progress dialog is shown before the task starts; the callbacks dismiss it on the
		// paths above.
		Utils.showProgressDialog(this);
		logonAsyncTask.execute( new String[]{number, pwd});

	}
	
/**
 * Same mapping as the postpaid overload: checked gives mode 'S' with saveInd "Y", unchecked gives
 * mode ' ' with an empty saveInd.
 */
public void onMobilePrepaidLogon(String number, String pwd,String nickname,boolean savePwd) {
		
		if(savePwd){
			onMobilePrepaidLogon(number, pwd, 'S', "Y",nickname);
		}else{
			onMobilePrepaidLogon(number, pwd, ' ', "",nickname);
		}
	}
   
	/**
	 * For prepaid accounts, modes 'U' and 'A' run PrepaidAddAccountAsyncTask and return to the
	 * list, while ' ' and 'S' run PrepaidLogonAsyncTask and open the prepaid tabs.
	 */
	public void onMobilePrepaidLogon(final String number,
			final String pwd, final char mode, final String saveInd,final String nickname 	) {
		if(debug){
			Log.d("MyAccountActivity","***onMobilePrepaidLogon");
		}
		((App) getApplicationContext()).clearLogonData();

		((TextView) findViewById(R.id.mobileNum)).setText(number);
		if (mode == 'U' || mode == 'A') {
			prepaidAddAccountAsyncTask = new PrepaidAddAccountAsyncTask(this){

				@Override
				public void onPrepaidAddAccountAsyncTaskHandler(boolean result,
						String errorTitle, String errorMsg) {
					
					if (result) {
						((App) getApplication()).setSelectedMsisdn(number);
						// Only an edit writes the password here; an add has already inserted the
						// row with its password if the box was checked.
						if (mode == 'U') {							
							((App) getApplication()).getAccountDTO().setPwd(pwd);
							saveAccountHelper.updatePassword(((App) getApplication()).getAccountDTO().getAcctName(), 
									((App) getApplication()).getAccountDTO().getNumber(), pwd, saveInd,nickname);
							((App) getApplication()).getCustomListAdapter().refreshList();
						}
						
						// Both modes that reach this task return to the list: refresh, dismiss
						// both dialogs and rerun onResume.
						if(mode == 'U'|| mode=='A'){
							((App) getApplication()).getCustomListAdapter().refreshList();
							Utils.dismissProgressDialog();
							accountDialog.dismiss();
							onResume();
						}
						if(debug){
							Log.d("MyAccountActivity","***onMobilePrepaidLogon, onPrepaidAddAccountAsyncTaskHandler End");	
						}					
						
					} else {
						Utils.dismissProgressDialog();
						if (!"".equals(errorMsg)) {
							
							// A failed prepaid add deletes the row inserted by the add dialog,
							// matching the postpaid path.
							if (mode == 'A') {
								// invalid login, then delete the added acct
								saveAccountHelper.deleteMobile("PCCW mobile prepaid",number);
								((App) getApplication()).getCustomListAdapter()
										.refreshList();
							}
							try {
					        Utils.errAlert(((App) getApplication()).getMyAccountActivity(),
									errorTitle, errorMsg,getApplicationContext().getString(R.string.ok));
							}catch(WindowManager.BadTokenException e){
								Utils.errAlert(((App) getApplication()).getMainActivity(),
										errorTitle, errorMsg,getApplicationContext().getString(R.string.ok));
							}
							
						}
					}
				}
				
			};
			if(debug){
				Log.d("MyAccountActivity","***onMobilePrepaidLogon, prepaidAddAccountAsyncTask Start");	
			}
			Utils.showProgressDialog(this);
			prepaidAddAccountAsyncTask.execute(new String[]{number, pwd});

		} else {
			prepaidLogonAsyncTask = new PrepaidLogonAsyncTask(this){

				@Override
				public void onPrepaidLogonAsyncTaskHandler(boolean result,
						String errorTitle, String errorMsg) {	
					if (result) {
					
						// Mode 'S' saves the password only after the log-on succeeds; mode ' '
						// saves nothing.
						if (mode == 'S') {
							((App) getApplication()).getAccountDTO().setPwd(pwd);
							saveAccountHelper.updatePassword(((App) getApplication()).getAccountDTO().getAcctName(), 
									((App) getApplication()).getAccountDTO().getNumber(), pwd, saveInd,nickname);
							((App) getApplication()).getCustomListAdapter().refreshList();
						}
						((App) getApplication()).setSelectedMsisdn(number);
						// Builds the prepaid tabs, shows child 2 (which hides the ad and remark),
						// and then selects the summary tab.
						createMobilePrepaidTabhost();
						setViewFlipperAt(2);
						tabHost.setCurrentTabByTag("prepaidsummary");
						if(debug){
							Log.d("MyAccountActivity","***onMobilePrepaidLogon, onPrepaidLogonAsyncTaskHandler End");	
						}
					} else {						
						Utils.dismissProgressDialog();
						if (!"".equals(errorMsg)) {
							try {
							Utils.errAlert(((App) getApplication()).getMyAccountActivity(),
									errorTitle, errorMsg,getApplicationContext().getString(R.string.ok));
							}catch(WindowManager.BadTokenException e){
							Utils.errAlert(((App) getApplication()).getMainActivity(),
									errorTitle, errorMsg,getApplicationContext().getString(R.string.ok));
								
							}
						}
					}
				}
				
			};
			if(debug){
				Log.d("MyAccountActivity","***onMobilePrepaidLogon, prepaidLogonAsyncTask Start");	
			}
			Utils.showProgressDialog(this);
			prepaidLogonAsyncTask.execute(new String[]{number, pwd});
		}

	}
	
	/**
	 * Inflates the password prompt layout with no parent; the caller sets it as the dialog content
	 * and reads its fields and checkbox by id.
	 */
	private LinearLayout createPwdDialog() {
		LayoutInflater inflater = (LayoutInflater) getApplication()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return (LinearLayout) inflater.inflate(R.layout.enterpassword, null,
				false);
	}
	
	/**
	 * The header number is refreshed from App every time the activity becomes visible, except
	 * while logged on, when it keeps the number the log-on wrote.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (!((App) getApplication()).isAcctLogin()) {
			updateData(((App) getApplication()).getMobileNumber());
		}
	}

	private void updateData(String mobileNumber) {
		((TextView) findViewById(R.id.mobileNum)).setText(mobileNumber);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Leaving manage mode resets the App flag and the cached copy, hides the delete buttons and
	 * calls the logout handler. The back press is then passed to the parent activity when this one
	 * is embedded, so the parent handles navigation.
	 */
	@TargetApi(5)
	@Override
	public void onBackPressed() {
		if (manageAcctMode) {
			((App) getApplication()).setManageAcct(false);
			manageAcctMode = ((App) getApplication()).isManageAcct();
			((App) getApplication()).getCustomListAdapter().setShowDelBtn(false);
			((App) getApplication()).logoutHandler();
		}
		if(getParent() != null){
			getParent().onBackPressed();
		}else{
			super.onBackPressed();
		}
	}
	
	/**
	 * Type 0 builds the postpaid tabs.
	 */
	private void createMobileTabhost(){
		if(debug){
			Log.d("createTabhost", "createMobileTabhost");	
		}
		
		createTabhost(0);
	}
	/**
	 * Type 1 builds the prepaid tabs.
	 */
	private void createMobilePrepaidTabhost(){
		if(debug){
			Log.d("createTabhost", "createMobilePrepaidTabhost");	
		}
		createTabhost(1);
	}
	/**
	 * Rebuilds the tab host from scratch for the account just logged on. Existing tabs and their
	 * child activities are removed first, then the three tabs for the type are added, the tab
	 * listener is attached and each tab's height is scaled.
	 */
	private void createTabhost(final Integer type){
		if(tabHost!=null){
			tabHost.setCurrentTab(0);
			tabHost.clearAllTabs();
			// The previous logon's tab activities would otherwise be reused under the same tags.
			getLocalActivityManager().removeAllActivities();
			
		}
		// The host is fetched again so the code below also works when the field was still null.
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
	
		switch(type){
			// For postpaid, "usage" is added first, so it sits at index 0; the callback then also
			// selects it by tag.
			case 0://Mobile
				if(debug){
					Log.d("createTabhost", "case 0 --mobile");	
				}
				summarySpec = tabHost.newTabSpec("summary");
				usageSpec = tabHost.newTabSpec("usage");
				billsSpec = tabHost.newTabSpec("bills");
				summarySpec.setIndicator(new MyView(Utils.getContext(this),getApplication().getResources().getString(R.string.myaccount_summary)))
						.setContent(new Intent(getApplication(), SummaryActivityGroup.class));

				usageSpec.setIndicator(new MyView(Utils.getContext(this),getApplication().getResources().getString(R.string.myaccount_usage)))
						.setContent(new Intent(getApplication(), UsageActivityGroup.class));

				billsSpec.setIndicator(new MyView(Utils.getContext(this),getApplication().getResources().getString(R.string.myaccount_bills)))
						.setContent(new Intent(getApplication(), BillsActivityGroup.class));
				tabHost.addTab(usageSpec);
				tabHost.addTab(summarySpec);
				tabHost.addTab(billsSpec);
				break;				
			// Each prepaid tab intent carries FLAG_ACTIVITY_CLEAR_TOP.
			case 1://Mobile Prepaid
				if(debug){
					Log.d("createTabhost", "case 2 -- Mobile Prepaid");	
				}
				prepaidMOBSummarySpec=tabHost.newTabSpec("prepaidsummary");
				prepaidMOBUsageSpec = tabHost.newTabSpec("prepaidusage");
				prepaidMOBTopupSpec = tabHost.newTabSpec("prepaidtopup");
	
				prepaidMOBSummarySpec.setIndicator(new MyView(Utils.getContext(this),getApplication().getResources().getString(R.string.myaccount_summary)))
						.setContent(new Intent(getApplication(), PrepaidMOBSummaryActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	
				prepaidMOBUsageSpec.setIndicator(new MyView(Utils.getContext(this),getApplication().getResources().getString(R.string.myaccount_usage)))
						.setContent(new Intent(getApplication(), PrepaidMOBUsageActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	
				prepaidMOBTopupSpec.setIndicator(new MyView(Utils.getContext(this),getApplication().getResources().getString(R.string.myaccount_topup)))
			            .setContent(new Intent(getApplication(), PrepaidMOBTopupActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));			
			
				tabHost.addTab(prepaidMOBSummarySpec);
				tabHost.addTab(prepaidMOBUsageSpec);
				tabHost.addTab(prepaidMOBTopupSpec);
				break;
			}
		
		// The listener is attached to the rebuilt host so that switching tabs still hides the
		// keyboard.
		tabHost.setOnTabChangedListener(onTabChangeListener);					

		// Each tab view gets a height of 35 times the scale factor, truncated to an int; for
		// example, a factor of 1.5 gives 52.5 and a height of 52.
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			if(debug){
				Log.d("addTab", "set height="+Utils.getScaleFactor(this)*35);
			}
			tabHost.getTabWidget().getChildTabViewAt(i).getLayoutParams().height = (int) (35*Utils.getScaleFactor(this));
		}
	}

	/**
	 * Opens the postpaid add dialog directly; the add-account row's click handler calls it too.
	 */
	public void addAccount(View v) {
		showAddDialog();
	}

	/**
	 * Offers the account types as a list; choosing item 0, the only item, toasts the label and
	 * opens the postpaid add dialog.
	 */
	private void showSelectDomainDialog(View v) {
		final CharSequence[] items = { getString(R.string.domain_sel_mobile) };

		AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
		builder.setTitle(R.string.myaccount_select_domain);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				Toast.makeText(getApplicationContext(), items[item],
						Toast.LENGTH_SHORT).show();
				if (item == 0) {
					showAddDialog();
				} else if (item == 1) {
					showAddPrepaidDialog();
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	
	}


	/**
	 * Stored in accountDialog so that the log-on callbacks can dismiss it when the add succeeds.
	 */
	private void showAddDialog(){				
			accountDialog = getAddDialog("PCCW mobile");
			accountDialog.show();	
	}
	/**
	 * Same as showAddDialog, for the prepaid account type.
	 */
	private void showAddPrepaidDialog(){				
		accountDialog = getAddDialog("PCCW mobile prepaid");
		accountDialog.show();	
	}
	
	/**
	 * Add mode "A", with no prefilled number, password or nickname and the save box unchecked.
	 */
	private Dialog getAddDialog(final String accountType) {
		return getDialog(accountType, "A", null, null, null, false, null);
	}


	/**
	 * Builds the add or edit dialog. mode "A" or "E" decides the title, the prefilled fields and
	 * the validation; accountType decides the label, the HTML note and which log-on routine OK
	 * calls. The dialog is returned unshown.
	 */
	private Dialog getDialog(final String accountType, final String mode, String loginId,
			String pwd, final String domain, boolean savePwd,String nickname) {
		if(debug){
			Log.d("MyAccountActivity", "getDialog("+accountType+","+mode+","+loginId+",****,"+domain+","+savePwd+")");	
		}
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.accountdialog);

		final TextView account_dialog_title = (TextView) dialog
				.findViewById(R.id.account_dialog_title);

		final TextView account_dialog_login_account_label = (TextView) dialog
				.findViewById(R.id.account_dialog_login_account_label);
		
		final EditText account_dialog_nickname = (EditText) dialog
				.findViewById(R.id.account_dialog_nickname);

		final EditText account_dialog_login_account = (EditText) dialog
				.findViewById(R.id.account_dialog_login_account);

		final EditText account_dialog_password = (EditText) dialog
				.findViewById(R.id.account_dialog_password);	

		final CheckBox account_dialog_save_password = (CheckBox) dialog
				.findViewById(R.id.account_dialog_save_password_chkbox);

		final WebView account_dialog_message_text = (WebView) dialog
				.findViewById(R.id.account_dialog_message_text);

		final ImageView account_dialog_close_btn = (ImageView) dialog
				.findViewById(R.id.account_dialog_close_btn);

		final Button account_dialog_ok_btn = (Button) dialog
				.findViewById(R.id.account_dialog_ok_btn);
		
		account_dialog_close_btn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		account_dialog_message_text.getSettings().setSupportZoom(false);
		
		// Masks the password characters; later setInputType calls switch both fields to a phone
		// keypad.
		account_dialog_password.setTransformationMethod(new PasswordTransformationMethod());	
	
		// Add mode: OK validates the input, inserts the account and logs on in mode 'A'.
		if ("A".equals(mode)) {

			account_dialog_title.setText(R.string.setting_add_acct_title);

			if ("PCCW mobile".equalsIgnoreCase(accountType)) {
				
				account_dialog_login_account_label
						.setText(R.string.setting_mobile_number);
				account_dialog_login_account
						.setInputType(InputType.TYPE_CLASS_PHONE);
				account_dialog_password
						.setInputType(InputType.TYPE_CLASS_PHONE);
				// The HTML note comes from a string resource and is loaded with no base URL and
				// about:blank as the history URL.
				account_dialog_message_text.loadDataWithBaseURL(null, getApplication().getResources().getString(R.string.setting_msg), "text/html", "utf-8", "about:blank"); 

				account_dialog_ok_btn.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						
				
						// Checks run in this order and stop at the first failure, with an alert:
						// empty number, empty password, length not 8, already saved for this type,
						// not numeric. For example, "1234567" fails on length, while "1234567a"
						// passes the length and duplicate checks and then fails parseInt.
						if (account_dialog_login_account.getText()
								.toString().equalsIgnoreCase("")) {
							Utils.alert(
									MyAccountActivity.this,
									getApplication()
											.getString(
													R.string.myaccount_add_account),
									getApplication()
											.getString(
													R.string.myaccount_add_missing_mobile_no),
									getApplication().getString(
											R.string.ok));
						}else if (account_dialog_password.getText()
								.toString().equalsIgnoreCase("")) {
							Utils.alert(
									MyAccountActivity.this,
									getApplication()
											.getString(
													R.string.myaccount_add_account),
									getApplication()
											.getString(
													R.string.myaccount_add_missing_pwd),
									getApplication().getString(
											R.string.ok));
						} else if (account_dialog_login_account.getText()
								.toString().length()!=8) {
							Utils.alert(MyAccountActivity.this,
									getApplication().getString(R.string.myaccount_add_account),
									getApplication().getString(R.string.myaccount_add_invalid_mobile_no),
									getApplication().getString(R.string.ok));
						}else if (SaveAccountHelper.getInstance(getApplication()).selectByAcctAndNumber("PCCW mobile",
										account_dialog_login_account.getText()
												.toString()).toArray().length > 0) {
							Utils.alert(MyAccountActivity.this,
									getApplication().getString(R.string.myaccount_add_account),
									getApplication().getString(R.string.myaccount_add_already_exists),
									getApplication().getString(R.string.ok));
						}else {
							try {
								// Parsing serves only as a numeric check, and any 8-digit number
								// fits in an int. On failure the alert text is a literal rather
								// than a resource.
								Integer.parseInt(account_dialog_login_account.getText().toString());
					       } catch (Exception e) {
						       Utils.alert(v.getContext(),
								      getApplication().getString(R.string.myaccount_add_account),
								      "Invalid Mobile number",
								      getApplication().getString(R.string.ok));
						       return;
					      }
						
							// The row is inserted before log-on. The password is stored only when
							// the box is checked (saveInd "Y", otherwise null with "N"), and a
							// failed mode 'A' log-on deletes the row again.
							saveAccountHelper.insert("PCCW mobile",
											account_dialog_login_account
													.getText()
													.toString(),		                          
		                                      			null,
													account_dialog_save_password
															.isChecked() ? account_dialog_password
															.getText()
															.toString()
															: null,null,
													account_dialog_save_password
													        .isChecked() ?"Y" : "N",
													account_dialog_nickname
													        .getText()
													        .toString());									
							// Logs on as a newly added account; on success it returns to the list
							// rather than opening tabs.
							onMobilePostpaidLogon(
									account_dialog_login_account
											.getText().toString(),
									account_dialog_password.getText()
											.toString(), 'A',
											account_dialog_save_password.isChecked() ?"Y" : "N",
											account_dialog_nickname.getText().toString());

						}
					}
				});
			}
			else if ("PCCW mobile prepaid".equalsIgnoreCase(accountType)) {
				account_dialog_login_account_label
				        .setText(R.string.setting_mobile_number);
				account_dialog_login_account.setInputType(InputType.TYPE_CLASS_PHONE);
				account_dialog_password.setInputType(InputType.TYPE_CLASS_PHONE);
				// Prepaid uses its own password note; the validation order below matches the
				// postpaid branch.
				account_dialog_message_text.loadDataWithBaseURL(null, getApplication().getResources().getString(R.string.prepaid_password_note), "text/html", "utf-8", "about:blank");
				
				account_dialog_ok_btn.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						
						if (account_dialog_login_account.getText()
								.toString().equalsIgnoreCase("")) {
							Utils.alert(MyAccountActivity.this,
									getApplication().getString(R.string.myaccount_add_account),
									getApplication().getString(R.string.myaccount_add_missing_mobile_no),
									getApplication().getString(R.string.ok));
						}else if (account_dialog_password.getText()
								.toString().equalsIgnoreCase("")) {
							Utils.alert(MyAccountActivity.this,
									getApplication().getString(R.string.myaccount_add_account),
									getApplication().getString(R.string.myaccount_add_missing_pwd),
									getApplication().getString(R.string.ok));
						} else if (account_dialog_login_account.getText()
								.toString().length()!=8) {
							Utils.alert(MyAccountActivity.this,
									getApplication().getString(R.string.myaccount_add_account),
									getApplication().getString(R.string.myaccount_add_invalid_mobile_no),
									getApplication().getString(R.string.ok));
						}else if (SaveAccountHelper.getInstance(getApplication()).selectByAcctAndNumber(
								                "PCCW mobile prepaid",
												account_dialog_login_account.getText()
												.toString()).toArray().length > 0) {
							Utils.alert(MyAccountActivity.this,
									getApplication().getString(R.string.myaccount_add_account),
									getApplication().getString(R.string.myaccount_add_already_exists),
									getApplication().getString(R.string.ok));
						} else {
							try {
								Integer.parseInt(account_dialog_login_account.getText().toString());
					       } catch (Exception e) {
						       Utils.alert(v.getContext(),
								      getApplication().getString(R.string.myaccount_add_account),
								      "Invalid Mobile number",
								      getApplication().getString(R.string.ok));
						       return;
					      }
							
							// Inserted under the prepaid type so that the duplicate check and the
							// failure delete match this type string.
							saveAccountHelper.insert("PCCW mobile prepaid",
									        account_dialog_login_account
                                                   .getText()
                                                   .toString(),		                                
                                                    null,
	                                                account_dialog_save_password
														.isChecked() ? account_dialog_password
														.getText()
														.toString()
														: null,null,
														account_dialog_save_password
													        .isChecked() ?"Y" : "N",
														account_dialog_nickname
														       .getText()
														       .toString());									
												
							// Mode 'A' routes to PrepaidAddAccountAsyncTask, which verifies the
							// account and returns to the list.
							onMobilePrepaidLogon(
										account_dialog_login_account
												.getText().toString(),
										account_dialog_password.getText()
												.toString(), 'A', 
												account_dialog_save_password.isChecked() ?"Y" : "N",
								        account_dialog_nickname.getText().toString());  

						}
					}
				});
			}

		} else if ("E".equals(mode)) {

			// Edit mode prefills the number and nickname. The password is filled in only if it was
			// saved, and the number field is disabled, so an edit keeps the same number and skips
			// the duplicate check.
			account_dialog_title.setText(R.string.setting_edit_acct_title);
			account_dialog_login_account.setText(loginId);
			if (savePwd)
				account_dialog_password.setText(pwd);
			account_dialog_save_password.setChecked(savePwd);
			account_dialog_login_account.setEnabled(false);
			account_dialog_nickname.setText(nickname);

			if ("PCCW mobile".equalsIgnoreCase(accountType)) {

				account_dialog_login_account_label
						.setText(R.string.setting_mobile_number);

				account_dialog_password.setInputType(InputType.TYPE_CLASS_PHONE);
				account_dialog_message_text.loadDataWithBaseURL(null,getApplication().getResources().getString(R.string.setting_msg), "text/html", "utf-8", "about:blank"); 
				
					account_dialog_ok_btn.setOnClickListener(new View.OnClickListener() {
                         public void onClick(View v) {						
							// Same checks as add, minus the duplicate lookup; an empty password
							// still blocks OK, so an account without a saved password must have
							// one typed.
							if (account_dialog_login_account.getText() .toString().equalsIgnoreCase("")) {
								Utils.alert(MyAccountActivity.this,
										getApplication().getString(R.string.myaccount_add_account),
										getApplication().getString(R.string.myaccount_add_missing_mobile_no),
										getApplication().getString(R.string.ok));
							} else if (account_dialog_password.getText().toString().equalsIgnoreCase("")) {
								//prompt pwd
								Utils.alert(MyAccountActivity.this,
										getApplication().getString(R.string.myaccount_add_account),
										getApplication().getString(R.string.myaccount_add_missing_pwd),
										getApplication().getString(R.string.ok));
							}else if (account_dialog_login_account.getText() .toString().length()!=8) {
								Utils.alert(MyAccountActivity.this,
										getApplication().getString(R.string.myaccount_add_account),
										getApplication().getString(R.string.myaccount_add_invalid_mobile_no),
										getApplication().getString(R.string.ok));
							} else {
								try {
								Integer.parseInt(account_dialog_login_account.getText().toString());
						       } catch (Exception e) {
							       Utils.alert(v.getContext(),
									      getApplication().getString(R.string.myaccount_add_account),
									      "Invalid Mobile number",
									      getApplication().getString(R.string.ok));
							       return;
							      }
														
							// Mode 'U' writes the new password, saveInd and nickname through
							// updatePassword once the log-on succeeds, then returns to the list.
							onMobilePostpaidLogon(
									account_dialog_login_account.getText().toString(),
									account_dialog_password.getText().toString(), 'U', 
											account_dialog_save_password
													.isChecked() ? "Y" : "N",
													account_dialog_nickname
													       .getText()
													       .toString());
							}
						}
					});
			} else if ("PCCW mobile prepaid".equalsIgnoreCase(accountType)) {
							
							account_dialog_login_account_label
							        .setText(R.string.setting_mobile_number);
							account_dialog_password.setInputType(InputType.TYPE_CLASS_PHONE);
							account_dialog_message_text.loadDataWithBaseURL(null, getApplication().getResources().getString(R.string.prepaid_password_note), "text/html", "utf-8", "about:blank"); 
							
								account_dialog_ok_btn.setOnClickListener(new View.OnClickListener() {
		                         public void onClick(View v) {						
									if (account_dialog_login_account.getText() .toString().equalsIgnoreCase("")) {
										Utils.alert(MyAccountActivity.this,
												getApplication().getString(R.string.myaccount_add_account),
												getApplication().getString(R.string.myaccount_add_missing_mobile_no),
												getApplication().getString(R.string.ok));
									} else if (account_dialog_password.getText().toString().equalsIgnoreCase("")) {
										//prompt pwd
										Utils.alert(MyAccountActivity.this,
												getApplication().getString(R.string.myaccount_add_account),
												getApplication().getString(R.string.myaccount_add_missing_pwd),
												getApplication().getString(R.string.ok));
									}else if (account_dialog_login_account.getText() .toString().length()!=8) {
										Utils.alert(MyAccountActivity.this,
												getApplication().getString(R.string.myaccount_add_account),
												getApplication().getString(R.string.myaccount_add_invalid_mobile_no),
												getApplication().getString(R.string.ok));
									} else {
										try {
										Integer.parseInt(account_dialog_login_account.getText().toString());
								       } catch (Exception e) {
									       Utils.alert(MyAccountActivity.this,
											      getApplication().getString(R.string.myaccount_add_account),
											      "Invalid Mobile number",
											      getApplication().getString(R.string.ok));
									       return;
									      }
																
									// The prepaid edit runs PrepaidAddAccountAsyncTask in mode 'U'
									// and saves the password on success.
									onMobilePrepaidLogon(
											account_dialog_login_account.getText().toString(),
											account_dialog_password.getText().toString(), 'U', 
													account_dialog_save_password
															.isChecked() ? "Y" : "N",
															account_dialog_nickname
															       .getText()
															       .toString());									
								}
							}
							});
					}
		}
		return dialog;
	}

	/**
	 * saveInd "Y" turns into savePwd true, which both prefills the stored password and checks the
	 * box.
	 */
	private void showEditDialog(String accountType, String mode, String loginId,
			String pwd, String domain, String saveInd,String nickname) {
		accountDialog = getDialog(accountType, mode, loginId, pwd, domain, "Y"
				.equals(saveInd),nickname);
		accountDialog.show();
	}

	/**
	 * When the user leaves the app, for example with Home, manage mode is cleared in App and the
	 * activity finishes, so the next visit starts fresh.
	 */
	@Override
	public void onUserLeaveHint() {
		if(debug){
			Log.d("MyAccountActivity","onUserLeaveHint...");	
		}
		
		super.onUserLeaveHint();
		((App) getApplication()).setManageAcct(false);
		super.finish();
	}

	/**
	 * Child 2 (the tabs) hides the ad and the remark. Children 0 and 1 clear App's student-plan
	 * flag, ask for the banner (shown only if urlValid) and show the remark. The index is mirrored
	 * into App.
	 */
	public void setViewFlipperAt(int whichChild) {
		
		if(viewFlipper != null){
			if(whichChild == 2){
				displayAd(false);
				toggleRemark(false);
			}else{
				((App) getApplication()).setStudentPlan(false);
				displayAd(true);
				toggleRemark(true);
			}
			viewFlipper.setDisplayedChild(whichChild);
			((App) getApplication()).setViewFlipperIndex(whichChild);
		}
	}
	
	public int getViewFlipperIndex() {
		// Returns -1 until the flipper is looked up in onCreate.
		return viewFlipper == null ? -1 : viewFlipper.getDisplayedChild(); 
	}
	
	/**
	 * Switches the bottom area between the ad banner and the logo layout. The banner is shown only
	 * when both show and urlValid are true; in every other case the logo is anchored to the parent
	 * bottom and the banner is hidden.
	 */
	private void displayAd(boolean show){
		if(debug){
			Log.d("MyAccountActivity", "displayAd("+show+")");
		}		
		// Looked up on every call, because onCreate calls this before any field for it is set.
		logo_layout = (RelativeLayout) findViewById(R.id.myaccount_pccwlogo);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) logo_layout.getLayoutParams();

		TextView remarkTxtView =(TextView)findViewById(R.id.myaccount_remark);

		RelativeLayout.LayoutParams remarkParams = (RelativeLayout.LayoutParams) remarkTxtView.getLayoutParams();	  
		if(show && urlValid){		
		    params.addRule(RelativeLayout.ABOVE,R.id.ad_banner_wv);
			remarkTxtView.setLayoutParams(remarkParams);
			// A rule value of 0 removes the bottom alignment, so the logo layout can sit above the
			// banner instead.
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			params.addRule(RelativeLayout.ABOVE,R.id.ad_banner_wv);
			logo_layout.setLayoutParams(params);	
			logo_layout.setVisibility(View.GONE);
			wv.setVisibility(View.VISIBLE);
			
			
		}else{
			params.addRule(RelativeLayout.ABOVE,R.id.myaccount_pccwlogo);
			remarkTxtView.setLayoutParams(remarkParams);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			logo_layout.setLayoutParams(params);	
		    logo_layout.setVisibility(View.VISIBLE);
			wv.setVisibility(View.GONE);
			
		}
	}
	/**
	 * Runs only when the URL was reported valid. It configures the banner WebView without cache or
	 * zoom and with JavaScript on, sizes it for the screen, loads the URL and then decides whether
	 * the banner is shown.
	 */
	private void loadAd(String url){
		String http_link=url;
		if(debug){
			Log.d("MyAccountActivity","adURL:"+http_link);
		}
		if (urlValid){			
			WebSettings setting = this.wv.getSettings();
			setting.setSupportZoom(false); //disable zoom, even on double tap
		    setting.setBuiltInZoomControls(false);
		    setting.setAppCacheEnabled(false);
		    setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
			setting.setJavaScriptEnabled(true);
		    setting.setLoadsImagesAutomatically(true);  
		    Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
		    display.getMetrics(dm); 
		    if(debug){
		    Log.d("MyAccountActivity","density:"+dm.density+", densityDpi"+dm.densityDpi);
		    }
		
		    // The width is capped at 480 before dividing by 3. For example, a 720 px width gives
		    // 480 / 3 = 160, and a 320 px width gives 106 by integer division.
		    int scale = (display.getWidth() > 480? 480 : display.getWidth())/3;
			if(debug){
				Log.d("MyAccountActivity","Screen Size:"+display.getWidth());
			}
			
			if(!getResources().getBoolean(R.bool.isTablet)){
				if(debug){
					Log.d("MyAccountActivity", "is not tablet");
				}
			// On API 15 and below, phones use a wide viewport in overview mode and keep the capped
			// scale. Newer phones use the uncapped width / 3 and a scale of width / 360; for
			// example, 1080 px gives an initial scale of 360 and a scale of 3.0.
			if(Build.VERSION.SDK_INT<=15){
			
			setting.setUseWideViewPort(true);
			setting.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);	
			
			setting.setLoadWithOverviewMode(true);
			setting.setSupportZoom(false); 
			}else{		
				scale = display.getWidth() /3;  
				
				double scaleHeight = display.getWidth()/360.0f;
				if(debug){
					Log.d("Ad","setScale:"+scaleHeight);
				}
				wv.setScale(scaleHeight);
				wv.setInitialScale(scale);
			}	
			}else{
				// On tablets the banner width is fixed at 480 and the capped scale is kept.
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.wv.getLayoutParams();
				layoutParams.width=480;
				this.wv.setLayoutParams(layoutParams);

				if(debug){
					Log.d("MyAccountActivity", "is tablet");
				}


			}
			
			// The initial scale is applied on every path, which on newer phones repeats the value
			// set above.
			wv.setInitialScale(scale);
			wv.setHorizontalScrollBarEnabled(false);															
			wv.setVerticalScrollBarEnabled(false);
			 
			// Any link tapped in the banner opens through an ACTION_VIEW intent, and returning
			// true stops the WebView from loading it itself.
			wv.setWebViewClient(new WebViewClient() {
				
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {		
					Intent i = new Intent(Intent.ACTION_VIEW);					
					i.setData(Uri.parse(url));
					startActivity(i);
					return true;
				}
		});        	
		    wv.loadUrl(http_link);
			// The banner is shown only with a network connection, while the list (not the tabs) is
			// showing, and outside manage mode; otherwise the logo is shown.
			if(NetworkOperator.isNetworkAvailable(this)){
				if(getViewFlipperIndex()!=2){
					if(!manageAcctMode){
						displayAd(true);
					}else{
						displayAd(false);
					}
				}else{
					displayAd(false);
				}
							
			}else{
				displayAd(false);
			}					
		}
		else{
			displayAd(false);
		}	
		if(debug){
			Log.d("Ad","SCALE="+wv.getScale()); 
		}
			
	}	
	
	/**
	 * Inflated without a parent so the same view can be both the header and the footer set up in
	 * onCreate and onResume.
	 */
	private void setAddAcctView(){
		addAcctView = getLayoutInflater().inflate(R.layout.addaccount, null);
		addAcctView.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				addAccount(v);
				
			}
		});
	}

	/**
	 * Confirmation dialog shown before redirecting to the 1010 or O2F app.
	 * @param message the error message to show
	 */
	protected final void confirmRedirectDialog(final String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.MYACCT_BTN_OPEN, new  android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, final int which) {
				dialog.dismiss();
				// The message is compared again with the same two resource strings to pick the
				// package. A message matching neither opens nothing, but the activity still
				// finishes.
				if(message.equalsIgnoreCase(getApplicationContext().getResources().getString(R.string.MYACCT_MSG_NOT_SUPPORT_1010))){
					redirectApp("com.IOIO.cs");
				}else if(message.equalsIgnoreCase(getApplicationContext().getResources().getString(R.string.MYACCT_MSG_NOT_SUPPORT_O2F))){
					redirectApp("com.one2free.cs");
				}
				finish();
				alertDialog = null;
			}
		});
		builder.setNegativeButton(R.string.MYACCT_BTN_LATER, new  android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				dialog.dismiss();
				alertDialog = null;
			}
		});
		alertDialog = builder.create();
		alertDialog.show();
	}
	
	/**
	 * Redirect to another app, or to its market page if it is not installed
	 * @param packageName package of the app to open
	 */
	private void redirectApp(String packageName) {
		Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			// NEW_TASK starts the other app in its own task, apart from this one.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else {
			final Intent marketIntent = new Intent(Intent.ACTION_VIEW);
			marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// A market: URI carrying the package name opens that app's store page when the launch
			// intent is null.
			marketIntent.setData(Uri.parse("market://details?id=" + packageName));
			startActivity(marketIntent);
		}
	}
 
}
