/*
 * Shows the boost-up offers for the service item held in App, lets the user check one, and
 * forwards to the boost-up confirmation screen. On each resume the layout is rebuilt, and the
 * offers come either from the App cache or from a web-service task. That task runs only after a
 * network check, and its success handler caches the offers and calls refreshData again. Selection
 * state is kept in selectedPlanID, the view id of the checked row, and in each row's tag, which
 * holds its list index. Confirming first makes sure the subgroup codes are cached, and sets the
 * App student-plan flag when they include STUDENT.
 */
package com.obmemex.mobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmemex.mobile.asynctask.GetBoostUpOfferListAsyncTask;
import com.obmemex.mobile.asynctask.GetSubGroupCode4StudentPlanWSAsyncTask;
import com.obmemex.mobile.data.boostup.g3BoostUpOfferDTOList;
import com.obmemex.mobile.data.usage.DisplayServiceItem;
import com.obmemex.mobile.data.usage.G3GetSubGroupCodeWS;
import com.obmemex.mobile.global.App;
import com.obmemex.mobile.util.Utils;

import java.util.List;

public class BoostUpOfferActivity extends Activity implements
		IBillInterface {

	/**
	 * Read from the DEBUG boolean resource in onCreate, and gates every log line.
	 */
	private boolean debug = false;

	private String locale;
	/**
	 * Service item held by App, read in onCreate; it supplies the titles, the roaming flags and
	 * the arguments of the offer-list request.
	 */
	private DisplayServiceItem item;
	private GetBoostUpOfferListAsyncTask getBoostUpOfferListAsyncTask = null;
	private GetSubGroupCode4StudentPlanWSAsyncTask getSubGroupCode4StudentPlanWSAsyncTask = null;
	/**
	 * View id of the checked offer row, or -1 when no row is checked.
	 */
	private int selectedPlanID = -1;

	int boost_num = 1;
	int boost_max = 10;
	/**
	 * "Y" when the selected item's region is ROAMING, otherwise "N"; it is passed on as the isRoam
	 * extra of the confirmation intent.
	 */
	String isRoam;

    private MobileDataValiadtion mobileDataValiadtion;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		debug = getResources().getBoolean(R.bool.DEBUG);

		getIntent();

		item = ((App) getApplication()).getSelectedDisplayServiceItem();
		// The match ignores case, and a null region yields "N".
		isRoam = "ROAMING".equalsIgnoreCase(item.getRegion())?"Y":"N";
		if(isRoam == null)
			isRoam = "N";

		if (debug)
			Log.d("BoostUpOfferActivity", "isRoam:" + isRoam);

		super.onCreate(savedInstanceState);

		if (debug) {
			System.out.println(" *** BoostOfferActivity *** ");
		}
	}
	
	/**
	 * Returns to the usage screen by swapping the usage activity group's content to its mobile
	 * usage intent; the back image and the Cancel button both use it.
	 */
	public void onBackKeyHandler() {
		// from define on IBillInterface
		((App) getApplication()).getUsageActivityGroup().replaceContentView("usageactivity",  ((App) getApplication()).getUsageActivityGroup().getUsageMobileIntent());
	}
	
	/**
	 * The layout is rebuilt on every resume, so offer rows are never added twice to an existing
	 * list, and the rebuilt rows start unchecked.
	 */
	public void onResume() {
		super.onResume();
		// Cleared before initUI replaces the layout, so the first tap on a rebuilt row does not
		// look up an old row id that no longer exists.
		selectedPlanID = -1;
		initUI();
		refreshData();
	}

	public void initUI() {

		setContentView(R.layout.boostup);
		
		if (debug)
			Log.i("BoostUpOfferActivity", "initUI");
		
		// Only the language code is compared, so any Chinese locale gets the Chinese title.
		locale = getResources().getConfiguration().locale.getLanguage();

        if("zh".equalsIgnoreCase(locale)){
        	((TextView)findViewById(R.id.boost_title)).setText(item.getTitleLevel1Chi());
        }else{
        	((TextView)findViewById(R.id.boost_title)).setText(item.getTitleLevel1Eng());
        }
        
        // This is device-level roaming, separate from the item's region flag: it shows the roaming
        // remark and hides Button01, the dial button.
        if (NetworkOperator.isRoaming(this)){
			if (debug)
				Log.i("BoostUpOfferActivity", "Phone is Roaming");

            ((TextView)findViewById(R.id.boost_up_roam_rmk)).setVisibility(View.VISIBLE);
            ((Button)findViewById(R.id.Button01)).setVisibility(View.INVISIBLE);
		}else{
			if (debug)
				Log.i("BoostUpOfferActivity", "Phone is not Roaming");
		}
           
        // The roaming data note needs both a roaming item and a quota validity period of "D".
        if(isRoam.equalsIgnoreCase("Y") && item.getQuotaTopupInfo().getQuotaValidityPeriod().equalsIgnoreCase("D")){
        	((TextView)findViewById(R.id.boost_roam_data)).setVisibility(View.VISIBLE);
        }
		
		((ImageView) findViewById(R.id.backBtn))
                .setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						onBackKeyHandler();
					}
				});
		
		((Button) findViewById(R.id.cancelBtn))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						onBackKeyHandler();
					}
				});
		
		((Button) findViewById(R.id.Button01))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialPhoneB1();
					}
					// ACTION_CALL places the call directly instead of opening the dialer, and it
					// needs the CALL_PHONE permission.
					private void dialPhoneB1() {
						Intent dialIntent = new Intent(
								Intent.ACTION_CALL, Uri
										.parse("tel:+85200000000"));
						startActivity(dialIntent);
					}
				});
	
	}

	/**
	 * Uses the App-cached offers when they are present. Otherwise, only for a logged-in account,
	 * it shows a progress dialog and fetches them; if neither holds, the list stays empty.
	 */
	public void refreshData() {
		if (((App) getApplication()).isBoostUpOfferInfoAvailable()) {
			updateData(((App) getApplication()).getG3BoostUpOfferDTO());
		} else {
			if (((App) getApplication()).isAcctLogin()) {

	            Utils.showProgressDialog(((App) getApplication()).getMyAccountActivity());
				// get Boostup related info from web service
				getBoostUpOfferList();
			}
		}
	}

	/**
	 * Adds one checkable row and a 2-pixel grey divider per offer to boost_list, or a no-offer
	 * message when the list is null or empty. The OK listener is set here, so OK does nothing
	 * until offer data has arrived, and even then only with a checked row.
	 */
	public void updateData(List<g3BoostUpOfferDTOList> g3BoostUpOfferDTO) {

		((Button) findViewById(R.id.okBtn))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// to next Boost Up Confirmation Activity
						if(selectedPlanID != -1)
							refreshSubGroup4StudentPlan();
					}
				});

		final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) findViewById(R.id.boost_list);
		if (g3BoostUpOfferDTO != null && g3BoostUpOfferDTO.size() > 0) {

			for (int i = 0; i < g3BoostUpOfferDTO.size(); i++){
				View view = inflater.inflate(R.layout.boostlistitem, null);
				// The unique id lets findViewById(selectedPlanID) find this row again, and the tag
				// stores the list index that GoToTopupConfirm uses to pick the offer.
				view.setId(Utils.getUniqueId());
				view.setTag(i);
				String plan;
				if ("zh".equalsIgnoreCase(locale)){
					plan = g3BoostUpOfferDTO.get(i).getChiDescription();
				} else {
					plan = g3BoostUpOfferDTO.get(i).getEngDescription();
				}
				((CheckedTextView) view).setText(plan);
				view.setOnClickListener(new View.OnClickListener() {
			        public void onClick(View v) {
			        	// Gives single-choice behaviour: the previously checked row is unchecked,
			        	// then the tapped one is checked and remembered. For example, tapping row
			        	// A and then row B leaves only B checked, with selectedPlanID equal to B's
			        	// id.
			        	if(selectedPlanID != -1)
			        		((CheckedTextView)findViewById(selectedPlanID)).setChecked(false);
			        	((CheckedTextView)v).setChecked(true);
			        	selectedPlanID = v.getId();
			        }
			    });
				layout.addView(view);

				// horizontal line
				View line = new View(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, 2);
				line.setBackgroundColor(Color.rgb(187, 187, 187));
				line.setLayoutParams(params);
				layout.addView(line);
			}
		} else {
			TextView tw = new TextView(this);
			tw.setText(R.string.boost_up_no_offer_list);
			layout.addView(tw);
			// With no offers, relativeLayout2 is hidden as well.
			findViewById(R.id.relativeLayout2).setVisibility(View.GONE);
		}
	}

	/**
	 * Maps the checked row back to its offer through the row tag and stores that offer in App. It
	 * then adds the isRoam extra to the confirm intent and swaps the group's content to that
	 * intent. It does nothing when no row is checked.
	 */
	public void GoToTopupConfirm(){
		if(selectedPlanID != -1){
			List<g3BoostUpOfferDTOList> g3BoostUpOfferDTO
				= ((App)this.getApplication()).getG3BoostUpOfferDTO();
			View v = findViewById(selectedPlanID);
			// The tag is an index into the list used in updateData; that list is read here from
			// the App cache, which holds the same list.
			int id = (Integer)v.getTag();
			g3BoostUpOfferDTOList selectedG3BoostUpOfferDTO
				= g3BoostUpOfferDTO.get(id);
			((App)this.getApplication()).setSelectedG3BoostUpOfferDTO(selectedG3BoostUpOfferDTO);
			
			// Add roam indicator for roaming mobile data
			((App) getApplication()).getUsageActivityGroup().getBoostUpConfirmIntent().putExtra("isRoam", isRoam);
			
			((App) getApplication()).getUsageActivityGroup().replaceContentView("usageactivity", ((App) getApplication()).getUsageActivityGroup().getBoostUpConfirmIntent());
		}
	}

	public void getBoostUpOfferList() {

            // A new task is built on each call, because an AsyncTask instance can run only once.
            getBoostUpOfferListAsyncTask = new GetBoostUpOfferListAsyncTask(
                    this) {
                protected void onGetBoostUpOfferListAsyncTaskHandler(
                        boolean status, List<g3BoostUpOfferDTOList> g3BoostUpOfferDTO,
                        String errorTitle, String errorMsg) {
                    if (status) {
                        ((App)getApplication()).setG3BoostUpOfferDTO(g3BoostUpOfferDTO);
                        ((App) getApplication()).setBoostUpOfferInfoAvailable(true);
                        // With the offers cached and the flag set, refreshData now takes the
                        // cached branch and builds the rows.
                        refreshData();
                    } else {
    					// A failure with an empty message shows no alert, but the progress dialog
    					// is still dismissed below.
    					if (!"".equals(errorMsg)) {
    						Utils.errAlert(
    								((App) getApplication())
    										.getMyAccountActivity(), errorTitle,
    								errorMsg, getApplication().getString(
    										R.string.ok));
    					}
                    }
                    Utils.dismissProgressDialog();
    			}
   		};

        // checkNetwork calls back into one of these handlers. Only the normal-network and
        // agreed-roaming paths start the offer request, passing the quota name and validity
        // period; the other two dismiss the progress dialog themselves.
        mobileDataValiadtion = new MobileDataValiadtion(){
            @Override
            protected void onOtherOperatorHandler() {
                Utils.alert(((App) getApplication())
                                .getMyAccountActivity(),
                        getApplicationContext().getResources().getString(
                                R.string.connection_failure),
                        getApplicationContext().getResources().getString(
                                R.string.pccw_only),
                        getApplicationContext().getResources().getString(
                                R.string.ok));
                Utils.dismissProgressDialog();
            }
            @Override
            protected void onNormalNetworkHandler() {
                getBoostUpOfferListAsyncTask
                        .execute(new String[] {
                                item.getQuotaTopupInfo().getTopupQuotaName(),
                                item.getQuotaTopupInfo().getQuotaValidityPeriod()});
            }
            @Override
            protected void onCancelRoamingHandler() {
                Utils.dismissProgressDialog();
            }
            @Override
            protected void onArgeeRoamingHandler() {
                getBoostUpOfferListAsyncTask
                        .execute(new String[] {
                                item.getQuotaTopupInfo().getTopupQuotaName(),
                                item.getQuotaTopupInfo().getQuotaValidityPeriod()});
            }
        };
        mobileDataValiadtion.checkNetwork(this);

	}
    
	/**
	 * When subgroup codes are cached, a STUDENT code sets the App student-plan flag, and then it
	 * moves on to confirmation. Otherwise it fetches the codes and comes back here once they are
	 * cached. This method only ever sets the flag to true.
	 */
	public void refreshSubGroup4StudentPlan() {
		if((((App) getApplication()).isG3GetSubGroupCode4StudentPlanWSAvailable())){
			
			G3GetSubGroupCodeWS g3GetSubGroupCodeWS = ((App) getApplication()).getG3GetSubGroupCode4StudentPlanWS();
	      	List<String> groupCodeList = g3GetSubGroupCodeWS
	      			.getG3GetSubGroupCodeResultDTO().getG3SubGroupCodeDTO()
	      			.getGroupCode();
			if (groupCodeList != null) {
					if(groupCodeList.contains("STUDENT")){
			   			((App) getApplication()).setStudentPlan(true);
					}
			}
			
		    GoToTopupConfirm();
		}else{
			// If the account activity's window cannot host a dialog, the BadTokenException is
			// caught and the dialog is shown on the main activity instead.
			try {
				Utils.showProgressDialog(((App) getApplication())
						.getMyAccountActivity());
			} catch (WindowManager.BadTokenException e) {
				Utils.showProgressDialog(((App) getApplication())
						.getMainActivity());
			}
			// get subGroup related info from web service
			getSubGroup4StudentPlan();
		}
	}
	
    public void getSubGroup4StudentPlan() {

		if (debug)
			Log.d("asynctask", "getSubGroup4StudentPlan start~~");

		getSubGroupCode4StudentPlanWSAsyncTask = new GetSubGroupCode4StudentPlanWSAsyncTask(
				this) {
			protected void onGetG3GetSubGroupCode4StudentPlanWSAsyncTaskHandler(
					boolean status, G3GetSubGroupCodeWS g3GetSubGroupCodeWS,
					String errorTitle, String errorMsg) {

				// Dismissed first, so the dialog closes on both success and failure.
				Utils.dismissProgressDialog();
				if (status) {
					if (debug)
						Log.d("asynctask", "getSubGroup4StudentPlan finish~~");

					((App) getApplication())
							.setG3GetSubGroupCode4StudentPlanWS(g3GetSubGroupCodeWS);
					((App) getApplication()).setG3GetSubGroupCode4StudentPlanWSAvailable(true);
					// The cache flag is now set, so this second call takes the cached branch and
					// goes on to confirmation.
					refreshSubGroup4StudentPlan();
					
				} else {
					if (!"".equals(errorMsg)) {
						Utils.errAlert(
								((App) getApplication()).getMyAccountActivity(),
								errorTitle, errorMsg,
								getApplication().getString(R.string.ok));
					}
				}
			}
		};
		
		getSubGroupCode4StudentPlanWSAsyncTask.execute();
    }

}
