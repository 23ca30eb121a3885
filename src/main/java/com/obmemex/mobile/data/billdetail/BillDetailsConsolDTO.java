/*
 * Maps one consolidated bill from Simple XML. Bill figures and dates arrive as optional strings,
 * and four optional inline lists carry bill transactions, breakdown fee groups, debit adjustments
 * and summary fee groups. Every element is optional, so an absent element leaves its field null
 * and callers must check before use. No amounts are parsed here; the only logic is isConsolBill,
 * which reads subNum as an integer and tests whether it exceeds one.
 */
package com.obmemex.mobile.data.billdetail;

import android.util.Log;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Version;

@Root
public class BillDetailsConsolDTO implements Serializable {
	/**
	 * Revision 3.19 is checked against the document's version, and a mismatch relaxes Simple's
	 * strict element matching for this class.
	 */
	@Version(revision = 3.19)
	private double version;
	/**
	 * required = false applies to every element in this class: a missing element is not an error
	 * and simply leaves the field null.
	 */
	@Element(required = false)
	private String accountNewCharge;
	@Element(required = false)
	private String mktMsgEng;
	@Element(required = false)
	private String mktMsgChi;
	@Element(required = false)
	private String accountNum;
	@Element(required = false)
	private String balanceForward;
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
	private String previousBalance;
	@Element(required = false)
	private String reprintDetailCharge;
	/**
	 * The field name is the XML element name, so the incoming element must be spelled
	 * repintSummaryCharge to be read.
	 */
	@Element(required = false)
	private String repintSummaryCharge;
	@Element(required = false)
	private String subNum;
	@Element(required = false)
	private String totalBalance;
	/**
	 * inline = true means billTrans entries appear as repeated siblings directly under the root
	 * with no wrapping element; if none appear, the list stays null rather than empty.
	 */
	@ElementList(inline = true, name = "billTrans", required = false)
	private List<BillTrans> billTransList;
	@ElementList(inline = true, name = "breakdownFeeGroup", required = false)
	private List<BreakdownFeeGroup> breakdownFeeGroupList;
	/**
	 * The same inline rule applies here: debitAdjustment entries sit directly under the root.
	 */
	@ElementList(inline = true, name = "debitAdjustment", required = false)
	private List<DebitAdjustment> debitAdjustmentList;
	@ElementList(inline = true, name = "summaryFeeGroup", required = false)
	private List<SummaryFeeGroup> summaryFeeGroupList;

	public String getAccountNewCharge() {
		return this.accountNewCharge;
	}
	public void setAccountNewCharge(String accountNewCharge) {
		this.accountNewCharge = accountNewCharge;
	}
	public String getAccountNum() {
		return this.accountNum;
	}
	public void setAccountNum(String accountNum) {
		this.accountNum = accountNum;
	}
	public String getBalanceForward() {
		return this.balanceForward;
	}
	public void setBalanceForward(String balanceForward) {
		this.balanceForward = balanceForward;
	}
	public String getCalAcctNewCharge() {
		return calAcctNewCharge;
	}
	public void setCalAcctNewCharge(String calAcctNewCharge) {
		this.calAcctNewCharge = calAcctNewCharge;
	}
	public String getCalBalanceFwd() {
		return calBalanceFwd;
	}
	public void setCalBalanceFwd(String calBalanceFwd) {
		this.calBalanceFwd = calBalanceFwd;
	}
	public String getCalTotalBalance() {
		return calTotalBalance;
	}
	public void setCalTotalBalance(String calTotalBalance) {
		this.calTotalBalance = calTotalBalance;
	}
	public String getCarriedForward() {
		return this.carriedForward;
	}
	public void setCarriedForward(String carriedForward) {
		this.carriedForward = carriedForward;
	}
	public String getCutOffDate() {
		return this.cutOffDate;
	}
	public void setCutOffDate(String cutOffDate) {
		this.cutOffDate = cutOffDate;
	}
	public String getDueDate() {
		return this.dueDate;
	}
	public void setDueDate(String dueDate) {
		this.dueDate = dueDate;
	}
	public String getPreviousBalance() {
		return this.previousBalance;
	}
	public void setPreviousBalance(String previousBalance) {
		this.previousBalance = previousBalance;
	}
	public String getReprintDetailCharge() {
		return this.reprintDetailCharge;
	}
	public void setReprintDetailCharge(String reprintDetailCharge) {
		this.reprintDetailCharge = reprintDetailCharge;
	}
	public String getRepintSummaryCharge() {
		return this.repintSummaryCharge;
	}
	public void setRepintSummaryCharge(String repintSummaryCharge) {
		this.repintSummaryCharge = repintSummaryCharge;
	}
	public String getSubNum() {
		return this.subNum;
	}
	public void setSubNum(String subNum) {
		this.subNum = subNum;
	}
	public List<DebitAdjustment> getDebitAdjustmentList() {
		return debitAdjustmentList;
	}
	public void setDebitAdjustmentList(List<DebitAdjustment> debitAdjustmentList) {
		this.debitAdjustmentList = debitAdjustmentList;
	}
	public List<BillTrans> getBillTransList() {
		return this.billTransList;
	}
	/**
	 * Pairs with getBillTransList and replaces the whole list reference.
	 */
	public void setBillTrans(List<BillTrans> billTransList) {
		this.billTransList = billTransList;
	}
	public List<SummaryFeeGroup> getSummaryFeeGroupList() {
		return this.summaryFeeGroupList;
	}
	public void setSummaryFeeGroupList(List<SummaryFeeGroup> summaryFeeGroupList) {
		this.summaryFeeGroupList = summaryFeeGroupList;
	}
	public List<BreakdownFeeGroup> getBreakdownFeeGroupList() {
		return this.breakdownFeeGroupList;
	}
	public void setBreakdownFeeGroupList(List<BreakdownFeeGroup> breakdownFeeGroupList) {
		this.breakdownFeeGroupList = breakdownFeeGroupList;
	}
	public String getTotalBalance() {
		return this.totalBalance;
	}
	public void setTotalBalance(String totalBalance) {
		this.totalBalance = totalBalance;
	}

	/**
	 * Parses subNum as a decimal int and returns true only when the result is greater than 1, so
	 * "3" gives true while "1" or "0" give false. A null, blank, padded or non-numeric value makes
	 * parseInt throw; the exception is logged at debug level and the method returns false.
	 */
	public boolean isConsolBill() {
		try {
			int n = Integer.parseInt(this.subNum);
			if (n > 1)
				return true;
		} catch (Exception e) {
			// The exception text goes to the debug log, tagged with the method name; the caller
			// gets no signal beyond the false result.
			Log.d("BillDetailsConsolDTO.isConsolBill()", e.toString());
		}
		return false;
	}
	
	public String getMktMsgEng() {
		return this.mktMsgEng;
	}
	public void setMktMsgEng(String str) {
		this.mktMsgEng = str;
	}
	public String getMktMsgChi() {
		return this.mktMsgChi;
	}
	public void setMktMsgChi(String str) {
		this.mktMsgChi = str;
	}
}
