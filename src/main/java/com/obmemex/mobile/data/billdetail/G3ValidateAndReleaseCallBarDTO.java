/*
 * Serializable holder of five optional Simple XML string elements: the pending and success flags
 * for a call-bar release, an error code, and the error message in Eng and Chi forms. All five are
 * kept as raw strings, so a missing one is null and no value is interpreted here.
 */
package com.obmemex.mobile.data.billdetail;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Version;

public class G3ValidateAndReleaseCallBarDTO implements Serializable {
	@Version(revision = 3.19)
	private double version;
	
	/**
	 * Both status flags are kept as strings, so their values are not checked or converted in this
	 * class.
	 */
	@Element(required = false)
	private String releaseCallBarPending;
	@Element(required = false)
	private String releaseCallBarSuccess;
	/**
	 * The error code and its two message variants are independent fields; nothing here links them
	 * or requires them to be set together.
	 */
	@Element(required = false)
	private String validateReleaseCallBarErrorCode;
	@Element(required = false)
	private String validateReleaseCallBarErrorMsgEng;
	@Element(required = false)
	private String validateReleaseCallBarErrorMsgChi;
	
	public String getReleaseCallBarPending() {
		return releaseCallBarPending;
	}
	public void setReleaseCallBarPending(String releaseCallBarPending) {
		this.releaseCallBarPending = releaseCallBarPending;
	}
	public String getReleaseCallBarSuccess() {
		return releaseCallBarSuccess;
	}
	public void setReleaseCallBarSuccess(String releaseCallBarSuccess) {
		this.releaseCallBarSuccess = releaseCallBarSuccess;
	}
	public String getValidateReleaseCallBarErrorCode() {
		return validateReleaseCallBarErrorCode;
	}
	public void setValidateReleaseCallBarErrorCode(String validateReleaseCallBarErrorCode) {
		this.validateReleaseCallBarErrorCode = validateReleaseCallBarErrorCode;
	}
	public String getValidateReleaseCallBarErrorMsgEng() {
		return validateReleaseCallBarErrorMsgEng;
	}
	public void setValidateReleaseCallBarErrorMsgEng(String validateReleaseCallBarErrorMsgEng) {
		this.validateReleaseCallBarErrorMsgEng = validateReleaseCallBarErrorMsgEng;
	}
	public String getValidateReleaseCallBarErrorMsgChi() {
		return validateReleaseCallBarErrorMsgChi;
	}
	public void setValidateReleaseCallBarErrorMsgChi(String validateReleaseCallBarErrorMsgChi) {
		this.validateReleaseCallBarErrorMsgChi = validateReleaseCallBarErrorMsgChi;
	}
	
}
