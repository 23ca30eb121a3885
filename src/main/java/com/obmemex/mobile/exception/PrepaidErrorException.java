/*
 * Checked exception that carries a server return code and turns it into a localized message only
 * when asked. A caller builds it with the code and later passes an Android Context to getErrorMsg,
 * which resolves a string resource. The no-argument constructor leaves the code null, so such an
 * instance always yields the generic system-failure text.
 */
package com.obmemex.mobile.exception;

import android.content.Context;

import com.obmemex.mobile.R;

public class PrepaidErrorException extends Exception {

	/**
	 * Package-private and never set by the no-argument constructor. It is matched by exact string
	 * equality, so " 74" or "074" matches no branch.
	 */
	String returnCd;
	
	public PrepaidErrorException() {
		super();
	}

	/**
	 * super() leaves getMessage() null; readable text comes only from getErrorMsg.
	 */
	public PrepaidErrorException(String returnCd) {
		super();
		this.returnCd = returnCd;
	}

	public String getErrorMsg(Context context){
		// Default result, kept for a null code and for any unlisted code. For example, "80" or ""
		// passes every branch and returns system_failure.
		String returnMsg = context.getString(R.string.system_failure);
		
		if (returnCd!=null){
			// The branches are exclusive and the codes distinct, so at most one resource replaces
			// the default and their order has no effect.
			if ("74".equals(returnCd)) {
				returnMsg = context.getString(R.string.message_online_topup_verification_error);
			} else if ("75".equals(returnCd)) {
				returnMsg = context.getString(R.string.message_online_topup_prepaid_num_error);
			} else if ("76".equals(returnCd)) {
				returnMsg = context.getString(R.string.message_card_idle);
			} else if ("77".equals(returnCd)) {
				returnMsg = context.getString(R.string.message_card_halt);
			} else if ("78".equals(returnCd)) {
				returnMsg = context.getString(R.string.message_card_hello_halt);
			} else if ("79".equals(returnCd)) {
				returnMsg = context.getString(R.string.message_top_up_acct_default_error);
			} else if ("88".equals(returnCd)) {
				returnMsg = context.getString(R.string.account_incorrect_pwd);
			} else if ("89".equals(returnCd)) {
				returnMsg = context.getString(R.string.myaccount_add_invalid_mobile_no);
			} else if ("98".equals(returnCd)) {
				returnMsg = context.getString(R.string.invalid_session_failure);
			} else if ("99".equals(returnCd)) {
				returnMsg = context.getString(R.string.message_NEerror_DefaultMessage);
			} else if ("405100002".equals(returnCd)) {
				returnMsg = context.getString(R.string.message_voucher_topup_err_405100002);
			} else if ("405400100".equals(returnCd)) {
				returnMsg = context.getString(R.string.message_voucher_topup_err_405400100);
			} else if ("405400101".equals(returnCd)) {
				returnMsg = context.getString(R.string.message_voucher_topup_err_405400101);
			} else if ("405400102".equals(returnCd)) {
				returnMsg = context.getString(R.string.message_voucher_topup_err_405400102);
			} else if ("405400103".equals(returnCd)) {
				returnMsg = context.getString(R.string.message_voucher_topup_err_405400103);
			} else if ("405400104".equals(returnCd)) {
				returnMsg = context.getString(R.string.message_voucher_topup_err_405400104);
			} else if ("405400105".equals(returnCd)) {
				returnMsg = context.getString(R.string.message_voucher_topup_err_405400105);
			} else if ("405400106".equals(returnCd)) {
				returnMsg = context.getString(R.string.message_voucher_topup_err_405400106);
			} else if ("405400163".equals(returnCd)) {
				returnMsg = context.getString(R.string.message_voucher_topup_err_405400163);
			} else if ("405400170".equals(returnCd)) {
				returnMsg = context.getString(R.string.message_voucher_topup_err_405400170);
			} else if ("405610047".equals(returnCd)) {
				returnMsg = context.getString(R.string.message_voucher_topup_err_405610047);
			} else if ("405803061".equals(returnCd)) {
				returnMsg = context.getString(R.string.message_voucher_topup_err_405803061);
			} else if ("405803063".equals(returnCd)) {
				returnMsg = context.getString(R.string.message_voucher_topup_err_405803063);
			}
		}
		
		return returnMsg;
	}

}
