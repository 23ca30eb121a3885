/*
 * Maps one fee line with Simple and keeps all six children as optional text, so any of them may be
 * null. With strict false, children not listed here are skipped instead of failing the read.
 */
package com.obmemex.mobile.data.billdetail;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One fee line of a bill, read as an inline summaryFeeItem entry. feeType groups the lines
 * (1000 usage, 2000 service, 3000 incentive, 6000 adjustment); every value is kept as text.
 */
@Root(strict = false)
public class SummaryFeeItem implements Serializable {
	@Element(required = false)
	private String feeType;
	@Element(required = false)
	private String engName;
	@Element(required = false)
	private String chiName;
	@Element(required = false)
	private String fee;
	/**
	 * The two dates are kept as the text received; nothing here parses or checks them.
	 */
	@Element(required = false)
	private String startDate;
	@Element(required = false)
	private String endDate;

	public String getFeeType() {
		return feeType;
	}

	public String getEngName() {
		return engName;
	}

	public String getChiName() {
		return chiName;
	}

	public String getFee() {
		return fee;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getEndDate() {
		return endDate;
	}
}
