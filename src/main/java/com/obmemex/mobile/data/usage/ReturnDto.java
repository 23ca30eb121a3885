/*
 * Holds six plain string fields with matching getters and setters, including two message fields
 * named errMsgEn and errMsgZh. Nothing converts or validates them; systemTime is text with no
 * fixed format. The class has no Simple XML annotations, so the element mappings used elsewhere in
 * this package do not cover it.
 */
package com.obmemex.mobile.data.usage;

import java.io.Serializable;

public class ReturnDto implements Serializable {
	private String returnDto;
	private String errCode;
	private String errMsgEn;
	private String errMsgZh;
	private String remark;
	private String systemTime;

	public String getReturnDto() {
		return returnDto;
	}

	public void setReturnDto(String returnDto) {
		this.returnDto = returnDto;
	}

	public String getErrCode() {
		return errCode;
	}

	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}

	public String getErrMsgEn() {
		return errMsgEn;
	}

	public void setErrMsgEn(String errMsgEn) {
		this.errMsgEn = errMsgEn;
	}

	public String getErrMsgZh() {
		return errMsgZh;
	}

	public void setErrMsgZh(String errMsgZh) {
		this.errMsgZh = errMsgZh;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getSystemTime() {
		return systemTime;
	}

	public void setSystemTime(String systemTime) {
		this.systemTime = systemTime;
	}
}
