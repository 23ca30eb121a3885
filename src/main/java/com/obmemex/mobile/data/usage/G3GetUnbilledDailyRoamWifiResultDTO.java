/*
 * Simple XML binding for an unbilled daily roaming Wi-Fi result: a return code, a message, a
 * reference code and a list of G3UnbilledDailyRoamWifiDTO entries, each optional and null when
 * missing from the document.
 */
package com.obmemex.mobile.data.usage;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Version;

@Root
public class G3GetUnbilledDailyRoamWifiResultDTO implements Serializable {
	
	@Version(revision = 3.19)
	private double version;
	
	@Element(required = false)
	private String rtnCd;
	
	@Element(required = false)
	private String rtnMsg;
	
	@Element(required = false)
	private String resultRefCode;
	
	/**
	 * With inline = true the entries sit directly under the root element with no wrapping list
	 * element; when none are present, the list stays null rather than empty.
	 */
	@ElementList(inline = true, required = false)
	private List<G3UnbilledDailyRoamWifiDTO> g3UnbilledDailyRoamWifiDTOList;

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

	public String getResultRefCode() {
		return resultRefCode;
	}

	public void setResultRefCode(String resultRefCode) {
		this.resultRefCode = resultRefCode;
	}

	public List<G3UnbilledDailyRoamWifiDTO> getG3UnbilledDailyRoamWifiDTOList() {
		return g3UnbilledDailyRoamWifiDTOList;
	}

	public void setG3UnbilledDailyRoamWifiDTOList(List<G3UnbilledDailyRoamWifiDTO> g3UnbilledDailyRoamWifiDTOList) {
		this.g3UnbilledDailyRoamWifiDTOList = g3UnbilledDailyRoamWifiDTOList;
	}

}
