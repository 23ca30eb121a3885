/*
 * Simple XML root for a sub-group-code response: a return code read from the rtnCd element and the
 * nested G3GetSubGroupCodeResultDTO, both optional and null when absent.
 */
package com.obmemex.mobile.data.usage;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Version;

@Root
public class G3GetSubGroupCodeWS implements Serializable {
	
	/**
	 * Simple XML fills this from the version attribute rather than from an element; nothing in
	 * this class reads it.
	 */
	@Version(revision = 3.19)
	private double version;

	@Element(name = "rtnCd", required = false)
	private String rtnCode;

	@Element(name = "g3GetSubGroupCodeResultDTO", required = false)
	private G3GetSubGroupCodeResultDTO g3GetSubGroupCodeResultDTO;

	public String getRtnCode() {
		return rtnCode;
	}

	public void setRtnCode(String rtnCode) {
		this.rtnCode = rtnCode;
	}

	public G3GetSubGroupCodeResultDTO getG3GetSubGroupCodeResultDTO() {
		return g3GetSubGroupCodeResultDTO;
	}

	public void setG3GetSubGroupCodeResultDTO(G3GetSubGroupCodeResultDTO g3GetSubGroupCodeResultDTO) {
		this.g3GetSubGroupCodeResultDTO = g3GetSubGroupCodeResultDTO;
	}

}
