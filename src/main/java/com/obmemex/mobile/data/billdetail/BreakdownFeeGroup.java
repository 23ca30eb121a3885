/*
 * Maps one breakdown fee group from Simple XML. It holds an optional mobile number and two
 * optional inline lists of summaryFeeItem and summaryFee entries, which appear as repeated child
 * elements with no wrapper. Its shape matches SummaryFeeGroup, but it has no totalling method.
 */
package com.obmemex.mobile.data.billdetail;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Version;

@Root
public class BreakdownFeeGroup implements Serializable {
	@Version(revision = 3.19)
	private double version;
	@Element(required = false)
	private String mobileNum;
	/**
	 * If no entries are present, the list is left null rather than empty, so check for null before
	 * iterating.
	 */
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
}
