/*
 * Maps the bill-details XML root with Simple to a text return code and the nested details element.
 * Both are optional, so either getter can return null.
 */
package com.obmemex.mobile.data.billdetail;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Version;

/**
 * Wraps a single number's bill details, which arrive in the element g3ViewBillDetailsDTO.
 */
@Root
public class G3ViewBillDetailsWS implements Serializable {
	/**
	 * Simple compares the document's version with this revision and reads this class leniently
	 * when they differ; as Result notes, that leniency does not reach nested classes.
	 */
	@Version(revision = 3.19)
	private double version;
	@Element(required = false)
	private G3ViewBillDetailsDTO g3ViewBillDetailsDTO;
	@Element(required = false)
	private String rtnCode;

	public G3ViewBillDetailsDTO getG3ViewBillDetailsDTO() {
		return g3ViewBillDetailsDTO;
	}

	public String getRtnCode() {
		return rtnCode;
	}
}
