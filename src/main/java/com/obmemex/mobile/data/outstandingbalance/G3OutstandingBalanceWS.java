/*
 * Maps the outstanding-balance XML root with Simple to an optional text return code and optional
 * balance details, each returned as read.
 */
package com.obmemex.mobile.data.outstandingbalance;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Version;

/**
 * Wraps the balance details, which arrive in the element g3OutstandingBalanceDTO.
 */
@Root
public class G3OutstandingBalanceWS implements Serializable {
	@Version(revision = 3.19)
	private double version;
	@Element(required = false)
	private String rtnCode;
	/**
	 * Simple takes the element name from the field name, not from its G3OutstandingBalanceDTOWS
	 * type, so renaming this field would stop it from binding.
	 */
	@Element(required = false)
	private G3OutstandingBalanceDTOWS g3OutstandingBalanceDTO;

	public String getRtnCode() {
		return rtnCode;
	}

	public G3OutstandingBalanceDTOWS getG3OutstandingBalanceDTO() {
		return g3OutstandingBalanceDTO;
	}
}
