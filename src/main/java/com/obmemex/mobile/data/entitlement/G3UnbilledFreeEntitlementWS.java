/*
 * Maps the free-entitlement XML root with Simple to a text return code and the nested details.
 * Simple skips the nested element's children, because that class is empty and not strict.
 */
package com.obmemex.mobile.data.entitlement;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Version;

/**
 * Wraps the free entitlement details, which arrive in the element g3UnbilledFreeEntitlementDTO.
 */
@Root
public class G3UnbilledFreeEntitlementWS implements Serializable {
	@Version(revision = 3.19)
	private double version;
	@Element(required = false)
	private String rtnCode;
	/**
	 * Null when the element is absent, since it is optional.
	 */
	@Element(required = false)
	private G3UnbilledFreeEntitlementDTO g3UnbilledFreeEntitlementDTO;

	public String getRtnCode() {
		return rtnCode;
	}

	public G3UnbilledFreeEntitlementDTO getG3UnbilledFreeEntitlementDTO() {
		return g3UnbilledFreeEntitlementDTO;
	}
}
