/*
 * Maps the account's mobile data quota with Simple and keeps only the local data quota name, as
 * text.
 */
package com.obmemex.mobile.data.usage;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Mobile data quota of the account, read from the element g3UsageQuota1DTO. It is not strict, so
 * quota elements this class does not map are skipped.
 */
@Root(strict = false)
public class G3MobDataUsageDTO implements Serializable {

	@Element(required = false)
	private String localDataQtaName;

	public String getLocalDataQtaName() {
		return localDataQtaName;
	}

	/**
	 * The only way to change the value after reading, since Simple fills the field directly.
	 */
	public void setLocalDataQtaName(String localDataQtaName) {
		this.localDataQtaName = localDataQtaName;
	}
}
