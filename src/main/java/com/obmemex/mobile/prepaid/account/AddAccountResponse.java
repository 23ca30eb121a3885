/*
 * Serializable pair of return code and message with no logic. getReturnCode and setReturnCode read
 * and write the returnCd field.
 */
package com.obmemex.mobile.prepaid.account;

import java.io.Serializable;

public class AddAccountResponse implements Serializable {

	private String returnCd;
	private String returnMsg;

	public String getReturnCode() {
		return returnCd;
	}

	public void setReturnCode(String returnCd) {
		this.returnCd = returnCd;
	}

	public String getReturnMsg() {
		return returnMsg;
	}

	public void setReturnMsg(String returnMsg) {
		this.returnMsg = returnMsg;
	}

}
