/*
 * Keeps one process-wide store of account, billing, usage, prepaid and plan data, which the
 * activities reach through the Application object and its getters and setters. Most cached
 * web-service results are paired with a boolean availability flag. Callers should check the flag
 * before trusting the object, because clearLogonData resets many of those flags to false without
 * nulling the data behind them. setG3OutstandingBalanceDTOWS fans one balance result out into
 * separate account-number, date and balance fields. onCreate must run before getPrefs or
 * getCustomListAdapter can return anything but null, and logoutHandler needs a MyAccountActivity
 * registered through setMyAccountActivity.
 */
package com.obmemex.mobile.global;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.obmemex.mobile.BillsActivity;
import com.obmemex.mobile.BillsActivityGroup;
import com.obmemex.mobile.CustomListAdapter;
import com.obmemex.mobile.MainActivity;
import com.obmemex.mobile.MyAccountActivity;
import com.obmemex.mobile.PreloadActivity;
import com.obmemex.mobile.R;
import com.obmemex.mobile.SettingActivity;
import com.obmemex.mobile.SummaryActivity;
import com.obmemex.mobile.SummaryActivityGroup;
import com.obmemex.mobile.UsageActivity;
import com.obmemex.mobile.UsageActivityGroup;
import com.obmemex.mobile.data.AccountDTO;
import com.obmemex.mobile.data.billdetail.BillDetailsConsolDTO;
import com.obmemex.mobile.data.billdetail.G3CheckIndividualAccountWS;
import com.obmemex.mobile.data.billdetail.G3ServiceCallBarStatusDTO;
import com.obmemex.mobile.data.billdetail.G3ViewBillDetailsDTO;
import com.obmemex.mobile.data.billdetail.SummaryFeeGroup;
import com.obmemex.mobile.data.billlist.G3ViewBillDTOList;
import com.obmemex.mobile.data.boostup.G3RechargeQuotaWS;
import com.obmemex.mobile.data.boostup.g3BoostUpOfferDTOList;
import com.obmemex.mobile.data.entitlement.G3UnbilledFreeEntitlementDTO;
import com.obmemex.mobile.data.nextbilldate.G3AcctBomNextBillDateDTO;
import com.obmemex.mobile.data.outstandingbalance.G3OutstandingBalanceDTOWS;
import com.obmemex.mobile.data.prepaid.PrepaidAutoTopupItem;
import com.obmemex.mobile.data.rechargehist.g3RechargeHistDTOList;
import com.obmemex.mobile.data.server.G3CurrentTimeWS;
import com.obmemex.mobile.data.subservice.G3SubServiceDTO;
import com.obmemex.mobile.data.unbillusage.G3UnbilledUsageWS;
import com.obmemex.mobile.data.usage.DisplayServiceItem;
import com.obmemex.mobile.data.usage.G3GetSubGroupCodeWS;
import com.obmemex.mobile.data.usage.G3GetUnbilledDailyRoamWifiResultDTO;
import com.obmemex.mobile.data.usage.G3MobDataUsageDTO;
import com.obmemex.mobile.data.usage.G3OtherUsageDTO;
import com.obmemex.mobile.data.usage.G3UnbilledDailyRoamWifiDTO;
import com.obmemex.mobile.util.Utils;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * <pre>Class to persist the data in Application level.</pre>
 *
 */
public class App extends Application {
	
	/**
	 * Stays false until onCreate reads it from the boolean resource, so only code running after
	 * onCreate sees the configured value; in this class it only gates the single log line in
	 * onCreate.
	 */
	private boolean debug = false;
	/**
	 * This flag and the two below are plain holders with no logic in this class; clearLogonData
	 * does not reset them, so they keep their values across a logout.
	 */
	private boolean manageAcct = false;
	private boolean addAcct = false;
	private boolean roamingChecked = false;
	
	/**
	 * Has no setter; onCreate builds it once with the Application as context, so
	 * getCustomListAdapter returns null only before onCreate has run.
	 */
	private CustomListAdapter customListAdapter;

	/**
	 * Read by isAcctLogin and logoutHandler; until a MyAccountActivity registers itself here,
	 * isAcctLogin answers false and logoutHandler throws a NullPointerException.
	 */
	private MyAccountActivity myAccountActivity;

	public boolean isManageAcct() {
		return manageAcct;
	}

	public void setManageAcct(boolean manageAcct) {
		this.manageAcct = manageAcct;
	}
	
	public boolean isRoamingChecked() {
		return roamingChecked;
	}

	public void setRoamingChecked(boolean roamingChecked) {
		this.roamingChecked = roamingChecked;
	}
	
	public boolean isAddAcct() {
		return addAcct;
	}

	public void setAddAcct(boolean addAcct) {
		this.addAcct = addAcct;
	}

	/**
	 * Each of these cached results is replaced wholesale by its setter, which stores the caller's
	 * reference as given, so a caller that mutates a returned object changes what every other
	 * screen reads from here.
	 */
	private AccountDTO accountDTO;
	private G3ViewBillDetailsDTO g3ViewBillDetailsDTO;
	private List<g3RechargeHistDTOList> g3RechargeHistDTO;
	private G3RechargeQuotaWS g3RechargeQuotaWS;
	private List<g3BoostUpOfferDTOList> g3BoostUpOfferDTO;
	private List<G3SubServiceDTO> g3SubServiceDTO;
	private G3AcctBomNextBillDateDTO g3AcctBomNextBillDateDTO;
	
	public void setAccountDTO(AccountDTO accountDTO) {
		this.accountDTO = accountDTO;
	}

	public AccountDTO getAccountDTO() {
		return accountDTO;
	}
	
	/**
	 * Reads the settingActivity field declared further down; Java lets a method use a field
	 * declared later in the class body.
	 */
	public SettingActivity getSettingActivity() {
		return settingActivity;
	}

	public void setSettingActivity(SettingActivity settingActivity) {
		this.settingActivity = settingActivity;
	}
	
	/**
	 * These activity references are held until a setter replaces them; no method in this class
	 * clears them, including clearLogonData and logoutHandler.
	 */
	private SummaryActivity summaryActivity;
	private MainActivity mainActivity;
	private SettingActivity settingActivity;
	private PreloadActivity preloadActivity;

	public void setMainActivity(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}
	
	public MainActivity getMainActivity() {
		return mainActivity;
	}

	public CustomListAdapter getCustomListAdapter() {
		return customListAdapter;
	}
	
	public MyAccountActivity getMyAccountActivity() {
		return myAccountActivity;
	}

	public void setMyAccountActivity(MyAccountActivity myAccountActivity) {
		this.myAccountActivity = myAccountActivity;
	}
	
    public PreloadActivity getPreloadActivity() {
        return preloadActivity;
    }

    public void setPreloadActivity(PreloadActivity preloadActivity) {
        this.preloadActivity = preloadActivity;
    }
    
	public void setG3ViewBillDetailsDTO(G3ViewBillDetailsDTO g3ViewBillDetailsDTO) {
		this.g3ViewBillDetailsDTO = g3ViewBillDetailsDTO;
	}

	public G3ViewBillDetailsDTO getG3ViewBillDetailsDTO() {
		return g3ViewBillDetailsDTO;
	}

	public void setSummaryActivity(SummaryActivity summaryActivity) {
		this.summaryActivity = summaryActivity;
	}

	public SummaryActivity getSummaryActivity() {
		return summaryActivity;
	}

	// billing list
	private List<G3ViewBillDTOList> g3ViewBillDTOList;


	/**
	 * Pair this with setBillListAvailable(true) when fresh data is stored; clearLogonData resets
	 * only that flag, so the old list is still returned by the getter after logout.
	 */
	public void setG3ViewBillDTOList(List<G3ViewBillDTOList> g3ViewBillDTOList) {
		this.g3ViewBillDTOList = g3ViewBillDTOList;
	}

	public List<G3ViewBillDTOList> getG3ViewBillDTOList() {
		return g3ViewBillDTOList;
	}

	// Selected bill
	private G3ViewBillDTOList g3ViewBillDTO;

	/**
	 * Takes one element of the bill-list type; storing a new list through setG3ViewBillDTOList
	 * does not change or clear this selection.
	 */
	public void setG3ViewBillDTO(G3ViewBillDTOList g3ViewBillDTO) {
		this.g3ViewBillDTO = g3ViewBillDTO;
	}

	public G3ViewBillDTOList getG3ViewBillDTO() {
		return g3ViewBillDTO;
	}

	// Bill detail
	private G3ViewBillDetailsDTO g3ViewBillDetailsHistoryDTO;

	/**
	 * Kept in its own field so both detail objects can be held at once; setG3ViewBillDetailsDTO
	 * and setG3ViewBillDetailsHistoryDTO never touch each other's field.
	 */
	public G3ViewBillDetailsDTO getG3ViewBillDetailsHistoryDTO() {
		return g3ViewBillDetailsHistoryDTO;
	}

	public void setG3ViewBillDetailsHistoryDTO(
			G3ViewBillDetailsDTO g3ViewBillDetailsHistoryDTO) {
		this.g3ViewBillDetailsHistoryDTO = g3ViewBillDetailsHistoryDTO;
	}
	
	// Unbilled usage detail
	private G3UnbilledUsageWS g3UnbilledUsageWS;

	public void setG3UnbilledUsageWS(G3UnbilledUsageWS g3UnbilledUsageWS) {
		this.g3UnbilledUsageWS = g3UnbilledUsageWS;
	}

	public G3UnbilledUsageWS getG3UnbilledUsageWS() {
		return g3UnbilledUsageWS;
	}

	// Final User info ( OutstandingBal / last bill amount / total outstanding )

	private G3OutstandingBalanceDTOWS g3OutstandingBalanceDTOWS;

	/**
	 * Stores the result first and then copies five of its values into the separate fields below,
	 * so getAccountNumber, getLastBillDate, getCurrentBalance, getTotalOSBal and getPymtDueDate
	 * reflect this result until one of their own setters is called. A null argument is assigned
	 * and then dereferenced, which throws a NullPointerException with this field already null and
	 * the five copied fields left at their old values.
	 */
	public void setG3OutstandingBalanceDTOWS(
			G3OutstandingBalanceDTOWS g3OutstandingBalanceDTOWS) {
		this.g3OutstandingBalanceDTOWS = g3OutstandingBalanceDTOWS;
		// The account number is passed through Utils.convertAcctFormat before it is stored, so
		// getAccountNumber can differ from getAcctNum on the stored object; callers needing the
		// raw value should read it from getG3OutstandingBalanceDTOWS.
		setAccountNumber(Utils.convertAcctFormat(g3OutstandingBalanceDTOWS
				.getAcctNum()));
		setLastBillDate(g3OutstandingBalanceDTOWS.getLastBillDate());
		setCurrentBalance(g3OutstandingBalanceDTOWS.getCurrOSBal());
		setTotalOSBal(g3OutstandingBalanceDTOWS.getTotalOSBal());
		setPymtDueDate(g3OutstandingBalanceDTOWS.getPymtDueDate());

	}

	public G3OutstandingBalanceDTOWS getG3OutstandingBalanceDTOWS() {
		return g3OutstandingBalanceDTOWS;
	}

	// Unbilled Usage details
	private UsageActivity usageActivity;

	public void setUsageActivity(UsageActivity usageActivity) {
		this.usageActivity = usageActivity;
	}

	public UsageActivity getUsageActivity() {
		return usageActivity;
	}

	/**
	 * Starts at -1 until setViewFlipperIndex is first called; no method here checks the range, so
	 * any int is stored as given.
	 */
	private int viewFlipperIndex = -1;

	public void setViewFlipperIndex(int index) {
		viewFlipperIndex = index;
	}

	public int getViewFlipperIndex() {
		return viewFlipperIndex;
	}

	// Final BillsActivityGroup (Bill tab group)
	private BillsActivityGroup billsActivityGroup;

	public void setBillsActivityGroup(BillsActivityGroup billsActivityGroup) {
		this.billsActivityGroup = billsActivityGroup;
	}

	public BillsActivityGroup getBillsActivityGroup() {
		return billsActivityGroup;
	}

	private G3UnbilledFreeEntitlementDTO g3UnbilledFreeEntitlementDTO;

	public void setG3UnbilledFreeEntitlementDTO(
			G3UnbilledFreeEntitlementDTO g3UnbilledFreeEntitlementDTO) {
		this.g3UnbilledFreeEntitlementDTO = g3UnbilledFreeEntitlementDTO;
	}

	public G3UnbilledFreeEntitlementDTO getG3UnbilledFreeEntitlementDTO() {
		return g3UnbilledFreeEntitlementDTO;
	}

	// -- Start of - Final User info ( OutstandingBal / last bill amount / total
	// outstanding )

	
	
	/**
	 * Mobile Number *
	 */
	private String mobileNumber;

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String number) {
		this.mobileNumber = number;
	}

	/**
	 * Account Number *
	 */
	private String accountNumber;

	public void setAccountNumber(String acctNum) {
		this.accountNumber = acctNum;
	}

	public String getAccountNumber() {
		return accountNumber;
	}

	/**
	 * Last Bill Date *
	 */
	private Date lastBillDate;

	public void setLastBillDate(Date lastBillDate) {
		this.lastBillDate = lastBillDate;
	}

	public Date getLastBillDate() {
		return lastBillDate;
	}

	/**
	 * Current (Last) Bill Amount *
	 */
	private Double currentBalance;

	public void setCurrentBalance(Double currentBalance) {
		this.currentBalance = currentBalance;
	}

	public Double getCurrentBalance() {
		return currentBalance;
	}

	/**
	 * Total Outstanding balance *
	 */
	private String totalOSBal;

	public void setTotalOSBal(String totalOSBal) {
		this.totalOSBal = totalOSBal;
	}

	public String getTotalOSBal() {
		return totalOSBal;
	}

	/**
	 * Payment Due Date (Bill time) *
	 */
	private String pymtDueDate;

	public void setPymtDueDate(String pymtDueDate) {
		this.pymtDueDate = pymtDueDate;
	}

	public String getPymtDueDate() {
		return pymtDueDate;
	}

	// -- End of - Final User info ( OutstandingBal / last bill amount / total
	// outstanding )

	private BillsActivity billsActivity;

	public void setBillsActivity(BillsActivity billsActivity) {
		this.billsActivity = billsActivity;
	}

	public BillsActivity getBillsActivity() {
		return billsActivity;
	}

	private boolean usageInfoAvailable = false;

	public boolean isUsageInfoAvailable() {
		// Paired with the unbilled usage result; clearLogonData sets this back to false at logout.
		return usageInfoAvailable;
	}

	public void setUsageInfoAvailable(boolean usageInfoAvailable) {
		this.usageInfoAvailable = usageInfoAvailable;
	}
	
	private boolean summaryInfoAvailable = false;

	public boolean isSummaryInfoAvailable() {
		return summaryInfoAvailable;
	}

	private boolean billListAvailable = false;

	/**
	 * Marks whether the bill list persisted in App can be used instead of
	 * re-calling the web service
	 */
	public void setBillListAvailable(boolean billListAvailable) {
		// Reset to false by clearLogonData; the list itself stays in g3ViewBillDTOList, so this
		// flag, not a null check, decides whether a reload is needed.
		this.billListAvailable = billListAvailable;
	}

	public boolean isBillListAvailable() {
		return billListAvailable;
	}

	public void setSummaryInfoAvailable(boolean summaryInfoAvailable) {
		this.summaryInfoAvailable = summaryInfoAvailable;
	}

	/**
	 * True only when a MyAccountActivity is registered and its own flipper reports index 2; with
	 * no activity registered the null test short-circuits and the result is false. It reads the
	 * activity's getViewFlipperIndex, not the viewFlipperIndex field of this class, so
	 * setViewFlipperIndex has no effect on the answer.
	 */
	public boolean isAcctLogin() {
		return (getMyAccountActivity() != null)
				&& (getMyAccountActivity().getViewFlipperIndex() == 2);
	}

	/**
	 * Clear the app level data and move to MyAccountActivity login page
	 */
	public void logoutHandler() {
		// Flags are reset before the page switch, so if no MyAccountActivity is registered they
		// are already cleared when the next line throws a NullPointerException.
		clearLogonData();
		// Moves the activity to index 1, while isAcctLogin tests for index 2.
		getMyAccountActivity().setViewFlipperAt(1);
	}

	/**
	 * Resets availability flags only. Every cached data object, the selected items, the activity
	 * references, the mobile account type and the capacity-plan flag keep their values, so a
	 * screen must test the matching flag rather than null to decide whether to reload. Flags such
	 * as subServiceInfoAvailable, g3CurrentTimeWSAvailable and isBillDetailsConsolDTOAvailable are
	 * not touched here either.
	 */
	public void clearLogonData() {
		setSummaryInfoAvailable(false);
		setUsageInfoAvailable(false);
		setMobDataUsageInfoAvailable(false);
		setOtherUsageInfoAvailable(false);
		setRechargeHistInfoAvailable(false);
		setBoostUpOfferInfoAvailable(false);
		setNextBillDateInfoAvailable(false);
		setBillListAvailable(false);
        setG3GetSubGroupCodeWSAvailable(false);
        setG3GetSubGroupCodePrdGpAvailable(false);
        setUnbilledDailyRoamWifiDTOAvalible(false);
        setG3CheckIndividualAccountWSAvailable(false);
        setUnbilledDailyRoamWifiResultDTOAvailable(false);
        setPaymentReminderDTOAvailable(false);
        setUsageDataAvailable(false);
        
        // Clear Pre-paid account data.
        setPrepaidAccountListAvailable(false);
        // The one call in this method that resets a plan attribute rather than an availability
        // flag; isCapacityPlan is left unchanged.
        setStudentPlan(false);
        setG3GetSubGroupCode4StudentPlanWSAvailable(false);
	}
	
	/**
	 * Set once in onCreate to the default shared preferences for this context; there is no setter,
	 * so getPrefs returns null only before onCreate.
	 */
	private SharedPreferences prefs;

	public SharedPreferences getPrefs() {
		return prefs;
	}

	private boolean isAccountListInFront;

	public boolean isAccountListInFront() {
		return isAccountListInFront;
	}

	public void setAccountListInFront(boolean isAccountListInFront) {
		this.isAccountListInFront = isAccountListInFront;
	}
	
	private UsageActivityGroup usageActivityGroup;	
	public void setUsageActivityGroup(UsageActivityGroup usageActivityGroup) {
		this.usageActivityGroup = usageActivityGroup;
	}

	public UsageActivityGroup getUsageActivityGroup() {
		return usageActivityGroup;
	}

	private boolean mobDataUsageLoading = false;
	private boolean otherUsageLoading = false;
	private boolean nextBillDateLoading = false;
	private boolean mobDataUsageInfoAvailable = false;
	private boolean otherUsageInfoAvailable = false;
	private boolean rechargeHistInfoAvailable = false;
	private boolean boostUpOfferInfoAvailable = false;
	private boolean subServiceInfoAvailable = false;
	private boolean nextBillDateInfoAvailable = false;
	/**
	 * Paired with g3CurrentTimeWSAvailable below; clearLogonData resets neither, so a stored
	 * server-time result and its flag outlive a logout.
	 */
	private G3CurrentTimeWS g3CurrentTimeWS;
	private boolean g3CurrentTimeWSAvailable = false;

	public void setMobDataUsageInfoAvailable(boolean mobDataUsageInfoAvailable) {
		this.mobDataUsageInfoAvailable = mobDataUsageInfoAvailable;
	}

	public boolean isMobDataUsageInfoAvailable() {
		return mobDataUsageInfoAvailable;
	}

	public void setOtherUsageInfoAvailable(boolean otherUsageInfoAvailable) {
		this.otherUsageInfoAvailable = otherUsageInfoAvailable;
	}

	public boolean isOtherUsageInfoAvailable() {
		return otherUsageInfoAvailable;
	}

	public void setRechargeHistInfoAvailable(boolean rechargeHistInfoAvailable) {
		this.rechargeHistInfoAvailable = rechargeHistInfoAvailable;
	}

	public boolean isRechargeHistInfoAvailable() {
		return rechargeHistInfoAvailable;
	}

	public void setBoostUpOfferInfoAvailable(boolean boostUpOfferInfoAvailable) {
		this.boostUpOfferInfoAvailable = boostUpOfferInfoAvailable;
	}

	public boolean isBoostUpOfferInfoAvailable() {
		return boostUpOfferInfoAvailable;
	}

	/**
	 * Not reset by clearLogonData, unlike most other info flags, so once set true it stays true
	 * across logouts until it is set false here.
	 */
	public void setSubServiceInfoAvailable(boolean subServiceInfoAvailable) {
		this.subServiceInfoAvailable = subServiceInfoAvailable;
	}

	public boolean isSubServiceInfoAvailable() {
		return subServiceInfoAvailable;
	}

	// MobDataUsage
	private G3MobDataUsageDTO g3MobDataUsageDTO;

	public void setG3MobDataUsageDTO(G3MobDataUsageDTO g3MobDataUsageDTO) {
		this.g3MobDataUsageDTO = g3MobDataUsageDTO;
	}

	public G3MobDataUsageDTO getG3MobDataUsageDTO() {
		return g3MobDataUsageDTO;
	}

	// OtherUsage
	private G3OtherUsageDTO g3OtherUsageDTO;

	public void setG3OtherUsageDTO(G3OtherUsageDTO g3OtherUsageDTO) {
		this.g3OtherUsageDTO = g3OtherUsageDTO;
	}

	public G3OtherUsageDTO getG3OtherUsageDTO() {
		return g3OtherUsageDTO;
	}

	// Recharge Hist
	public void setG3RechargeHistDTO(
			List<g3RechargeHistDTOList> g3RechargeHistDTO) {
		this.g3RechargeHistDTO = g3RechargeHistDTO;
	}

	public List<g3RechargeHistDTOList> getG3RechargeHistDTO() {
		return g3RechargeHistDTO;
	}

	// Recharge Quota
	public void setG3RechargeQuotaWS(G3RechargeQuotaWS g3RechargeQuotaWS) {
		// This result has no availability flag in this class, so callers can only test it for
		// null, and clearLogonData leaves it in place.
		this.g3RechargeQuotaWS = g3RechargeQuotaWS;
	}

	public G3RechargeQuotaWS getG3RechargeQuotaWS() {
		return g3RechargeQuotaWS;
	}

	// BoostUp offer
	public void setG3BoostUpOfferDTO(
			List<g3BoostUpOfferDTOList> g3BoostUpOfferDTO) {
		// Paired with boostUpOfferInfoAvailable; selectedG3BoostUpOfferDTO is held separately and
		// is not updated when this list is replaced.
		this.g3BoostUpOfferDTO = g3BoostUpOfferDTO;
	}

	public List<g3BoostUpOfferDTOList> getG3BoostUpOfferDTO() {
		return g3BoostUpOfferDTO;
	}

	// Sub services
	public void setG3SubServiceDTO(List<G3SubServiceDTO> g3SubServiceDTO) {
		// Paired with subServiceInfoAvailable, which clearLogonData does not reset.
		this.g3SubServiceDTO = g3SubServiceDTO;
	}

	public List<G3SubServiceDTO> getG3SubServiceDTO() {
		return g3SubServiceDTO;
	}

	// Next bill date
	public void setG3AcctBomNextBillDateDTO(
			G3AcctBomNextBillDateDTO g3AcctBomNextBillDateDTO) {
		// Paired with nextBillDateInfoAvailable, which clearLogonData resets while this object
		// stays stored.
		this.g3AcctBomNextBillDateDTO = g3AcctBomNextBillDateDTO;
	}

	public G3AcctBomNextBillDateDTO getG3AcctBomNextBillDateDTO() {
		return g3AcctBomNextBillDateDTO;
	}
	
	public void setNextBillDateInfoAvailable(boolean nextBillDateInfoAvailable) {
		this.nextBillDateInfoAvailable = nextBillDateInfoAvailable;
	}

	public boolean isNextBillDateInfoAvailable() {
		return nextBillDateInfoAvailable;
	}
	
	/**
	 * Getter of g3CurrentTimeWS
	 */
	public G3CurrentTimeWS getG3CurrentTimeWS() {
		return g3CurrentTimeWS;
	}

	/**
	 * Setter of g3CurrentTimeWS
	 */
	public void setG3CurrentTimeWS(G3CurrentTimeWS g3CurrentTimeWS) {
		this.g3CurrentTimeWS = g3CurrentTimeWS;
	}
	
	/**
	 * Whether g3CurrentTimeWS is available
	 */
	public boolean isG3CurrentTimeWSAvailable() {
		return g3CurrentTimeWSAvailable;
	}
	
	/**
	 * Marks whether g3CurrentTimeWS is available
	 */
	public void setG3CurrentTimeWSAvailable(boolean g3CurrentTimeWSAvailable) {
		this.g3CurrentTimeWSAvailable = g3CurrentTimeWSAvailable;
	}

	/**
	 * Selected boost-up offer
	 */
	private g3BoostUpOfferDTOList selectedG3BoostUpOfferDTO;

	public g3BoostUpOfferDTOList getSelectedG3BoostUpOfferDTO() {
		return selectedG3BoostUpOfferDTO;
	}

	public void setSelectedG3BoostUpOfferDTO(
			g3BoostUpOfferDTOList selectedG3BoostUpOfferDTO) {
		// Independent of the offer list; replacing the list does not clear it, and clearLogonData
		// leaves it set.
		this.selectedG3BoostUpOfferDTO = selectedG3BoostUpOfferDTO;
	}

	/**
	 * Student Plan checking
	 */
	private boolean isStudentPlan = false;
	/**
	 * A separate slot from g3GetSubGroupCodeWS and g3GetSubGroupCodePrdGp, so three results of the
	 * same type can be held at once; clearLogonData resets its flag below but not the object.
	 */
	private G3GetSubGroupCodeWS g3GetSubGroupCode4StudentPlanWS;
	private boolean g3GetSubGroupCode4StudentPlanWSAvailable = false;
	
	public boolean isStudentPlan() {
		return isStudentPlan;
	}
	
	/**
	 * Reset to false by clearLogonData along with the student-plan subgroup flag.
	 */
	public void setStudentPlan(boolean isStudentPlan) {
		this.isStudentPlan = isStudentPlan;
	}
	
	public G3GetSubGroupCodeWS getG3GetSubGroupCode4StudentPlanWS() {
		return g3GetSubGroupCode4StudentPlanWS;
	}

	public void setG3GetSubGroupCode4StudentPlanWS(
			G3GetSubGroupCodeWS g3GetSubGroupCode4StudentPlanWS) {
		this.g3GetSubGroupCode4StudentPlanWS = g3GetSubGroupCode4StudentPlanWS;
	}
	
	public boolean isG3GetSubGroupCode4StudentPlanWSAvailable() {
		return g3GetSubGroupCode4StudentPlanWSAvailable;
	}

	public void setG3GetSubGroupCode4StudentPlanWSAvailable(
			boolean g3GetSubGroupCode4StudentPlanWSAvailable) {
		this.g3GetSubGroupCode4StudentPlanWSAvailable = g3GetSubGroupCode4StudentPlanWSAvailable;
	}
	
	private BillDetailsConsolDTO billDetailsConsolDTO;
	
	public BillDetailsConsolDTO getBillDetailsConsolDTO() {
		return billDetailsConsolDTO;
	}
	
	public void setBillDetailsConsolDTO(BillDetailsConsolDTO billDetailsConsolDTO) {
		this.billDetailsConsolDTO = billDetailsConsolDTO;
	}
	
	/**
	 * Not reset by clearLogonData, so after a logout it keeps whatever value was last set.
	 */
	private boolean isBillDetailsConsolDTOAvailable = false;

	public boolean isBillDetailsConsolDTOAvailable() {
		return isBillDetailsConsolDTOAvailable;
	}
	
	public void setBillDetailsConsolDTOAvailable(
			boolean isBillDetailsConsolDTOAvailable) {
		this.isBillDetailsConsolDTOAvailable = isBillDetailsConsolDTOAvailable;
	}

	private G3CheckIndividualAccountWS g3CheckIndividualAccountWS;
	
	public G3CheckIndividualAccountWS getG3CheckIndividualAccountWS() {
		return g3CheckIndividualAccountWS;
	}
	
	public void setG3CheckIndividualAccountWS(
			G3CheckIndividualAccountWS g3CheckIndividualAccountWS) {
		this.g3CheckIndividualAccountWS = g3CheckIndividualAccountWS;
	}
	
	/**
	 * Reset to false by clearLogonData; the stored G3CheckIndividualAccountWS stays in its field.
	 */
	private boolean isG3CheckIndividualAccountWSAvailable = false;
	
	public boolean isG3CheckIndividualAccountWSAvailable() {
		return isG3CheckIndividualAccountWSAvailable;
	}

	public void setG3CheckIndividualAccountWSAvailable(
			boolean isG3CheckIndividualAccountWSAvailable) {
		this.isG3CheckIndividualAccountWSAvailable = isG3CheckIndividualAccountWSAvailable;
	}
	
	private G3GetSubGroupCodeWS g3GetSubGroupCodeWS;
	
	public G3GetSubGroupCodeWS getG3GetSubGroupCodeWS() {
		return g3GetSubGroupCodeWS;
	}

	public void setG3GetSubGroupCodeWS(G3GetSubGroupCodeWS g3GetSubGroupCodeWS) {
		this.g3GetSubGroupCodeWS = g3GetSubGroupCodeWS;
	}
	
	/**
	 * Reset by clearLogonData together with g3GetSubGroupCodePrdGpAvailable, while both stored
	 * objects remain.
	 */
	private boolean isG3GetSubGroupCodeWSAvailable = false;
	
	public boolean isG3GetSubGroupCodeWSAvailable() {
		return isG3GetSubGroupCodeWSAvailable;
	}

	public void setG3GetSubGroupCodeWSAvailable(boolean isG3GetSubGroupCodeWSAvailable) {
		this.isG3GetSubGroupCodeWSAvailable = isG3GetSubGroupCodeWSAvailable;
	}
	
	/**
	 * Stored separately from g3GetSubGroupCodeWS.
	 */
	private G3GetSubGroupCodeWS g3GetSubGroupCodePrdGp;
	public G3GetSubGroupCodeWS getG3GetSubGroupCodePrdGp() {
		return g3GetSubGroupCodePrdGp;
	}

	public void setG3GetSubGroupCodePrdGp(G3GetSubGroupCodeWS g3GetSubGroupCodePrdGp) {
		this.g3GetSubGroupCodePrdGp = g3GetSubGroupCodePrdGp;
	}
	
	private boolean g3GetSubGroupCodePrdGpAvailable = false;
	public boolean isG3GetSubGroupCodePrdGpAvailable() {
		return g3GetSubGroupCodePrdGpAvailable;
	}

	public void setG3GetSubGroupCodePrdGpAvailable(boolean g3GetSubGroupCodePrdGpAvailable) {
		this.g3GetSubGroupCodePrdGpAvailable = g3GetSubGroupCodePrdGpAvailable;
	}
	
	/**
	 * Not reset by clearLogonData, unlike isStudentPlan, so it keeps its value across a logout.
	 */
	private boolean isCapacityPlan = false;
	
	public boolean isCapacityPlan() {
		return isCapacityPlan;
	}

	public void setCapacityPlan(boolean isCapacityPlan) {
		this.isCapacityPlan = isCapacityPlan;
	}
	
	// Account type code: M = Master, S = Slave, I = Individual, L = Large account
	private String mobileAccountType;
	
	/**
	 * All four type tests read the same field, so at most one of them is true; all four are false
	 * until one of the setters is called with true.
	 */
	public boolean isMaster() {
		return "M".equals(mobileAccountType);
	}
	
	/**
	 * Passing false does nothing: setMaster(true) followed by setMaster(false) still leaves
	 * isMaster true. The code changes only when another setter is called with true, e.g.
	 * setSlave(true) turns "M" into "S" and makes isMaster false.
	 */
	public void setMaster(boolean master) {
		if (master){
			this.mobileAccountType = "M";
		}
	}
	
	public boolean isSlave() {
		return "S".equals(mobileAccountType);
	}
	
	/**
	 * Same pattern as setMaster: only true writes "S"; false leaves whatever code is already set.
	 */
	public void setSlave(boolean slave) {
		if (slave){
			this.mobileAccountType = "S";
		}
	}
	
	public boolean isIndividual() {
		return "I".equals(mobileAccountType);
	}
	
	/**
	 * Only true writes "I"; false leaves the current code, so this cannot clear the type.
	 */
	public void setIndividual(boolean individual) {
		if (individual){
			this.mobileAccountType = "I";
		}
	}
	
	public boolean isLargeAccount() {
		return "L".equals(mobileAccountType);
	}
	
	/**
	 * Only true writes "L"; false leaves the current code in place.
	 */
	public void setLargeAccount(boolean largeAccount) {
		if (largeAccount){
			this.mobileAccountType = "L";
		}
	}
	
	/**
	 * Returns null until a setter has been called with true, otherwise one of "M", "S", "I" or
	 * "L"; clearLogonData does not reset it.
	 */
	public String getMobileAccountType() {
		return mobileAccountType;
	}
	
	@Override
	public void onCreate() {
		// The debug flag is read first so that the log line below already uses the configured
		// value.
		debug = this.getResources().getBoolean(R.bool.DEBUG);
		super.onCreate();
		if(debug) Log.d("App", " *** onCreate ***");

		// Preferences are fetched before the adapter is built, so getPrefs is already non-null
		// while the CustomListAdapter constructor and refreshList run.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		customListAdapter = new CustomListAdapter(this);
		// refreshList is called once here when the process starts; no other method in this class
		// calls it again.
		customListAdapter.refreshList();
	}
	
	private SummaryFeeGroup summaryFeeGroup; 
	
	public SummaryFeeGroup getSummaryFeeGroup() {
		return summaryFeeGroup;
	}

	public void setSummaryFeeGroup(SummaryFeeGroup summaryFeeGroup) {
		this.summaryFeeGroup = summaryFeeGroup;
	}

	private G3GetUnbilledDailyRoamWifiResultDTO g3GetUnbilledDailyRoamWifiResultDTO;

	public G3GetUnbilledDailyRoamWifiResultDTO getG3GetUnbilledDailyRoamWifiResultDTO() {
		return g3GetUnbilledDailyRoamWifiResultDTO;
	}

	public void setG3GetUnbilledDailyRoamWifiResultDTO(
			G3GetUnbilledDailyRoamWifiResultDTO g3GetUnbilledDailyRoamWifiResultDTO) {
		// Paired with isUnbilledDailyRoamWifiResultDTOAvailable, which clearLogonData resets while
		// this object stays stored.
		this.g3GetUnbilledDailyRoamWifiResultDTO = g3GetUnbilledDailyRoamWifiResultDTO;
	}
	
	private boolean isUnbilledDailyRoamWifiResultDTOAvailable = false;
	
	public boolean isUnbilledDailyRoamWifiResultDTOAvailable() {
		return isUnbilledDailyRoamWifiResultDTOAvailable;
	}

	public void setUnbilledDailyRoamWifiResultDTOAvailable(
			boolean isUnbilledDailyRoamWifiResultDTOAvailable) {
		this.isUnbilledDailyRoamWifiResultDTOAvailable = isUnbilledDailyRoamWifiResultDTOAvailable;
	}
	
	private G3UnbilledDailyRoamWifiDTO g3UnbilledDailyRoamWifiDTO;

	public G3UnbilledDailyRoamWifiDTO getG3UnbilledDailyRoamWifiDTO() {
		return g3UnbilledDailyRoamWifiDTO;
	}

	public void setG3UnbilledDailyRoamWifiDTO(
			G3UnbilledDailyRoamWifiDTO g3UnbilledDailyRoamWifiDTO) {
		this.g3UnbilledDailyRoamWifiDTO = g3UnbilledDailyRoamWifiDTO;
	}
	
	private boolean isUnbilledDailyRoamWifiDTOAvalible = false;

	public boolean isUnbilledDailyRoamWifiDTOAvalible() {
		return isUnbilledDailyRoamWifiDTOAvalible;
	}

	public void setUnbilledDailyRoamWifiDTOAvalible(boolean isUnbilledDailyRoamWifiDTOAvalible) {
		// Reset to false by clearLogonData; the stored G3UnbilledDailyRoamWifiDTO stays in its
		// field.
		this.isUnbilledDailyRoamWifiDTOAvalible = isUnbilledDailyRoamWifiDTOAvalible;
	}
	
	private String selectedMsisdn;

	/**
	 * Not reset by clearLogonData, so the last selected number survives a logout until replaced.
	 */
	public String getSelectedMsisdn() {
		return selectedMsisdn;
	}

	public void setSelectedMsisdn(String selectedMsisdn) {
		this.selectedMsisdn = selectedMsisdn;
	}
	
	private SummaryActivityGroup summaryActivityGroup;
	public SummaryActivityGroup getSummaryActivityGroup() {
		return summaryActivityGroup;
	}

	public void setSummaryActivityGroup(SummaryActivityGroup summaryActivityGroup) {
		this.summaryActivityGroup = summaryActivityGroup;
	}

	// Payment reminder
	private G3ServiceCallBarStatusDTO paymentReminderDTO;
	public G3ServiceCallBarStatusDTO getPaymentReminderDTO() {
		return paymentReminderDTO;
	}

	public void setPaymentReminderDTO(G3ServiceCallBarStatusDTO paymentReminderDTO) {
		this.paymentReminderDTO = paymentReminderDTO;
	}
	
	private boolean isPaymentReminderDTOAvailable= false;
	public boolean isPaymentReminderDTOAvailable() {
		// Reset to false by clearLogonData; the stored reminder object is left in place.
		return isPaymentReminderDTOAvailable;
	}

	public void setPaymentReminderDTOAvailable(boolean isPaymentReminderDTOAvailable) {
		this.isPaymentReminderDTOAvailable = isPaymentReminderDTOAvailable;
	}
	
	// Services shown on the main page.
	private List<DisplayServiceItem> mainPageLocalServiceList;
	public List<DisplayServiceItem> getMainPageLocalServiceList() {
		// This list and the roaming one below have no availability flag in this class and are not
		// cleared at logout, so callers can only test them for null.
		return mainPageLocalServiceList;
	}

	public void setMainPageLocalServiceList(
			List<DisplayServiceItem> mainPageLocalServiceList) {
		this.mainPageLocalServiceList = mainPageLocalServiceList;
	}
	
	private List<DisplayServiceItem> mainPageRoamServiceList;
	public List<DisplayServiceItem> getMainPageRoamServiceList() {
		return mainPageRoamServiceList;
	}

	public void setMainPageRoamServiceList(
			List<DisplayServiceItem> mainPageRoamServiceList) {
		this.mainPageRoamServiceList = mainPageRoamServiceList;
	}
	
	// Secondary page services, keyed lists
	private  Map<String,List<DisplayServiceItem>> secPageServiceList;
	/**
	 * Returns null both when no map has been stored and when the key is absent or mapped to null,
	 * so a null result does not tell these cases apart.
	 */
	public List<DisplayServiceItem> getSecPageServiceList(String key) {
		return null == secPageServiceList ? null :	secPageServiceList.get(key); 
	}
	public Map<String,List<DisplayServiceItem>> getSecPageServiceList() {
		return secPageServiceList;
	}
	public void setSecPageServiceList(Map<String,List<DisplayServiceItem>> secPageServiceList) {
		this.secPageServiceList = secPageServiceList;
	}
	
	private boolean usageDataAvailable;
	public void setUsageDataAvailable(boolean usageDataAvailable) {
		this.usageDataAvailable = usageDataAvailable;
	}
	/**
	 * A separate flag from usageInfoAvailable; clearLogonData resets both.
	 */
	public boolean isUsageDataAvailable() {
		return usageDataAvailable;
	}
	
	private DisplayServiceItem selectedDisplayServiceItem;
	
	/**
	 * Not reset by clearLogonData, so the last selected item is still returned after a logout.
	 */
	public DisplayServiceItem getSelectedDisplayServiceItem() {
		return selectedDisplayServiceItem;
	}
	
	public void setSelectedDisplayServiceItem(DisplayServiceItem selectedDisplayServiceItem) {
		this.selectedDisplayServiceItem = selectedDisplayServiceItem;
	}
	
	private List<PrepaidAutoTopupItem> prepaidAccountList;
	public List<PrepaidAutoTopupItem> getPrepaidAccountList() {
		return prepaidAccountList;
	}

	public void setPrepaidAccountList(List<PrepaidAutoTopupItem> prepaidAccountList) {
		// Paired with prepaidAccountListAvailable below; clearLogonData resets only the flag, so
		// the list stays reachable.
		this.prepaidAccountList = prepaidAccountList;
	}

	private boolean prepaidAccountListAvailable;
	
	public void setPrepaidAccountListAvailable(boolean prepaidAccountListAvailable) {
		this.prepaidAccountListAvailable = prepaidAccountListAvailable;
	}
	/**
	 * Starts false and is reset to false by clearLogonData in its prepaid section.
	 */
	public boolean isPrepaidAccountListAvailable() {
		return prepaidAccountListAvailable;
	}
}
