/*
 * Maps one summaryFee entry with Simple. strict false skips any other children, and an absent fee
 * element leaves the getter returning null.
 */
package com.obmemex.mobile.data.billdetail;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A subscription's fee subtotal, read as an inline summaryFee entry. The fee stays text.
 */
@Root(strict = false)
public class SummaryFee implements Serializable {
	@Element(required = false)
	private String fee;

	public String getFee() {
		return fee;
	}
}
