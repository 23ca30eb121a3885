/*
 * Holds the auto top-up answer, which Gson fills by field name. The no-argument constructor runs
 * first, so returnCode keeps -1 unless its key is present.
 */
package com.obmemex.mobile.data.prepaid;

import java.io.Serializable;
import java.util.List;

/**
 * Prepaid numbers registered for auto top-up by the postpaid account, read with Gson: field names
 * are the JSON keys. A missing list stays null.
 */
public class PrepaidAutoTopupInfo implements Serializable {

	/**
	 * Starts at -1, so an answer without returnCode counts as a failure.
	 */
	private int returnCode = -1;
	/**
	 * Null rather than empty when the key is missing, so check it before iterating.
	 */
	private List<PrepaidAutoTopupItem> prepaidAutoTopupItems;

	public int getReturnCode() {
		return returnCode;
	}

	public List<PrepaidAutoTopupItem> getPrepaidAutoTopupItems() {
		return prepaidAutoTopupItems;
	}
}
