/*
 * Bills tab screen that shows one icon per bill, or a message, depending on the account type held
 * in App. Every resume rebuilds the layout through refreshData. If App already holds a bill list,
 * that list is drawn; otherwise, when logged in, a progress dialog is shown and the list is
 * fetched once a network check passes. The fetch callback caches the list in App and calls
 * refreshData again, which then takes the cached branch. Clicking a bill stores it in App and
 * fetches its details. The result is then shown in the bills activity group as either the
 * consolidated or the normal detail screen.
 */
package com.obmemex.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmemex.mobile.account.SaveAccountHelper;
import com.obmemex.mobile.asynctask.GetBillDetailsConsolDTOAsyncTask;
import com.obmemex.mobile.asynctask.GetBillListAsyncTask;
import com.obmemex.mobile.data.billdetail.BillDetailsConsolDTO;
import com.obmemex.mobile.data.billlist.G3ViewBillDTOList;
import com.obmemex.mobile.global.App;
import com.obmemex.mobile.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BillsActivity extends Activity implements IBillInterface {
	/**
	 * Read from R.bool.DEBUG in onCreate; it gates all logging and stack traces here.
	 */
	private boolean debug = false;

    /**
     * Each fetch builds a new task and stores it in these fields. The network-check handlers read
     * the fields, so they run the task built in the same call.
     */
    private GetBillListAsyncTask getBillListAsyncTask = null;
	private GetBillDetailsConsolDTOAsyncTask getBillDetailsConsolDTOAsyncTask;
	/**
	 * The list fetch and the detail fetch share this field, and each call replaces the checker.
	 */
	private MobileDataValiadtion mobileDataValiadtion;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	// Registering with App lets other code reach this instance through App.
    	this.debug = getResources().getBoolean(R.bool.DEBUG);
		((App)getApplication()).setBillsActivity(this);
        
	}
	
	@Override
	public void onResume() {
	    super.onResume();
		// Calling refreshData on every resume redraws the screen, so a changed last-bill date or a
		// newly cached list shows up.
		refreshData();
	}
	
	/**
	 * Back is handled by logging out through App, not by moving to an earlier screen.
	 */
	public void onBackKeyHandler() {
		((App)getApplication()).logoutHandler();
	}
	
	private void updateData(List<G3ViewBillDTOList> g3ViewBillDTOList){
		// This formatter uses the default locale and reads both the stored last-bill date and each
		// bill date as yyyyMMdd.
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Date lastBillDate = null;
		Date previewBillDate = null;

		LinearLayout billContainer = (LinearLayout)findViewById(R.id.billContainer);
		// The container is cleared before icons are added, so drawing more than once never
		// duplicates them.
		billContainer.removeAllViews();
		// A null or empty list hides the container and shows the no_bill_record message instead.
		if(g3ViewBillDTOList == null || g3ViewBillDTOList.size() == 0){
			findViewById(R.id.billContainer).setVisibility(View.GONE);
			((TextView)findViewById(R.id.bill_message)).setText(R.string.no_bill_record);
			findViewById(R.id.bill_message).setVisibility(View.VISIBLE);
		}
		else{
			// Master and individual accounts are checked first, then slave, then large account.
			// Any other account gets the freshly inflated layout with nothing added.
			if (((App)getApplication()).isMaster() || ((App)getApplication()).isIndividual()) {
				// cnt is 0 only for the first bill in the list, so later bills skip the date
				// comparison and are always shown as viewed.
				int cnt = 0;
				
				for (final G3ViewBillDTOList g3ViewBillDTO : g3ViewBillDTOList) {
					boolean viewed;
					// only the latest bill can be marked as new
					if (cnt == 0) {
						String lastBillStr = ((App)getApplication()).getAccountDTO().getLastBill();
						if (lastBillStr == null || lastBillStr.equalsIgnoreCase(""))  {
							// A missing stored date is replaced by 19700101, so the first bill
							// counts as new whenever its date is later than that.
							lastBillStr = "19700101";
						}
						try {
							lastBillDate = sdf.parse(lastBillStr);
							previewBillDate = sdf.parse(g3ViewBillDTO.getBillDate());
						} catch (Exception e) {
							if (debug) e.printStackTrace();
							if (debug) Log.e("BillActivity", "updateData error: lastBillStr="+lastBillStr);
							if (debug) Log.e("BillActivity", "updateData error: previewBill.getBillDate()="+g3ViewBillDTO.getBillDate());
						}
						if (debug) Log.d("", "lastBillDate="+lastBillDate);
						if (debug) Log.d("", "previewBillDate="+previewBillDate);
		
						// after() is strict, so a bill whose date equals the stored last-bill date
						// is shown as viewed.
						if(previewBillDate.after(lastBillDate)) {
							viewed = false;
							if (debug) Log.d("", "new!!!");
						} else {
							viewed = true;
						}
					} else {
						viewed = true;
					}
					
					int imgId;
					// The chosen drawable id is also stored in the BillImage, and the click
					// handler checks it later to see whether the bill was shown as new.
					if(!viewed) {
						imgId = R.drawable.icobill_new;
					}
					else{
						imgId = R.drawable.bill;
					}
					BillImage billImage = new BillImage(billContainer.getContext(), imgId, g3ViewBillDTO.getBillDate());
					billImage.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							((App)getApplicationContext()).setG3ViewBillDTO(g3ViewBillDTO);
							// The selected bill is saved in App before its details are fetched, so
							// the detail screens can read it.
							getBillDetails(g3ViewBillDTO.getBillDate());
							// Only a bill shown as new updates the last-bill date. It is saved
							// through SaveAccountHelper under the account name and number, and it
							// is also set on the in-memory account DTO. The icon changes on the
							// next redraw, not right away.
							if (((BillImage)v).getImgId() == R.drawable.icobill_new) {
								SaveAccountHelper.getInstance(BillsActivity.this.getApplication()).updateLastBillDay(((App)BillsActivity.this.getApplication()).getAccountDTO().getAcctName(), ((App)BillsActivity.this.getApplication()).getAccountDTO().getNumber(), g3ViewBillDTO.getBillDate());
								((App)BillsActivity.this.getApplication()).getAccountDTO().setLastBill(g3ViewBillDTO.getBillDate());
							}
						}
					});
					billContainer.addView(billImage);
					cnt++;
				}
			} else if (((App)getApplication()).isSlave()) {
				// Slave accounts see no bill icons or selection prompt, only the bill_consol_slave
				// message.
				findViewById(R.id.bill_selectBillTxt).setVisibility(View.GONE);
				findViewById(R.id.billContainer).setVisibility(View.GONE);
				((TextView)findViewById(R.id.bill_message)).setText(R.string.bill_consol_slave);
				findViewById(R.id.bill_message).setVisibility(View.VISIBLE);

			} else if (((App)getApplication()).isLargeAccount()) {
				// Large accounts get the contact_us_message and a contact button instead of bill
				// icons.
				findViewById(R.id.bill_selectBillTxt).setVisibility(View.GONE);
				findViewById(R.id.billContainer).setVisibility(View.GONE);
				((TextView)findViewById(R.id.bill_message)).setText(R.string.contact_us_message);
				findViewById(R.id.bill_message).setVisibility(View.VISIBLE);
				initButtonForLargeAccount((Button)findViewById(R.id.bill_contactus_btn));
			} 
		
		}
	}

	private void initButtonForLargeAccount(Button iv){
		iv.setOnClickListener(new ContactUsClickListener());
		iv.setVisibility(View.VISIBLE);
	}

	class ContactUsClickListener implements View.OnClickListener{
		/**
		 * The button moves the main activity to tab index 1.
		 */
		public void onClick(View v){
			((App) getApplication()).getMainActivity().setCurrentTab(1);		
		}
	}
	
	public void refreshData(){
		this.setContentView(R.layout.bill);		
		// Without a cached list and without an account login, the screen stays as the bare layout
		// and nothing is fetched.
		if (((App)getApplication()).isBillListAvailable()){
			updateData(((App)getApplication()).getG3ViewBillDTOList());		
		} else if (((App)getApplication()).isAcctLogin()) {
    		// The dialog is shown on the account activity. It is closed in the task callback, or
    		// in the network handlers that do not run the task.
    		Utils.showProgressDialog(((App)getApplication()).getMyAccountActivity());
	        getBillList();
	    }
	}
	
	public void getBillList() {
    	getBillListAsyncTask = new GetBillListAsyncTask(this) {
    		@Override
    		protected void onGetBillListAsyncTaskHandler(boolean result, List<G3ViewBillDTOList> g3ViewBillDTOList, String errorTitle, String errorMsg) {
    			Utils.dismissProgressDialog();    			
    			// On success the list is cached and marked available before refreshData runs, so
    			// the second pass draws it and does not fetch again.
    			if(result){
					((App)getApplication()).setG3ViewBillDTOList(g3ViewBillDTOList);
					((App)getApplication()).setBillListAvailable(true);
    				refreshData();
    			} else if (!"".equals(errorMsg)) {
    				Utils.errAlert(((App)getApplication()).getMyAccountActivity(), errorTitle, errorMsg, getApplication().getString(R.string.ok));
    			}
    		}
		};
	    // Cancelled roaming closes the dialog, and a different operator shows an alert and closes
	    // it. A normal network or accepted roaming runs the task.
	    mobileDataValiadtion = new MobileDataValiadtion()  {
            protected void onCancelRoamingHandler() {
                Utils.dismissProgressDialog();
            }

            protected void onNormalNetworkHandler() {
            	getBillListAsyncTask.execute();
            }

            protected void onOtherOperatorHandler() {
                Utils.alert(((App)getApplication()).getMyAccountActivity(), 
            			getApplicationContext().getResources().getString(R.string.connection_failure), 
            			getApplicationContext().getResources().getString(R.string.pccw_only),
            			getApplicationContext().getResources().getString(R.string.ok));
                Utils.dismissProgressDialog();
            }

            protected void onArgeeRoamingHandler() {	
            	getBillListAsyncTask.execute();
            }
        };
        // checkNetwork calls one of the handlers above, and that handler decides whether the fetch
        // goes ahead.
        mobileDataValiadtion.checkNetwork(this);
	}
	
    private void getBillDetails(final String billDate) {
    	// The bills group's parent activity is the task's context, and error alerts are shown on
    	// it too.
    	getBillDetailsConsolDTOAsyncTask = new GetBillDetailsConsolDTOAsyncTask(((App)getApplication()).getBillsActivityGroup().getParent()) {
    		@Override
    		protected void onGetBillDetailsConsolDTOAsyncTaskHandler(boolean result, BillDetailsConsolDTO billDetailsConsolDTO, String errorTitle, String errorMsg) {
    			Utils.dismissProgressDialog();
    			if (result) {
    	        	((App)getApplication()).setBillDetailsConsolDTO(billDetailsConsolDTO);
    	        	// isConsolBill decides which detail activity replaces the group's content;
    	        	// each one is registered under its own string id.
    	        	if (billDetailsConsolDTO.isConsolBill()) {
    	        		((App)getApplication()).getBillsActivityGroup().replaceContentView("consolbillsdetailactivity", ((App)getApplication()).getBillsActivityGroup().getBillsDetailConsolIntent());        		
    	        } else {
    	        	((App)getApplication()).getBillsActivityGroup().replaceContentView("billsdetailactivity", ((App)getApplication()).getBillsActivityGroup().getBillsDetailIntent());
    	        }
    	    } else if (!"".equals(errorMsg)) {
                Utils.errAlert(((App)getApplication()).getBillsActivityGroup().getParent(), errorTitle, errorMsg, getApplication().getString(R.string.ok));
            }
    		}
    	};
		// Unlike the list fetch, the detail fetch shows its progress dialog here, before the
		// network check.
		Utils.showProgressDialog(((App)getApplication()).getMyAccountActivity());
	    mobileDataValiadtion = new MobileDataValiadtion()  {
            protected void onCancelRoamingHandler() {
                Utils.dismissProgressDialog();
            }

            protected void onNormalNetworkHandler() {
            	// The bill date is the task's only argument and picks which bill's details are
            	// loaded.
            	getBillDetailsConsolDTOAsyncTask.execute(billDate);
            }

            protected void onOtherOperatorHandler() {
                Utils.alert(((App)getApplication()).getMyAccountActivity(), 
            			getApplicationContext().getResources().getString(R.string.connection_failure), 
            			getApplicationContext().getResources().getString(R.string.pccw_only),
            			getApplicationContext().getResources().getString(R.string.ok));
                Utils.dismissProgressDialog();
            }

            protected void onArgeeRoamingHandler() {
            	getBillDetailsConsolDTOAsyncTask.execute(billDate);
            }
        };
        mobileDataValiadtion.checkNetwork(this);
    }
    
	@Override
	public void onRestart() {
		// Returning to this stopped activity closes it, sets the account-list flag in App and
		// starts a fresh MainActivity instead.
		super.onRestart();
		finish();
		
		((App) getApplication()).setAccountListInFront(true);
		Intent myIntent = new Intent(this, MainActivity.class);
		startActivity(myIntent);
	}
	
}
