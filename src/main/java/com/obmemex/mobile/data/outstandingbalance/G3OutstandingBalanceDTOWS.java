/*
 * Holds an account's outstanding balance figures, read through Simple annotations with every
 * element optional.
 */
package com.obmemex.mobile.data.outstandingbalance;

import java.io.Serializable;
import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class G3OutstandingBalanceDTOWS implements Serializable {

	@Element(required = false)
	private String acctNum;

	/**
	 * The total is kept as text while currOSBal is a number. The two are not converted or compared
	 * here.
	 */
	@Element(required = false)
	private String totalOSBal;

	@Element(required = false)
	private String pymtDueDate;

	/**
	 * Because this field is a primitive, a missing element leaves it at 0.0, so an absent value
	 * cannot be told apart from a real zero.
	 */
	@Element(required = false)
	private double currOSBal;

	@Element(required = false)
	private Date lastBillDate;

	public double getCurrOSBal() {
		return currOSBal;
	}

	public void setCurrOSBal(double currOSBal) {
		this.currOSBal = currOSBal;
	}

	public Date getLastBillDate() {
		return lastBillDate;
	}

	public void setLastBillDate(Date lastBillDate) {
		this.lastBillDate = lastBillDate;
	}

	public String getAcctNum() {
		return acctNum;
	}

	public void setAcctNum(String acctNum) {
		this.acctNum = acctNum;
	}

	public String getTotalOSBal() {
		return totalOSBal;
	}

	public void setTotalOSBal(String totalOSBal) {
		this.totalOSBal = totalOSBal;
	}

	public void setPymtDueDate(String pymtDueDate) {
		this.pymtDueDate = pymtDueDate;
	}

	public String getPymtDueDate() {
		return pymtDueDate;
	}
}
