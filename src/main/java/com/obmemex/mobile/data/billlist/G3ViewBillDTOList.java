/*
 * Holds one bill entry read from XML by the Simple framework. Every field is optional, so a
 * missing element leaves its field null.
 */
package com.obmemex.mobile.data.billlist;

import java.io.Serializable;
import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root public class G3ViewBillDTOList implements Serializable {
	
	@Element(required = false)
	private String acctNum;
	
	@Element(required = false)
	private String billDate;
	
	/**
	 * This is kept apart from the text billDate. Neither setter updates the other, so a caller
	 * that changes one must set both if they need to agree.
	 */
	@Element(required = false)
	private Date displayBillDate;
	
	@Element(required = false)
	private String billSendStatus;
	
	public String getAcctNum() {
		return acctNum;
	}
	
	public void setAcctNum(String acctNum) {
		this.acctNum = acctNum;
	}
	
	public String getBillDate() {
		return billDate;
	}
	
	public void setBillDate(String billDate) {
		this.billDate = billDate;
	}

	public Date getDisplayBillDate() {
		return displayBillDate;
	}

	public void setDisplayBillDate(Date displayBillDate) {
		this.displayBillDate = displayBillDate;
	}

	public String getBillSendStatus() {
		return billSendStatus;
	}

	public void setBillSendStatus(String billSendStatus) {
		this.billSendStatus = billSendStatus;
	}

}
