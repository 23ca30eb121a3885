/*
 * Top-level Simple XML envelope for a consolidated bill response, holding an optional return code
 * and an optional nested bill body.
 */
package com.obmemex.mobile.data.billdetail;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Version;

@Root
public class G3ViewBillDetailsConsolWS implements Serializable {
	@Version(revision = 3.19)
	private double version;
	/**
	 * The nested element must be named g3ViewBillDetailsConsolDTO; it is parsed as a
	 * BillDetailsConsolDTO and left null when absent.
	 */
	@Element(name = "g3ViewBillDetailsConsolDTO", required = false)
	private BillDetailsConsolDTO billDetailsConsolDTO;
	@Element(required = false)
	private String rtnCode;

	public BillDetailsConsolDTO getBillDetailsConsolDTO() {
		return billDetailsConsolDTO;
	}

	public void setG3ViewBillDetailsConsolDTO(
			BillDetailsConsolDTO billDetailsConsolDTO) {
		this.billDetailsConsolDTO = billDetailsConsolDTO;
	}

	public String getRtnCode() {
		return rtnCode;
	}

	public void setRtnCode(String rtnCode) {
		this.rtnCode = rtnCode;
	}
}
