/*
 * Holds the names, amount and date of one debit adjustment as Simple XML fills them; there are no
 * setters.
 */
package com.obmemex.mobile.data.billdetail;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A debit adjustment line of a bill, read as an inline debitAdjustment entry. transAmt is a price
 * string and transDate is dd/MM/yy, both kept as sent.
 */
@Root(strict = false)
public class DebitAdjustment implements Serializable {
	/**
	 * Every element is optional and the root is non-strict, so an entry lacking a field gives null
	 * from its getter rather than a parse error.
	 */
	@Element(required = false)
	private String engName;
	@Element(required = false)
	private String chiName;
	@Element(required = false)
	private String transAmt;
	@Element(required = false)
	private String transDate;

	public String getEngName() {
		return engName;
	}

	public String getChiName() {
		return chiName;
	}

	public String getTransAmt() {
		return transAmt;
	}

	public String getTransDate() {
		return transDate;
	}
}
