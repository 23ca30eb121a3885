/*
 * Maps the boost-up offer XML root with Simple. Both return codes are text: the outer one is read
 * here, and the inner one sits on the result DTO.
 */
package com.obmemex.mobile.data.boostup;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Version;

/**
 * Boost-up offer answer: an outer return code and the result in the element
 * g3GetBoostUpOfferResult1DTO, which carries its own return code.
 */
@Root
public class G3GetBoostUpOfferWS implements Serializable {
	@Version(revision = 3.19)
	private double version;
	@Element(required = false)
	private String rtnCd;
	/**
	 * The name attribute binds the element g3GetBoostUpOfferResult1DTO to this differently named
	 * field. Without it, Simple would look for an element named after the field.
	 */
	@Element(name = "g3GetBoostUpOfferResult1DTO", required = false)
	private G3GetBoostUpOfferResultDTO g3GetBoostUpOfferResultDTO;

	public String getRtnCd() {
		return rtnCd;
	}

	public G3GetBoostUpOfferResultDTO getG3GetBoostUpOfferResultDTO() {
		return g3GetBoostUpOfferResultDTO;
	}
}
