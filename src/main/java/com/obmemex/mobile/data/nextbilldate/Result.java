/*
 * Maps the nested result element of the next-bill-date answer with Simple and keeps only its error
 * code, as text.
 */
package com.obmemex.mobile.data.nextbilldate;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The nested result element of the next-bill-date answer. It is not strict, since the parent's
 * version leniency does not reach nested classes, so children other than errCode are skipped.
 */
@Root(strict = false)
public class Result implements Serializable {

	/**
	 * Optional, so a result element without errCode leaves this null.
	 */
	@Element(required = false)
	private String errCode;

	public String getErrCode() {
		return errCode;
	}
}
