/*
 * Shows the confirmation page for one selected boost-up offer and starts one of two purchase
 * paths. The first path is a direct quota recharge. The second, for student plans, fetches an
 * access token, then runs a transaction request, then hands payment to an external app. All inputs
 * come from the shared App object. refreshData runs on every resume and needs the server time:
 * when App's time flag is unset it fetches the time, and the callback sets the flag and calls
 * refreshData again, which then clears the flag and calls updateData. The recharge response is
 * stored on App. processResult turns it into extras on the activity group's shared result intent
 * and switches to that page.
 */
package com.obmemex.mobile;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.obmemex.mobile.asynctask.GetAccessTokenAsyncTask;
import com.obmemex.mobile.asynctask.GetG3CurrentTimeWSAsyncTask;
import com.obmemex.mobile.asynctask.GetYouthPlnCrtTransAsyncTask;
import com.obmemex.mobile.asynctask.RechargeQuotaAsyncTask;
import com.obmemex.mobile.data.boostup.G3RechargeQuotaWS;
import com.obmemex.mobile.data.boostup.g3BoostUpOfferDTOList;
import com.obmemex.mobile.data.nextbilldate.G3AcctBomNextBillDateDTO;
import com.obmemex.mobile.data.server.G3CurrentTimeWS;
import com.obmemex.mobile.data.usage.AccessTokenWS;
import com.obmemex.mobile.data.usage.DisplayServiceItem;
import com.obmemex.mobile.data.usage.G3CouponInfoDTO;
import com.obmemex.mobile.data.usage.StudentPlanDTO;
import com.obmemex.mobile.data.usage.StudentPlanWS;
import com.obmemex.mobile.global.App;
import com.obmemex.mobile.global.ClnEnv;
import com.obmemex.mobile.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/*
 * Boost Up - confirm
 */
public class BoostUpConfirmActivity extends Activity implements IBillInterface{

	/**
	 * Offer id of the selected offer. It is set in updateData and sent with both the recharge and
	 * the student-plan requests, so it stays null until updateData has run once.
	 */
	private String boostID;
	/**
	 * Position of the selected offer in App's offer list, found with indexOf, so it is -1 when
	 * that object is not in the list. processResult reads the offer id back through this index.
	 */
	private int selected;
	/**
	 * Explicit component of the external payment activity. It is used both to launch payment and
	 * to check that the activity can be resolved.
	 */
	private static final String CALLEE_PACKAGE_NAME = "com.hktpayment.tapngo";
	private static final String CALLEE_ACTIVITY_NAME = "com.pccwmobile.tapandgo.activity.RemotePaymentActivity";
	/**
	 * Return code of a failed recharge, or null when no response was stored. It is passed on as
	 * ERROR_CD.
	 */
	private String errorCode;
	/**
	 * Read from R.bool.DEBUG in onCreate. Every Log.d call in this class is guarded by it.
	 */
	private boolean debug = false;
	/**
	 * Language code, read again on each refreshData. "zh" selects the Chinese texts and any other
	 * value selects the English ones.
	 */
	private String locale;
	/**
	 * Service item chosen on the usage page. It is read from App only when the account is logged
	 * in, and updateData, the recharge path and getYouthPlnCrt all dereference it.
	 */
	private DisplayServiceItem item;
	private RechargeQuotaAsyncTask rechargeQuotaAsyncTask = null;
	/**
	 * Created again for each recharge attempt. Its callbacks decide whether the recharge task runs
	 * at all.
	 */
	private MobileDataValiadtion mobileDataValiadtion;
	private GetG3CurrentTimeWSAsyncTask getG3CurrentTimeWSAsyncTask = null;
	private GetAccessTokenAsyncTask getAccessTokenAsyncTask = null;
	private GetYouthPlnCrtTransAsyncTask getYouthPlnCrtTransAsyncTask = null;
	/**
	 * Server time formatted for the current-time line shown while roaming. It is set only on a
	 * refresh where the time was already available.
	 */
	private String currHKTime;
	/**
	 * "Y" when the item's region equals ROAMING ignoring case, otherwise "N". It is set in
	 * updateData and read by the recharge path and by processResult.
	 */
	private String isRoam;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		debug = getResources().getBoolean(R.bool.DEBUG);

	}
	/**
	 * Switches the usage activity group back to the usage page. The cancel button calls this too.
	 */
	@Override
	public void onBackKeyHandler(){
		
		((App) getApplication()).getUsageActivityGroup().replaceContentView(
				"usageactivity", ((App) getApplication())
						.getUsageActivityGroup().getUsageMobileIntent());
		
	}
	@Override
	public void onResume() {
		super.onResume();
		
		// The page is rebuilt on every resume, so a return to this screen triggers a fresh
		// server-time fetch whenever the flag is unset.
		refreshData();
	}
	
	/*
	 * Rebuilds the confirm page; fetches the server time first if it is not available yet
	 */
	public void refreshData(){
		
		// Resetting the layout returns every view to its XML defaults and drops listeners from
		// earlier passes, so the visibility and text changes below must be applied again on each
		// refresh.
		setContentView(R.layout.boostupconfirm);
		
		locale = getResources().getConfiguration().locale.getLanguage();
		
		// When not logged in, item is not read and updateData is not called. Only the back button
		// and the button visibility are set up.
		if(((App) getApplication()).isAcctLogin()){
			
    		item = ((App)getApplication()).getSelectedDisplayServiceItem();
    		
    		if("zh".equalsIgnoreCase(locale)){
    			
    			((TextView) findViewById(R.id.boost_confirm_title)).setText(item.getTitleLevel1Chi());
    			
    		}else {
    			
    			((TextView) findViewById(R.id.boost_confirm_title)).setText(item.getTitleLevel1Eng());
    			
    		}
    		
    		// The flag is consumed here and cleared so the next refresh fetches the time again.
    		// The getCurrentTime callback sets it and calls refreshData, so one fetch leads to
    		// exactly one updateData pass.
    		if(((App)getApplication()).isG3CurrentTimeWSAvailable()){
    			
    			// An English locale is used so that month and day names do not follow the device
    			// language.
    			SimpleDateFormat df = new SimpleDateFormat (getResources().getString(R.string.usage_boost_up_curr_format), new Locale("en"));							
    			
    			currHKTime = df.format(((App)getApplication()).getG3CurrentTimeWS().getCurrentTime());
    			
    			((App)getApplication()).setG3CurrentTimeWSAvailable(false);
    			
    			updateData(((App)getApplication()).getG3BoostUpOfferDTO(),((App)getApplication()).getG3AcctBomNextBillDateDTO());
    			
    		}else{
    			
    			// This dialog is dismissed by the getCurrentTime callback.
    			Utils.showProgressDialog(((App) getApplication()).getMyAccountActivity());
    			
    			this.getCurrentTime();
    		}
			
		}
		
		ImageView backBtn = (ImageView) findViewById(R.id.backBtn);
		
		backBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				((App) getApplication()).getUsageActivityGroup().replaceContentView(
						"usageactivity", ((App) getApplication())
								.getUsageActivityGroup().getBoostUpOfferIntent());
				
			}

		});
		
		// Student plans pay through the external app, so the OK button is hidden and the payment
		// button shown. The cancel button is then sized to match the payment button.
		if(((App)getApplication()).isStudentPlan()){
			
			Button okBtn = (Button) findViewById(R.id.boost_confirm_okBtn);
			
			okBtn.setVisibility(View.GONE);
			
			Button tngBtn = (Button) findViewById(R.id.boost_confirm_tngBtn);
					
			tngBtn.setVisibility(View.VISIBLE);
			
			Button cancelBtn = (Button) findViewById(R.id.boost_confirm_cancelBtn);
			
			// The payment button is measured before layout so its measured size can be copied to
			// the cancel button.
			tngBtn.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			
			cancelBtn.setWidth(tngBtn.getMeasuredWidth());
			cancelBtn.setHeight(tngBtn.getMeasuredHeight());
			
		} else {
			
			Button okBtn = (Button) findViewById(R.id.boost_confirm_okBtn);
			
			okBtn.setVisibility(View.VISIBLE);
			
			Button tngBtn = (Button) findViewById(R.id.boost_confirm_tngBtn);
					
			tngBtn.setVisibility(View.GONE);
			
		}
		

	}
	/**
	 * Reads the selected offer from App rather than from the list parameter. It sets boostID,
	 * selected and isRoam, binds the three buttons, fills the expiry text from the bill-date DTO
	 * and builds the coupon table. A null DTO leaves the expiry text at its XML default.
	 */
	public void updateData(List<g3BoostUpOfferDTOList> g3BoostUpOfferDTO, G3AcctBomNextBillDateDTO g3AcctBomNextBillDateDTO){	
		

		g3BoostUpOfferDTOList selectedG3BoostUpOfferDTO = ((App)getApplication()).getSelectedG3BoostUpOfferDTO();
		
		boostID = selectedG3BoostUpOfferDTO.getBoostUpOfferId();
		selected = ((App)getApplication()).getG3BoostUpOfferDTO().indexOf(selectedG3BoostUpOfferDTO);
		
		isRoam = "ROAMING".equalsIgnoreCase(item.getRegion())? "Y" : "N";
		
		String plan;
		
				
		if("zh".equalsIgnoreCase(locale)){
				
				plan = selectedG3BoostUpOfferDTO.getChiDescription();
				
			} else {
				
				plan = selectedG3BoostUpOfferDTO.getEngDescription();
			}

			((TextView) findViewById(R.id.boost_plan)).setText(plan);	
				
			Button okBtn = (Button) findViewById(R.id.boost_confirm_okBtn);
			// The previous recharge response is cleared first, so processResult only sees the
			// outcome of this attempt.
			okBtn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					
					((App) getApplication())
							.setG3RechargeQuotaWS(null);
								
					Utils.showProgressDialog(((App) getApplication()).getMyAccountActivity());
					
					rechargeQuota();
					
				}

			});
			
			Button tngBtn = (Button) findViewById(R.id.boost_confirm_tngBtn);
			// Starts the student-plan chain with the stored login credentials: access token first,
			// then the transaction request, then the payment hand-off.
			tngBtn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					
					String msisdn = ClnEnv.getLoginMsisdn();
					String password = ClnEnv.getLoginPassword();
					
					getAccessToken(msisdn, password);	
					
				}

			});
			
			Button cancelBtn = (Button) findViewById(R.id.boost_confirm_cancelBtn);
			cancelBtn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					
					onBackKeyHandler();
					
				}

			});
		
		G3AcctBomNextBillDateDTO nextbillDate = g3AcctBomNextBillDateDTO;
		// Expiry text is written only when both the DTO and its bill date are present.
		if (nextbillDate != null) {
			String nextBillDate = null;
			String contrEndDate = null;
			if (nextbillDate.getBomNextBillDate() != null) {

				try {
					// Bill dates arrive as day/month/year separated by slashes. A ParseException
					// here jumps to the catch at the end, which skips the whole expiry block,
					// including the roaming current-time line.
					SimpleDateFormat nextDf = new SimpleDateFormat("dd/MM/yyyy");
					Date nextDate = nextDf.parse(nextbillDate
							.getBomNextBillDate());

					SimpleDateFormat df = new SimpleDateFormat(
							getResources().getString(R.string.usage_date_format), new Locale(
									"en"));
					// The parsed date is formatted again with usage_date_format in English for
					// display.
					nextBillDate = df.format(nextDate);

					// get rollover
					if ("R".equalsIgnoreCase(item.getQuotaTopupInfo().getQuotaValidityPeriod())){
						Date endDate = nextDf.parse(item.getRolloverVASInfo()
								.getEffEndDate());

						contrEndDate = df.format(endDate);

					}
					
					// Roaming shows the server-time line, and each roaming message passes the time
					// label as the third format argument. Codes R, B and C get their own texts,
					// and any other code is treated as a day pass.
					if (isRoam.equalsIgnoreCase("Y")) {
						
						
						((TextView) findViewById(R.id.boost_confirm_hk_time))
						.setText(getApplication().getResources().getString(
								R.string.boost_confirm_curr_hk_time, currHKTime));

						((TextView) findViewById(R.id.boost_confirm_hk_time))
								.setVisibility(View.VISIBLE);

						// R shows the contract end label followed by contrEndDate and a trailing
						// space.
						if (("R").equalsIgnoreCase(item.getQuotaTopupInfo()
								.getQuotaValidityPeriod())) {

							((TextView) findViewById(R.id.boost_confirm_infoTxt))
									.setText(getResources()
											.getString(
													R.string.boost_confirm_expire_info,
													getResources()
															.getString(
																	R.string.boost_confirm_contr_end),
													contrEndDate + " ",
													getResources().getString(
				                                    R.string.boost_confirm_hk_time)));

						} else if (("B").equalsIgnoreCase(item
								.getQuotaTopupInfo().getQuotaValidityPeriod())) {

							((TextView) findViewById(R.id.boost_confirm_infoTxt))
									.setText(getResources()
									.getString(R.string.boost_confirm_expire_info,
													getResources()
															.getString(
																	R.string.boost_confirm_next_bill),
													nextBillDate + " ",
													getResources().getString(
				                                    R.string.boost_confirm_hk_time)));

						}else if (("C").equalsIgnoreCase(item
								.getQuotaTopupInfo().getQuotaValidityPeriod())) {

							// Code C builds a multi-line text from these parts: a remark, an
							// optional contract end line, the next bill line, and the basic and
							// add-on maximum carry-forward values.
							String maxCarryFwd = 
				        	 item.getUsageDescription().getMaxCarryFwd();
				
				               String addOnMaxCarryFwd = 
				        	  item.getUsageDescription().getAddOnMaxCarryFwd();	
				
			               // With contract end and both maxima present, the text is five lines:
			               // the remark, a blank line, contract end, next bill, basic maximum,
			               // then the add-on maximum. A null contrDate or a null basic maximum
			               // leaves a blank line in its place, and a null add-on maximum adds
			               // nothing.
			               String contrDate = null;
			               String remark = null;
		
			               // remark1 is used only when the rollover end date is present, non-empty
			               // and parses. Otherwise remark2 is used with no contract end line. The
			               // parse error is caught locally, so the rest of the text still renders.
			               if (item.getRolloverVASInfo() != null){   
			                   if (item.getRolloverVASInfo().getEffEndDate() != null
								&& !"".equalsIgnoreCase(item.getRolloverVASInfo().getEffEndDate())){
				               try{
				        	      Date endDate = nextDf.parse(item.getRolloverVASInfo().getEffEndDate());
				        	      contrDate = df.format(endDate);
				        	      remark = getResources().getString(R.string.usage_hist_cf_remark1);
				        	
				               }catch (Exception e) {
				        	    if(debug)
				        	      Log.d("UsageActivity",
									"RolloverVASInfo > getEffEndDate date parse error");
				        	    
				        	    contrDate = null;
							    remark = getResources().getString(R.string.usage_hist_cf_remark2);
				               }
				        	
				         }else { // no rollover end date
				        	   	 
				        	remark = getResources().getString(R.string.usage_hist_cf_remark2);
				        	
				         }
			               }else { // no rollover info
			            	   	 
					        	remark = getResources().getString(R.string.usage_hist_cf_remark2);
					        	
					         }
				
				
						   ((TextView) findViewById(R.id.boost_confirm_infoTxt))
							.setText(
									remark + "\n\n"
									+ (contrDate  != null?
											  getResources().getString(R.string.usage_hist_comm_enddt, contrDate) + "\n"
											  :"\n") 
									+ getResources().getString(R.string.usage_hist_next_billdt, nextBillDate) + "\n"
									+ (maxCarryFwd != null ? getResources().getString(R.string.usage_hist_maxcf_basic)
											+ maxCarryFwd + "\n" : "\n")
									+ (addOnMaxCarryFwd != null ? getResources().getString(R.string.usage_hist_maxcf_addon)
											+ addOnMaxCarryFwd : ""));

								
						} else {
								
							// Day pass: the expiry shown is the server's current time moved one
							// day ahead, with hour, minute and millisecond set to zero. For
							// example, a server time of 22:15 shows the following day's date. The
							// second argument is empty, and the roaming data note is revealed.
							Calendar nextBillDateDayPass = Calendar.getInstance();
				     	
						   	nextBillDateDayPass.setTime(((App)getApplication()).getG3CurrentTimeWS().getCurrentTime());
						   	
						   	nextBillDateDayPass.add(Calendar.DATE, 1);
						   	nextBillDateDayPass.set(Calendar.HOUR_OF_DAY, 0);
						   	nextBillDateDayPass.set(Calendar.MINUTE, 0);
						   	nextBillDateDayPass.set(Calendar.MILLISECOND, 0);
						   	nextBillDate= df.format(nextBillDateDayPass.getTime());
							
							((TextView) findViewById(R.id.boost_confirm_infoTxt))
							.setText(getResources()
									.getString(R.string.boost_confirm_expire_info, nextBillDate, "", getResources()
                                    .getString(R.string.boost_confirm_hk_time)));
							
							((TextView) findViewById(R.id.boost_confirm_roam_data)).setVisibility(View.VISIBLE);
								

						}
					} else {
						// Local usage omits the time label by passing an empty third argument. R
						// and C are handled as in roaming, and every other code, B included, shows
						// the next bill date.
						if (("R").equalsIgnoreCase(item.getQuotaTopupInfo()
								.getQuotaValidityPeriod())) {

							((TextView) findViewById(R.id.boost_confirm_infoTxt))
									.setText(getResources()
											.getString(
													R.string.boost_confirm_expire_info,
													getResources()
															.getString(
																	R.string.boost_confirm_contr_end),
													contrEndDate + " ", ""));

						} else if (("C").equalsIgnoreCase(item.getQuotaTopupInfo()
								.getQuotaValidityPeriod())) {

							 // The carry-forward text is built exactly as in the roaming C branch
							 // above.
							 String maxCarryFwd = 
				        	  item.getUsageDescription().getMaxCarryFwd();
				
			                 String addOnMaxCarryFwd = 
				        	  item.getUsageDescription().getAddOnMaxCarryFwd();	
				
			                 String contrDate = null;
			                 String remark = null;
		
	                        if (item.getRolloverVASInfo() != null){
			
			                    if (item.getRolloverVASInfo().getEffEndDate() != null
								&& !"".equalsIgnoreCase(item.getRolloverVASInfo().getEffEndDate())){
				               try{
				        	     Date endDate = 
				        	     nextDf.parse(item.getRolloverVASInfo().getEffEndDate());
			            
				        	     contrDate = df.format(endDate);
				                 remark = getResources().getString(R.string.usage_hist_cf_remark1);
				        	
				               }catch (Exception e) {
				        	     if(debug)
				        	         Log.d("UsageActivity",
									"RolloverVASInfo > getEffEndDate date parse error");
				        	     contrDate = null;
								remark = getResources().getString(R.string.usage_hist_cf_remark2);
				               }
				        	
				            }else { // no rollover end date
				        	
				        	   remark = getResources().getString(R.string.usage_hist_cf_remark2);
				        	   
				            }
			                  }else { // no rollover info
				        	
				              remark = getResources().getString(R.string.usage_hist_cf_remark2);
				         }
		
			
						   ((TextView) findViewById(R.id.boost_confirm_infoTxt))
							.setText(
									remark + "\n\n"
									+ (contrDate  != null?
											  getResources().getString(R.string.usage_hist_comm_enddt, contrDate) + "\n"
											  :"\n") 
									+ getResources().getString(R.string.usage_hist_next_billdt, nextBillDate) + "\n"
									+ (maxCarryFwd != null ? getResources().getString(R.string.usage_hist_maxcf_basic)
											+ maxCarryFwd + "\n" : "\n")
									+ (addOnMaxCarryFwd != null ? getResources().getString(R.string.usage_hist_maxcf_addon)
											+ addOnMaxCarryFwd : ""));
					} else {

							((TextView) findViewById(R.id.boost_confirm_infoTxt))
									.setText(getResources()
											.getString(
													R.string.boost_confirm_expire_info,
													getResources()
															.getString(
																	R.string.boost_confirm_next_bill),
													nextBillDate + " ", ""));

						}

					}

				} catch (ParseException e) {
					// Only parse errors of the bill date or of the R rollover date reach this
					// catch. The info text keeps its XML default.
					if(debug)
					Log.d("UsageActivity", "Next bill date parse error");

				}
				
			}
			
		}
		
		// display coupon balance
		G3CouponInfoDTO rDto;
		// The coupon section is shown only when at least one coupon exists. Otherwise its four
		// views are hidden.
		if (item.getG3CouponInfoDTO() != null
				&& item.getG3CouponInfoDTO().size() > 0) {

			((TextView) findViewById(R.id.boost_confirm_coupon_summary)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.boost_confirm_coupon_as_of)).setVisibility(View.VISIBLE);
			((TableLayout) findViewById(R.id.boost_confirm_coupon_table)).setVisibility(View.VISIBLE);
			
			((TextView) findViewById(R.id.boost_confirm_coupon_remark)).setVisibility(View.VISIBLE);

			((TextView) findViewById(R.id.boost_confirm_coupon_summary))
					.setText(R.string.usage_coupon_summary);

			// The as-of time comes from the first coupon only, and a null value is shown as empty.
			rDto = item.getG3CouponInfoDTO().get(0);

			((TextView) findViewById(R.id.boost_confirm_coupon_as_of))
					.setText(String.format(
							this.getString(R.string.usage_coupon_as_of),
							rDto.getLastUpdateDate() != null ? rDto
									.getLastUpdateDate() : ""));

			((TextView) findViewById(R.id.boost_confirm_coupon_remark))
					.setText(R.string.usage_coupon_remark);

			TableLayout tableLayout = (TableLayout) findViewById(R.id.boost_confirm_coupon_table);
			// The table is cleared, then filled with one header row followed by one row per
			// coupon.
			tableLayout.removeAllViews();

			TableRow row = new TableRow(this);
			
			TableLayout.LayoutParams layoutParam = new TableLayout.LayoutParams(
					TableLayout.LayoutParams.FILL_PARENT,
						TableLayout.LayoutParams.WRAP_CONTENT);
			
			row.setLayoutParams(layoutParam);
			
			TextView col1 = new TextView(this);
			// Weight 1 is shared by the header and every coupon's first column, so the name column
			// takes the spare width while the date column wraps its content.
			TableRow.LayoutParams params = new TableRow.LayoutParams();
			params.weight = 1;
			col1.setGravity(Gravity.LEFT);
			col1.setText(R.string.usage_coupon_remaining);
			col1.setTypeface(null, Typeface.BOLD);
			row.addView(col1, params);

			TextView col2 = new TextView(this);
			col2.setGravity(Gravity.RIGHT);
			col2.setText(R.string.usage_coupon_valid_till);
			col2.setTypeface(null, Typeface.BOLD);
			row.addView(col2);
			tableLayout.addView(row);

			for (G3CouponInfoDTO couponInfo : item.getG3CouponInfoDTO()) {
				String couponName = null;
				
				if("zh".equalsIgnoreCase(locale)){
					
					couponName = couponInfo.getChiBillDesc();
					
				}else{
					
					couponName = couponInfo.getEngBillDesc();

				}
				
				String.format("%s(%s%s)", couponName, couponInfo.getRemainEntitle(), couponInfo.getUnit());

				// A null expiry date is shown as a blank cell.
				String couponValidDate = couponInfo.getExpiryDate() != null ? couponInfo
						.getExpiryDate() : "";

				// A null name becomes empty, so the formatted string never contains "null" for the
				// name.
				couponName = couponName == null ? "" : couponName;
				String couponStr = couponName;

				// For name "Data", remaining "2" and unit "GB" the cell reads "Data(2GB)". An
				// empty unit gives "Data(2)", and an empty or null remaining value gives just
				// "Data".
				if (couponInfo.getRemainEntitle() != null
						&& !"".equals(couponInfo.getRemainEntitle())) {
					if (couponInfo.getUnit() != null
							&& !"".equals(couponInfo.getUnit())) {
						couponStr = String.format("%s(%s%s)", couponName,
								couponInfo.getRemainEntitle(),
								couponInfo.getUnit());
					} else {
						couponStr = String.format("%s(%s)", couponName,
								couponInfo.getRemainEntitle());
					}

				}

				row = new TableRow(this);

				layoutParam = new TableLayout.LayoutParams(
				TableLayout.LayoutParams.FILL_PARENT,
						TableLayout.LayoutParams.WRAP_CONTENT);

				row.setLayoutParams(layoutParam);

				col1 = new TextView(this);
				col1.setGravity(Gravity.LEFT);
				col1.setText(couponStr);

				row.addView(col1, params);

				col2 = new TextView(this);
				col2.setGravity(Gravity.RIGHT);
				col2.setText(couponValidDate);

				row.addView(col2);

				tableLayout.addView(row);

			}

		} else {
			
			((TextView) findViewById(R.id.boost_confirm_coupon_summary)).setVisibility(View.GONE);
			((TextView) findViewById(R.id.boost_confirm_coupon_as_of)).setVisibility(View.GONE);
			((TableLayout) findViewById(R.id.boost_confirm_coupon_table)).setVisibility(View.GONE);
			((TextView) findViewById(R.id.boost_confirm_coupon_remark)).setVisibility(View.GONE);
			
		}
		
	}
	
	/**
	 * Success requires a stored response whose return code equals "0". Success writes RESULT true,
	 * SELECTED_NO and BOOST_ID; anything else writes RESULT false and ERROR_CD. The extras go onto
	 * the activity group's shared result intent, so values from an earlier call stay on it unless
	 * they are overwritten.
	 */
	public void processResult() {
		
		 
		if (((App) getApplication()).getG3RechargeQuotaWS() != null 
				&& ((App) getApplication()).getG3RechargeQuotaWS().getRtnCd().equals("0")) {
			  
			((App) getApplication()).getUsageActivityGroup().getBoostUpResultIntent().putExtra("RESULT", true);
			((App) getApplication()).getUsageActivityGroup().getBoostUpResultIntent().putExtra("SELECTED_NO", selected);
			((App) getApplication()).getUsageActivityGroup().getBoostUpResultIntent().putExtra("BOOST_ID", ((App)getApplication()).getG3BoostUpOfferDTO().get(selected).getBoostUpOfferId());
			
		} else { // Something Failed
			
			// When no response was stored, ERROR_CD is null.
			errorCode = ((App) getApplication()).getG3RechargeQuotaWS() != null
					? ((App) getApplication()).getG3RechargeQuotaWS().getRtnCd() : null;
			
			((App) getApplication()).getUsageActivityGroup().getBoostUpResultIntent().putExtra("RESULT", false);
    		((App) getApplication()).getUsageActivityGroup().getBoostUpResultIntent().putExtra("ERROR_CD", errorCode);

			
		}
		
		((App) getApplication()).getUsageActivityGroup().replaceContentView(
				"usageactivity", ((App) getApplication())
				.getUsageActivityGroup().getBoostUpResultIntent().putExtra("isRoam", isRoam));
			
	}
	
	/**
	 * Builds the recharge task and the network check; the task is executed only from the check's
	 * callbacks. The progress dialog shown by the OK button is dismissed on the cancel,
	 * other-operator and exception paths, and otherwise by the pages that follow.
	 */
	public void rechargeQuota() {
		
		this.rechargeQuotaAsyncTask = new RechargeQuotaAsyncTask(
				this) {

			@Override
			protected void onGetRechargeQuotaAsyncTaskHandler(boolean result,
					G3RechargeQuotaWS g3RechargeQuotaWS, String errorTitle,
					String errorMsg) {

				// Both outcomes go to processResult. A failure stores null, which produces RESULT
				// false with a null ERROR_CD.
				if (result) {

					((App) getApplication())
							.setG3RechargeQuotaWS(g3RechargeQuotaWS);	
					
					processResult();

				} else { // recharge quota error

					((App) getApplication())
							.setG3RechargeQuotaWS(null);	
					
					processResult();

				}

			}

		};
		
		mobileDataValiadtion = new MobileDataValiadtion()
		
		{		
			// Declining roaming only closes the dialog. No request is sent and the page stays as
			// it is.
			@Override
			protected void onCancelRoamingHandler() {
				
				Utils.dismissProgressDialog();
				
			}
			
			@Override
			protected void onNormalNetworkHandler() {
				
				g3BoostUpOfferDTOList selectedG3BoostUpOfferDTO = ((App)getApplication()).getSelectedG3BoostUpOfferDTO();
				G3AcctBomNextBillDateDTO g3AcctBomNextBillDateDTO = ((App)getApplication()).getG3AcctBomNextBillDateDTO();
				
				// A bill date that cannot be parsed, or any other exception, is logged and closes the
				// progress dialog. The task is then never run and processResult is not reached.
				SimpleDateFormat nextDf = new SimpleDateFormat("dd/MM/yyyy");
				
				try {
					
					Date nextDate = nextDf.parse(g3AcctBomNextBillDateDTO
							.getBomNextBillDate());

					// The expiry sent to the server uses boost_up_offer_exp_dat_format, not the
					// display format.
					SimpleDateFormat df = new SimpleDateFormat(getResources()
							.getString(R.string.boost_up_offer_exp_dat_format),
							new Locale("en"));

					String expDate = df.format(nextDate);
					
					// roaming day pass expires at the start of the next day
					if ("Y".equalsIgnoreCase(isRoam)
							&& "D".equalsIgnoreCase(item.getQuotaTopupInfo()
									.getQuotaValidityPeriod()))
					{	 
						
						// Day-pass expiry is computed the same way as on the display: the server
						// time moved forward one day, with hour, minute and millisecond set to
						// zero.
						Calendar nextBillDateDayPass = Calendar.getInstance();
				     	
					   	nextBillDateDayPass.setTime(((App)getApplication()).getG3CurrentTimeWS().getCurrentTime());
					   	
					   	nextBillDateDayPass.add(Calendar.DATE, 1);
					   	nextBillDateDayPass.set(Calendar.HOUR_OF_DAY, 0);
					   	nextBillDateDayPass.set(Calendar.MINUTE, 0);
					   	nextBillDateDayPass.set(Calendar.MILLISECOND, 0);
					   	expDate= df.format(nextBillDateDayPass.getTime());
						
					}
					/*
					 * No expiry date is sent for rollover and carry-forward quotas
					 */
					if ("R".equalsIgnoreCase(item.getQuotaTopupInfo()
							.getQuotaValidityPeriod())
							||
						"C".equalsIgnoreCase(item.getQuotaTopupInfo()
								.getQuotaValidityPeriod())) {
						expDate = null;
					}
					

					// Sends, in this order: the top-up quota name, the offer id, the recharge
					// amount, the recharge value, the expiry date (possibly null) and the validity
					// period code.
					rechargeQuotaAsyncTask.execute(new String[] { item
							.getQuotaTopupInfo().getTopupQuotaName(),
							boostID, 
							selectedG3BoostUpOfferDTO.getRechargeAmount(),
							selectedG3BoostUpOfferDTO.getRechargeValue(),
							expDate,
							item.getQuotaTopupInfo().getQuotaValidityPeriod()
							
				});

				} catch (ParseException e) {

					if (debug)
						Log.d("BoostUpConfirmActivity", "parse date err: " + e);
					Utils.dismissProgressDialog();

					
				} catch (Exception e) {

					if (debug)
						Log.d("BoostUpConfirmActivity", "Exception: " + e);
					Utils.dismissProgressDialog();

				
				}
				
				
			}
			
			@Override
			protected void onOtherOperatorHandler() {
				
				// A network from another operator gets an alert built from the connection-failure
				// and operator-only strings, then the dialog is closed.
				Utils.alert(((App) getApplication()).getMyAccountActivity(),
						BoostUpConfirmActivity.this
								.getApplicationContext().getResources()
								.getString(R.string.connection_failure),
						BoostUpConfirmActivity.this
								.getApplicationContext().getResources()
								.getString(R.string.pccw_only),
						BoostUpConfirmActivity.this
								.getApplicationContext().getResources()
								.getString(R.string.ok));
				
				Utils.dismissProgressDialog();
			}
			
			@Override
			protected void onArgeeRoamingHandler() {				
				
				// After roaming is agreed, only two values are passed: the local data quota name
				// from App's usage DTO and the offer id.
				rechargeQuotaAsyncTask.execute(new String[] { ((App) getApplication()).getG3MobDataUsageDTO().getLocalDataQtaName(),
						boostID });
				
			}

		};
		
		// The network check picks which of the four handlers above runs.
		mobileDataValiadtion.checkNetwork(this);		
		
		
	}
	
	/**
	 * Shows a progress dialog, falling back to the main activity when the account activity's
	 * window token is invalid, then runs the token task with the number and password. The callback
	 * closes the dialog and, on success, chains to getYouthPlnCrt with the returned token.
	 */
	public void getAccessToken(String msisdn, String password) {

		if (debug)
			Log.d("asynctask", "getAccessToken start~~");
		
		getAccessTokenAsyncTask = new GetAccessTokenAsyncTask(
				this) {

			@Override
			protected void onGetAccessTokenAsyncTaskHandler(boolean result,
					AccessTokenWS accessTokenWS, String errorTitle,
					String errorMsg) {

				Utils.dismissProgressDialog();
				
				if (result) {

					if (debug)
						Log.d("asynctask",
								"getAccessToken finish~~ locale = " + locale);

					getYouthPlnCrt(accessTokenWS.getAccessTokenDTO().getToken());

				} else { // access token error
					// An empty error message means the failure is silent. A null message still
					// raises the alert because "".equals(null) is false.
					if (!"".equals(errorMsg)) {

						Utils.errAlert(
								((App) getApplication())
										.getMyAccountActivity(), errorTitle,
								errorMsg,
								getApplication().getString(R.string.ok));

					}

				}
			}

		};
		
		try {

			Utils.showProgressDialog(((App) getApplication())
					.getMyAccountActivity());

		} catch (WindowManager.BadTokenException e) { // fall back to the main activity

			Utils.showProgressDialog(((App) getApplication())
					.getMainActivity());

		}

		getAccessTokenAsyncTask
				.execute(new String[] { msisdn, password });

	}
	
	/**
	 * Shows the dialog again with the same fallback, then sends the token, offer id, quota name,
	 * "Roam" or "Local", and a language of "zh" or "en". The callback passes every field of the
	 * response to the payment app as extras.
	 */
	public void getYouthPlnCrt(String accessToken) {

		if (debug)
			Log.d("asynctask", "getYouthPlnCrt start~~");

		getYouthPlnCrtTransAsyncTask = new GetYouthPlnCrtTransAsyncTask(
				this) {

			@Override
			protected void onGetYouthPlnCrtTransAsyncTaskHandler(
					boolean result, StudentPlanWS studentPlanWS,
					String errorTitle, String errorMsg) {

				Utils.dismissProgressDialog();

				if (result) {

					if (debug)
						Log.d("asynctask",
								"getYouthPlnCrt finish~~ locale = " + locale);

					StudentPlanDTO studentPlanDTO = studentPlanWS.getStudentPlanDTO();
					
					String appId = studentPlanDTO.getAppId();
					
					String partnerId = studentPlanDTO.getPartnerId();
					
					String notifyUrl = studentPlanDTO.getNotifyUrl();
					
					String returnUrl = studentPlanDTO.getReturnUrl();
					
					String subject = studentPlanDTO.getSubject();
					
					String body = studentPlanDTO.getBody();
					
					String merTradeNo = studentPlanDTO.getMerTradeNo();
					
					String currency = studentPlanDTO.getCurrency();
					
					String totalPrice = studentPlanDTO.getTotalPrice();
					
					String lang = studentPlanDTO.getLang();
					
					String sign = studentPlanDTO.getSign();
					
					// This local shadows the method parameter, so the payment app receives the
					// token returned in the transaction response.
					String accessToken = studentPlanDTO.getAccessToken();
					
					Intent intent = new Intent();
					intent.setClassName(CALLEE_PACKAGE_NAME,CALLEE_ACTIVITY_NAME);
					
					// Check if there is any app that support this intent
					if (isTapNGoPaymentAvailable() && intent != null) {
						
						intent.setAction("android.intent.action.SEND");
						intent.putExtra("partnerId", partnerId);
						intent.putExtra("notifyUrl", notifyUrl);
						intent.putExtra("returnUrl", returnUrl);
						intent.putExtra("appId", appId);
						intent.putExtra("accessToken", accessToken);
						intent.putExtra("merTradeNo", merTradeNo);
						intent.putExtra("totalPrice", totalPrice);
						intent.putExtra("currency", currency);
						intent.putExtra("subject", subject);
						intent.putExtra("body", body);
						intent.putExtra("lang", lang);
						intent.putExtra("sign", sign);
						
						intent.setType("text/plain");
						startActivityForResult(intent, 100);

					}else{
						
						// Otherwise a download page is opened in a viewer. The page is chosen by
						// the response's language field, with "zh" selecting the Chinese page.
						String link = "zh".equalsIgnoreCase(lang) ? "http://www.tapngo.com.hk/tw/inapp_download/index_c.html": "http://www.tapngo.com.hk/tw/inapp_download/";
										
						Intent intentDownload = new Intent(Intent.ACTION_VIEW);
						// The new-task flag lets the view intent start independently of this
						// activity's task.
						intentDownload.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				        intentDownload.setData(Uri.parse(link));
				        startActivity(intentDownload);
				        
					}

				} else { // student plan transaction error
					if (!"".equals(errorMsg)) {

						Utils.errAlert(
								((App) getApplication())
										.getMyAccountActivity(), errorTitle,
								errorMsg,
								getApplication().getString(R.string.ok));

					}

				}
			}

		};

		try {

			Utils.showProgressDialog(((App) getApplication())
					.getMyAccountActivity());

		} catch (WindowManager.BadTokenException e) { // fall back to the main activity

			Utils.showProgressDialog(((App) getApplication())
					.getMainActivity());

		}
		
		String bid = boostID;	
		
		String quotaName = item.getQuotaTopupInfo().getTopupQuotaName();
		
		// The region check matches the one used for isRoam in updateData.
		String type = "ROAMING".equalsIgnoreCase(item.getRegion())? "Roam" : "Local";
		
		Configuration configuration = getApplicationContext().getResources().getConfiguration();
		
		String lang = configuration.locale.getLanguage();
		
		// Any language other than zh is sent as "en".
		if(!"zh".equalsIgnoreCase(lang)){
			
			lang = "en";
			
		}

		getYouthPlnCrtTransAsyncTask.execute(new String[] { accessToken, bid, quotaName, type, lang });
		

	}
	
	/**
	 * Asks the package manager to resolve the explicit payment component with MATCH_DEFAULT_ONLY.
	 * The result is true when at least one activity matches.
	 */
	private boolean isTapNGoPaymentAvailable() {
		
		PackageManager packageManager = getPackageManager();
		
		Intent intent = new Intent();
		
		intent.setClassName(CALLEE_PACKAGE_NAME,CALLEE_ACTIVITY_NAME);

		List<ResolveInfo> activities = packageManager.queryIntentActivities(
				intent, PackageManager.MATCH_DEFAULT_ONLY);

		return activities.size() > 0;
		
	}
	/**
	 * Fetches the server time. On success it stores the time on App, sets the availability flag,
	 * closes the dialog and calls refreshData, which consumes the flag and proceeds to updateData.
	 * A failure with an empty error message leaves the dialog open and the page unfilled.
	 */
	public void getCurrentTime(){
		
		if (debug)
			Log.d("asynctask",
					"getCurrentTime start~~");
		
		this.getG3CurrentTimeWSAsyncTask = new GetG3CurrentTimeWSAsyncTask(this) {
    		
    		@Override
			protected void onGetCurrentTimeAsyncTaskHandler(boolean result, G3CurrentTimeWS g3CurrentTimesWS, String errorTitle,
					String errorMsg) {

				if (result) {

					if (debug)
						Log.d("asynctask",
								"getMobDataUsage finish~~");
					
					((App)getApplication()).setG3CurrentTimeWS(g3CurrentTimesWS);
					
					((App)getApplication()).setG3CurrentTimeWSAvailable(true);
					
					Utils.dismissProgressDialog();
					
					refreshData();

				} else {
					if (!"".equals(errorMsg)) {

						Utils.dismissProgressDialog();

						Utils.errAlert(((App) getApplication())
								.getMyAccountActivity(),
								errorTitle, errorMsg, getApplication()
										.getString(R.string.ok));
					}			
				}
			}
    		
    	};
    	
    	this.getG3CurrentTimeWSAsyncTask.execute();
		
	}
}
