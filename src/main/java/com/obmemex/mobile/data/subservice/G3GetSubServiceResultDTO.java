/*
 * Maps the sub-service XML root with Simple to a text return code and a list of entries whose
 * content is not kept.
 */
package com.obmemex.mobile.data.subservice;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Version;

/**
 * Sub-service list answer, read as the document root. The entries are inline g3SubServiceDTO
 * elements; with none the list stays null.
 */
@Root
public class G3GetSubServiceResultDTO implements Serializable {
	@Version(revision = 3.19)
	private double version;
	@Element(required = false)
	private String rtnCd;
	/**
	 * inline means each entry sits directly under the root, with no wrapping element. Its element
	 * name comes from the G3SubServiceDTO class, not from this field, and that class skips the
	 * entry's children.
	 */
	@ElementList(inline = true, required = false)
	private List<G3SubServiceDTO> g3SubServiceDTO;

	public String getRtnCd() {
		return rtnCd;
	}

	public List<G3SubServiceDTO> getG3SubServiceDTO() {
		return g3SubServiceDTO;
	}
}
