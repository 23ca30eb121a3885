/*
 * Maps the security-details XML root with Simple to two optional text values: a return code and
 * the mobile number.
 */
package com.obmemex.mobile.data.mobilenum;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Version;

/**
 * The handset's own number as seen by the network. An absent element leaves its field null.
 */
@Root
public class G3SecurityDetailsWS implements Serializable {
	@Version(revision = 3.19)
	private double version;
	@Element(required = false)
	private String rtnCode;
	/**
	 * Kept exactly as received; nothing here checks its format.
	 */
	@Element(required = false)
	private String mobileNum;

	public String getRtnCode() {
		return rtnCode;
	}

	public String getMobileNum() {
		return mobileNum;
	}
}
