/*
 * Carries a Date, a timezone string, and a return code and message. Simple maps them to the root
 * element G3CurrentTimeWS with a 3.19 version attribute.
 */
package com.obmemex.mobile.data.server;

import java.io.Serializable;
import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Version;

@Root(name = "G3CurrentTimeWS")
public class G3CurrentTimeWS implements Serializable {
	
	/**
	 * The Date and the timezone text are held separately. Nothing here applies the zone to the
	 * time, so reading currentTime in that zone is left to the caller.
	 */
	@Element(required = false)
	private Date currentTime;
	
	@Element(required = false)
	private String timezone;
	
	@Element(required = false)
	private String rtnCd;
	
	@Element(required = false)
	private String rtnMsg;
	
	/** Set version */
	@Version(revision = 3.19)
	private double version;

	public String getRtnCd() {
		return rtnCd;
	}

	public void setRtnCd(String rtnCd) {
		this.rtnCd = rtnCd;
	}

	public String getTimezone() {
		return timezone;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	public Date getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(Date currentTime) {
		this.currentTime = currentTime;
	}

	public String getRtnMsg() {
		return rtnMsg;
	}

	public void setRtnMsg(String rtnMsg) {
		this.rtnMsg = rtnMsg;
	}
	
}
