/*
 * Holds the return code and version details of one version check; only getters exist, so values
 * come from deserialization alone.
 */
package com.obmemex.mobile.data;

import java.io.Serializable;

/**
 * Version check answer, read with Gson: field names are the JSON keys.
 */
public class G3VersionControlWS implements Serializable {

	/**
	 * Starts at -1, so an answer without rtnCd counts as a failure.
	 */
	private int rtnCd = -1;
	private G3VersionControlDTO g3VersionControlDTO;

	public int getRtnCd() {
		return rtnCd;
	}

	public G3VersionControlDTO getG3VersionControlDTO() {
		return g3VersionControlDTO;
	}
}
