/*
 * Shows the usage page for the logged-in subscriber, and builds most of its content from results
 * held in the App application object. onResume calls refreshSubGroup. That call, and
 * refreshIndividualAccount where needed, classifies the account and then calls refreshData, which
 * inflates the layout and fills three independent sections: mobile data, other usage and next bill
 * date. Each section follows one pattern: if the App flag for that section is set, the cached DTO
 * is drawn; otherwise a loading view is shown and an async task runs, whose callback stores the
 * DTO, sets the flag and calls the same refresh method again. Drawing mobile data also updates the
 * widget table and the ongoing notification. getAccessToken opens a top-up page in a WebView
 * dialog that carries the HTTP client's session cookies.
 */
package com.obmemex.mobile;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmemex.mobile.account.SaveAccountHelper;
import com.obmemex.mobile.asynctask.GetAccessTokenAsyncTask;
import com.obmemex.mobile.asynctask.GetDataUsageWSAsyncTask;
import com.obmemex.mobile.asynctask.GetG3CheckIndividualAccountWSAsyncTask;
import com.obmemex.mobile.asynctask.GetNextBillDateAsyncTask;
import com.obmemex.mobile.asynctask.GetOtherUsageAsyncTask;
import com.obmemex.mobile.asynctask.GetSubGroupCodeWSAsyncTask;
import com.obmemex.mobile.asynctask.GetUnbilledDailyRoamWifiAsyncTask;
import com.obmemex.mobile.data.billdetail.G3CheckIndividualAccountWS;
import com.obmemex.mobile.data.nextbilldate.G3AcctBomNextBillDateDTO;
import com.obmemex.mobile.data.usage.AccessTokenWS;
import com.obmemex.mobile.data.usage.DataUsageWS;
import com.obmemex.mobile.data.usage.DisplayServiceItem;
import com.obmemex.mobile.data.usage.G3GetSubGroupCodeWS;
import com.obmemex.mobile.data.usage.G3OtherUsageDTO;
import com.obmemex.mobile.global.App;
import com.obmemex.mobile.notification.NotificationHelper;
import com.obmemex.mobile.service.ClientFactory;
import com.obmemex.mobile.util.Utils;
import com.obmemex.mobile.widget.RichProgressBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.client.HttpClient;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * usage class
 */
public class UsageActivity extends Activity implements IBillInterface{
	/**
	 * Read from a resource in onCreate; it only gates the Log.d calls.
	 */
	private boolean debug = false;
	
	// asynctask variable
	private GetOtherUsageAsyncTask getOtherUsageAsyncTask = null;
	/**
	 * Each task field keeps the task most recently started by its get method; a new call replaces
	 * the reference and leaves any earlier task running.
	 */
	private GetNextBillDateAsyncTask getNextBillDateAsyncTask = null;
	private GetSubGroupCodeWSAsyncTask getG3GetSubGroupCodeWSAsyncTask = null;
	private GetUnbilledDailyRoamWifiAsyncTask getUnbilledDailyRoamWifiAsyncTask = null;
	private GetG3CheckIndividualAccountWSAsyncTask getG3CheckIndividualAccountWSAsyncTask = null;
	private GetDataUsageWSAsyncTask getDataUsageWSAsyncTask = null;
	private GetAccessTokenAsyncTask getAccessTokenAsyncTask = null;
	
	private UsageActivity me;
	private MobileDataValiadtion mobileDataValiadtion;
	/**
	 * Reset to false by refreshData and set true by the first data-usage failure that carries a
	 * message, so that callback shows at most one alert per refresh.
	 */
	private boolean error_flag;
	/**
	 * Language code captured once in onCreate. A value of "zh" selects the Chinese fields, any
	 * other value selects English, and the code is also placed in the top-up page address.
	 */
	String locale;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Read first so that the onCreate log line below already honours it.
		debug = getResources().getBoolean(R.bool.DEBUG);
		me = this;
		if(debug){Log.d("UsageActivity", "onCreate~~");}
		// After the base call, this instance is registered with App; the async callbacks and
		// getDataUsage find this activity's views again through getUsageActivity.
		super.onCreate(savedInstanceState);
		((App) this.getApplication()).setUsageActivity(this);
		
		// Only the language part of the configuration locale is kept, for example "zh" or "en",
		// without a region.
		locale = getResources().getConfiguration().locale.getLanguage();
	}
	
	@Override
	public void onResume(){
		// The account-list flag is cleared on every resume, and onRestart sets it back to true
		// before it leaves for MainActivity.
		super.onResume();
		if(debug){Log.d("UsageActivity", "onResume~~");};
		
		((App) this.getApplication()).setAccountListInFront(false);

		// refresh only when an account is logged in
		if(((App) this.getApplication()).isAcctLogin()){
			// Starts the classification chain; every refresh method reached from here either draws
			// cached data or launches its own fetch, so a resume with all flags set makes no
			// network call.
			refreshSubGroup();
		}
	}
	
	/**
	 * The back key on this page logs the user out through App rather than closing the activity.
	 */
	@Override
    public void onBackKeyHandler() {
        ((App) this.getApplication()).logoutHandler();
    }
	
	/* Intercepts events from the searchbar */
	@Override
    public boolean onSearchRequested() {
        // When this activity is hosted inside a tab container, the parent handles the search key
        // so one handler serves all tabs; standalone it falls back to the default.
        Activity parentActivity = this.getParent();
        if(parentActivity instanceof TabActivity) {
            return parentActivity.onSearchRequested();
        }

        return super.onSearchRequested();
    }
	
	
	/**
	 * refresh all data pull from main page and call ws to get the message
	 */
	public void refreshData(){
		// Must run before the section refresh methods draw anything, because they look up views in
		// the layout it sets.
		if(debug){Log.d("UsageActivity", "refreshData~~");}
		
		// Closes the progress dialog that refreshSubGroup opened while the classification calls
		// ran.
		Utils.dismissProgressDialog();
		// Inflating the layout again discards the rows that updateDataUsage added on an earlier
		// pass, so repeated refreshes do not stack duplicate rows.
		setContentView(R.layout.usage);
		
		// A new refresh may show one new data-usage error alert.
		error_flag = false;
		
		// The three sections are independent; each one either draws from its cache or starts its
		// own task, and the tasks can finish in any order.
		refreshOtherUsage();
		refreshDataUsage();
		refreshNextBillDate();
	}
	
	/**
	 * The first call with no cached data fetches. The success callback sets the flag and calls
	 * this method again, and that second pass draws the rows.
	 */
	public void refreshDataUsage(){
		if(((App) this.getApplication()).isUsageDataAvailable()){
			updateDataUsage();
		}else{
			getDataUsage();
		}
	}
	
	private void getDataUsage(){
		// Runs on completion of the data usage web service call; the handler decides between
		// drawing, ignoring and alerting.
		getDataUsageWSAsyncTask = new GetDataUsageWSAsyncTask(this) {
			
			@Override
			protected void onGetDataUsageAsyncTaskHandler(boolean command_flag, DataUsageWS dataUsageWS, String errMsgTitle, String errMsg) {
				
				// A call that completed but returned a nonzero code falls through this branch with
				// no change on screen and no alert.
				if(command_flag){
					// Only a return code of 0 counts as success; the available flag is set before
					// the call back into refreshDataUsage so that call takes its drawing branch.
					if(dataUsageWS.getReturnCode() == 0){
						((App) UsageActivity.this.getApplication()).setUsageDataAvailable(true);
						// processUsageList is given the response before the re-render, so whatever
						// it records is in place when updateDataUsage reads the App service lists.
						Utils.processUsageList(UsageActivity.this, dataUsageWS);
						((App) UsageActivity.this.getApplication()).getUsageActivity().findViewById(R.id.usage_mobile_data_loading).setVisibility(View.GONE);
						refreshDataUsage();
					}
				}else{
					((App) UsageActivity.this.getApplication()).getUsageActivity().findViewById(R.id.usage_mobile_data_loading).setVisibility(View.GONE);
					// The alert appears only for a non-empty message and only once per
					// refreshData; it is attached to MyAccountActivity's window, not to this
					// activity.
					if(!"".equals(errMsg) && error_flag == false) {
						error_flag = true;
						Utils.dismissProgressDialog();
						Utils.errAlert(((App) UsageActivity.this.getApplication()).getMyAccountActivity(), 
								errMsgTitle, errMsg, UsageActivity.this.getApplication().getString(R.string.ok));
					}
			    }
			}
		};
		// Task results arrive later through the handler above; this method returns at once.
		getDataUsageWSAsyncTask.execute();
	}
	
	/**
	 * Inserts data rows into usage_main_layout: local rows right after the local loading view,
	 * roaming rows right after the roaming header. Each region may get one "other usage" button
	 * that leads to that region's second page.
	 */
	private void updateDataUsage(){
		//update widget data
		updateWidgetData();
		
		LinearLayout main;
		DisplayServiceItem firstItem;
		boolean insertedVAS;
		/**************** local ***********************/
		if(((App) this.getApplication()).getMainPageLocalServiceList()!=null){
			
			// The loading view is hidden but stays in the layout, because its position is the
			// anchor for the inserted rows.
			findViewById(R.id.usage_mobile_data_loading).setVisibility(View.GONE);
			
			main = (LinearLayout)findViewById(R.id.usage_main_layout);
			
			// The insert position starts one past the loading view and grows with each addView,
			// which keeps rows in list order. If the loading view is child 3, the first row goes
			// to 4, its divider to 5, and the next row to 6.
			int index = main.indexOfChild(main.findViewById(R.id.usage_mobile_data_loading));
			index += 1;
			// A missing or null first element is replaced by a placeholder with region LOCAL, so the
			// More button built from firstItem still has a region.
			firstItem = ((App) this.getApplication()).getMainPageLocalServiceList().size() > 0
					? ((App) this.getApplication()).getMainPageLocalServiceList().get(0) : null;
			// A missing first item is replaced by a placeholder whose region is LOCAL, so the
			// button built from firstItem still has a region.
			if(firstItem == null){
				firstItem = new DisplayServiceItem();
				firstItem.setRegion("LOCAL");
			}
			// Limits the button to one per region.
			insertedVAS = false;
			for(final DisplayServiceItem item : ((App) this.getApplication()).getMainPageLocalServiceList()){
				RelativeLayout v;
				final View space;
				
				//create space
				space = this.createSpace();
				
				// The button goes just before the first item whose plan type is neither BASIC nor
				// VAS, and only when that item's region has second-page entries. Given BASIC, VAS,
				// ADDON, the order is BASIC row, divider, VAS row, divider, button, ADDON row,
				// divider.
				if(!insertedVAS && !"BASIC".equals(item.getPlanType()) && !"VAS".equals(item.getPlanType()) 
						&& ((App) this.getApplication()).getSecPageServiceList(item.getRegion()) != null && ((App) this.getApplication()).getSecPageServiceList(item.getRegion()).size() > 0){
					//Add More button when the sec-page contains data
					v = createVasBtn(firstItem);
					main.addView(v, index++);
					insertedVAS = true;
				}
				
				// Every item gets a row and a divider whether or not the button was placed before
				// it.
				v = createItemLayout(item);
				
				main.addView(v, index++);
				main.addView(space, index++);
			}
			// If no item qualified, the button is added after all rows, provided the LOCAL second
			// page is non-empty.
			if(!insertedVAS && ((App) this.getApplication()).getSecPageServiceList("LOCAL") != null && ((App) this.getApplication()).getSecPageServiceList("LOCAL").size() > 0){
				RelativeLayout v = createVasBtn(firstItem);
				main.addView(v, index++);
				insertedVAS = true;
			}
			
			// Hides the layout's fixed separator once the dynamic rows are in place.
			findViewById(R.id.space2).setVisibility(View.GONE);
		}
		
		/**************** roam ***********************/
		if((((App) this.getApplication()).getMainPageRoamServiceList()!=null && ((App) this.getApplication()).getMainPageRoamServiceList().size() > 0) 
				|| (((App) this.getApplication()).getSecPageServiceList("ROAMING") != null && ((App) this.getApplication()).getSecPageServiceList("ROAMING").size() > 0)){
			main = (LinearLayout)findViewById(R.id.usage_main_layout);
			
			// The header starts hidden in the layout and serves as the insertion anchor for
			// roaming rows.
			findViewById(R.id.usage_roaming_header).setVisibility(View.VISIBLE);
			
			int index = main.indexOfChild(main.findViewById(R.id.usage_roaming_header));
			index += 1;
			//roaming
			firstItem = null;
			// The first roaming item is used as the button's item; a placeholder with region
			// ROAMING stands in when the list is null or empty.
			if(((App) this.getApplication()).getMainPageRoamServiceList() != null && ((App) this.getApplication()).getMainPageRoamServiceList().size() > 0){
				firstItem = ((App) this.getApplication()).getMainPageRoamServiceList().get(0);
			}
			if(firstItem == null){
				firstItem = new DisplayServiceItem();
				firstItem.setRegion("ROAMING");
			}
			insertedVAS = false;
			// Needed because this block can be entered when only the second page has entries and
			// the main list is null.
			if(((App) this.getApplication()).getMainPageRoamServiceList() != null)
			for(final DisplayServiceItem item : ((App) this.getApplication()).getMainPageRoamServiceList()){
				RelativeLayout v;
				final View space;
				// Same placement rule as the local block: before the first item that is neither
				// BASIC nor VAS, when its region's second page is non-empty.
				if(!insertedVAS && !"BASIC".equals(item.getPlanType()) && !"VAS".equals(item.getPlanType()) 
						&& ((App) this.getApplication()).getSecPageServiceList(item.getRegion()) != null && ((App) this.getApplication()).getSecPageServiceList(item.getRegion()).size() > 0){
					//Add More button when the sec-page contains data
					v = createVasBtn(firstItem);
					main.addView(v, index++);
					insertedVAS = true;
				}
				
				v = createItemLayout(item);
				space = this.createSpace();
				
				main.addView(v, index++);
				main.addView(space, index++);
			}
			// Fallback placement after the last roaming row, provided the ROAMING second page has
			// entries.
			if(!insertedVAS && ((App) this.getApplication()).getSecPageServiceList("ROAMING") != null && ((App) this.getApplication()).getSecPageServiceList("ROAMING").size() > 0){
				RelativeLayout v = createVasBtn(firstItem);
				main.addView(v, index++);
				insertedVAS = true;
			}
			
			// Hides the fixed separator under the roaming section.
			findViewById(R.id.space5).setVisibility(View.GONE);
		}
	}
	
	//Create a Corresponding Data Usage Block with the DisplayServiceItem object
	private RelativeLayout createItemLayout(final DisplayServiceItem item){
		  // Marked as hidden when the top-up button is shown, so that the button takes its place.
		  View space;
		  String title_txt = null;

		  // setCompoundDrawables draws nothing unless the drawable has bounds, so the intrinsic
		  // size is applied first.
		  Drawable alert_img=getResources().getDrawable(R.drawable.alert);
		  alert_img.setBounds(0, 0, alert_img.getIntrinsicWidth(),alert_img.getIntrinsicHeight());
		  
		  // Inflated without a parent, so full-width, wrap-height layout params are set explicitly
		  // before the row is added to the linear layout.
		  RelativeLayout v = (RelativeLayout)getLayoutInflater().inflate(R.layout.serviceitemadapter, null);
		  v.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		  
		  space = v.findViewById(R.id.adapter_space);
		  TextView usage_description = (TextView) v.findViewById(R.id.usage_description);

		  // Chinese and English branches mirror each other. The subtitle and as-of date become
		  // visible only when their text is neither null nor empty, and the warning icon appears
		  // when the flag equals "Y" in any case.
		  if("zh".equalsIgnoreCase(locale)){
			 title_txt=item.getTitleLevel1Chi();
			 //set subtitle
			 if(item.getTitleLevel2Chi() != null && !"".equalsIgnoreCase(item.getTitleLevel2Chi())){
				 ((TextView) v.findViewById(R.id.titleLevel2)).setText(item.getTitleLevel2Chi());
				 v.findViewById(R.id.titleLevel2).setVisibility(View.VISIBLE);
			 }
			 
			 //set text
			 usage_description.setText(item.getUsageDescription().getTextChi());
			 //alert icon
			 if("Y".equalsIgnoreCase(item.getUsageDescription().getShowWarningIcon())){
				 usage_description.setCompoundDrawables(alert_img,null,null,null);
			 }
			 //set as of date
			 if(item.getAsOfDateChi() != null && !"".equalsIgnoreCase(item.getAsOfDateChi())){
				 ((TextView) v.findViewById(R.id.as_of_date)).setText(item.getAsOfDateChi());
				 v.findViewById(R.id.as_of_date).setVisibility(View.VISIBLE);
			 }
		  }else{
			 title_txt=item.getTitleLevel1Eng();
			 //set subtitle
			 if(item.getTitleLevel2Eng() != null && !"".equalsIgnoreCase(item.getTitleLevel2Eng())){
				((TextView) v.findViewById(R.id.titleLevel2)).setText(item.getTitleLevel2Eng());
				v.findViewById(R.id.titleLevel2).setVisibility(View.VISIBLE);
			 }
			 
			 //set text
			 usage_description.setText(item.getUsageDescription().getTextEng());
			 //alert icon
			 if("Y".equalsIgnoreCase(item.getUsageDescription().getShowWarningIcon())){
				 usage_description.setCompoundDrawables(alert_img,null,null,null);
			 }
			 //set as of date
			 if(item.getAsOfDateEng() != null && !"".equalsIgnoreCase(item.getAsOfDateEng())){
				 ((TextView) v.findViewById(R.id.as_of_date)).setText(item.getAsOfDateEng());
				 v.findViewById(R.id.as_of_date).setVisibility(View.VISIBLE);
			 }
		  }
		  //Used text
		  if(item.getUsageDescription().getQtaConsumed()!=null && !"".equalsIgnoreCase(item.getUsageDescription().getQtaConsumed())){
				// When a consumed amount is present, it is appended on a new line using the
				// usage_data_used format string, after the localized description.
				usage_description.append("\n" + getResources().getString(R.string.usage_data_used, item.getUsageDescription().getQtaConsumed()));
		  }
		  
		  ((TextView) v.findViewById(R.id.titleLevel1)).setText(title_txt);
		  
		  //Progress bar
		  if("Y".equalsIgnoreCase(item.getUsageBar().getShowBar())){
			  ((RichProgressBar) v.findViewById(R.id.usage_bar)).setVisibility(View.VISIBLE);
			  Utils.setRichUsageProgressBar(this, ((RichProgressBar) v.findViewById(R.id.usage_bar)), 
					  item.getUsageBar().getBarPercent(), 100,
					  item.getUsageBar().getColorR(), item.getUsageBar().getColorG(), item.getUsageBar().getColorB());
			  // A percent of zero or less repaints the bar in red, overriding the RGB colour given
			  // just above.
			  if(item.getUsageBar().getBarPercent()<=0)
				  ((RichProgressBar) v.findViewById(R.id.usage_bar)).seteColor(getResources().getColor(R.color.red));
		  }
		  //Top Up button
		  if("Y".equalsIgnoreCase(item.getAllowTopup())){
			  v.findViewById(R.id.topup_btn_txt).setVisibility(View.VISIBLE);
			  ImageView topup_btn = (ImageView) v.findViewById(R.id.topup_btn);
			  topup_btn.setOnClickListener(new View.OnClickListener(){
					public void onClick(View arg0) {
						((App) UsageActivity.this.getApplication()).setSelectedDisplayServiceItem(item);
						((App) UsageActivity.this.getApplication()).getUsageActivityGroup()
							.replaceContentView("usageactivity", 
									((App) UsageActivity.this.getApplication()).getUsageActivityGroup().getUsageMobileIntent());
					}
			  });
			  topup_btn.setVisibility(View.VISIBLE);
			  // The row's own divider is hidden when the top-up button is visible.
			  space.setVisibility(View.GONE);
		  }
		  return v;
	}
	
	//Create the button that opens the other usage page for the item's region
	private RelativeLayout createVasBtn(final DisplayServiceItem item){
		// Any region other than "ROAMING" (compared case-insensitively) gets the local title,
		// including the placeholder region LOCAL.
		String title_txt;
		if("ROAMING".equalsIgnoreCase(item.getRegion())){
			title_txt = this.getResources().getString(R.string.widget_title_roam);
		}else{
			title_txt = this.getResources().getString(R.string.widget_title_local);
		}
		
		RelativeLayout v = (RelativeLayout)getLayoutInflater().inflate(R.layout.vasbtn, null);
		v.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		
		((TextView) v.findViewById(R.id.other_usage_btn_txt)).setText(getResources().getString(R.string.other_usage, title_txt));
		ImageView other_usage_btn = (ImageView) v.findViewById(R.id.other_usage_btn);
		// A click stores the region's first item as the selection and opens the second page
		// through the activity group; that page reads the selection to know which region to list.
		other_usage_btn.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					((App) UsageActivity.this.getApplication()).setSelectedDisplayServiceItem(item);
					((App) UsageActivity.this.getApplication()).getUsageActivityGroup()
							.replaceContentView("usageactivity", 
									((App) UsageActivity.this.getApplication()).getUsageActivityGroup().getUsageP2Intent());
				}
			});
		return v;
	}
	
	/**
	 * Builds a gray divider 2 pixels high spanning the width, with raw pixel margins of 5 left, 10
	 * top and 5 right, so its look varies with screen density.
	 */
	private LinearLayout createSpace(){
		LinearLayout v = new LinearLayout(this);
		v.setBackgroundColor(Color.parseColor("#BBBBBB"));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
		lp.setMargins(5, 10, 5, 0);
		v.setLayoutParams(lp);
		return v;
	}
	
	/**
	 * get other usage
	 */
	public void getOtherUsage() {
		if(debug){Log.d("asynctask", "getOtherUsage start~~");}

		// On success the DTO and flag are stored in App and refreshOtherUsage runs again, now
		// taking its drawing branch. On failure the loading view is hidden and the section stays
		// empty.
		getOtherUsageAsyncTask = new GetOtherUsageAsyncTask(this) {
			@Override
			protected void onGetOtherUsageAsyncTaskHandler(
					boolean command_flag, G3OtherUsageDTO g3OtherUsageDTO,
					String errMsgTitle, String errMsg) {
				if (command_flag) {
					if(debug){Log.d("asynctask", "getOtherUsage finish~~");}
					
					((App) UsageActivity.this.getApplication())
							.setG3OtherUsageDTO(g3OtherUsageDTO);
					((App) UsageActivity.this.getApplication())
							.setOtherUsageInfoAvailable(true);
					refreshOtherUsage();
				} else {
					((App) UsageActivity.this.getApplication()).
							getUsageActivity().
							findViewById(R.id.usage_other_loading)
							.setVisibility(View.GONE);
					// If MyAccountActivity's window can no longer take a dialog, the alert is
					// retried on MainActivity.
					if (!"".equals(errMsg)){
						try{
							Utils.errAlert(((App) UsageActivity.this
									.getApplication()).getMyAccountActivity(),
									errMsgTitle, errMsg, UsageActivity.this
											.getApplication().getString(
													R.string.ok));
						}catch(WindowManager.BadTokenException e){
							Utils.errAlert(((App) UsageActivity.this
									.getApplication()).getMainActivity(),
									errMsgTitle, errMsg, UsageActivity.this
											.getApplication().getString(
													R.string.ok));
						}
					}
				}
			}
		};
		getOtherUsageAsyncTask.execute();
	}
	
	/**
	 * get next bill date
	 */
	public void getNextBillDate() {
		if(debug){Log.d("asynctask", "getNextBillDate start~~");}
		
		// Same store-flag-redraw flow as other usage. A failure hides the loading view and alerts
		// on MyAccountActivity only, with no fallback window.
		getNextBillDateAsyncTask = new GetNextBillDateAsyncTask(this) {
			@Override
			protected void onGetNextBillDateAsyncTaskHandler(
					boolean command_flag,
					G3AcctBomNextBillDateDTO g3AcctBomNextBillDateDTO,
					String errMsgTitle, String errMsg) {
				if (command_flag) {
					if(debug){Log.d("asynctask", "getNextBillDate finish~~");}
					
					((App) UsageActivity.this.getApplication())
							.setG3AcctBomNextBillDateDTO(g3AcctBomNextBillDateDTO);
					((App) UsageActivity.this.getApplication()).setNextBillDateInfoAvailable(true);
					refreshNextBillDate();
				} else {
					((App) UsageActivity.this.getApplication()).
							getUsageActivity().
							findViewById(R.id.usage_nextBillDate_loading)
							.setVisibility(View.GONE);
					if (!"".equals(errMsg)){
						Utils.errAlert(((App) UsageActivity.this
								.getApplication()).getMyAccountActivity(),
								errMsgTitle, errMsg, UsageActivity.this
										.getApplication().getString(
												R.string.ok));
					}
				}
			}
		};
		getNextBillDateAsyncTask.execute();
	}
	
	
	/**
	 * get sub group code
	 */
	public void getSubGroup() {
		if(debug){Log.d("asynctask", "getSubGroup start~~");}
		
		// Its success path calls refreshSubGroup again, which then branches on the cached group
		// codes. On failure the progress dialog from refreshSubGroup is closed only when there is
		// a message to show.
		getG3GetSubGroupCodeWSAsyncTask = new GetSubGroupCodeWSAsyncTask(this) {
			@Override
			protected void onGetG3GetSubGroupCodeWSAsyncTaskHandler(
					boolean command_flag,
					final G3GetSubGroupCodeWS g3GetSubGroupCodeWS,
					final String errMsgTitle, final String errMsg) {
				if (command_flag) {
					if(debug){Log.d("asynctask", "getSubGroup finish~~");}
					
					((App) UsageActivity.this.getApplication())
							.setG3GetSubGroupCodeWS(g3GetSubGroupCodeWS);
					((App) UsageActivity.this.getApplication())
							.setG3GetSubGroupCodeWSAvailable(true);
					refreshSubGroup();
				} else {
					// An empty error message leaves the progress dialog open and shows nothing.
					if (!"".equals(errMsg)){
						Utils.dismissProgressDialog();
						Utils.errAlert(((App) UsageActivity.this
								.getApplication()).getMyAccountActivity(),
								errMsgTitle, errMsg, UsageActivity.this
										.getApplication().getString(
												R.string.ok));
					}
				}
			}
		};

		getG3GetSubGroupCodeWSAsyncTask.execute();
	}
	
	@Override
	public void onRestart() {
		// A restart ends this activity and opens MainActivity with the account list flagged as in
		// front; finish only takes effect after this method returns, so the calls after it still
		// run.
		super.onRestart();
		finish();
		((App) this.getApplication()).setAccountListInFront(true);
		Intent myIntent = new Intent(this, MainActivity.class);
		startActivity(myIntent);
	}
	
	/**
	 * refresh next bill date in view
	 */
	private void refreshNextBillDate(){
		// The server date is expected as dd/MM/yyyy and is re-rendered with the usage_date_format
		// resource, in English month names whatever the device locale.
		if (((App) this.getApplication()).isNextBillDateInfoAvailable()) {
			//bind data to layout
			G3AcctBomNextBillDateDTO g3AcctBomNextBillDateDTO = ((App) this.getApplication()).getG3AcctBomNextBillDateDTO();
			// With a null DTO or date, or a parse failure, the label keeps its layout text but is
			// still made visible below.
			if(g3AcctBomNextBillDateDTO != null && g3AcctBomNextBillDateDTO.getBomNextBillDate() != null){
				try{
					SimpleDateFormat nextDf = new SimpleDateFormat("dd/MM/yyyy");
					Date nextDate = nextDf.parse(g3AcctBomNextBillDateDTO.getBomNextBillDate());
					SimpleDateFormat df = new SimpleDateFormat(this.getResources().getString(R.string.usage_date_format),new Locale("en"));
					String nextBillDate = df.format(nextDate);
					((TextView) this.findViewById(R.id.usage_nextBillDateTxt)).setText(getResources().getString(R.string.usage_next_bill_date, nextBillDate));
				}catch(ParseException e){
					if(debug){Log.d("UsageActivity", "Next bill date parse error");}
				}
			}
			findViewById(R.id.usage_nextBillDate_loading).setVisibility(View.GONE);
			((TextView) this.findViewById(R.id.usage_nextBillDateTxt)).setVisibility(View.VISIBLE);
		}else{
			// The text is hidden until the fetch triggers another pass through this method.
			findViewById(R.id.usage_nextBillDate_loading).setVisibility(View.VISIBLE);
			((TextView) this.findViewById(R.id.usage_nextBillDateTxt)).setVisibility(View.GONE);
			getNextBillDate();
		}
	}
	
	/**
	 * refresh other usage in view
	 */
	private void refreshOtherUsage(){
		// The cached branch makes the fixed voice, video, SMS and MMS rows visible and fills them.
		// Each group's entitlement is parsed from a string: a number draws a remaining-of-total
		// bar, and a parse failure switches the group to an unlimited display when the label reads
		// UNLIMIT.
		if (((App) this.getApplication()).isOtherUsageInfoAvailable()) {
			//bind data to layout
			G3OtherUsageDTO g3OtherUsageDTO = ((App) this.getApplication()).getG3OtherUsageDTO();
			findViewById(R.id.usage_other_loading).setVisibility(View.GONE);
			
			findViewById(R.id.usage_vocieCallTxt).setVisibility(View.VISIBLE);
			findViewById(R.id.usage_vocieCall_normal).setVisibility(View.VISIBLE);
			findViewById(R.id.usage_local_voice_normal_progress).setVisibility(View.VISIBLE);
			findViewById(R.id.usage_local_voice_normal).setVisibility(View.VISIBLE);
			findViewById(R.id.usage_intra_network_txt).setVisibility(View.VISIBLE);
			findViewById(R.id.usage_local_voice_intra_progress).setVisibility(View.VISIBLE);
			findViewById(R.id.usage_usedVoiceCallIntra_txt).setVisibility(View.VISIBLE);
			findViewById(R.id.usage_voiceAsOfDate).setVisibility(View.VISIBLE);
			findViewById(R.id.View01).setVisibility(View.VISIBLE);
			
			findViewById(R.id.usage_videoCallTxt).setVisibility(View.VISIBLE);
			findViewById(R.id.TextView05).setVisibility(View.VISIBLE);
			findViewById(R.id.usage_local_video_progress).setVisibility(View.VISIBLE);
			findViewById(R.id.usage_usedVideoCall_txt).setVisibility(View.VISIBLE);
			findViewById(R.id.TextView07).setVisibility(View.VISIBLE);
			findViewById(R.id.usage_intra_video_progress).setVisibility(View.VISIBLE);
			findViewById(R.id.usage_usedVideoCallIntra_txt).setVisibility(View.VISIBLE);
			findViewById(R.id.usage_videoAsOfDate).setVisibility(View.VISIBLE);
			findViewById(R.id.View02).setVisibility(View.VISIBLE);
			
			findViewById(R.id.usage_smsTxt).setVisibility(View.VISIBLE);
			findViewById(R.id.usage_inter_networkTxt).setVisibility(View.VISIBLE);
			findViewById(R.id.usage_usedSMS_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.usage_intra_networkTxt).setVisibility(View.VISIBLE);
			findViewById(R.id.usage_usedSMSIntra_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.usage_overseasTxt).setVisibility(View.VISIBLE);
			findViewById(R.id.usage_usedOveaseaSMS_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.usage_SMSAsOfDate).setVisibility(View.VISIBLE);
			findViewById(R.id.usage_other_space).setVisibility(View.VISIBLE);
			findViewById(R.id.View03).setVisibility(View.VISIBLE);
			
			findViewById(R.id.usage_mmsTxt).setVisibility(View.VISIBLE);
			findViewById(R.id.usage_inter_networkMMSTxt).setVisibility(View.VISIBLE);
			findViewById(R.id.usage_usedMMS_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.usage_intra_networkMMSTxt).setVisibility(View.VISIBLE);
			findViewById(R.id.usage_usedMMSIntra_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.usage_overseasMMSTxt).setVisibility(View.VISIBLE);
			findViewById(R.id.usage_usedOveaseaMMS_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.usage_MMSAsOfDate).setVisibility(View.VISIBLE);
			
			// Email rows are made visible only when email usage is above zero; otherwise they keep
			// their layout visibility.
			if(g3OtherUsageDTO.getEmailUsage() > 0){
				findViewById(R.id.View04).setVisibility(View.VISIBLE);
				findViewById(R.id.usage_local_email_progress).setVisibility(View.VISIBLE);
				findViewById(R.id.usage_used_local_mail_txt).setVisibility(View.VISIBLE);
				findViewById(R.id.usage_emailTitleTxt).setVisibility(View.VISIBLE);
				findViewById(R.id.usage_emailAsOfDate).setVisibility(View.VISIBLE);
			}
			
			if(g3OtherUsageDTO != null){
				((TextView) findViewById(R.id.usage_usedNowTV)).setText(Utils.formatNumber(Utils.truncateStringDot(String.valueOf(g3OtherUsageDTO.getNowTVUsage()))));
				((TextView) findViewById(R.id.usage_usedSport)).setText(Utils.formatNumber(Utils.truncateStringDot(String.valueOf(g3OtherUsageDTO.getNowSportsUsage()))));
				((TextView) findViewById(R.id.usage_usedMoov)).setText(Utils.formatNumber(Utils.truncateStringDot(String.valueOf(g3OtherUsageDTO.getMoovUsage()))));
				// In Chinese the three streaming units come from the mins resource, ignoring the
				// DTO's unit fields; other languages show the DTO units.
				if("zh".equalsIgnoreCase(locale)){
					((TextView) findViewById(R.id.usage_nowTVUnit)).setText(R.string.mins);
					((TextView) findViewById(R.id.usage_sportUnit)).setText(R.string.mins);
					((TextView) findViewById(R.id.usage_moovUnit)).setText(R.string.mins);
				}else{
					((TextView) findViewById(R.id.usage_nowTVUnit)).setText(Utils.formatNumber(g3OtherUsageDTO.getNowTVUnit()));
					((TextView) findViewById(R.id.usage_sportUnit)).setText(Utils.formatNumber(g3OtherUsageDTO.getNowSportsUnit()));
					((TextView) findViewById(R.id.usage_moovUnit)).setText(Utils.formatNumber(g3OtherUsageDTO.getMoovUnit()));
				}
				// Each streaming row is hidden when its usage is exactly 0. The "more" row stays
				// visible only when at least one of the three is nonzero.
				boolean hasService = false;
				double usedNowTV = g3OtherUsageDTO.getNowTVUsage();
				double usedNowSports = g3OtherUsageDTO.getNowSportsUsage();
				double usedMoov = g3OtherUsageDTO.getMoovUsage();
				if(usedNowTV == 0)((RelativeLayout) findViewById(R.id.usage_now_tv_view)).setVisibility(View.GONE);
				else {((RelativeLayout) findViewById(R.id.usage_now_tv_view)).setVisibility(View.VISIBLE); hasService = true;}
				if(usedNowSports == 0)((RelativeLayout) findViewById(R.id.usage_now_sport_view)).setVisibility(View.GONE);
				else {((RelativeLayout) findViewById(R.id.usage_now_sport_view)).setVisibility(View.VISIBLE); hasService = true;}
				if(usedMoov == 0)((RelativeLayout) findViewById(R.id.usage_now_moov_view)).setVisibility(View.GONE);
				else {((RelativeLayout) findViewById(R.id.usage_now_moov_view)).setVisibility(View.VISIBLE); hasService = true;}
				if(!hasService) findViewById(R.id.usage_others_more).setVisibility(View.GONE);
				else findViewById(R.id.usage_others_more).setVisibility(View.VISIBLE);
			}
			if(g3OtherUsageDTO != null){ 
				// One as-of label is built from the as_of resource and the DTO date in English and
				// placed in every section.
				SimpleDateFormat df = new SimpleDateFormat(this.getResources().getString(R.string.usage_date_format),new Locale("en"));
				
				String displayDate = (new StringBuilder( this.getApplication().getResources().getString(R.string.as_of))).append(df.format(g3OtherUsageDTO.getAsOfDate())).toString();
				((TextView) findViewById(R.id.usage_voiceAsOfDate)).setText(displayDate);
				((TextView) findViewById(R.id.usage_videoAsOfDate)).setText(displayDate);
				((TextView) findViewById(R.id.usage_SMSAsOfDate)).setText(displayDate);
				((TextView) findViewById(R.id.usage_MMSAsOfDate)).setText(displayDate);
				((TextView) findViewById(R.id.usage_emailAsOfDate)).setText(displayDate);
				((TextView) findViewById(R.id.usage_nowTVAsOfDate)).setText(displayDate);
				((TextView) findViewById(R.id.usage_usedVoiceCall)).setText(Utils.formatNumber(Utils.truncateStringDot((String.valueOf(g3OtherUsageDTO.getLocalVoiceInterUsage())))));
				((TextView) findViewById(R.id.usage_totalVoiceCall)).setText(Utils.formatNumber(Utils.truncateStringDot((String.valueOf(g3OtherUsageDTO.getLocalVoiceInterEntitlement())))));
				((TextView) findViewById(R.id.usage_usedVoiceCallIntra)).setText(Utils.formatNumber(Utils.truncateStringDot((String.valueOf(g3OtherUsageDTO.getLocalVoiceIntraUsage())))));
				((TextView) findViewById(R.id.usage_totalVoiceCallIntra)).setText(Utils.formatNumber(Utils.truncateStringDot((String.valueOf(g3OtherUsageDTO.getLocalVoiceIntraEntitlement())))));
				((TextView) findViewById(R.id.usage_usedVideoCall)).setText(Utils.formatNumber(Utils.truncateStringDot((String.valueOf(g3OtherUsageDTO.getLocalVideoInterUsage())))));
				((TextView) findViewById(R.id.usage_totalVideoCall)).setText(Utils.formatNumber(Utils.truncateStringDot((String.valueOf(g3OtherUsageDTO.getLocalVideoInterEntitlement())))));
				((TextView) findViewById(R.id.usage_usedVideoCallIntra)).setText(Utils.formatNumber(Utils.truncateStringDot((String.valueOf(g3OtherUsageDTO.getLocalVideoIntraUsage())))));
				((TextView) findViewById(R.id.usage_totalVideoCallIntra)).setText(Utils.formatNumber(Utils.truncateStringDot((String.valueOf(g3OtherUsageDTO.getLocalVideoIntraEntitlement())))));
				((TextView) findViewById(R.id.usage_usedSMS)).setText(Utils.formatNumber(Utils.truncateStringDot((String.valueOf(g3OtherUsageDTO.getLocalSMSInterUsage())))));
				((TextView) findViewById(R.id.usage_usedSMSIntra)).setText(Utils.formatNumber(Utils.truncateStringDot((String.valueOf(g3OtherUsageDTO.getLocalSMSIntraUsage())))));
				((TextView) findViewById(R.id.usage_usedOveaseaSMS)).setText(Utils.formatNumber(Utils.truncateStringDot((String.valueOf(g3OtherUsageDTO.getOverseasSMSUsage())))));
				((TextView) findViewById(R.id.usage_usedMMS)).setText(Utils.formatNumber(Utils.truncateStringDot((String.valueOf(g3OtherUsageDTO.getLocalMMSInterUsage())))));
				((TextView) findViewById(R.id.usage_usedMMSIntra)).setText(Utils.formatNumber(Utils.truncateStringDot((String.valueOf(g3OtherUsageDTO.getLocalMMSIntraUsage())))));
				((TextView) findViewById(R.id.usage_usedOveaseaMMS)).setText(Utils.formatNumber(Utils.truncateStringDot((String.valueOf(g3OtherUsageDTO.getOverseasMMSUsage())))));
				((TextView) findViewById(R.id.usage_used_local_email)).setText(Utils.formatNumber(Utils.truncateStringDot((String.valueOf(g3OtherUsageDTO.getEmailUsage())))));
				((TextView) findViewById(R.id.usage_total_local_email)).setText(Utils.formatNumber(Utils.truncateStringDot((String.valueOf(g3OtherUsageDTO.getEmailEntitlement())))));
				((TextView) findViewById(R.id.usage_local_email_unit)).setText(g3OtherUsageDTO.getEmailUnit());
				((TextView) findViewById(R.id.usage_total_local_email_unit)).setText(g3OtherUsageDTO.getEmailUnit());
				
				// Email bar: entitlement 100 with usage 30.7 gives (int)100 - (int)30.7 = 70
				// remaining out of 100. The int casts drop fractions before subtracting.
				double used_local_email = g3OtherUsageDTO.getEmailUsage();

				try{
					double total_local_email = Double.parseDouble(g3OtherUsageDTO.getEmailEntitlement());
					
					RichProgressBar email_progressBar = (RichProgressBar) findViewById(R.id.usage_local_email_progress);
					Utils.setRichUsageProgressBar(this, email_progressBar,
							(int) total_local_email-(int) used_local_email, (int) total_local_email);
					// A zero entitlement gives a 0-of-0 bar, and its setE and setF are given empty
					// strings.
					if(total_local_email==0){
						email_progressBar.setE("");
						email_progressBar.setF("");
					}
					
					// Red marks the quota as used up, including a zero entitlement with zero
					// usage.
					if(used_local_email>=total_local_email){
						email_progressBar.seteColor(getResources().getColor(R.color.red));
					}
				}catch(Exception e){
					((RichProgressBar) findViewById(R.id.usage_local_email_progress)).setProgress((int)g3OtherUsageDTO.getEmailUsage());
					
					// A parse failure tests the text already placed in the total label. Only
					// "UNLIMIT", in any case, switches to the unlimited string and hides the unit
					// and bar; other text leaves the bar showing raw usage.
					if("UNLIMIT".equalsIgnoreCase(((TextView) findViewById(R.id.usage_total_local_email)).getText().toString())){
						((TextView) findViewById(R.id.usage_total_local_email)).setText(R.string.usage_unlimited);
						findViewById(R.id.usage_total_local_email_unit).setVisibility(View.GONE);
						findViewById(R.id.usage_local_email_progress).setVisibility(View.GONE);
					}
				}
				
				// Both voice entitlements are parsed inside one try, so an unparsable value in
				// either one skips both bars.
				try{
					if(debug){Log.d("", "totalInter=" + ((TextView) findViewById(R.id.usage_totalVoiceCall)).getText());}
					if(debug){Log.d("", "totalIntra=" + ((TextView) findViewById(R.id.usage_totalVoiceCallIntra)).getText());}
					double totalVoiceCallNormal = Double.parseDouble(g3OtherUsageDTO.getLocalVoiceInterEntitlement());
					double totalVoiceCallIntra =  Double.parseDouble(g3OtherUsageDTO.getLocalVoiceIntraEntitlement());
					
					double usedVoiceCallNormal = g3OtherUsageDTO.getLocalVoiceInterUsage();
					double usedVoiceCallIntra = g3OtherUsageDTO.getLocalVoiceIntraUsage();
					
					
					RichProgressBar progressBarNormal = (RichProgressBar) findViewById(R.id.usage_local_voice_normal_progress);
					if(totalVoiceCallNormal==0){
						progressBarNormal.setE("");
						progressBarNormal.setF("");
					}
					
					if(usedVoiceCallNormal>=totalVoiceCallNormal){
						progressBarNormal.seteColor(getResources().getColor(R.color.red));
					}
					
					Utils.setRichUsageProgressBar(this, progressBarNormal,
							(int) totalVoiceCallNormal-(int) usedVoiceCallNormal, (int) totalVoiceCallNormal);
					
					RichProgressBar progressBarIntra = (RichProgressBar) findViewById(R.id.usage_local_voice_intra_progress);
					
					if(totalVoiceCallIntra==0){
						progressBarIntra.setE("");
						progressBarIntra.setF("");
					}
					
					Utils.setRichUsageProgressBar(this, progressBarIntra,
							(int) totalVoiceCallIntra-(int) usedVoiceCallIntra, (int)totalVoiceCallIntra);
					
					if(usedVoiceCallIntra>=totalVoiceCallIntra){
						progressBarIntra.seteColor(getResources().getColor(R.color.red));
					}
				}catch(Exception e){
					// If either voice total reads UNLIMIT, both labels switch to unlimited and
					// both units and bars are hidden, even when the other total was numeric.
					if("UNLIMIT".equalsIgnoreCase(((TextView) findViewById(R.id.usage_totalVoiceCall)).getText().toString())
							|| "UNLIMIT".equalsIgnoreCase(((TextView) findViewById(R.id.usage_totalVoiceCallIntra)).getText().toString())){
						((TextView) findViewById(R.id.usage_totalVoiceCall)).setText(R.string.usage_unlimited);
						((TextView) findViewById(R.id.usage_totalVoiceCallIntra)).setText(R.string.usage_unlimited);
						findViewById(R.id.usage_totalVoiceCallUnit).setVisibility(View.GONE);
						findViewById(R.id.usage_totalVoiceCallIntraUnit).setVisibility(View.GONE);
						
						findViewById(R.id.usage_local_voice_normal_progress).setVisibility(View.GONE);
						findViewById(R.id.usage_local_voice_intra_progress).setVisibility(View.GONE);
					}
				}
				
				double usedVideoCall = g3OtherUsageDTO.getLocalVideoInterUsage();
				
				
				
				// Video inter-network follows the email pattern: remaining of total, with zero and
				// used-up cases handled after the bar is set.
				try{
					double totalVideoCall = Double.parseDouble(g3OtherUsageDTO.getLocalVideoInterEntitlement());
					
					RichProgressBar progressBar = (RichProgressBar) findViewById(R.id.usage_local_video_progress);
					Utils.setRichUsageProgressBar(this, progressBar,
							(int) totalVideoCall-(int) usedVideoCall, (int) totalVideoCall);
					
					if(totalVideoCall==0){
						progressBar.setE("");
						progressBar.setF("");
					}
					
					if(usedVideoCall>=totalVideoCall){
						progressBar.seteColor(getResources().getColor(R.color.red));
					}
				}catch(Exception e){
					((RichProgressBar) findViewById(R.id.usage_local_video_progress)).setProgress((int)g3OtherUsageDTO.getLocalVideoInterUsage());
					
					if("UNLIMIT".equalsIgnoreCase(((TextView) findViewById(R.id.usage_totalVideoCall)).getText().toString())){
						((TextView) findViewById(R.id.usage_totalVideoCall)).setText(R.string.usage_unlimited);
						findViewById(R.id.usage_totalVideoCallUnit).setVisibility(View.GONE);
						((ProgressBar) findViewById(R.id.usage_local_video_progress)).setVisibility(View.GONE);
					}
				}
				
				double usedVideoCallIntra = g3OtherUsageDTO.getLocalVideoIntraUsage();
				
				// Intra-network video, same rule. In the unlimited case it also swaps in the
				// gradient drawable before hiding the bar.
				try{
					double totalVideoCallIntra = Double.parseDouble(g3OtherUsageDTO.getLocalVideoIntraEntitlement());
					RichProgressBar progressBar = (RichProgressBar) findViewById(R.id.usage_intra_video_progress);
					
					Utils.setRichUsageProgressBar(this, progressBar,
							(int) totalVideoCallIntra-(int) usedVideoCallIntra, (int) totalVideoCallIntra);
					if(totalVideoCallIntra==0){
						progressBar.setE("");
						progressBar.setF("");
					}
					
					if(usedVideoCallIntra>=totalVideoCallIntra){
						progressBar.seteColor(getResources().getColor(R.color.red));
					}
				}catch(Exception e){
					((RichProgressBar) findViewById(R.id.usage_intra_video_progress)).setProgress((int)g3OtherUsageDTO.getLocalVideoIntraUsage());
					
					if("UNLIMIT".equalsIgnoreCase(((TextView) findViewById(R.id.usage_totalVideoCallIntra)).getText().toString())){
						((TextView) findViewById(R.id.usage_totalVideoCallIntra)).setText(R.string.usage_unlimited);
						((ProgressBar) findViewById(R.id.usage_intra_video_progress)).setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_gradient));
						findViewById(R.id.usage_totalVideoCallIntraUnit).setVisibility(View.GONE);
						((ProgressBar) findViewById(R.id.usage_intra_video_progress)).setVisibility(View.GONE);
					}
				}
			}
		} else {
			// With no cached data every other-usage row is hidden, including the email rows, so
			// only the loading view shows until the fetch calls back here.
			findViewById(R.id.usage_other_loading).setVisibility(View.VISIBLE);
			
			findViewById(R.id.usage_vocieCallTxt).setVisibility(View.GONE);
			findViewById(R.id.usage_vocieCall_normal).setVisibility(View.GONE);
			findViewById(R.id.usage_local_voice_normal_progress).setVisibility(View.GONE);
			findViewById(R.id.usage_local_voice_normal).setVisibility(View.GONE);
			findViewById(R.id.usage_intra_network_txt).setVisibility(View.GONE);
			findViewById(R.id.usage_local_voice_intra_progress).setVisibility(View.GONE);
			findViewById(R.id.usage_usedVoiceCallIntra_txt).setVisibility(View.GONE);
			findViewById(R.id.usage_voiceAsOfDate).setVisibility(View.GONE);
			findViewById(R.id.View01).setVisibility(View.GONE);
			
			findViewById(R.id.usage_videoCallTxt).setVisibility(View.GONE);
			findViewById(R.id.TextView05).setVisibility(View.GONE);
			findViewById(R.id.usage_local_video_progress).setVisibility(View.GONE);
			findViewById(R.id.usage_usedVideoCall_txt).setVisibility(View.GONE);
			findViewById(R.id.TextView07).setVisibility(View.GONE);
			findViewById(R.id.usage_intra_video_progress).setVisibility(View.GONE);
			findViewById(R.id.usage_usedVideoCallIntra_txt).setVisibility(View.GONE);
			findViewById(R.id.usage_videoAsOfDate).setVisibility(View.GONE);
			findViewById(R.id.View02).setVisibility(View.GONE);
			
			findViewById(R.id.usage_smsTxt).setVisibility(View.GONE);
			findViewById(R.id.usage_inter_networkTxt).setVisibility(View.GONE);
			findViewById(R.id.usage_usedSMS_layout).setVisibility(View.GONE);
			findViewById(R.id.usage_intra_networkTxt).setVisibility(View.GONE);
			findViewById(R.id.usage_usedSMSIntra_layout).setVisibility(View.GONE);
			findViewById(R.id.usage_overseasTxt).setVisibility(View.GONE);
			findViewById(R.id.usage_usedOveaseaSMS_layout).setVisibility(View.GONE);
			findViewById(R.id.usage_SMSAsOfDate).setVisibility(View.GONE);
			findViewById(R.id.usage_other_space).setVisibility(View.GONE);
			findViewById(R.id.View03).setVisibility(View.GONE);
			
			findViewById(R.id.usage_mmsTxt).setVisibility(View.GONE);
			findViewById(R.id.usage_inter_networkMMSTxt).setVisibility(View.GONE);
			findViewById(R.id.usage_usedMMS_layout).setVisibility(View.GONE);
			findViewById(R.id.usage_intra_networkMMSTxt).setVisibility(View.GONE);
			findViewById(R.id.usage_usedMMSIntra_layout).setVisibility(View.GONE);
			findViewById(R.id.usage_overseasMMSTxt).setVisibility(View.GONE);
			findViewById(R.id.usage_usedOveaseaMMS_layout).setVisibility(View.GONE);
			findViewById(R.id.usage_MMSAsOfDate).setVisibility(View.GONE);
			
			findViewById(R.id.View04).setVisibility(View.GONE);
			findViewById(R.id.usage_local_email_progress).setVisibility(View.GONE);
			findViewById(R.id.usage_used_local_mail_txt).setVisibility(View.GONE);
			findViewById(R.id.usage_emailTitleTxt).setVisibility(View.GONE);
			findViewById(R.id.usage_emailAsOfDate).setVisibility(View.GONE);
			
			getOtherUsage();
		}
	}
	
	/**
	 * refresh sub group to decide go which page
	 */
	public void refreshSubGroup() {
		// Group codes decide the account type. STUDENT is recorded alongside any other code;
		// QB-MASTER is checked before QB-SLAVE, so a list holding both marks only master. A list
		// with neither code, or a null list, goes on to the individual-account check.
		if (((App) this.getApplication()).isG3GetSubGroupCodeWSAvailable()) {

			G3GetSubGroupCodeWS g3GetSubGroupCodeWS = ((App) this.getApplication()).getG3GetSubGroupCodeWS();
			// Relies on the result and sub-group DTOs being present whenever the available flag is
			// set.
			List<String> groupCodeList = g3GetSubGroupCodeWS.getG3GetSubGroupCodeResultDTO().getG3SubGroupCodeDTO().getGroupCode();
			
			if(groupCodeList != null && groupCodeList.contains("STUDENT")){
				((App) this.getApplication()).setStudentPlan(true);
			}
			
			if(groupCodeList != null && groupCodeList.contains("QB-MASTER")){
				((App) this.getApplication()).setMaster(true);
				refreshData();
			}else if(groupCodeList != null && groupCodeList.contains("QB-SLAVE")){
				((App) this.getApplication()).setSlave(true);
				refreshData();
			}else{
				refreshIndividualAccount();
			}
		} else {
			// Shows a progress dialog on MyAccountActivity, or on MainActivity if that window's
			// token is gone. refreshData or a failure callback that carries a message closes it.
			try{
				Utils.showProgressDialog(((App) this
						.getApplication()).getMyAccountActivity());
			}catch(WindowManager.BadTokenException e){
				Utils.showProgressDialog(((App) this
						.getApplication()).getMainActivity());
			}
			getSubGroup();
		}
	}
	
	private void refreshIndividualAccount() {
		// "Y" in any case marks the account as individual. Any other value, null included, marks
		// it as a large account, and both then load the same data.
		if(((App) this.getApplication()).isG3CheckIndividualAccountWSAvailable()){
			if("Y".equalsIgnoreCase(((App) this.getApplication()).getG3CheckIndividualAccountWS().getIsIndividualAccount())){
				((App) this.getApplication()).setIndividual(true);
				refreshData();
			}else{
				((App) this.getApplication()).setLargeAccount(true);
				refreshData();
			}
		}else{
			getIndividualAccount();
		}
	}
	
	/**
	 * get individual account
	 */
	private void getIndividualAccount(){
		if(debug){Log.d("asynctask", "getIndividualAccount start~~");}

		// On success the result is cached with its flag and refreshIndividualAccount runs again,
		// taking the cached branch. On failure the progress dialog is closed only when there is a
		// message to show.
		getG3CheckIndividualAccountWSAsyncTask = new GetG3CheckIndividualAccountWSAsyncTask(this) {
			@Override
			protected void onGetG3CheckIndividualAccountWSAsyncTaskHandler(
					boolean command_flag,
					final G3CheckIndividualAccountWS g3CheckIndividualAccountWS,
					final String errMsgTitle, final String errMsg) {
				if (command_flag) {
					if(debug){Log.d("asynctask", "getIndividualAccount finish~~");}
					
					((App) UsageActivity.this.getApplication())
							.setG3CheckIndividualAccountWS(g3CheckIndividualAccountWS);
					((App) UsageActivity.this.getApplication())
							.setG3CheckIndividualAccountWSAvailable(true);
					refreshIndividualAccount();
				} else {
					if (!"".equals(errMsg)){
						Utils.dismissProgressDialog();
						Utils.errAlert(((App) UsageActivity.this
								.getApplication()).getMyAccountActivity(),
								errMsgTitle, errMsg, UsageActivity.this
										.getApplication().getString(
												R.string.ok));
					}
				}
			}
		};

		getG3CheckIndividualAccountWSAsyncTask.execute();
	
	}
	
	/**
	 * update widget data and the ongoing notification
	 */
	private void updateWidgetData(){
		// Every field defaults to an empty string, so a region with no first item writes blanks
		// for that half of the widget row.
		String local_title1Eng = "";
		String local_title1Chi = "";
		String local_title2Eng = "";
		String local_title2Chi = "";
		String local_usageDescEng = "";
		String local_usageDescChi = "";
		String local_used_percent = "";
		String local_showWarning = "";
		String local_showBar = "";
		String roam_title1Eng = "";
		String roam_title1Chi = "";
		String roam_title2Eng = "";
		String roam_title2Chi = "";
		String roam_usageDescEng = "";
		String roam_usageDescChi = "";
		String roam_used_percent = "";
		String roam_showWarning = "";
		String roam_showBar = "";
		
		
		
		// Nothing is written until data usage has been loaded; updateDataUsage only runs after
		// that flag is set anyway.
		if(((App) this.getApplication()).isUsageDataAvailable()){
			if(debug){Log.d("UsageActivity", "run updateWidgetData");}
			// Only the first item of each main-page list feeds the widget; later items are not
			// shown there.
			DisplayServiceItem localMobDataUsage = null;
			if(((App) this.getApplication()).getMainPageLocalServiceList()!=null && ((App) this.getApplication()).getMainPageLocalServiceList().size() > 0)
				localMobDataUsage = ((App) this.getApplication()).getMainPageLocalServiceList().get(0);
			DisplayServiceItem roamMobDataUsage = null;
			if(((App) this.getApplication()).getMainPageRoamServiceList()!=null && ((App) this.getApplication()).getMainPageRoamServiceList().size() > 0)
				roamMobDataUsage = ((App) this.getApplication()).getMainPageRoamServiceList().get(0);
			String msisdn = ((App) this.getApplication()).getSelectedMsisdn();
			
			
			
			// update widget
			if(localMobDataUsage!=null){
				local_title1Eng = localMobDataUsage.getTitleLevel1Eng();
				local_title1Chi = localMobDataUsage.getTitleLevel1Chi();
				local_title2Eng = localMobDataUsage.getTitleLevel2Eng();
				local_title2Chi = localMobDataUsage.getTitleLevel2Chi();
				local_usageDescEng = localMobDataUsage.getUsageDescription().getTextEng();
				local_usageDescChi = localMobDataUsage.getUsageDescription().getTextChi();
				// The widget stores the used share as 100 minus the bar percent, so a bar percent
				// of 35 is written as "65".
				local_used_percent = (new StringBuilder(String.valueOf(100 - localMobDataUsage.getUsageBar().getBarPercent()))).toString();
				local_showWarning = localMobDataUsage.getUsageDescription().getShowWarningIcon();
				local_showBar = localMobDataUsage.getUsageBar().getShowBar();
				
				// replace null values with empty strings
				if(local_title1Eng == null){
					local_title1Eng = "";
				}
				if(local_title1Chi == null){
					local_title1Chi = "";
				}
				if(local_title2Eng == null){
					local_title2Eng = "";
				}
				if(local_title2Chi == null){
					local_title2Chi = "";
				}
				if(local_usageDescEng == null){
					local_usageDescEng = "";
				}
				if(local_usageDescChi == null){
					local_usageDescChi = "";
				}
				if(local_used_percent == null){
					local_used_percent = "";
				}
				if(local_showWarning == null){
					local_showWarning = "";
				}
				if(local_showBar == null){
					local_showBar = "";
				}
			}
			
			if(roamMobDataUsage!=null){
				roam_title1Eng = roamMobDataUsage.getTitleLevel1Eng();
				roam_title1Chi = roamMobDataUsage.getTitleLevel1Chi();
				roam_title2Eng = roamMobDataUsage.getTitleLevel2Eng();
				roam_title2Chi = roamMobDataUsage.getTitleLevel2Chi();
				roam_usageDescEng = roamMobDataUsage.getUsageDescription().getTextEng();
				roam_usageDescChi = roamMobDataUsage.getUsageDescription().getTextChi();
				roam_used_percent = (new StringBuilder(String.valueOf(100 - roamMobDataUsage.getUsageBar().getBarPercent()))).toString();
				roam_showWarning = roamMobDataUsage.getUsageDescription().getShowWarningIcon();
				roam_showBar = roamMobDataUsage.getUsageBar().getShowBar();
				
				// replace null values with empty strings
				if(roam_title1Eng == null){
					roam_title1Eng = "";
				}
				if(roam_title1Chi == null){
					roam_title1Chi = "";
				}
				if(roam_title2Eng == null){
					roam_title2Eng = "";
				}
				if(roam_title2Chi == null){
					roam_title2Chi = "";
				}
				if(roam_usageDescEng == null){
					roam_usageDescEng = "";
				}
				if(roam_usageDescChi == null){
					roam_usageDescChi = "";
				}
				if(roam_used_percent == null){
					roam_used_percent = "";
				}
				if(roam_showWarning == null){
					roam_showWarning = "";
				}
				if(roam_showBar == null){
					roam_showBar = "";
				}
			}
			
			// The as-of time is the moment of this update, not a date from the server, formatted
			// with the widget_df pattern in English.
			SimpleDateFormat df = new SimpleDateFormat(this.getString(R.string.widget_df),new Locale("en"));
			String as_of_date = df.format(new Date());
			
			//update db
			SaveAccountHelper.getInstance(this).updateWidget(msisdn, 
					local_title1Eng, local_title1Chi, 
					local_title2Eng, local_title2Chi,
					local_usageDescEng, local_usageDescChi, local_used_percent, local_showWarning, local_showBar,
					roam_title1Eng, roam_title1Chi, 
					roam_title2Eng, roam_title2Chi,
					roam_usageDescEng, roam_usageDescChi, roam_used_percent, roam_showWarning, roam_showBar,
					as_of_date);
			//update widget
			UsageWidget.updateWidgetData(this, msisdn);
			
			// The ongoing notification is refreshed only on API level 12 or later and only when
			// the show_ongoing_noti preference is "Y"; it defaults to "N" when unset.
			SharedPreferences prefs = ((App) getApplicationContext()).getPrefs();	
			final String enable_ongoing_noti = prefs.getString("show_ongoing_noti", "N");
			//update notification
			if(Build.VERSION.SDK_INT >= 12 && "Y".equals(enable_ongoing_noti)){
				// The notification reads back the usage row just written for this MSISDN, so the
				// database update must come first.
				NotificationHelper.getInstance(this).addAccountData(SaveAccountHelper.getInstance(this).selectWidgetUsage(msisdn));
				NotificationHelper.getInstance(this).updateOngoingNotiDisplay();
			}
		}
	}
	
	/**
	 * get an access token and open the top up page with it
	 * @param msisdn
	 * @param password
	 */
	public void getAccessToken(String msisdn, String password) {
		if(debug){Log.d("asynctask", "getAccessToken start~~");}

		// The handler always closes the progress dialog first. On success it opens a dialog on
		// MyAccountActivity whose WebView loads the top-up page with the returned token, after the
		// shared HTTP client's cookies are copied in so the page shares the app's session.
		getAccessTokenAsyncTask = new GetAccessTokenAsyncTask(this) {
			@Override
			protected void onGetAccessTokenAsyncTaskHandler(
					boolean command_flag, final AccessTokenWS accessTokenWS,
					String errMsgTitle, String errMsg) {
				Utils.dismissProgressDialog();
				if (command_flag) {
					if(debug){Log.d("asynctask", "getAccessToken finish~~ locale = " + locale);}
					
					final Dialog dialog = new Dialog(((App) UsageActivity.this.getApplication()).getMyAccountActivity(),
							R.style.CustomTheme);
					dialog.setTitle(getString(R.string.app_name));
					dialog.getWindow().getAttributes().windowAnimations = android.R.style.Animation_Translucent;
					dialog.setContentView(R.layout.paymentmethod);
					
					Button close_btn = (Button)dialog.findViewById(R.id.paymentmethod_back_btn);
					close_btn.setOnClickListener(new View.OnClickListener(){
						public void onClick(View v){
							dialog.dismiss();
						}
					});
					
					WebView wv = (WebView) dialog.findViewById(R.id.paymentmethod_wv);
					WebSettings setting = wv.getSettings();
					// Zoom and caching are off, so each opening fetches the page fresh; JavaScript
					// is on for the page's own scripts.
					setting.setSupportZoom(false);
					setting.setBuiltInZoomControls(false);
					setting.setAppCacheEnabled(false);
			        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
					setting.setJavaScriptEnabled(true);
					setting.setLoadsImagesAutomatically(true);
					
					// The cast requires the shared client to be a DefaultHttpClient, because its
					// cookie store is the source of the session cookies.
					HttpClient httpClient = ClientFactory.getInstance().getService().getCurrentHttpClient();
					
					String cookieString="";
					CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(UsageActivity.this);
					CookieManager cookieManager = CookieManager.getInstance();
			        List<Cookie> cookies = ((DefaultHttpClient) httpClient).getCookieStore().getCookies();
			        cookieManager.setAcceptCookie(true);
			        //clear existing cookies before copying the session cookies
					if(Build.VERSION.SDK_INT >= 14){
						cookieManager.removeAllCookie();
					}
			        // Each cookie is set as name=value;domain=<its domain> under its own domain
			        // and synced right away. A zero-size store sets nothing and the page loads
			        // without a session.
			        for (int i = 0; i < cookies.size(); i++) {
			            Cookie sessionInfo = cookies.get(i);
			            if(debug){Log.d("THIS IS COOKIE", "domain=" + sessionInfo.getDomain() + "getPath : " + sessionInfo.getPath());}
			            cookieString = sessionInfo.getName() + "=" + sessionInfo.getValue()+";domain="+sessionInfo.getDomain();
			            cookieManager.setCookie(sessionInfo.getDomain(), cookieString);
			            cookieSyncManager.sync();
			        }
			        if(debug){Log.d("THIS IS COOKIE", "after session cookie ------> " + cookies.size() + " cookies set");}
		        
			        wv.setWebViewClient(new WebViewClient() {
				        // The WebView is revealed and the loading indicator hidden once a page
				        // finishes; the cookie read that follows only feeds a debug log.
				        public void onPageFinished(WebView view, String url) {
				        	dialog.findViewById(R.id.paymentmethod_wv).setVisibility(View.VISIBLE);
				        	dialog.findViewById(R.id.paymentmethod_loading).setVisibility(View.GONE);
				            
				            String cookies = CookieManager.getInstance().getCookie("https://ecare.operator.example");
				            if(debug){Log.d("THIS IS COOKIE", "onPageFinished cookies present:" + (cookies != null));}
				        }
				        
				        @Override
						public boolean  shouldOverrideUrlLoading(WebView view, String url){
							if(debug){Log.d("CarryForwardWebView", "shouldOverrideUrlLoading");}
							// Every link followed inside the page is loaded in the same WebView
							// instead of an outside browser.
							view.loadUrl(url);
							return true;
						}
				    });
			        
			        wv.setWebChromeClient(new WebChromeClient() {
				        // JavaScript alerts are shown as app alerts on MainActivity and confirmed
				        // immediately, so the page script carries on without waiting for the user.
				        public boolean onJsAlert(WebView view, String url, String message, final JsResult result){
				            Utils.errAlert(((App) UsageActivity.this.getApplication()).getMainActivity(), "", message,
				            		UsageActivity.this.getApplication().getString(R.string.btn_ok));
				            result.confirm();
				            return true;
				        };
				     });
			        
			        String cookie = cookieManager.getCookie("https://ecare.operator.example");
			        if(debug){Log.d("THIS IS COOKIE", "cookie present ------>" + (cookie != null));}
			        
			        // The address combines the language code captured in onCreate with the token
			        // from the response; the dialog is shown right after loading starts.
			        wv.loadUrl("https://ecare.operator.example/ecareweb/" + locale + "/appEntry?page=topupPackage" + 
			        		"&token=" + accessTokenWS.getAccessTokenDTO().getToken());
					dialog.show();
				} else {
					if (!"".equals(errMsg)){
						Utils.errAlert(((App) UsageActivity.this
								.getApplication()).getMyAccountActivity(),
								errMsgTitle, errMsg, UsageActivity.this
										.getApplication().getString(
												R.string.ok));
					}
				}
			}
		};
		// The progress dialog is opened before the task starts and closed at the top of its
		// handler. It falls back to MainActivity when MyAccountActivity's window token is no
		// longer valid.
		try{
			Utils.showProgressDialog(((App) UsageActivity.this
					.getApplication()).getMyAccountActivity());
		}catch(WindowManager.BadTokenException e){
			Utils.showProgressDialog(((App) UsageActivity.this
					.getApplication()).getMainActivity());
		}

		// The MSISDN and password become the task's parameters, in that order.
		getAccessTokenAsyncTask.execute(msisdn, password);
	}
}
