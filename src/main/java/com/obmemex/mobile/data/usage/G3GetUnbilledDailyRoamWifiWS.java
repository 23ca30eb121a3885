/*
 * Maps the unbilled daily roaming Wi-Fi XML root with Simple to an optional text return code and
 * the optional result element, each returned as read.
 */
package com.obmemex.mobile.data.usage;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Version;

/**
 * Wraps the unbilled daily roaming Wi-Fi result, which arrives in the element
 * g3GetUnbilledDailyRoamWifiResultDTO.
 */
@Root
public class G3GetUnbilledDailyRoamWifiWS implements Serializable {

	@Version(revision = 3.19)
	private double version;

	@Element(required = false)
	private String rtnCd;

	/**
	 * Null when the element is absent. Simple matches this field's name, not its type, against the
	 * element name.
	 */
	@Element(required = false)
	private G3GetUnbilledDailyRoamWifiResultDTO g3GetUnbilledDailyRoamWifiResultDTO;

	public String getRtnCd() {
		return rtnCd;
	}

	public G3GetUnbilledDailyRoamWifiResultDTO getG3GetUnbilledDailyRoamWifiResultDTO() {
		return g3GetUnbilledDailyRoamWifiResultDTO;
	}
}
