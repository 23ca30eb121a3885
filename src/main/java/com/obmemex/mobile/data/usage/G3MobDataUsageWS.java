/*
 * Simple XML root, named G3UsageQuotaWS in the document, that carries an optional usage DTO and a
 * return code.
 */
package com.obmemex.mobile.data.usage;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** 
 * 3G Invoke result Web Service.
 */
@Root(name="G3UsageQuotaWS")
public class G3MobDataUsageWS implements Serializable {

	/**
	 * The XML element name g3UsageQuota1DTO differs from the field name, and both
	 * getG3MobDataUsageDTO and setG3UsageQuotaDTO act on this field.
	 */
	@Element(name = "g3UsageQuota1DTO", required = false)
	private G3MobDataUsageDTO g3MobDataUsage1DTO;
	@Element(required = false)
	private String rtnCode;

	public String getRtnCode() {
		return rtnCode;
	}

	public void setRtnCode(String rtnCode) {
		this.rtnCode = rtnCode;
	}

	public G3MobDataUsageDTO getG3MobDataUsageDTO() {
		return g3MobDataUsage1DTO;
	}

	public void setG3UsageQuotaDTO(G3MobDataUsageDTO g3MobDataUsageDTO) {
		this.g3MobDataUsage1DTO = g3MobDataUsageDTO;
	}

}
