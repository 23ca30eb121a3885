/*
 * Maps the root element g3GetBoostUpOfferResult1DTO to a list of offers plus a return code and
 * message. All of these are optional when Simple reads them, and the 3.19 version field is carried
 * as an attribute.
 */
package com.obmemex.mobile.data.boostup;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Version;

@Root(name = "g3GetBoostUpOfferResult1DTO")
public class G3GetBoostUpOfferResultDTO implements Serializable {

	/** Version info */
	@Version(revision = 3.19)
	private double version;

	/**
	 * Entries appear as siblings directly under the root. If none arrive, the getter returns null
	 * rather than an empty list.
	 */
	@ElementList(inline = true, required = false, name = "g3BoostUpOffer1DTOList")
	private List<g3BoostUpOfferDTOList> g3BoostUpOfferDTO;

	public List<g3BoostUpOfferDTOList> getG3BoostUpOfferDTO() {
		return g3BoostUpOfferDTO;
	}

	public void setG3BoostUpOfferDTO(List<g3BoostUpOfferDTOList> g3BoostUpOfferDTO) {
		this.g3BoostUpOfferDTO = g3BoostUpOfferDTO;
	}

	/**
	 * Nothing here checks the code or message against the list, so any combination can arrive.
	 */
	@Element(required = false)
	private String rtnCd;

	@Element(required = false)
	private String rtnMsg;

	public String getRtnCd() {
		return rtnCd;
	}

	public void setRtnCd(String rtnCd) {
		this.rtnCd = rtnCd;
	}

	public String getRtnMsg() {
		return rtnMsg;
	}

	public void setRtnMsg(String rtnMsg) {
		this.rtnMsg = rtnMsg;
	}
}
