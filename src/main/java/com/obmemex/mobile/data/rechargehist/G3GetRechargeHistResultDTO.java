/*
 * Maps the recharge history result with Simple into a text return code and a list of entries.
 */
package com.obmemex.mobile.data.rechargehist;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The recharge history result. The entries are inline g3RechargeHistDTOList elements; with none the
 * list stays null.
 */
@Root(strict = false)
public class G3GetRechargeHistResultDTO implements Serializable {
	@Element(required = false)
	private String rtnCd;
	/**
	 * inline means the entries sit directly under this element, with no wrapping list element. The
	 * entry name comes from the g3RechargeHistDTOList root annotation, not from this field's name.
	 */
	@ElementList(inline = true, required = false)
	private List<g3RechargeHistDTOList> g3RechargeHistDTO;

	public String getRtnCd() {
		return rtnCd;
	}

	public List<g3RechargeHistDTOList> getG3RechargeHistDTO() {
		return g3RechargeHistDTO;
	}
}
