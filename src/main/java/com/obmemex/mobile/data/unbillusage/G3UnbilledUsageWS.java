/*
 * Maps the unbilled usage XML root with Simple to an optional text return code and optional usage
 * details; either may come back null.
 */
package com.obmemex.mobile.data.unbillusage;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Version;

/**
 * Unbilled usage answer: a return code and the usage details in the element g3UnbilledUsageDTO.
 */
@Root
public class G3UnbilledUsageWS implements Serializable {
	/**
	 * Simple compares the document's version with this revision and reads this class leniently
	 * when they differ.
	 */
	@Version(revision = 3.19)
	private double version;
	@Element(required = false)
	private String rtnCode;
	@Element(required = false)
	private G3UnbilledUsageDTO g3UnbilledUsageDTO;

	public String getRtnCode() {
		return rtnCode;
	}

	public G3UnbilledUsageDTO getG3UnbilledUsageDTO() {
		return g3UnbilledUsageDTO;
	}
}
