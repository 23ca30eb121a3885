/*
 * Maps one usage summary row from Simple XML as eight optional strings: a service type and name,
 * free and used amounts, intra, inter and oversea totals, and a chargeable amount. Values are
 * stored unparsed, and an absent element leaves its field null.
 */
package com.obmemex.mobile.data.billdetail;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class UsageSummary implements Serializable {
	@Element(required = false)
	private String serviceType;
	@Element(required = false)
	private String serviceName;
	/**
	 * The amount fields are kept as text, so any arithmetic on them requires the caller to parse
	 * them first.
	 */
	@Element(required = false)
	private String freeAmt;
	@Element(required = false)
	private String usageAmt;
	@Element(required = false)
	private String totalIntra;
	@Element(required = false)
	private String totalInter;
	@Element(required = false)
	private String totalOversea;
	@Element(required = false)
	private String chargeableAmt;

	public String getServiceType() {
		return serviceType;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getFreeAmt() {
		return freeAmt;
	}

	public void setFreeAmt(String freeAmt) {
		this.freeAmt = freeAmt;
	}

	public String getUsageAmt() {
		return usageAmt;
	}

	public void setUsageAmt(String usageAmt) {
		this.usageAmt = usageAmt;
	}

	public String getTotalIntra() {
		return totalIntra;
	}

	public void setTotalIntra(String totalIntra) {
		this.totalIntra = totalIntra;
	}

	public String getTotalInter() {
		return totalInter;
	}

	public void setTotalInter(String totalInter) {
		this.totalInter = totalInter;
	}

	public String getTotalOversea() {
		return totalOversea;
	}

	public void setTotalOversea(String totalOversea) {
		this.totalOversea = totalOversea;
	}

	public String getChargeableAmt() {
		return chargeableAmt;
	}

	public void setChargeableAmt(String chargeableAmt) {
		this.chargeableAmt = chargeableAmt;
	}
}
