/*
 * Holds quota and usage figures as text entitlements, numeric usages and text units, grouped by
 * field-name prefix: SMS, MMS, intra and inter voice, peak and off-peak voice, video, email, and
 * the nowTV, nowSports and moov services. It also holds two return code and message pairs, an
 * as-of date and an indicator string. The Simple XML framework fills the annotated fields directly
 * by reflection when the document is read, so the getters and setters serve application code only.
 * Nothing here validates, converts or cross-checks values, and every accessor passes its field
 * through unchanged.
 */
package com.obmemex.mobile.data.usage;

import java.io.Serializable;
import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Version;

/**
 * The name G3UsageQuotaWS applies only when this object is read or written as the document root.
 * When it is nested inside G3OtherUsageWS, that field's element name, g3UsageQuotaDTO, is used
 * instead.
 */
@Root(name = "G3UsageQuotaWS")
public class G3OtherUsageDTO implements Serializable {

	/**
	 * Every element in this class is optional. A missing element leaves its field at the Java
	 * default: null for the String fields and 0.0 for the double fields. An absent usage therefore
	 * reads exactly like a usage of zero, and an absent entitlement or unit reads as null.
	 */
	@Element(required = false)
	private String localSMSIntraEntitlement;

	/**
	 * Usage is numeric while the matching entitlement is text, so any comparison of the two must
	 * parse the entitlement first. That parse must handle a null entitlement and text that is not
	 * a number.
	 */
	@Element(required = false)
	private double localSMSIntraUsage;

	@Element(required = false)
	private String localSMSInterEntitlement;

	@Element(required = false)
	private double localSMSInterUsage;

	@Element(required = false)
	private String overseasSMSEntitlement;

	/**
	 * The three SMS groups have no unit element, unlike the MMS, voice, video and email groups.
	 * Code that shows a unit must not look for one here.
	 */
	@Element(required = false)
	private double overseasSMSUsage;

	@Element(required = false)
	private String localVoiceIntraEntitlement;

	@Element(required = false)
	private double localVoiceIntraUsage;

	@Element(required = false)
	private String localVoiceInterEntitlement;

	@Element(required = false)
	private double localVoiceInterUsage;

	/**
	 * Unit fields are stored as received; nothing in this class converts a usage or an entitlement
	 * from one unit to another.
	 */
	@Element(required = false)
	private String localVoiceInterUnit;

	@Element(required = false)
	private String emailEntitlement;

	@Element(required = false)
	private double emailUsage;

	/**
	 * For MMS and for the nowTV, nowSports and moov groups, entitlements, usages and units are
	 * declared in three separate runs of fields. They are tied together only by their shared name
	 * prefix, so adding a group means adding a field to each run plus its getter and setter.
	 */
	@Element(required = false)
	private String localMMSIntraEntitlement;

	@Element(required = false)
	private String localMMSInterEntitlement;

	@Element(required = false)
	private String overseasMMSEntitlement;

	@Element(required = false)
	private String nowTVEntitlement;

	@Element(required = false)
	private String nowSportsEntitlement;

	@Element(required = false)
	private String moovEntitlement;

	@Element(required = false)
	private double localMMSIntraUsage;

	@Element(required = false)
	private double localMMSInterUsage;

	@Element(required = false)
	private double overseasMMSUsage;

	@Element(required = false)
	private double nowTVUsage;

	@Element(required = false)
	private double nowSportsUsage;

	@Element(required = false)
	private double moovUsage;

	@Element(required = false)
	private String localMMSIntraUnit;

	@Element(required = false)
	private String localMMSInterUnit;

	@Element(required = false)
	private String overseasMMSUnit;

	@Element(required = false)
	private String nowTVUnit;

	@Element(required = false)
	private String nowSportsUnit;

	@Element(required = false)
	private String moovUnit;

	@Element(required = false)
	private String emailUnit;
	/**
	 * Getters return exactly what the parser or the last setter stored. Setters overwrite the
	 * field with no checks, so a negative or NaN usage is kept as given.
	 */
	public double getLocalVoiceIntraUsage() {
		return localVoiceIntraUsage;
	}

	public void setLocalVoiceIntraUsage(double localVoiceIntraUsage) {
		this.localVoiceIntraUsage = localVoiceIntraUsage;
	}

	public String getLocalVoiceIntraEntitlement() {
		return localVoiceIntraEntitlement;
	}

	public void setLocalVoiceIntraEntitlement(String localVoiceIntraEntitlement) {
		this.localVoiceIntraEntitlement = localVoiceIntraEntitlement;
	}

	public String getLocalVoiceIntraUnit() {
		return localVoiceIntraUnit;
	}

	/**
	 * Fields and accessors are interleaved in the source. Simple matches elements to fields by
	 * name, so moving a declaration does not change which element fills which field, but renaming
	 * a field changes the element name it expects.
	 */
	@Element(required = false)
	private String localVoiceIntraUnit;

	/**
	 * Video has only the intra and inter groups. Each has usage, entitlement and unit, with the
	 * same defaults as the other groups when elements are missing.
	 */
	@Element(required = false)
	private double localVideoIntraUsage;

	@Element(required = false)
	private String localVideoIntraEntitlement;

	@Element(required = false)
	private String localVideoIntraUnit;

	@Element(required = false)
	private double localVideoInterUsage;

	@Element(required = false)
	private String localVideoInterEntitlement;

	@Element(required = false)
	private String localVideoInterUnit;

	public double getLocalVideoIntraUsage() {
		return localVideoIntraUsage;
	}

	public void setLocalVideoIntraUsage(double localVideoIntraUsage) {
		this.localVideoIntraUsage = localVideoIntraUsage;
	}

	public String getLocalVideoIntraEntitlement() {
		return localVideoIntraEntitlement;
	}

	public void setLocalVideoIntraEntitlement(String localVideoIntraEntitlement) {
		this.localVideoIntraEntitlement = localVideoIntraEntitlement;
	}

	public String getLocalVideoIntraUnit() {
		return localVideoIntraUnit;
	}

	public void setLocalVideoIntraUnit(String localVideoIntraUnit) {
		this.localVideoIntraUnit = localVideoIntraUnit;
	}

	public double getLocalVideoInterUsage() {
		return localVideoInterUsage;
	}

	public void setLocalVideoInterUsage(double localVideoInterUsage) {
		this.localVideoInterUsage = localVideoInterUsage;
	}

	public String getLocalVideoInterEntitlement() {
		return localVideoInterEntitlement;
	}

	public void setLocalVideoInterEntitlement(String localVideoInterEntitlement) {
		this.localVideoInterEntitlement = localVideoInterEntitlement;
	}

	public String getLocalVideoInterUnit() {
		return localVideoInterUnit;
	}

	public void setLocalVideoInterUnit(String localVideoInterUnit) {
		this.localVideoInterUnit = localVideoInterUnit;
	}

	public void setLocalVoiceIntraUnit(String localVoiceIntraUnit) {
		this.localVoiceIntraUnit = localVoiceIntraUnit;
	}

	public double getLocalVoiceInterUsage() {
		return localVoiceInterUsage;
	}

	public void setLocalVoiceInterUsage(double localVoiceInterUsage) {
		this.localVoiceInterUsage = localVoiceInterUsage;
	}

	public String getLocalVoiceInterEntitlement() {
		return localVoiceInterEntitlement;
	}

	/**
	 * The peak and off-peak voice groups sit alongside the intra and inter voice groups as
	 * separate fields. Nothing here derives one set from the other or keeps their totals
	 * consistent.
	 */
	@Element(required = false)
	private double localVoicePeakUsage;

	@Element(required = false)
	private String localVoicePeakEntitlement;

	public double getLocalVoicePeakUsage() {
		return localVoicePeakUsage;
	}

	public void setLocalVoicePeakUsage(double localVoicePeakUsage) {
		this.localVoicePeakUsage = localVoicePeakUsage;
	}

	public String getLocalVoicePeakEntitlement() {
		return localVoicePeakEntitlement;
	}

	public void setLocalVoicePeakEntitlement(String localVoicePeakEntitlement) {
		this.localVoicePeakEntitlement = localVoicePeakEntitlement;
	}

	public String getLocalVoicePeakUnit() {
		return localVoicePeakUnit;
	}

	public String getNowTVEntitlement() {
		return nowTVEntitlement;
	}

	public void setNowTVEntitlement(String nowTVEntitlement) {
		this.nowTVEntitlement = nowTVEntitlement;
	}

	public String getNowSportsEntitlement() {
		return nowSportsEntitlement;
	}

	public void setNowSportsEntitlement(String nowSportsEntitlement) {
		this.nowSportsEntitlement = nowSportsEntitlement;
	}

	public String getMoovEntitlement() {
		return moovEntitlement;
	}

	public void setMoovEntitlement(String moovEntitlement) {
		this.moovEntitlement = moovEntitlement;
	}

	public void setLocalVoicePeakUnit(String localVoicePeakUnit) {
		this.localVoicePeakUnit = localVoicePeakUnit;
	}

	public double getLocalVoiceOffPeakUsage() {
		return localVoiceOffPeakUsage;
	}

	public void setLocalVoiceOffPeakUsage(double localVoiceOffPeakUsage) {
		this.localVoiceOffPeakUsage = localVoiceOffPeakUsage;
	}

	public String getLocalVoiceOffPeakEntitlement() {
		return localVoiceOffPeakEntitlement;
	}

	public void setLocalVoiceOffPeakEntitlement(String localVoiceOffPeakEntitlement) {
		this.localVoiceOffPeakEntitlement = localVoiceOffPeakEntitlement;
	}

	public String getLocalVoiceOffPeakUnit() {
		return localVoiceOffPeakUnit;
	}

	public void setLocalVoiceOffPeakUnit(String localVoiceOffPeakUnit) {
		this.localVoiceOffPeakUnit = localVoiceOffPeakUnit;
	}

	@Element(required = false)
	private String localVoicePeakUnit;

	@Element(required = false)
	private double localVoiceOffPeakUsage;

	@Element(required = false)
	private String localVoiceOffPeakEntitlement;

	@Element(required = false)
	private String localVoiceOffPeakUnit;

	/**
	 * There are two independent code and message pairs, one with an Entitlement infix and one
	 * without. Each pair is plain text that is never interpreted here, and each value is null when
	 * its element is absent.
	 */
	@Element(required = false)
	private String nonMobileUsageEntitlementRtnCode;

	@Element(required = false)
	private String nonMobileUsageEntitlementRtnMsg;

	@Element(required = false)
	private String nonMobileUsageRtnCode;

	@Element(required = false)
	private String nonMobileUsageRtnMsg;

	/**
	 * Simple converts this element with its built-in Date transform, so text in a format that
	 * transform does not accept fails the read. An absent element leaves the field null.
	 */
	@Element(required = false)
	private Date asOfDate;

	/**
	 * Kept as raw text; no code here checks it or uses it to choose between the peak/off-peak and
	 * intra/inter voice fields.
	 */
	@Element(required = false)
	private String localVoicePeakOffpeakBasedInd;

	/**
	 * Simple reads the document's version attribute into this field and compares it with the
	 * declared revision. It uses that comparison to decide how strictly elements must match the
	 * fields; the field is not an element itself.
	 */
	@Version(revision = 3.19)
	private double version;

	public void setLocalVoiceInterEntitlement(String localVoiceInterEntitlement) {
		this.localVoiceInterEntitlement = localVoiceInterEntitlement;
	}

	public String getLocalVoiceInterUnit() {
		return localVoiceInterUnit;
	}

	public void setLocalVoiceInterUnit(String localVoiceInterUnit) {
		this.localVoiceInterUnit = localVoiceInterUnit;
	}

	public double getLocalSMSIntraUsage() {
		return localSMSIntraUsage;
	}

	public void setLocalSMSIntraUsage(double localSMSIntraUsage) {
		this.localSMSIntraUsage = localSMSIntraUsage;
	}

	public String getLocalSMSIntraEntitlement() {
		return localSMSIntraEntitlement;
	}

	public void setLocalSMSIntraEntitlement(String localSMSIntraEntitlement) {
		this.localSMSIntraEntitlement = localSMSIntraEntitlement;
	}

	public double getLocalSMSInterUsage() {
		return localSMSInterUsage;
	}

	public void setLocalSMSInterUsage(double localSMSInterUsage) {
		this.localSMSInterUsage = localSMSInterUsage;
	}

	public String getLocalSMSInterEntitlement() {
		return localSMSInterEntitlement;
	}

	public void setLocalSMSInterEntitlement(String localSMSInterEntitlement) {
		this.localSMSInterEntitlement = localSMSInterEntitlement;
	}

	public double getOverseasSMSUsage() {
		return overseasSMSUsage;
	}

	public void setOverseasSMSUsage(double overseasSMSUsage) {
		this.overseasSMSUsage = overseasSMSUsage;
	}

	public String getOverseasSMSEntitlement() {
		return overseasSMSEntitlement;
	}

	public void setOverseasSMSEntitlement(String overseasSMSEntitlement) {
		this.overseasSMSEntitlement = overseasSMSEntitlement;
	}

	public double getNowTVUsage() {
		return nowTVUsage;
	}

	public void setNowTVUsage(double nowTVUsage) {
		this.nowTVUsage = nowTVUsage;
	}

	public String getNowTVUnit() {
		return nowTVUnit;
	}

	public void setNowTVUnit(String nowTVUnit) {
		this.nowTVUnit = nowTVUnit;
	}

	public double getNowSportsUsage() {
		return nowSportsUsage;
	}

	public void setNowSportsUsage(double nowSportsUsage) {
		this.nowSportsUsage = nowSportsUsage;
	}

	public String getNowSportsUnit() {
		return nowSportsUnit;
	}

	public void setNowSportsUnit(String nowSportsUnit) {
		this.nowSportsUnit = nowSportsUnit;
	}

	public double getMoovUsage() {
		return moovUsage;
	}

	public void setMoovUsage(double moovUsage) {
		this.moovUsage = moovUsage;
	}

	public String getMoovUnit() {
		return moovUnit;
	}

	public void setMoovUnit(String moovUnit) {
		this.moovUnit = moovUnit;
	}

	public String getNonMobileUsageEntitlementRtnCode() {
		return nonMobileUsageEntitlementRtnCode;
	}

	public void setNonMobileUsageEntitlementRtnCode(String nonMobileUsageEntitlementRtnCode) {
		this.nonMobileUsageEntitlementRtnCode = nonMobileUsageEntitlementRtnCode;
	}

	public String getNonMobileUsageEntitlementRtnMsg() {
		return nonMobileUsageEntitlementRtnMsg;
	}

	public void setNonMobileUsageEntitlementRtnMsg(String nonMobileUsageEntitlementRtnMsg) {
		this.nonMobileUsageEntitlementRtnMsg = nonMobileUsageEntitlementRtnMsg;
	}

	public String getNonMobileUsageRtnCode() {
		return nonMobileUsageRtnCode;
	}

	public void setNonMobileUsageRtnCode(String nonMobileUsageRtnCode) {
		this.nonMobileUsageRtnCode = nonMobileUsageRtnCode;
	}

	public String getNonMobileUsageRtnMsg() {
		return nonMobileUsageRtnMsg;
	}

	public void setNonMobileUsageRtnMsg(String nonMobileUsageRtnMsg) {
		this.nonMobileUsageRtnMsg = nonMobileUsageRtnMsg;
	}

	/**
	 * Stores the caller's Date reference without copying it, so later changes to that Date object
	 * show through getAsOfDate.
	 */
	public void setAsOfDate(Date asOfDate) {
		this.asOfDate = asOfDate;
	}

	/**
	 * Returns the stored reference itself, so a caller that mutates the returned Date changes this
	 * object's value.
	 */
	public Date getAsOfDate() {
		return asOfDate;
	}

	public void setLocalVoicePeakOffpeakBasedInd(String localVoicePeakOffpeakBasedInd) {
		this.localVoicePeakOffpeakBasedInd = localVoicePeakOffpeakBasedInd;
	}

	public String getLocalVoicePeakOffpeakBasedInd() {
		return localVoicePeakOffpeakBasedInd;
	}

	public String getLocalMMSInterEntitlement() {
		return localMMSInterEntitlement;
	}

	public void setLocalMMSInterEntitlement(String localMMSInterEntitlement) {
		this.localMMSInterEntitlement = localMMSInterEntitlement;
	}

	public double getLocalMMSInterUsage() {
		return localMMSInterUsage;
	}

	public void setLocalMMSInterUsage(double localMMSInterUsage) {
		this.localMMSInterUsage = localMMSInterUsage;
	}

	public String getLocalMMSIntraEntitlement() {
		return localMMSIntraEntitlement;
	}

	public void setLocalMMSIntraEntitlement(String localMMSIntraEntitlement) {
		this.localMMSIntraEntitlement = localMMSIntraEntitlement;
	}

	public double getLocalMMSIntraUsage() {
		return localMMSIntraUsage;
	}

	public void setLocalMMSIntraUsage(double localMMSIntraUsage) {
		this.localMMSIntraUsage = localMMSIntraUsage;
	}

	public double getOverseasMMSUsage() {
		return overseasMMSUsage;
	}

	public void setOverseasMMSUsage(double overseasMMSUsage) {
		this.overseasMMSUsage = overseasMMSUsage;
	}

	public String getOverseasMMSEntitlement() {
		return overseasMMSEntitlement;
	}

	public void setOverseasMMSEntitlement(String overseasMMSEntitlement) {
		this.overseasMMSEntitlement = overseasMMSEntitlement;
	}

	public String getLocalMMSInterUnit() {
		return localMMSInterUnit;
	}

	public void setLocalMMSInterUnit(String localMMSInterUnit) {
		this.localMMSInterUnit = localMMSInterUnit;
	}

	public String getLocalMMSIntraUnit() {
		return localMMSIntraUnit;
	}

	public void setLocalMMSIntraUnit(String localMMSIntraUnit) {
		this.localMMSIntraUnit = localMMSIntraUnit;
	}

	public String getOverseasMMSUnit() {
		return overseasMMSUnit;
	}

	public void setOverseasMMSUnit(String overseasMMSUnit) {
		this.overseasMMSUnit = overseasMMSUnit;
	}

	public String getEmailEntitlement() {
		return emailEntitlement;
	}

	public void setEmailEntitlement(String emailEntitlement) {
		this.emailEntitlement = emailEntitlement;
	}

	public double getEmailUsage() {
		return emailUsage;
	}

	public void setEmailUsage(double emailUsage) {
		this.emailUsage = emailUsage;
	}

	public String getEmailUnit() {
		return emailUnit;
	}

	public void setEmailUnit(String emailUnit) {
		this.emailUnit = emailUnit;
	}

}
