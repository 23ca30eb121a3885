/*
 * Wraps a return code and a list of bill entries for Simple to read from XML.
 */
package com.obmemex.mobile.data.billlist;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root public class G3ViewBillDateListWS implements Serializable {
	
	@Element(required = false)
	private String rtnCode;
	
	/**
	 * Inline means each entry sits directly under the root with no wrapping element. When no
	 * entries appear the list stays null, so check it before iterating.
	 */
	@ElementList(inline = true, required = false)
	private List<G3ViewBillDTOList> g3ViewBillDTOList;

	public String getRtnCode() {
		return rtnCode;
	}
	
	public void setRtnCode(String rtnCode) {
		this.rtnCode = rtnCode;
	}
	
	public List<G3ViewBillDTOList> getG3ViewBillDTOList() {
		return g3ViewBillDTOList;
	}

	public void setG3ViewBillDTOList(List<G3ViewBillDTOList> g3ViewBillDTOList) {
		this.g3ViewBillDTOList = g3ViewBillDTOList;
	}

}
