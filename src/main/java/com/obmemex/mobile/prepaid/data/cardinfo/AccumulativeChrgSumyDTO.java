/*
 * Serializable bean of daily and monthly charge figures for one msisdn. Each period has overall,
 * wifi and gprs groups, and each group has its own boolean display flag, value string and charge
 * string; there are also header texts and a list of balance records. Fields use snake_case while
 * accessors use camelCase, e.g. display_daily behind isDisplayDaily, so binding by field name and
 * binding by bean property see different names. With no serialVersionUID declared, the JVM derives
 * one from the class shape, so adding or removing a field breaks reading previously serialized
 * instances.
 */
package com.obmemex.mobile.prepaid.data.cardinfo;

import java.io.Serializable;
import java.util.List;

public class AccumulativeChrgSumyDTO implements Serializable {
	
	private String msisdn;
	/**
	 * Each display_* flag defaults to false and is stored apart from its value and charge strings.
	 * A flag may be false while they hold data, or true while they are null.
	 */
	private boolean display_daily;
	/**
	 * Amounts are kept as text; nothing here parses them, so callers must handle null, empty or
	 * malformed strings.
	 */
	private String daily;
	private String daily_charge;
	private boolean display_wifi_daily;
	private String daily_wifi;
	private String daily_wifi_charge;
	private boolean display_gprs_daily;
	private String daily_gprs;
	private String daily_gprs_charge;

	/**
	 * The monthly block mirrors the daily one field for field. A change to one period's shape
	 * usually needs the same change in the other.
	 */
	private boolean display_monthly;
	private String monthly;
	private String monthly_charge;
	private boolean display_wifi_monthly;
	private String monthly_wifi;
	private String monthly_wifi_charge;
	private boolean display_gprs_monthly;
	private String monthly_gprs;
	private String monthly_gprs_charge;
	/**
	 * This flag has no value or charge fields of its own here.
	 */
	private boolean display_entitlement;
	private String usage_header;
	private String usage_gprs_header;
	private String usage_wifi_header;
	/**
	 * Held by reference: the setter keeps the caller's list and the getter returns that same list.
	 * Changes made through either side show up here, and the field is null until set.
	 */
	private List<QueryBalanceRecordDTO> queryBalanceRecordList;

	
	public String getMsisdn() {
		return msisdn;
	}
	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}
	/**
	 * Booleans use the is- prefix, the JavaBeans form for boolean properties.
	 */
	public boolean isDisplayDaily() {
		return display_daily;
	}
	public void setDisplayDaily(boolean display_daily) {
		this.display_daily = display_daily;
	}
	public String getDaily() {
		return daily;
	}
	public void setDaily(String daily) {
		this.daily = daily;
	}
	public String getDailyCharge() {
		return daily_charge;
	}
	public void setDailyCharge(String daily_charge) {
		this.daily_charge = daily_charge;
	}
	public boolean isDisplayWifiDaily() {
		return display_wifi_daily;
	}
	public void setDisplayWifiDaily(boolean display_wifi_daily) {
		this.display_wifi_daily = display_wifi_daily;
	}
	public String getDailyWifi() {
		return daily_wifi;
	}
	public void setDailyWifi(String daily_wifi) {
		this.daily_wifi = daily_wifi;
	}
	public String getDailyWifiCharge() {
		return daily_wifi_charge;
	}
	public void setDailyWifiCharge(String daily_wifi_charge) {
		this.daily_wifi_charge = daily_wifi_charge;
	}
	public boolean isDisplayGprsDaily() {
		return display_gprs_daily;
	}
	public void setDisplayGprsDaily(boolean display_gprs_daily) {
		this.display_gprs_daily = display_gprs_daily;
	}
	public String getDailyGprs() {
		return daily_gprs;
	}
	public void setDailyGprs(String daily_gprs) {
		this.daily_gprs = daily_gprs;
	}
	public String getDailyGprsCharge() {
		return daily_gprs_charge;
	}
	public void setDailyGprsCharge(String daily_gprs_charge) {
		this.daily_gprs_charge = daily_gprs_charge;
	}
	public boolean isDisplayMonthly() {
		return display_monthly;
	}
	public void setDisplayMonthly(boolean display_monthly) {
		this.display_monthly = display_monthly;
	}
	public String getMonthly() {
		return monthly;
	}
	public void setMonthly(String monthly) {
		this.monthly = monthly;
	}
	public String getMonthlyCharge() {
		return monthly_charge;
	}
	public void setMonthlyCharge(String monthly_charge) {
		this.monthly_charge = monthly_charge;
	}
	public boolean isDisplayWifiMonthly() {
		return display_wifi_monthly;
	}
	public void setDisplayWifiMonthly(boolean display_wifi_monthly) {
		this.display_wifi_monthly = display_wifi_monthly;
	}
	public String getMonthlyWifi() {
		return monthly_wifi;
	}
	public void setMonthlyWifi(String monthly_wifi) {
		this.monthly_wifi = monthly_wifi;
	}
	public String getMonthlyWifiCharge() {
		return monthly_wifi_charge;
	}
	public void setMonthlyWifiCharge(String monthly_wifi_charge) {
		this.monthly_wifi_charge = monthly_wifi_charge;
	}
	public boolean isDisplayGprsMonthly() {
		return display_gprs_monthly;
	}
	public void setDisplayGprsMonthly(boolean display_gprs_monthly) {
		this.display_gprs_monthly = display_gprs_monthly;
	}
	public String getMonthlyGprs() {
		return monthly_gprs;
	}
	public void setMonthlyGprs(String monthly_gprs) {
		this.monthly_gprs = monthly_gprs;
	}
	public String getMonthlyGprsCharge() {
		return monthly_gprs_charge;
	}
	public void setMonthlyGprsCharge(String monthly_gprs_charge) {
		this.monthly_gprs_charge = monthly_gprs_charge;
	}
	public boolean isDisplayEntitlement() {
		return display_entitlement;
	}
	public void setDisplayEntitlement(boolean display_entitlement) {
		this.display_entitlement = display_entitlement;
	}
	public List<QueryBalanceRecordDTO> getQueryBalanceRecordList() {
		return queryBalanceRecordList;
	}
	public void setQueryBalanceRecordList(
			List<QueryBalanceRecordDTO> queryBalanceRecordList) {
		this.queryBalanceRecordList = queryBalanceRecordList;
	}
	/**
	 * The three header strings pass through unchanged, and a null header stays null for the
	 * caller.
	 */
	public String getUsageHeader() {
		return usage_header;
	}
	public void setUsageHeader(String usage_header) {
		this.usage_header = usage_header;
	}
	public String getUsageGprsHeader() {
		return usage_gprs_header;
	}
	public void setUsageGprsHeader(String usage_gprs_header) {
		this.usage_gprs_header = usage_gprs_header;
	}
	public String getUsageWifiHeader() {
		return usage_wifi_header;
	}
	public void setUsageWifiHeader(String usage_wifi_header) {
		this.usage_wifi_header = usage_wifi_header;
	}
	
	
	
}
