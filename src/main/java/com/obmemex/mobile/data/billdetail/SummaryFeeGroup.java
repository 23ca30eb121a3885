/*
 * Maps one summary fee group from Simple XML: a mobile number with inline summaryFeeItem and
 * summaryFee lists. It adds getTotolSummaryFree, which totals the fee strings in the summaryFee
 * list.
 */
package com.obmemex.mobile.data.billdetail;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Version;

@Root
public class SummaryFeeGroup implements Serializable {
	@Version(revision = 3.19)
	private double version;
	@Element(required = false)
	private String mobileNum;
	@ElementList(inline = true, name = "summaryFeeItem", required = false)
	private List<SummaryFeeItem> summaryFeeItemList;
	@ElementList(inline = true, name = "summaryFee", required = false)
	private List<SummaryFee> summaryFeeList;
	
	public String getMobileNum() {
		return mobileNum;
	}

	public void setMobileNum(String mobileNum) {
		this.mobileNum = mobileNum;
	}

	public List<SummaryFeeItem> getSummaryFeeItemList() {
		return summaryFeeItemList;
	}

	public void setSummaryFeeItemList(List<SummaryFeeItem> summaryFeeItemList) {
		this.summaryFeeItemList = summaryFeeItemList;
	}

	public List<SummaryFee> getSummaryFeeList() {
		return summaryFeeList;
	}

	public void setSummaryFeeList(List<SummaryFee> summaryFeeList) {
		this.summaryFeeList = summaryFeeList;
	}
	/**
	 * Adds Double.parseDouble of each SummaryFee.getFee() and returns the sum through
	 * String.valueOf. For example, fees "10.5" and "2" give "12.5", and a null list gives "0.0". A
	 * null or non-numeric fee throws out of this method uncaught, and summaryFeeItemList is not
	 * included in the total.
	 */
	public String getTotolSummaryFree(){
		double num_fee = 0;
		if(summaryFeeList!=null)
			for (SummaryFee summaryFee : summaryFeeList) {
				num_fee +=  Double.parseDouble(summaryFee.getFee());
			}
		return String.valueOf(num_fee);
	}

}
