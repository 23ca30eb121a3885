/*
 * Shows one mobile data service's usage: its usage bar, entitlement, top-up history, carry-forward
 * and coupon details, all read from the DisplayServiceItem selected in App. On each resume initUI
 * rebuilds the layout, and for a logged-in user refreshCurrTime starts a two-step load. The cached
 * server time is used if present; otherwise getCurrentTime fetches it, and its callback stores it
 * in App and calls refreshCurrTime again. That then calls refreshData, which renders cached
 * recharge history through updateData, or fetches it with getRechargeHistoryUsage, whose callback
 * caches the result and re-enters refreshData. Availability flags on App are the shared state that
 * decides when each fetch runs. The register button gets an access token and opens the top-up web
 * page in a dialog that carries the HTTP client's session cookies.
 */
package com.obmemex.mobile;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.obmemex.mobile.asynctask.GetAccessTokenAsyncTask;
import com.obmemex.mobile.asynctask.GetG3CurrentTimeWSAsyncTask;
import com.obmemex.mobile.asynctask.GetRechargeHistoryAsyncTask;
import com.obmemex.mobile.asynctask.GetSubGroupCodePrdGpAsyncTask;
import com.obmemex.mobile.data.nextbilldate.G3AcctBomNextBillDateDTO;
import com.obmemex.mobile.data.rechargehist.g3RechargeHistDTOList;
import com.obmemex.mobile.data.server.G3CurrentTimeWS;
import com.obmemex.mobile.data.usage.AccessTokenWS;
import com.obmemex.mobile.data.usage.DisplayServiceItem;
import com.obmemex.mobile.data.usage.G3CouponInfoDTO;
import com.obmemex.mobile.global.App;
import com.obmemex.mobile.global.ClnEnv;
import com.obmemex.mobile.service.ClientFactory;
import com.obmemex.mobile.util.Utils;
import com.obmemex.mobile.widget.RichProgressBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class TopupHistoryActivity extends Activity implements IBillInterface{

    /**
     * Read from resources in onCreate; every Log call in this class is gated on it.
     */
    private boolean debug = false;
    /**
     * Each fetch method assigns a fresh task instance here before executing it, because an Android
     * AsyncTask can be executed only once.
     */
    private GetRechargeHistoryAsyncTask getRechargeHistoryAsyncTask = null;
    private GetG3CurrentTimeWSAsyncTask getG3CurrentTimeWSAsyncTask = null;
    private GetSubGroupCodePrdGpAsyncTask getSubGroupCodePrdGpAsyncTask = null;
    private GetAccessTokenAsyncTask getAccessTokenAsyncTask = null;
    private String lang;
    /**
     * Set by refreshCurrTime from the server time. For the "D" validity period
     * getRechargeHistoryUsage slices characters 0-2, 3-5 and 6-10 of it, so the
     * usage_boost_up_curr_format resource must begin with a dd/MM/yyyy layout.
     */
    private String currHKTime;
    /**
     * Reloaded from App on every initUI, and dereferenced throughout without a null check in most
     * places.
     */
    private DisplayServiceItem serviceItem;
    /**
     * Starts as the initial quota converted from KB to MB in updateData, and each parsed recharge
     * value is added to it; it is only written to the debug log.
     */
    private double totalEntitlementValueInMB;
    /**
     * begDate and endDate are yyyyMMdd strings sent to the recharge-history task. Because they are
     * fields, a branch that sets neither leaves the values from the previous call in place.
     */
    private String begDate;
    private String endDate;
    /**
     * Language code captured once at creation. It becomes part of the top-up page path in
     * getAccessToken, whereas lang is re-read on each initUI.
     */
    String locale;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only a resource lookup, so it can run before super.onCreate.
        debug = getResources().getBoolean(R.bool.DEBUG);
        super.onCreate(savedInstanceState);
        locale = getResources().getConfiguration().locale.getLanguage();
    }

    @Override
    public void onResume() {
        super.onResume();
        // setContentView inside initUI replaces the whole view tree on every resume, so each
        // resume starts from the layout defaults before data is filled in again.
        initUI();
        // Only a logged-in account starts the time-then-history load chain; otherwise the screen
        // keeps just the static parts set by initUI.
        if (((App)getApplication()).isAcctLogin()) {
            refreshCurrTime();
        }
    }


    /**
     * Sets the layout, the service title in the current language, the summary heading, and the
     * click handlers. It does no network work, and every view lookup after setContentView depends
     * on that call coming first.
     */
    public void initUI() {

        setContentView(R.layout.usagemobile);

        lang = getApplicationContext().getResources().getConfiguration().locale
                .getLanguage();
        // The selected item must already be in App when this screen resumes, because its title and
        // quota info are read right away.
        serviceItem = ((App) getApplication()).getSelectedDisplayServiceItem();

        // Data
        if ("zh".equalsIgnoreCase(lang)) {
            ((TextView) findViewById(R.id.usage_mobile_data))
                    .setText(serviceItem.getTitleLevel1Chi());
        } else {
            ((TextView) findViewById(R.id.usage_mobile_data))
                    .setText(serviceItem.getTitleLevel1Eng());
        }

        ((ImageView)findViewById(R.id.boost_up_ToggleBtn)).setOnClickListener(new View.OnClickListener() {

            // Swaps the activity group's "usageactivity" content to the boost-up offer screen in
            // place of this one.
            @Override
            public void onClick(View v) {
                ((App) getApplication()).getUsageActivityGroup().replaceContentView("usageactivity", ((App) getApplication()).getUsageActivityGroup().getBoostUpOfferIntent());
            }
        });

        ((ImageView)findViewById(R.id.backBtn)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shares the back-key handler, so the on-screen arrow and the hardware key clear
                // the same caches and navigate the same way.
                onBackKeyHandler();
            }
        });

        // Monthly summary
        if ("B".equalsIgnoreCase(serviceItem.getQuotaTopupInfo()
                .getQuotaValidityPeriod())
                || "C".equalsIgnoreCase(serviceItem.getQuotaTopupInfo()
                        .getQuotaValidityPeriod())) {
            ((TextView) findViewById(R.id.usage_quota_summary))
                    .setText(getResources().getString(
                            R.string.usage_quota_summary_month));

            // Validity periods "B" and "C" both get the monthly heading, and "C" also gets the
            // carry-forward note appended after a space. Any other period gets the generic
            // heading.
            if ("C".equalsIgnoreCase(serviceItem.getQuotaTopupInfo()
                    .getQuotaValidityPeriod())) {
                ((TextView) findViewById(R.id.usage_quota_summary))
                        .append(" " +
                                getResources()
                                        .getString(R.string.usage_cf_notinc));
            }
        } else {
            ((TextView) findViewById(R.id.usage_quota_summary))
                    .setText(getResources().getString(
                            R.string.usage_quota_summary));
        }

        // Roaming or day pass
        if ("ROAMING".equalsIgnoreCase(serviceItem.getRegion())
                || "D".equalsIgnoreCase(serviceItem.getQuotaTopupInfo().
                        getQuotaValidityPeriod())) {
            // show hk time
            ((TextView) findViewById(R.id.usage_boost_hk_time))
                    .setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.usgae_monPackageTxt))
                    .setText(getResources().getString(
                            R.string.usage_basic_entitle));

            ((Button) findViewById(R.id.cf_reg_btn))
            .setVisibility(View.GONE);
        }else {
            ((Button) findViewById(R.id.cf_reg_btn))
                    .setVisibility(View.VISIBLE);
            ((Button) findViewById(R.id.cf_reg_btn))
            .setOnClickListener(new View.OnClickListener() {

                // The register button is only wired for non-roaming, non-day-pass items. Its token
                // fetch ends in the web page dialog built in getAccessToken.
                @Override
                public void onClick(View v) {
                    // The stored login credentials are sent as they are to obtain an access token.
                    String msisdn = ClnEnv.getLoginMsisdn();
                    String password = ClnEnv.getLoginPassword();
                    getAccessToken(msisdn,password);
                }
            });
        }

    }

    /**
     * Runs twice in a normal first load. The first pass finds no cached history and starts the
     * fetch; that fetch's callback sets the available flag and calls back in here, so the second
     * pass takes the rendering branch.
     */
    public void refreshData() {
        if (debug)
            Log.d("TopupHistory", "refreshData");

        // When history is cached, the bill-date DTO is taken from App as it stands and may be
        // null; updateData then skips the bill-date remark.
        if (((App) getApplication()).isRechargeHistInfoAvailable()) {
            updateData(((App) getApplication()).getG3RechargeHistDTO(),
                    ((App) getApplication()).getG3AcctBomNextBillDateDTO());

        } else if (((App) getApplication()).isAcctLogin()) {
            // The progress dialog is attached to MyAccountActivity and is dismissed in the
            // recharge task's callback on success and failure alike.
            Utils.showProgressDialog(((App) getApplication()).getMyAccountActivity());
            getRechargeHistoryUsage();
        }

    }

    /**
     * Formats and shows the server time, then loads the data. When no server time is cached, it
     * fetches one and is called again from that fetch's callback.
     */
    private void refreshCurrTime() {

        if (((App) getApplication()).isG3CurrentTimeWSAvailable()) {
            // The English locale keeps the formatted time independent of the device language,
            // since later code cuts it into fixed character positions.
            SimpleDateFormat df = new SimpleDateFormat(getResources()
                    .getString(R.string.usage_boost_up_curr_format), new Locale(
                    "en"));
            currHKTime = df.format(((App) getApplication())
                    .getG3CurrentTimeWS().getCurrentTime());

            ((TextView) findViewById(R.id.usage_boost_hk_time))
                    .setText(getApplication().getResources().getString(
                            R.string.usage_boost_up_curr_hk_time, currHKTime));
            // refreshData must come after currHKTime is set, because getRechargeHistoryUsage reads
            // it for day passes. The flag is cleared right after, so the next resume fetches a
            // fresh server time.
            refreshData();
            ((App) getApplication()).setG3CurrentTimeWSAvailable(false);
        } else {
            // get g3 server if login
            if (((App) getApplication()).isAcctLogin()) {
                // The dialog opened here is dismissed in getCurrentTime's callback. That callback
                // also re-enters this method, which then takes the cached branch.
                Utils.showProgressDialog(((App) getApplication())
                        .getMyAccountActivity());
                getCurrentTime();

            }
        }
    }

    @Override
    public boolean onSearchRequested() {
        // When this screen is hosted inside a TabActivity, the search key is forwarded to the tab
        // host; otherwise the default behaviour applies.
        return this.getParent() instanceof TabActivity ? this.getParent()
                .onSearchRequested() : super.onSearchRequested();
    }

    // Add data
    private void updateData(List<g3RechargeHistDTOList> g3RechargeHistDTO,
                            G3AcctBomNextBillDateDTO g3AcctBomNextBillDateDTO) {

        // updateData fills every data view from serviceItem plus the two arguments. Roughly in
        // order, it covers the usage bar, the history list, carry-forward, the bill-date remark
        // and the coupon table. Each section hides its views when it has no data, because initUI
        // has just reset the layout.
        if (debug)
            Log.d("TopupHistory", "updateData");

        // unbill usage
        if (serviceItem != null){

            // The consumed text is shown only when the value is neither null nor empty; otherwise
            // the view is hidden.
            if (serviceItem.getUsageDescription().getQtaConsumed()!= null &&
                    !"".equalsIgnoreCase(serviceItem.getUsageDescription().getQtaConsumed())){

                ((TextView) findViewById(R.id.usage_unbillUsageUsed))
                .setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.usage_unbillUsageUsed))
                        .setText(getResources().getString(R.string.usage_data_used,
                                serviceItem.getUsageDescription().getQtaConsumed()));
            }else {

                ((TextView) findViewById(R.id.usage_unbillUsageUsed))
                .setVisibility(View.GONE);
            }

            // This branch has no else, so for periods other than "C" the remark keeps whatever
            // visibility the layout declares.
            if ("C".equalsIgnoreCase(serviceItem.getQuotaTopupInfo().
            getQuotaValidityPeriod())){

                ((TextView) findViewById(R.id.usage_unbillUsageRemark))
                .setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.usage_unbillUsageRemark))
                .setText(getResources().getString(R.string.usage_cf_remark));
            }


        // setCompoundDrawables draws nothing unless the drawable's bounds are set, so they are set
        // to its intrinsic size here.
        Drawable alertImg = getResources().getDrawable(R.drawable.alert);
        alertImg.setBounds(0, 0, alertImg.getIntrinsicWidth(),
                alertImg.getIntrinsicHeight());

        // Looked up outside the try so that the catch below can still blank its labels.
        RichProgressBar progressBar = (RichProgressBar) findViewById(R.id.usage_mobiledata_progress);
        // Any exception in this block, for example a null usage bar or quota info, hides the
        // progress bar and clears its E and F texts instead of ending the whole update.
        try {

            // The bar percent is passed with a fixed maximum of 100, so it is treated as a
            // percentage.
            int used_percentage = (serviceItem.getUsageBar().getBarPercent());
            double quota = (serviceItem.getQuotaTopupInfo()
                    .getInitialQuotaInKB());
            findViewById(R.id.boost_up_btnLayout).setVisibility(
                    View.VISIBLE);
            // Dividing by 1024 turns KB into MB; for example, 2097152 KB gives 2048 MB. The
            // recharge loop later adds each top-up in MB to this value.
            totalEntitlementValueInMB = (serviceItem.getQuotaTopupInfo()
                    .getInitialQuotaInKB() / 1024);

            serviceItem.getQuotaTopupInfo().
                    getInitialQuotaInKB();

            // The bar colour comes from the usage bar's own RGB values, so the server decides the
            // colour for each level of use.
            Utils.setRichUsageProgressBar(this, progressBar, used_percentage,
                    100,
                    serviceItem.getUsageBar().getColorR(),
                    serviceItem.getUsageBar().getColorG(),
                    serviceItem.getUsageBar().getColorB());

            // The alert icon goes to the left of the usage text only when the service item's flag
            // is "Y".
            if ("Y".equalsIgnoreCase(serviceItem.getUsageDescription()
                    .getShowWarningIcon())) {
                ((TextView) findViewById(R.id.usage_usedMobileData))
                        .setCompoundDrawables(alertImg, null, null, null);
            }

            //check is no entitlement
            if (serviceItem.getUsageBar().getBarPercent() <= 0) {
                // A percent of zero or below is treated as no entitlement, and the bar colour is
                // switched to red.
                progressBar.seteColor(getResources().getColor(R.color.red));
            }

            ((TextView) findViewById(R.id.usgae_monPackage))
            .setText(serviceItem.getUsageDescription().getQtaVal());

            // The add-on entitlement row appears only for a non-empty value, and is hidden
            // otherwise.
            if (serviceItem.getUsageDescription().getAddOnQtaVal()!= null &&
                    !"".equalsIgnoreCase(serviceItem.getUsageDescription().getAddOnQtaVal())){

                ((LinearLayout)findViewById(R.id.usgae_addon_entitle_layout))
                .setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.usgae_addonEntitle))
                .setText(serviceItem.getUsageDescription().getAddOnQtaVal());


            }else {

                ((LinearLayout)findViewById(R.id.usgae_addon_entitle_layout))
                .setVisibility(View.GONE);
            }

            // The Chinese text is used for "zh" in any case; every other language gets the English
            // text.
            if ("zh".equalsIgnoreCase(lang)) {
                ((TextView) findViewById(R.id.usage_usedMobileData))
                        .setText(serviceItem.getUsageDescription().getTextChi());
            } else {
                ((TextView) findViewById(R.id.usage_usedMobileData))
                        .setText(serviceItem.getUsageDescription().getTextEng());
            }

            ((TextView) findViewById(R.id.usage_usedMobileData))
                    .setTextColor(Utils.getColorFromARGB(255,
                            serviceItem.getUsageDescription().getTextColorR(),
                            serviceItem.getUsageDescription().getTextColorG(),
                            serviceItem.getUsageDescription().getTextColorB()));

            // With zero initial quota, both E and F labels on the bar are blanked.
            if (quota == 0) {
                progressBar.setE("");
                progressBar.setF("");
            }

            // Day passes show the extra roaming data label; other periods leave its layout
            // default.
            if ("D".equalsIgnoreCase(serviceItem.getQuotaTopupInfo()
                    .getQuotaValidityPeriod())) {
                ((TextView) findViewById(R.id.usage_mobile_roam_data))
                        .setVisibility(View.VISIBLE);

            }

        } catch (Exception e) {

            // Hides the bar, then clears the labels on the same view through the reference taken
            // before the try.
            findViewById(R.id.usage_mobiledata_progress).setVisibility(
                    View.GONE);
            progressBar.setE("");
            progressBar.setF("");
            if (debug)
                Log.d("UsageMobileActivity", e.getMessage());

        }

        }

        // 90 days
        if (serviceItem != null) {
            // Validity period "R" uses the ninety-day history remark; every other period uses the
            // current-period remark.
            if ("R".equalsIgnoreCase(serviceItem.getQuotaTopupInfo()
                    .getQuotaValidityPeriod())) {
                ((TextView) findViewById(R.id.usage_boostHistRemark))
                        .setText(getResources().getString(
                                R.string.usage_history_ninety));
            } else {
                ((TextView) findViewById(R.id.usage_boostHistRemark))
                        .setText(getResources().getString(
                                R.string.usage_history_current));
            }
        }

        // Stays 0 when there is no history, so the carry-forward calculation then subtracts
        // nothing for top-ups.
        double totalTopUp = 0;

        // A null or empty list shows the "no record" string in place of the history text.
        if (g3RechargeHistDTO != null && g3RechargeHistDTO.size() > 0) {

            // Builds one line per recharge in the form "date - amount", with each line ending in a
            // newline.
            StringBuffer sbBoostHist = new StringBuffer();
            double rechargeValueTotal = 0;

            for (g3RechargeHistDTOList rechargeHistDTO : g3RechargeHistDTO) {

                // A 14-character timestamp is read as yyyyMMddHHmmss and shown as dd/MM/yyyy
                // HH:mm. Every other length is appended unchanged, so the two non-14 paths give
                // the same output.
                if (rechargeHistDTO.getTransactionDateTime().length() >= 8) {
                    // show
                    String boostDate = rechargeHistDTO.getTransactionDateTime();
                    if (boostDate.length() == 14) {
                        sbBoostHist.append(Utils.toDateString(boostDate,
                                "yyyyMMddHHmmss", "dd/MM/yyyy HH:mm"));
                    } else {
                        sbBoostHist.append(boostDate);
                    }
                } else {
                    sbBoostHist.append(rechargeHistDTO.getTransactionDateTime());
                }

                sbBoostHist.append(" - ");

                try {
                    // A value that fails to parse adds nothing to either total. The line keeps its
                    // date and " - " with no amount, and the newline below is still appended.
                    double rechargeValue = Double.parseDouble(rechargeHistDTO
                            .getRechargeValueInMB());
                    rechargeValueTotal += rechargeValue;

                    // The rounded MB value picks the unit. For example, 1536.4 rounds to 1536,
                    // which is at least 1024, so Utils.formatMbToGb formats it in GB; 512.6 rounds
                    // to 513 and is shown in MB.
                    if ((int) Math.round(rechargeValue) >= 1024) {
                        sbBoostHist.append(Utils.formatMbToGb((int) Math.round(rechargeValue))
                                + " "
                                + getResources().getString(R.string.GB));
                    } else {
                        sbBoostHist.append(Utils.formatNumber((int) Math.round(rechargeValue)) + " "
                                + getResources().getString(R.string.MB));
                    }

                    // The unrounded value goes into both totals, so the shown amounts and the sums
                    // can differ slightly.
                    totalEntitlementValueInMB += rechargeValue;

                } catch (NumberFormatException nfe) {
                    if (debug)
                        Log.d("UsageActivity", "NumberFormat Exception");
                } catch (Exception e) {
                    if (debug)
                        Log.d("UsageActivity", e.getMessage());
                }

                // Appended even when parsing failed, so the row count always matches the list
                // size.
                sbBoostHist.append("\n");
            }
            ((TextView) findViewById(R.id.usgae_boostHistory))
                    .setText(sbBoostHist);

            sbBoostHist.delete(0, sbBoostHist.length() - 1);
            // Kept in MB; the carry-forward step multiplies it by 1024 to compare it with KB
            // figures.
            totalTopUp = rechargeValueTotal;

            if (debug)
                Log.d("", "rechargeValueTotal:" + rechargeValueTotal);

        } else {
            ((TextView) findViewById(R.id.usgae_boostHistory))
                    .setText(R.string.usage_boost_up_hist_no_rec);
        }


        // Carry forward data handler
        if (serviceItem != null){

            // Only validity period "C" shows a carry-forward amount and the second remark; other
            // periods hide both.
            if ("C".equalsIgnoreCase(serviceItem.getQuotaTopupInfo().
                    getQuotaValidityPeriod())){

                double qtaBal = (serviceItem.getUsageDescription().getQtaBalInKB());
                double qtaConsumed = (serviceItem.getUsageDescription().getQtaConsumedInKB());
                double qtaVal = (serviceItem.getUsageDescription().getQtaValInKB());
                double addonQtaVal = (serviceItem.getUsageDescription().getAddOnQtaValInKB());

                // All figures are in KB. For example, a balance of 3145728, consumed 1048576, base
                // 2097152, add-on 0 and 1024 MB of top-ups give 3145728 + 1048576 - 2097152 - 0 -
                // 1048576 = 1048576 KB.
                double carryFwdResult = qtaBal + qtaConsumed - (qtaVal + addonQtaVal) - totalTopUp*1024;

                String result;
                // Continuing that example, 1048576 / 1024 is 1024 MB, which is at least 1024, so
                // the GB path gives floor(1) = 1 GB. 512000 KB would give 500 MB.
                if(carryFwdResult/1024 >= 1024){
                    result = (int)Math.floor((carryFwdResult/1024)/1024) + " " + getResources().getString(R.string.GB);
                }else{
                    result = (int)Math.floor(carryFwdResult/1024) + " " +  getResources().getString(R.string.MB);
                }

                ((TextView) findViewById(R.id.usage_dataCarryForward))
                .setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.usage_dataCarryForward))
                .setText(getResources().getString(R.string.usage_cf_data, result));

                // The divider line and the second remark are shown together so that they always
                // share the same visibility.
                findViewById(R.id.usage_unbillUsageRemark2_line).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.usage_unbillUsageRemark2))
                .setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.usage_unbillUsageRemark2))
                .setText(getResources().getString(R.string.usage_cf_remark2));

            }else{
                ((TextView) findViewById(R.id.usage_dataCarryForward))
                .setVisibility(View.GONE);

                // Hidden together with the carry-forward text, matching the "C" branch above.
                findViewById(R.id.usage_unbillUsageRemark2_line).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.usage_unbillUsageRemark2))
                .setVisibility(View.GONE);
            }

        }

        // This is the only place the running entitlement total is used.
        if (debug)
            Log.d("", "totalEntitlement:" + totalEntitlementValueInMB);

        // This overwrites the heading initUI set for roaming and day-pass items: "R" gets the
        // package entitlement label and every other period gets the basic one.
        if ("R".equalsIgnoreCase(serviceItem.getQuotaTopupInfo()
                .getQuotaValidityPeriod())) {
            ((TextView) findViewById(R.id.usgae_monPackageTxt))
                    .setText(R.string.usage_package_entitle);

        } else {
            ((TextView) findViewById(R.id.usgae_monPackageTxt))
                    .setText(R.string.usage_basic_entitle);
        }

		/*
		 * * ======================== Set Boost Up message
		 * ============================
		 */
        if (g3AcctBomNextBillDateDTO != null) {
            // nextBillDate stays null when the DTO has no bill date; contrEndDate is filled only
            // for validity period "R".
            String nextBillDate = null;
            String contrEndDate = null;
            if (g3AcctBomNextBillDateDTO.getBomNextBillDate() != null) {
                try {
                    // The bill date arrives as dd/MM/yyyy and is re-shown in the resource date
                    // format, in English. nextDf is also used below to parse the rollover end
                    // date.
                    SimpleDateFormat nextDf = new SimpleDateFormat("dd/MM/yyyy");
                    Date nextDate = nextDf.parse(g3AcctBomNextBillDateDTO
                            .getBomNextBillDate());
                    SimpleDateFormat df = new SimpleDateFormat(getResources()
                            .getString(R.string.usage_date_format), new Locale(
                            "en"));
                    nextBillDate = df.format(nextDate);

                    // For "R", a missing or unparsable rollover end date becomes an empty string,
                    // so the remark shows no date rather than "null".
                    if ("R".equalsIgnoreCase(serviceItem
                            .getQuotaTopupInfo().getQuotaValidityPeriod())) {

                        if (serviceItem.getRolloverVASInfo()
                                .getEffEndDate() != null) {
                            try {
                                Date endDate = nextDf.parse(serviceItem
                                        .getRolloverVASInfo().getEffEndDate());
                                contrEndDate = df.format(endDate);

                            } catch (Exception e) {
                                if (debug)
                                    Log.d("UsageActivity",
                                            "RolloverVASInfo > getEffEndDate date parse error");
                                contrEndDate = "";
                            }

                        } else {
                            contrEndDate = "";
                        }
                    }

                    // Roaming remarks end with the HK-time suffix string and non-roaming ones
                    // leave that slot empty. Inside each branch the validity period picks the
                    // wording.
                    if ("ROAMING".equalsIgnoreCase(serviceItem.getRegion())) {

                        if ("R".equalsIgnoreCase(serviceItem
                                .getQuotaTopupInfo().getQuotaValidityPeriod())) {
                            ((TextView) findViewById(R.id.usgae_boostRemarkTxt))
                                    .setText(getResources().getString(
                                            R.string.usage_boost_up_remark,
                                            getResources()
                                                    .getString(
                                                            R.string.usage_boost_up_contr_end),
                                            contrEndDate + " ",
                                            getResources()
                                                    .getString(
                                                            R.string.usage_boost_up_hk_time)));
                        }else if ("B".equalsIgnoreCase(serviceItem
                                .getQuotaTopupInfo().getQuotaValidityPeriod())){

                            ((TextView) findViewById(R.id.usgae_boostRemarkTxt))
                            .setText(getResources().getString(
                                    R.string.usage_boost_up_remark,
                                    getResources()
                                            .getString(
                                                    R.string.usage_boost_up_next_bill),
                                    nextBillDate + " ",
                                    getResources()
                                            .getString(
                                                    R.string.usage_boost_up_hk_time)));
                        }

                        else if("C".equalsIgnoreCase(serviceItem.getQuotaTopupInfo().getQuotaValidityPeriod())){

                            // The maximum carry-forward values are shown only when non-null; a
                            // null one leaves a blank line.
                            String maxCarryFwd = serviceItem.getUsageDescription().getMaxCarryFwd();

                            String addOnMaxCarryFwd = serviceItem.getUsageDescription().getAddOnMaxCarryFwd();


                            // The remark text is made of: the remark, a blank line, the commitment
                            // end date line (or an empty line), the next-bill line, the basic
                            // maximum line (or an empty line), and then the add-on maximum if
                            // present.
                            String contrDate = null;
                            String remark  = null;
                            // remark1 is used only when the rollover end date exists and parses.
                            // No rollover info, an empty end date or a parse failure all fall back
                            // to remark2 with no end-date line.
                            if(serviceItem.getRolloverVASInfo()== null){
                                remark = getResources().getString(R.string.usage_hist_cf_remark2);
                            }else{
                                if(serviceItem.getRolloverVASInfo().getEffEndDate()==null||
                                        "".equalsIgnoreCase(serviceItem.getRolloverVASInfo().getEffEndDate())){
                                    remark = getResources().getString(R.string.usage_hist_cf_remark2);
                                }else{
                                    try{
                                        Date endDate = nextDf.parse(serviceItem.getRolloverVASInfo()
                                                .getEffEndDate());
                                        contrDate = df.format(endDate);

                                        remark = getResources().getString(R.string.usage_hist_cf_remark1);

                                    }catch (Exception e) {
                                        if(debug)
                                            Log.d("UsageActivity","RolloverVASInfo > getEffEndDate date parse error");
                                        // Reset to null so that a failed parse also drops the
                                        // commitment end date line.
                                        contrDate = null;
                                        remark = getResources().getString(R.string.usage_hist_cf_remark2);
                                    }
                                }
                            }
                            ((TextView) findViewById(R.id.usgae_boostRemarkTxt))
                            .setText(remark + "\n\n" +
                                    ((contrDate != null) ? (getResources().getString(R.string.usage_hist_comm_enddt, contrDate) + "\n") : "\n")+
                                    getResources().getString(R.string.usage_hist_next_billdt, nextBillDate) + "\n" +
                                    ((maxCarryFwd != null)? (getResources().getString(R.string.usage_hist_maxcf_basic) + maxCarryFwd + "\n") : "\n") +
                                    ((addOnMaxCarryFwd != null) ? (getResources().getString(R.string.usage_hist_maxcf_addon) + addOnMaxCarryFwd ) : "")
                            );
                        }
                        else {// for "D" (D day Pass)
                            // get day pass quota expired date
                            Calendar nextBillDateDayPass = Calendar.getInstance();
                            // The cached server time must be in App here; refreshCurrTime
                            // guarantees this before refreshData runs.
                            nextBillDateDayPass.setTime(((App)getApplication()).getG3CurrentTimeWS().getCurrentTime());
                            // Moves to the next day and clears hour, minute and millisecond, so a
                            // current time of 15:20 gives 00:00 of the following day as the day
                            // pass's expiry.
                            nextBillDateDayPass.add(Calendar.DATE, 1);
                            nextBillDateDayPass.set(Calendar.HOUR_OF_DAY, 0);
                            nextBillDateDayPass.set(Calendar.MINUTE, 0);
                            nextBillDateDayPass.set(Calendar.MILLISECOND, 0);
                            // This overwrites the bill date computed above, because a day pass
                            // ends at midnight rather than on the bill date. It is passed as the
                            // remark's first argument with no label.
                            nextBillDate = df.format(nextBillDateDayPass.getTime());

                            ((TextView) findViewById(R.id.usgae_boostRemarkTxt))
                                    .setText(getResources().getString(
                                            R.string.usage_boost_up_remark,
                                            nextBillDate, "",
                                            getResources()
                                                    .getString(
                                                            R.string.usage_boost_up_hk_time)));
                        }
                    } else {



                        // Same wording as the roaming "R" case, but with an empty final argument
                        // instead of the HK-time suffix.
                        if ("R".equalsIgnoreCase(serviceItem
                                .getQuotaTopupInfo().getQuotaValidityPeriod())) {
                            ((TextView) findViewById(R.id.usgae_boostRemarkTxt))
                                    .setText(getResources().getString(
                                            R.string.usage_boost_up_remark,
                                            getResources()
                                                    .getString(
                                                            R.string.usage_boost_up_contr_end),
                                            contrEndDate + " ", ""));
                        }else if ("C".equalsIgnoreCase(serviceItem
                                .getQuotaTopupInfo().getQuotaValidityPeriod())) {

                            // Follows the roaming "C" layout and fallbacks exactly; the
                            // non-roaming remark simply has no time-zone suffix.
                            String maxCarryFwd = serviceItem.getUsageDescription().getMaxCarryFwd();

                            String addOnMaxCarryFwd = serviceItem.getUsageDescription().getAddOnMaxCarryFwd();

                            String contrDate = null;
                            String remark = null;

                            // remark2 is chosen when there is no rollover info at all.
                            if(serviceItem.getRolloverVASInfo() == null){
                                remark = getResources().getString(R.string.usage_hist_cf_remark2);
                            }else {
                                // A null or empty end date also falls back to remark2, with no
                                // commitment date line.
                                if(serviceItem.getRolloverVASInfo().getEffEndDate()==null
                                        ||"".equalsIgnoreCase(serviceItem.getRolloverVASInfo().getEffEndDate())){
                                    remark = getResources().getString(R.string.usage_hist_cf_remark2);
                                }else{
                                    try {
                                        Date endDate = nextDf.parse(serviceItem.getRolloverVASInfo()
                                                .getEffEndDate());
                                        contrDate = df.format(endDate);

                                        remark = getResources().getString(R.string.usage_hist_cf_remark1);
                                    }catch(Exception e){
                                        if(debug)
                                            Log.d("UsageActivity","RolloverVASInfo > getEffEndDate date parse error");

                                        // Cleared on a parse failure so that the end-date line is
                                        // left out of the text below.
                                        contrDate = null;
                                        remark = getResources().getString(R.string.usage_hist_cf_remark2);
                                    }
                                }
                            }

                            ((TextView)findViewById(R.id.usgae_boostRemarkTxt))
                            .setText(remark + "\n\n"+
                                    ((contrDate != null) ? (getResources().getString(R.string.usage_hist_comm_enddt, contrDate)+"\n") : "\n")+
                                    getResources().getString(R.string.usage_hist_next_billdt, nextBillDate) + "\n" +
                                    ((maxCarryFwd != null)? (getResources().getString(R.string.usage_hist_maxcf_basic) + maxCarryFwd + "\n") : "\n") +
                                    ((addOnMaxCarryFwd != null )? (getResources().getString(R.string.usage_hist_maxcf_addon) + addOnMaxCarryFwd): ""));

                        } else {
                            ((TextView) findViewById(R.id.usgae_boostRemarkTxt))
                                    .setText(getResources().getString(
                                            R.string.usage_boost_up_remark,
                                            getResources()
                                                    .getString(
                                                            R.string.usage_boost_up_next_bill),
                                            nextBillDate + " ", ""));
                        }
                    }

                } catch (ParseException pe) {
                    // On a bad bill date no remark is set, so the view keeps its layout text.
                    if (debug)
                        Log.d("UsageActivity", "Next bill date parse error");
                }
            }
        }


        // Start coupon info view
        if (serviceItem.getG3CouponInfoDTO() != null && serviceItem.getG3CouponInfoDTO().size() > 0){

            ((TextView)findViewById(R.id.usage_coupon_summary)).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.usage_coupon_as_of)).setVisibility(View.VISIBLE);
            ((TableLayout)findViewById(R.id.usage_coupon_table)).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.usage_coupon_remark)).setVisibility(View.VISIBLE);

            ((TextView)findViewById(R.id.usage_coupon_summary)).setText(R.string.usage_coupon_summary);
            // The "as of" date comes from the first coupon only; an empty string is used when that
            // date is null.
            G3CouponInfoDTO rDto = serviceItem.getG3CouponInfoDTO().get(0);
            ((TextView)findViewById(R.id.usage_coupon_as_of)).
                    setText(String.format(getString(R.string.usage_coupon_as_of), (rDto.getLastUpdateDate() != null ? rDto.getLastUpdateDate() : "")));
            ((TextView)findViewById(R.id.usage_coupon_remark)).setText(R.string.usage_coupon_remark);

            // Clears old rows so that a repeated updateData on the same layout does not add the
            // header and coupons twice.
            TableLayout tableLayout = (TableLayout) findViewById(R.id.usage_coupon_table);
            tableLayout.removeAllViews();
            // add table row
            TableRow row = new TableRow(TopupHistoryActivity.this);
            TableLayout.LayoutParams layoutParam =
                    new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            row.setLayoutParams(layoutParam);
            // add table title
            TextView col1 = new TextView(TopupHistoryActivity.this);
            // One weight-1 LayoutParams is shared by the header's left cell and every coupon's
            // left cell, so the left column takes the spare width and the right column fits its
            // text.
            TableRow.LayoutParams params = new TableRow.LayoutParams();
            params.weight = 1.0f;
            col1.setGravity(Gravity.LEFT);
            col1.setText(R.string.usage_coupon_remaining);
            col1.setTypeface(null, Typeface.BOLD); // apply style to text of column1
            row.addView(col1, params);

            TextView col2 = new TextView(TopupHistoryActivity.this);
            col2.setGravity(Gravity.RIGHT);
            col2.setText(R.string.usage_coupon_valid_till);
            col2.setTypeface(null, Typeface.BOLD); // apply style to text of column2

            row.addView(col2);
            tableLayout.addView(row);

            // Adds one row per coupon: the name with the remaining amount on the left, and the
            // expiry date on the right.
            for(G3CouponInfoDTO dto : serviceItem.getG3CouponInfoDTO()){
                // The Chinese bill description is used for "zh" and the English one otherwise; a
                // null name becomes empty below.
                String couponName = null;
                if ("zh".equalsIgnoreCase(lang)) {
                    couponName = dto.getChiBillDesc();
                } else {
                    couponName = dto.getEngBillDesc();
                }
                String.format("%s(%s%s)",couponName,dto.getRemainEntitle(),dto.getUnit());
                // A null expiry date becomes an empty string so that the right-hand cell still
                // exists.
                String expiryDate = (dto.getExpiryDate() != null ? dto.getExpiryDate() : "");
                couponName = (couponName != null ? couponName : "");
                String couponDisplayStr = couponName;
                // The amount in brackets depends on which fields are filled. For a name X,
                // remaining "500" and unit "MB" give "X(500MB)"; an empty unit gives "X(500)"; an
                // empty remaining value gives just "X".
                if (dto.getRemainEntitle() != null && !"".equals(dto.getRemainEntitle())){
                    if (dto.getUnit() != null && !"".equals(dto.getUnit())){
                        couponDisplayStr = String.format("%s(%s%s)",couponName,dto.getRemainEntitle(),dto.getUnit());
                    }else{
                        couponDisplayStr = String.format("%s(%s)",couponName, dto.getRemainEntitle());
                    }
                }

                // add table row
                TableRow row1 = new TableRow(TopupHistoryActivity.this);
                // Each coupon gets its own table-level params, while its left cell reuses the
                // shared weighted cell params.
                TableLayout.LayoutParams layoutParam1 =
                        new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                row1.setLayoutParams(layoutParam1);
                // add coupon details
                TextView col11 = new TextView(TopupHistoryActivity.this);
                col11.setGravity(Gravity.LEFT);
                col11.setText(couponDisplayStr);
                row1.addView(col11,params);

                TextView col21 = new TextView(TopupHistoryActivity.this);
                col21.setGravity(Gravity.RIGHT);
                col21.setText(expiryDate);
                row1.addView(col21);
                tableLayout.addView(row1);
            }


        }else{
            ((TextView)findViewById(R.id.usage_coupon_summary)).setVisibility(View.GONE);
            ((TextView)findViewById(R.id.usage_coupon_as_of)).setVisibility(View.GONE);
            ((TableLayout)findViewById(R.id.usage_coupon_table)).setVisibility(View.GONE);
            ((TextView)findViewById(R.id.usage_coupon_remark)).setVisibility(View.GONE);

        }
        // End coupon info view

    }

    /**
     * Works out the date range for the recharge-history request from the validity period, then
     * starts the task. Its callback caches the result in App and calls refreshData again to render
     * it.
     */
    public void getRechargeHistoryUsage() {
        if (debug)
            Log.d("TopupHistory", "getRechargeHistoryUsage");

        getRechargeHistoryAsyncTask = new GetRechargeHistoryAsyncTask(
                this) {
            @Override
            protected void onGetRechargeHistoryAsyncTaskHandler(
                    boolean result,
                    List<g3RechargeHistDTOList> g3RechargeHistDTO,
                    String errorTitle, String errorMsg) {

                // On success the list and the available flag are stored before refreshData, so
                // refreshData takes its cached branch and does not fetch again.
                if (result) {

                    ((App) getApplication())
                            .setG3RechargeHistDTO(g3RechargeHistDTO);

                    ((App) getApplication()).setRechargeHistInfoAvailable(true);

                    refreshData();

                } else {
                    // server error
                    if (!"".equals(errorMsg)) {
                        // An empty error message gives no alert, so the failure is silent apart
                        // from the dialog closing.
                        Utils.errAlert(((App) getApplication())
                                        .getMyAccountActivity(), errorTitle, errorMsg,
                                getApplication().getString(R.string.ok));

                    }
                }

                // Runs on both outcomes, closing the dialog opened in refreshData.
                Utils.dismissProgressDialog();
            }
        };
        // Both dates are dd/MM/yyyy strings at this point and are turned into yyyyMMdd below.
        String bomStartBillDate;
        String bomNextBillDate;

        // For "R" the range is the rollover contract period. If either end is missing, both become
        // empty strings, and these later fail to parse and end as empty request dates.
        if ("R".equalsIgnoreCase(serviceItem.getQuotaTopupInfo()
                .getQuotaValidityPeriod())) {

            if (serviceItem.getRolloverVASInfo().getEffStartDate() != null
                    && serviceItem.getRolloverVASInfo().getEffEndDate() != null) {
                bomStartBillDate = serviceItem.getRolloverVASInfo()
                        .getEffStartDate();
                bomNextBillDate = serviceItem.getRolloverVASInfo()
                        .getEffEndDate();
            } else {
                bomStartBillDate = "";
                bomNextBillDate = "";
            }

        } else {
            // Every other period takes the range from App's bill-date DTO; a missing DTO leaves
            // both dates null.
            G3AcctBomNextBillDateDTO d = ((App) getApplication()).getG3AcctBomNextBillDateDTO();
            bomStartBillDate = d == null ? null : d.getBomStartBillDate();
            bomNextBillDate = d == null ? null : d.getBomNextBillDate();
        }

        // Only a null start is derived here, as one month before the next bill date; the "R"
        // branch's empty strings never enter. Calendar clamps the day, so a next bill date on day
        // 31 can give day 30 or 28 of the previous month.
        if (bomStartBillDate == null) {
            try {
                SimpleDateFormat nextDf = new SimpleDateFormat(
                        "dd/MM/yyyy");
                Date nextDate = nextDf.parse(((App) getApplication())
                        .getG3AcctBomNextBillDateDTO().getBomNextBillDate());
                Calendar cal = Calendar.getInstance();
                cal.setTime(nextDate);
                cal.add(Calendar.MONTH, -1);
                bomStartBillDate = nextDf.format(cal.getTime());
            } catch (ParseException pe) {
                // just set to bomNextBillDate
                if (debug)
                    Log.d("UsageMobileActivity",
                            "Next bill date parse error");
                // An unparsable next bill date gives a zero-length range, with the start equal to
                // the next bill date.
                bomStartBillDate = bomNextBillDate;
            } catch (NullPointerException npe) {
                if (debug)
                    Log.d("UsageMobileActivity",
                            "bomStartBillDate and bomNextBillDate are null");
                // A missing DTO or bill date lands here. The request dates are cleared and
                // bomStartBillDate stays null, so the last branch below is skipped.
                begDate = "";
                endDate = "";
            }
        }

        // begin date is at most 90 days before the contract end date
        if ("R".equalsIgnoreCase(serviceItem.getQuotaTopupInfo()
                .getQuotaValidityPeriod())) {
            // For "R", the range starts at most 90 days before the contract end date.
            try {
                Calendar startBillDt = Calendar.getInstance();
                Calendar nextBillDt = Calendar.getInstance();
                Calendar begDt = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                startBillDt.setTime(sdf.parse(bomStartBillDate));
                nextBillDt.setTime(sdf.parse(bomNextBillDate));
                begDt.setTime(sdf.parse(bomNextBillDate));

                // The span in whole days decides the start. For example, with start and end 120
                // days apart the start becomes the end minus 90 days; with 60 days apart it stays
                // at the contract start.
                if (((nextBillDt.getTimeInMillis() - startBillDt
                        .getTimeInMillis()) / (1000 * 60 * 60 * 24)) > 90) {
                    begDt.add(Calendar.DATE, -90);
                } else {
                    begDt.setTime(sdf.parse(bomStartBillDate));
                }
                String beginDate = sdf.format(begDt.getTime());
                // The substrings at 6-10, 3-5 and 0-2 turn dd/MM/yyyy into yyyyMMdd.
                begDate = beginDate.substring(6, 10)
                        + beginDate.substring(3, 5)
                        + beginDate.substring(0, 2);
                endDate = bomNextBillDate.substring(6, 10)
                        + bomNextBillDate.substring(3, 5)
                        + bomNextBillDate.substring(0, 2);
            } catch (ParseException e) {
                // On a parse failure both dates are sent empty, as for a missing bill date above.
                e.printStackTrace();
                // Both request dates are then sent empty.
                begDate = "";
                endDate = "";
            }
        } else if ("D".equalsIgnoreCase(serviceItem.getQuotaTopupInfo()
                .getQuotaValidityPeriod())) {
            // A day pass asks for one day only, the server's current day, so both dates come from
            // currHKTime.
            begDate = currHKTime.substring(6, 10)
                    + currHKTime.substring(3, 5) + currHKTime.substring(0, 2);
            endDate = currHKTime.substring(6, 10)
                    + currHKTime.substring(3, 5) + currHKTime.substring(0, 2);

            if (debug)
                Log.d("", "begDate=" + begDate);
            if (debug)
                Log.d("", "endDate=" + endDate);
        } else if (bomStartBillDate != null) {

            // This branch covers all other periods with a known start, converting both dates to
            // yyyyMMdd. After a parse fallback, the next date equals the start.
            begDate = bomStartBillDate.substring(6, 10)
                    + bomStartBillDate.substring(3, 5)
                    + bomStartBillDate.substring(0, 2);
            endDate = bomNextBillDate.substring(6, 10)
                    + bomNextBillDate.substring(3, 5)
                    + bomNextBillDate.substring(0, 2);

            if (debug)
                Log.d("", "begDate=" + begDate);
            if (debug)
                Log.d("", "endDate=" + endDate);
        }

        // The arguments are the start, the end and the top-up quota name; the callback above
        // handles the result.
        getRechargeHistoryAsyncTask.execute(begDate, endDate, serviceItem
                .getQuotaTopupInfo().getTopupQuotaName());
    }

    /**
     * Coming back to this screen from the background closes it and starts MainActivity with the
     * account list flagged to the front, instead of showing this data again.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        this.finish();
        ((App) getApplication()).setAccountListInFront(true);
        Intent myIntent = new Intent(this, MainActivity.class);
        startActivity(myIntent);
    }

    /**
     * Clears the cached boost-up offer and recharge history so that the next visit fetches them
     * again. A "Y" item also clears the selection and returns to the main usage screen; other
     * items return to the second usage page.
     */
    @Override
    public void onBackKeyHandler() {
        ((App) getApplication()).setBoostUpOfferInfoAvailable(false);
        ((App) getApplication()).setRechargeHistInfoAvailable(false);

        if ("Y".equalsIgnoreCase(serviceItem.getShowInMainPage())) {
            ((App) getApplication()).setSelectedDisplayServiceItem(null);

            ((App) getApplication()).getUsageActivityGroup().replaceContentView(
                    "usageactivity",
                    ((App) getApplication()).getUsageActivityGroup().getUsageIntent());

        } else {
            ((App) getApplication()).getUsageActivityGroup().replaceContentView(
                    "usageactivity",
                    ((App) getApplication()).getUsageActivityGroup().getUsageP2Intent());

        }
    }

    /**
     * Fetches the server time. Its callback caches it in App, sets the available flag and calls
     * refreshCurrTime, which then goes on to load the history.
     */
    public void getCurrentTime() {
        if (debug) {
            Log.d("asynctask", "getCurrentTime start~~");
        }

        getG3CurrentTimeWSAsyncTask = new GetG3CurrentTimeWSAsyncTask(this) {
            @Override
            protected void onGetCurrentTimeAsyncTaskHandler(boolean result,
                                                            G3CurrentTimeWS g3CurrentTimeWS, String errorTitle, String errorMsg) {

                // The flag must be set before refreshCurrTime is called, or that call would start
                // another fetch.
                if (result) {
                    if (debug) {
                        Log.d("asynctask", "getMobDataUsage finish~~");

                    }
                    // updateData logic
                    ((App) getApplication())
                            .setG3CurrentTimeWS(g3CurrentTimeWS);
                    ((App) getApplication()).setG3CurrentTimeWSAvailable(true);

                    refreshCurrTime();

                } else {
                    // server error
                    if (!"".equals(errorMsg)) {
                        Utils.errAlert(((App) getApplication())
                                        .getMyAccountActivity(), errorTitle, errorMsg,
                                getApplication().getString(R.string.ok));

                    }
                }
                // Closes the dialog on both outcomes; on success the re-entered refreshCurrTime
                // may already have opened a new one for the history fetch.
                Utils.dismissProgressDialog();
            }
        };
        getG3CurrentTimeWSAsyncTask.execute();
    }

    /**
     * Gets an access token and, on success, opens a dialog whose WebView loads the top-up page
     * with that token and the HTTP client's cookies.
     */
    public void getAccessToken(String msisdn,String password) {
        if (debug) {
            Log.d("asynctask", "getAccessToken start~~");
        }

        getAccessTokenAsyncTask = new GetAccessTokenAsyncTask(this) {
            @Override
            protected void onGetAccessTokenAsyncTaskHandler(boolean result,
                                                            AccessTokenWS accessTokenWS, String errorTitle, String errorMsg) {

                // Closes the dialog first, so it is gone before either the web dialog or an error
                // alert appears.
                Utils.dismissProgressDialog();
                if (result) {
                    if (debug) {
                        Log.d("asynctask", "getAccessToken finish~~ locale = "+locale);
                    }
                    // The dialog uses MyAccountActivity's window and the custom theme; its close
                    // button only dismisses it.
                    final Dialog dialog = new Dialog(((App) getApplication())
                            .getMyAccountActivity(), R.style.CustomTheme);
                    dialog.setTitle(getString(R.string.app_name));
                    dialog.getWindow().getAttributes().windowAnimations = android.R.style.Animation_Translucent;
                    dialog.setContentView(R.layout.paymentmethod);
                    Button close_btn = (Button) dialog
                            .findViewById(R.id.paymentmethod_back_btn);
                    close_btn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    // The page loads with zoom off, no cache and JavaScript on, so every open
                    // fetches the page fresh.
                    WebView wv = (WebView) dialog.findViewById(R.id.paymentmethod_wv);
                    WebSettings setting = wv.getSettings();
                    setting.setSupportZoom(false);
                    setting.setBuiltInZoomControls(false);
                    setting.setAppCacheEnabled(false);
                    setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
                    setting.setJavaScriptEnabled(true);
                    setting.setLoadsImagesAutomatically(true);
                    CookieManager cookieManager;
                    List<org.apache.http.cookie.Cookie> cookies;


                    // Takes the app service's current HTTP client so that the WebView can reuse
                    // its session; its cookie store is read through a cast to DefaultHttpClient.
                    HttpClient httpClient = ClientFactory.getInstance().getService().getCurrentHttpClient();

                    String cookieString = "";
                    // createInstance must be called before sync() is used in the cookie loop
                    // below.
                    CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(TopupHistoryActivity.this);
                    cookieManager = CookieManager.getInstance();
                    cookies = ((DefaultHttpClient) httpClient).getCookieStore().getCookies();
                    cookieManager.setAcceptCookie(true);
                    // On API 14 and above, existing WebView cookies are removed before the session
                    // cookies are copied in.
                    if (Build.VERSION.SDK_INT >= 14) {
                        cookieManager.removeAllCookie();
                    }


                    // copy the http client's session cookies into the WebView
                    for (int i = 0; i < cookies.size(); i++) {
                        // Each cookie is stored under its own domain as name=value;domain=..., and
                        // synced after each copy.
                        org.apache.http.cookie.Cookie sessionInfo = cookies.get(i);
                        if (debug)
                            Log.d("THIS IS COOKIE", "domain=" + sessionInfo.getDomain() +
                                    "getPath : " + sessionInfo.getPath() + ", name:" + sessionInfo.getName());
                        cookieString = sessionInfo.getName() + "=" + sessionInfo.getValue()
                                + ";domain=" + sessionInfo.getDomain();
                        cookieManager.setCookie(sessionInfo.getDomain(), cookieString);
                        cookieSyncManager.sync();
                    }
                    if (debug)
                        Log.d("THIS IS COOKIE", "after session cookie ------>" + cookies.size());

                    wv.setWebViewClient(new WebViewClient() {

                        @Override
                        public void onPageFinished(WebView view, String url) {

                            // The WebView stays hidden behind the loading view until the first
                            // page has finished.
                            dialog.findViewById(R.id.paymentmethod_wv).setVisibility(View.VISIBLE);
                            dialog.findViewById(R.id.paymentmethod_loading).setVisibility(View.GONE);

                            // Used only for the debug log line about whether cookies are present.
                            String cookies = CookieManager.getInstance().getCookie("https://ecare.provider.example");
                            if (debug)
                                Log.d("THIS IS COOKIE", "onPageFinished cookies present:" + (cookies != null));
                        }

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            if (debug)
                                Log.d("CarryForwardWebView", "shouldOverrideUrlLoading");
                            // Loads every link inside this WebView, so navigation stays in the
                            // dialog and keeps the copied cookies.
                            view.loadUrl(url);
                            return true;
                        }
                    });

                    wv.setWebChromeClient(new WebChromeClient() {

                        @Override
                        public boolean onJsAlert(WebView view, String url,
                                                 String message, JsResult result) {

                            // Page alerts appear as the app's own alert on MainActivity;
                            // confirming the JsResult lets the page's script go on.
                            Utils.errAlert(((App) getApplication())
                                            .getMainActivity(), "", message,
                                    getApplication().getString(R.string.btn_ok));

                            result.confirm();

                            return true;
                        }
                    });

                    // Read only for the debug log.
                    String cookie = cookieManager.getCookie("https://ecare.provider.example");
                    if (debug)
                        Log.d("THIS IS COOKIE", "cookie present ------>" + (cookie != null));
                    // The page path contains the locale language code, asks for the topupPackage
                    // page, and passes the token as a query parameter.
                    wv.loadUrl("https://ecare.provider.example/ecareweb/" + locale + "/appEntry?page=topupPackage&token="
                            + accessTokenWS.getAccessTokenDTO().getToken());
                    // The dialog is shown at once, with the loading view visible until
                    // onPageFinished.
                    dialog.show();
                } else {
                    if (!"".equals(errorMsg)) {
                        Utils.errAlert(((App) getApplication())
                                        .getMyAccountActivity(), errorTitle, errorMsg,
                                getApplication().getString(R.string.ok));

                    }
                }

            }
        };
        // If MyAccountActivity's window token is no longer valid, the progress dialog falls back
        // to MainActivity.
        try {
            Utils.showProgressDialog(((App) getApplication()).getMyAccountActivity());
        } catch (WindowManager.BadTokenException e) {
            Utils.showProgressDialog(((App) getApplication()).getMainActivity());
        }
        // The task receives the number and the password as a two-element array.
        getAccessTokenAsyncTask.execute(new String[]{msisdn, password});
    }
}
