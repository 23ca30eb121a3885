/*
 * Wraps one G3AcctBomNextBillDateDTO with a return code and message, all read through Simple field
 * annotations.
 */
package com.obmemex.mobile.data.nextbilldate;

import java.io.Serializable;

import org.simpleframework.xml.Element;

public class G3AcctBomNextBillDateWS implements Serializable {
	
	@Element(required = false)
	private String rtnCd;

	@Element(required = false)
	private String rtnMsg;

	@Element(required = false)
	private G3AcctBomNextBillDateDTO g3AcctBomNextBillDateDTO;

	/**
	 * The accessors say RtnCode, but the field is named rtnCd, and that field name is the XML
	 * element Simple maps. Renaming the field would change the expected element name.
	 */
	public String getRtnCode() {
		return rtnCd;
	}

	public void setRtnCode(String rtnCode) {
		this.rtnCd = rtnCode;
	}

	public String getRtnMsg() {
		return rtnMsg;
	}

	public void setRtnMsg(String rtnMsg) {
		this.rtnMsg = rtnMsg;
	}
	
	public G3AcctBomNextBillDateDTO getG3AcctBomNextBillDateDTO() {
		return g3AcctBomNextBillDateDTO;
	}

	public void setG3AcctBomNextBillDateDTO(
			G3AcctBomNextBillDateDTO g3AcctBomNextBillDateDTO) {
		this.g3AcctBomNextBillDateDTO = g3AcctBomNextBillDateDTO;
	}
}
