/*
 * Holds the service and call-bar status answer. Gson fills it by field name and builds it through
 * the no-argument constructor, so the -1 initializer runs first and only a present rtnCd key
 * overwrites it.
 */
package com.obmemex.mobile.data.billdetail;

import java.io.Serializable;

/**
 * Service and call-bar status answer, read with Gson: field names are the JSON keys.
 */
public class G3ServiceCallBarStatusWS implements Serializable {
	/**
	 * Starts at -1, so an answer without rtnCd counts as a failure.
	 */
	private int rtnCd = -1;
	/**
	 * Null when the answer has no such key.
	 */
	private G3ServiceCallBarStatusDTO g3ServiceCallBarStatusDTO;

	public int getRtnCd() {
		return rtnCd;
	}

	public G3ServiceCallBarStatusDTO getG3ServiceCallBarStatusDTO() {
		return g3ServiceCallBarStatusDTO;
	}
}
