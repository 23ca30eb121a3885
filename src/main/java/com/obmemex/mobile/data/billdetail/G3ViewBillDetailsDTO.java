/*
 * Maps one non-consolidated bill from Simple XML. It holds fourteen optional scalar strings,
 * including balances, charges, dates, and account and mobile numbers, plus five optional inline
 * lists: fee items, transaction items, transactions, usage summaries and usage item summaries.
 * Nothing is parsed or computed here, so amounts and dates reach callers as raw strings, and any
 * absent element leaves its field null.
 */
package com.obmemex.mobile.data.billdetail;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Version;

@Root
public class G3ViewBillDetailsDTO implements Serializable {
	/**
	 * Revision 3.19 is compared with the incoming document's version, and a mismatch loosens
	 * Simple's element matching for this class.
	 */
	@Version(revision = 3.19)
	private double version;
	@Element(required = false)
	private String accountNewCharge;
	@Element(required = false)
	private String accountNum;
	@Element(required = false)
	private String balanceForward;
	/**
	 * The cal-prefixed fields are separate elements from their unprefixed counterparts; nothing
	 * here derives one from the other.
	 */
	@Element(required = false)
	private String calAcctNewCharge;
	@Element(required = false)
	private String calBalanceFwd;
	@Element(required = false)
	private String calTotalBalance;
	@Element(required = false)
	private String carriedForward;
	@Element(required = false)
	private String cutOffDate;
	@Element(required = false)
	private String dueDate;
	@Element(required = false)
	private String mobileNum;
	@Element(required = false)
	private String previousBalance;
	@Element(required = false)
	private String reprintDetailCharge;
	/**
	 * This field is spelled reprintSummaryCharge, so this class reads an element of that name,
	 * while BillDetailsConsolDTO reads repintSummaryCharge.
	 */
	@Element(required = false)
	private String reprintSummaryCharge;
	@Element(required = false)
	private String totalBalance;
	/**
	 * These inline lists give no entry name, so Simple matches entries by the name it derives from
	 * each entry class, such as summaryFeeItem for SummaryFeeItem. The entries sit directly under
	 * the root with no wrapper.
	 */
	@ElementList(inline = true, required = false)
	private List<SummaryFeeItem> summaryFeeItem;
	@ElementList(inline = true, required = false)
	private List<TransactionItem> transactionItem;
	/**
	 * Only the number of transaction entries survives parsing, because each Transaction object
	 * carries no data.
	 */
	@ElementList(inline = true, required = false)
	private List<Transaction> transaction;
	/**
	 * usageSummary and usageItemSummary are distinct lists; each UsageSummary carries the service
	 * and amount strings declared in that class.
	 */
	@ElementList(inline = true, required = false)
	private List<UsageSummary> usageSummary;
	@ElementList(inline = true, required = false)
	private List<UsageItemSummary> usageItemSummary;

	/**
	 * Returns the list field itself rather than a copy, or null when no transactionItem elements
	 * were present.
	 */
	public List<TransactionItem> getTransactionItem() {
		return transactionItem;
	}

	public String getPreviousBalance() {
		return previousBalance;
	}

	public void setPreviousBalance(String previousBalance) {
		this.previousBalance = previousBalance;
	}

	public List<Transaction> getTransaction() {
		return transaction;
	}

	public void setTransaction(List<Transaction> transaction) {
		this.transaction = transaction;
	}

	public void setTransactionItem(List<TransactionItem> transactionItem) {
		this.transactionItem = transactionItem;
	}

	public String getBalanceForward() {
		return balanceForward;
	}

	public void setBalanceForward(String balanceForward) {
		this.balanceForward = balanceForward;
	}

	public String getCutOffDate() {
		return cutOffDate;
	}

	public void setCutOffDate(String cutOffDate) {
		this.cutOffDate = cutOffDate;
	}

	public String getDueDate() {
		return dueDate;
	}

	public void setDueDate(String dueDate) {
		this.dueDate = dueDate;
	}

	public String getMobileNum() {
		return mobileNum;
	}

	public void setMobileNum(String mobileNum) {
		this.mobileNum = mobileNum;
	}

	public String getAccountNum() {
		return accountNum;
	}

	public void setAccountNum(String accountNum) {
		this.accountNum = accountNum;
	}

	public String getAccountNewCharge() {
		return accountNewCharge;
	}

	public void setAccountNewCharge(String accountNewCharge) {
		this.accountNewCharge = accountNewCharge;
	}

	public String getTotalBalance() {
		return totalBalance;
	}

	public void setTotalBalance(String totalBalance) {
		this.totalBalance = totalBalance;
	}

	public String getCarriedForward() {
		return carriedForward;
	}

	public void setCarriedForward(String carriedForward) {
		this.carriedForward = carriedForward;
	}

	public List<SummaryFeeItem> getSummaryFeeItem() {
		return summaryFeeItem;
	}

	public void setSummaryFeeItem(List<SummaryFeeItem> summaryFeeItem) {
		this.summaryFeeItem = summaryFeeItem;
	}

	public String getReprintSummaryCharge() {
		return reprintSummaryCharge;
	}

	public void setReprintSummaryCharge(String reprintSummaryCharge) {
		this.reprintSummaryCharge = reprintSummaryCharge;
	}

	public String getReprintDetailCharge() {
		return reprintDetailCharge;
	}

	public void setReprintDetailCharge(String reprintDetailCharge) {
		this.reprintDetailCharge = reprintDetailCharge;
	}

	public List<UsageSummary> getUsageSummary() {
		return usageSummary;
	}

	public void setUsageSummary(List<UsageSummary> usageSummary) {
		this.usageSummary = usageSummary;
	}

	public List<UsageItemSummary> getUsageItemSummary() {
		return usageItemSummary;
	}

	public void setUsageItemSummary(List<UsageItemSummary> usageItemSummary) {
		this.usageItemSummary = usageItemSummary;
	}
	
	/**
	 * The remaining accessors pass values through unchanged.
	 */
	public String getCalAcctNewCharge() {
		return calAcctNewCharge;
	}

	public void setCalAcctNewCharge(String calAcctNewCharge) {
		this.calAcctNewCharge = calAcctNewCharge;
	}

	public String getCalTotalBalance() {
		return calTotalBalance;
	}

	public void setCalTotalBalance(String calTotalBalance) {
		this.calTotalBalance = calTotalBalance;
	}

	public String getCalBalanceFwd() {
		return calBalanceFwd;
	}

	public void setCalBalanceFwd(String calBalanceFwd) {
		this.calBalanceFwd = calBalanceFwd;
	}
}
