/*
 * Maps one offer entry with Simple. All five children are optional text, so a missing one leaves
 * its getter returning null, and strict false skips children not listed here.
 */
package com.obmemex.mobile.data.boostup;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One boost-up offer, read as an inline g3BoostUpOffer1DTOList entry; the root name sets that entry
 * name. rechargeAmount is in dollars and rechargeValue in KB, both kept as text.
 */
@Root(name = "g3BoostUpOffer1DTOList", strict = false)
public class g3BoostUpOfferDTOList implements Serializable {
	/**
	 * Identifies the offer; nothing here checks that it is present.
	 */
	@Element(required = false)
	private String boostUpOfferId;
	@Element(required = false)
	private String engDescription;
	@Element(required = false)
	private String chiDescription;
	/**
	 * Kept as text, so a caller that needs a number must parse a value such as "38" itself. A null
	 * or non-numeric value fails that parse.
	 */
	@Element(required = false)
	private String rechargeAmount;
	@Element(required = false)
	private String rechargeValue;

	public String getBoostUpOfferId() {
		return boostUpOfferId;
	}

	public String getEngDescription() {
		return engDescription;
	}

	public String getChiDescription() {
		return chiDescription;
	}

	public String getRechargeAmount() {
		return rechargeAmount;
	}

	public String getRechargeValue() {
		return rechargeValue;
	}
}
