/*
 * Maps the quota recharge XML root with Simple down to its single return code.
 */
package com.obmemex.mobile.data.boostup;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Version;

/**
 * Result of a quota recharge. rtnCd "0" means success; any other code is shown to the user.
 */
@Root
public class G3RechargeQuotaWS implements Serializable {
	@Version(revision = 3.19)
	private double version;
	/**
	 * Optional, so an answer without rtnCd leaves this null, which never equals "0".
	 */
	@Element(required = false)
	private String rtnCd;

	public String getRtnCd() {
		return rtnCd;
	}
}
