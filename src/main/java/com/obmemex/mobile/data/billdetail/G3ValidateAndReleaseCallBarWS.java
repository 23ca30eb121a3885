/*
 * Holds the release-call-bar answer as two fields that Gson fills: a numeric return code and the
 * nested DTO, each exposed only through a getter.
 */
package com.obmemex.mobile.data.billdetail;

import java.io.Serializable;

/**
 * Release-call-bar answer, read with Gson: field names are the JSON keys. Gson ignores the Simple
 * annotations of the nested DTO and fills it by field name too.
 */
public class G3ValidateAndReleaseCallBarWS implements Serializable {
	/**
	 * Starts at -1, so an answer without rtnCd counts as a failure.
	 */
	private int rtnCd = -1;
	/**
	 * Null when the JSON carries no g3ValidateAndReleaseCallBarDTO key, so test it for null before
	 * reading it.
	 */
	private G3ValidateAndReleaseCallBarDTO g3ValidateAndReleaseCallBarDTO;

	public int getRtnCd() {
		return rtnCd;
	}

	public G3ValidateAndReleaseCallBarDTO getG3ValidateAndReleaseCallBarDTO() {
		return g3ValidateAndReleaseCallBarDTO;
	}
}
