/*
 * Wraps a return code and one nested usage object as a response that Simple XML fills. The usage
 * object is read from an element named g3UsageQuotaDTO, and either field stays null when its
 * element is absent.
 */
package com.obmemex.mobile.data.usage;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * G3 Usage Response Class
 * 
 */
@Root
public class G3OtherUsageWS implements Serializable {

	@Element(required = false)
	private String rtnCode;

	@Element(name = "g3UsageQuotaDTO", required = false)
	private G3OtherUsageDTO g3OtherUsageDTO;

	public String getRtnCode() {
		return rtnCode;
	}

	public void setRtnCode(String rtnCode) {
		this.rtnCode = rtnCode;
	}

	/**
	 * @return the g3OtherUsageDTO
	 */
	public G3OtherUsageDTO getG3OtherUsageDTO() {
		return g3OtherUsageDTO;
	}

	/**
	 * @param g3OtherUsageDTO the g3OtherUsageDTO to set
	 */
	public void setG3OtherUsageDTO(G3OtherUsageDTO g3OtherUsageDTO) {
		this.g3OtherUsageDTO = g3OtherUsageDTO;
	}

}
