/*
 * Holds the return code and message of a voucher top-up recharge reply as a serializable bean. The
 * code getter and setter read and write returnCd.
 */
package com.obmemex.mobile.prepaid.data.topup;

import java.io.Serializable;

public class VoucherTopupRechargeResponse implements Serializable{
	private String returnCd;
	private String returnMsg;
	public String getReturnCode() {
		return returnCd;
	}
	public void setReturnCode(String returnCode) {
		this.returnCd = returnCode;
	}
	public String getReturnMsg() {
		return returnMsg;
	}
	public void setReturnMsg(String returnMsg) {
		this.returnMsg = returnMsg;
	}
	
}
