/*
 * Maps the recharge history XML root with Simple. The outer rtnCd is read here; the inner result
 * carries its own rtnCd and the entries.
 */
package com.obmemex.mobile.data.rechargehist;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Version;

/**
 * Recharge history answer: an outer return code and the result in the element
 * g3GetRechargeHistResultDTO, which carries its own return code.
 */
@Root
public class G3GetRechargeHistWS implements Serializable {
	@Version(revision = 3.19)
	private double version;
	@Element(required = false)
	private String rtnCd;
	/**
	 * Optional, so an answer that carries only the outer code leaves this null.
	 */
	@Element(required = false)
	private G3GetRechargeHistResultDTO g3GetRechargeHistResultDTO;

	public String getRtnCd() {
		return rtnCd;
	}

	public G3GetRechargeHistResultDTO getG3GetRechargeHistResultDTO() {
		return g3GetRechargeHistResultDTO;
	}
}
