/*
 * Serializable holder of five update-related strings, read and written through plain accessors
 * with no checks, parsing or defaults, so a field that was never set stays null.
 */
package com.obmemex.mobile.data;

import java.io.Serializable;

import org.simpleframework.xml.Version;

public class G3VersionControlDTO implements Serializable {
	/**
	 * Simple XML version marker: revision 3.19 is compared with the version in the incoming XML,
	 * and a mismatch makes Simple tolerate extra or missing elements.
	 */
	@Version(revision = 3.19)
	private double version;
	private String updateFlag;
	private String updateUrl;
	private String updateTextEng;
	private String updateTextChi;
	private String updateVersion;
	
	public String getUpdateFlag() {
		return updateFlag;
	}

	public void setUpdateFlag(String updateFlag) {
		this.updateFlag = updateFlag;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

	public String getUpdateTextEng() {
		return updateTextEng;
	}

	public void setUpdateTextEng(String updateTextEng) {
		this.updateTextEng = updateTextEng;
	}

	public String getUpdateTextChi() {
		return updateTextChi;
	}

	public void setUpdateTextChi(String updateTextChi) {
		this.updateTextChi = updateTextChi;
	}

	public String getUpdateVersion() {
		return updateVersion;
	}

	public void setUpdateVersion(String updateVersion) {
		this.updateVersion = updateVersion;
	}
	
}
