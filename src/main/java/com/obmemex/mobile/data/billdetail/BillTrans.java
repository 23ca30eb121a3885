/*
 * Holds four optional text fields of one bill transaction, filled by Simple XML and exposed
 * through getters only.
 */
package com.obmemex.mobile.data.billdetail;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A transaction line of a bill (payment or adjustment), read as an inline billTrans entry.
 * transAmt is a price string and transDate is dd/MM/yy, both kept as sent.
 */
@Root(strict = false)
public class BillTrans implements Serializable {
	/**
	 * With required false and a non-strict root, missing elements stay null and unknown ones are
	 * ignored, so any getter may return null.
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
