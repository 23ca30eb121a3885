/*
 * Collects an account number, balance and due-date text, two Date values and twelve numeric
 * amounts. All are optional elements mapped by Simple with a 3.19 version attribute. The getters
 * and setters only copy values, so no totals or checks are computed here.
 */
package com.obmemex.mobile.data.unbillusage;

import java.io.Serializable;
import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Version;

@Root
public class G3UnbilledUsageDTO implements Serializable {
	
	/**
	 * Version info
	 */
	@Version(revision = 3.19)
	private double version;
		
	@Element(required = false)
	private String acctNum;
	
	/**
	 * totalOSBal stays text while currOSBal is a double. No conversion links them, so the two can
	 * disagree.
	 */
	@Element(required = false)
	private String totalOSBal;
	
	@Element(required = false)
	private String pymtDueDate;

	/**
	 * billCutoffDate and lastBillDate go through Simple's Date conversion, while pymtDueDate is
	 * kept as the received text.
	 */
	@Element(required = false)
	private Date billCutoffDate;
	
	/**
	 * Each primitive double here is left at 0.0 when its element is missing, so a zero cannot be
	 * told apart from an absent value.
	 */
	@Element(required = false)
	private double currOSBal;
	
	/**
	 * The Inter and Intra fields for localCall, video and sms are separate. Nothing here sums
	 * them, so any total must add each pair itself.
	 */
	@Element(required = false)
	private double localCallInter;
	
	@Element(required = false)
	private double localCallIntra;
	
	@Element(required = false)
	private double videoInter;
	
	@Element(required = false)
	private double videoIntra;
	
	@Element(required = false)
	private double smsInter;
	
	@Element(required = false)
	private double smsIntra;
	
	@Element(required = false)
	private double smsOverseas;
	
	@Element(required = false)
	private double gprs;
	
	@Element(required = false)
	private Date lastBillDate;
	
	/**
	 * nowTV, nowSports and moov are read like the other amounts, as doubles with no unit or
	 * rounding applied here.
	 */
	@Element(required = false)
	private double nowTV;
	
	@Element(required = false)
	private double nowSports;
	
	@Element(required = false)
	private double moov;
	
	public void setPymtDueDate(String pymtDueDate) {
		this.pymtDueDate = pymtDueDate;
	}
	public String getPymtDueDate() {
		return pymtDueDate;
	}

	public void setTotalOSBal(String totalOSBal) {
		this.totalOSBal = totalOSBal;
	}
	public String getTotalOSBal() {
		return totalOSBal;
	}
	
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
	
	
	public Date getBillCutoffDate() {
		return billCutoffDate;
	}
	public void setBillCutoffDate(Date billCutoffDate) {
		this.billCutoffDate = billCutoffDate;
	}
	public String getAcctNum() {
		return acctNum;
	}
	public void setAcctNum(String acctNum) {
		this.acctNum = acctNum;
	}
	public double getLocalCallInter() {
		return localCallInter;
	}
	public void setLocalCallInter(double localCallInter) {
		this.localCallInter = localCallInter;
	}
	public double getLocalCallIntra() {
		return localCallIntra;
	}
	public void setLocalCallIntra(double localCallIntra) {
		this.localCallIntra = localCallIntra;
	}
	public double getVideoInter() {
		return videoInter;
	}
	public void setVideoInter(double videoInter) {
		this.videoInter = videoInter;
	}
	public double getVideoIntra() {
		return videoIntra;
	}
	public void setVideoIntra(double videoIntra) {
		this.videoIntra = videoIntra;
	}
	public double getSmsInter() {
		return smsInter;
	}
	public void setSmsInter(double smsInter) {
		this.smsInter = smsInter;
	}
	public double getSmsIntra() {
		return smsIntra;
	}
	public void setSmsIntra(double smsIntra) {
		this.smsIntra = smsIntra;
	}
	public double getSmsOverseas() {
		return smsOverseas;
	}
	public void setSmsOverseas(double smsOverseas) {
		this.smsOverseas = smsOverseas;
	}
	public double getGprs() {
		return gprs;
	}
	public void setGprs(double gprs) {
		this.gprs = gprs;
	}
	public double getNowTV() {
		return nowTV;
	}
	public void setNowTV(double nowTV) {
		this.nowTV = nowTV;
	}
	public double getNowSports() {
		return nowSports;
	}
	public void setNowSports(double nowSports) {
		this.nowSports = nowSports;
	}
	/**
	 * Simple reads and writes the annotated fields directly. A new element therefore needs its own
	 * annotated field, plus a getter and setter if callers must reach it.
	 */
	public double getMoov() {
		return moov;
	}
	public void setMoov(double moov) {
		this.moov = moov;
	}
	
}
