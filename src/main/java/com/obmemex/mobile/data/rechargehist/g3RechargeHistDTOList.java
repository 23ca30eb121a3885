/*
 * Maps one past recharge with Simple to two optional text values; strict false skips any other
 * children.
 */
package com.obmemex.mobile.data.rechargehist;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One past recharge, read as an inline g3RechargeHistDTOList entry. transactionDateTime is
 * yyyyMMddHHmmss and rechargeValueInMB a number, both kept as text.
 */
@Root(name = "g3RechargeHistDTOList", strict = false)
public class g3RechargeHistDTOList implements Serializable {
	/**
	 * The yyyyMMddHHmmss pattern reads the text as fourteen digits: year, month, day, hour, minute
	 * and second, in that order.
	 */
	@Element(required = false)
	private String transactionDateTime;
	@Element(required = false)
	private String rechargeValueInMB;

	public String getTransactionDateTime() {
		return transactionDateTime;
	}

	public String getRechargeValueInMB() {
		return rechargeValueInMB;
	}
}
