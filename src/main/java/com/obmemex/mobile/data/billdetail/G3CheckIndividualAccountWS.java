/*
 * Simple XML response holding two optional strings, the isIndividualAccount value and a return
 * code. Both are left null when absent and are passed through unparsed.
 */
package com.obmemex.mobile.data.billdetail;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Version;

@Root
public class G3CheckIndividualAccountWS implements Serializable {
	@Version(revision = 3.19)
	private double version;
	
	@Element(required = false)
	private String isIndividualAccount;
	/**
	 * Reads the XML element rtnCode into the field rtnCd.
	 */
	@Element(name = "rtnCode", required = false)
	private String rtnCd;

	public String getIsIndividualAccount() {
		return isIndividualAccount;
	}
	public void setIsIndividualAccount(String isIndividualAccount) {
		this.isIndividualAccount = isIndividualAccount;
	}
	public String getRtnCd() {
		return rtnCd;
	}
	public void setRtnCd(String rtnCd) {
		this.rtnCd = rtnCd;
	}
}
