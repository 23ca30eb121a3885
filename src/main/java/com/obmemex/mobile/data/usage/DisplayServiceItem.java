/*
 * Models one row of the data usage answer. Gson fills it from JSON keys that match the fields of
 * this class and of its four nested static classes. The outer item holds the row's text flags and
 * bilingual titles, and points to the description, bar, top-up and rollover objects plus a coupon
 * list. Flags stay as strings, while figures and colours are primitives that default to zero when
 * absent. setRegion is the only mutator.
 */
package com.obmemex.mobile.data.usage;

import java.io.Serializable;
import java.util.List;

/**
 * One usage row (a quota or service) of the data usage answer, read with Gson inside DataUsageWS:
 * field names, including those of the nested types, are the JSON keys. A nested object absent from
 * the answer stays null. The app also builds bare placeholder items that carry only a region.
 */
public class DisplayServiceItem implements Serializable {

	/**
	 * Text as received; no set of allowed values is enforced here.
	 */
	private String serviceType;
	/**
	 * "LOCAL" or "ROAMING".
	 */
	private String region;
	/**
	 * A string, not a boolean, so readers compare it as text, and an absent key gives null.
	 */
	private String showInMainPage;
	private String planType;
	private String allowTopup;
	private String titleLevel1Eng;
	private String titleLevel1Chi;
	private String titleLevel2Eng;
	private String titleLevel2Chi;
	private String asOfDateEng;
	private String asOfDateChi;
	/**
	 * Each of these four objects is null when its key is absent, so test it for null before use.
	 * The nested classes implement Serializable too, because Java serialization of a row requires
	 * that of every non-transient field's object.
	 */
	private UsageDescription usageDescription;
	private UsageBar usageBar;
	private QuotaTopupInfo quotaTopupInfo;
	private RolloverVASInfo rolloverVASInfo;
	/**
	 * Null when the answer has no coupon array; an empty JSON array gives an empty list instead.
	 */
	private List<G3CouponInfoDTO> g3CouponInfoDTO;

	public String getServiceType() {
		return serviceType;
	}

	public String getRegion() {
		return region;
	}

	/**
	 * The only setter. An item built with new and this setter has every other object field null
	 * and every number zero.
	 */
	public void setRegion(String region) {
		this.region = region;
	}

	public String getShowInMainPage() {
		return showInMainPage;
	}

	public String getPlanType() {
		return planType;
	}

	public String getAllowTopup() {
		return allowTopup;
	}

	public String getTitleLevel1Eng() {
		return titleLevel1Eng;
	}

	public String getTitleLevel1Chi() {
		return titleLevel1Chi;
	}

	public String getTitleLevel2Eng() {
		return titleLevel2Eng;
	}

	public String getTitleLevel2Chi() {
		return titleLevel2Chi;
	}

	public String getAsOfDateEng() {
		return asOfDateEng;
	}

	public String getAsOfDateChi() {
		return asOfDateChi;
	}

	public UsageDescription getUsageDescription() {
		return usageDescription;
	}

	public UsageBar getUsageBar() {
		return usageBar;
	}

	public QuotaTopupInfo getQuotaTopupInfo() {
		return quotaTopupInfo;
	}

	public RolloverVASInfo getRolloverVASInfo() {
		return rolloverVASInfo;
	}

	public List<G3CouponInfoDTO> getG3CouponInfoDTO() {
		return g3CouponInfoDTO;
	}

	/**
	 * Texts and figures of the row. The *InKB values are the carry-forward inputs in KB; the text
	 * colour is given as RGB components 0-255.
	 */
	public static class UsageDescription implements Serializable {
		private String textEng;
		private String textChi;
		private String showWarningIcon;
		private String qtaConsumed;
		private String qtaVal;
		private String addOnQtaVal;
		private String maxCarryFwd;
		private String addOnMaxCarryFwd;
		/**
		 * Primitive ints, so a missing key leaves 0; all three at 0 give black text.
		 */
		private int textColorR;
		private int textColorG;
		private int textColorB;
		/**
		 * Primitive doubles stay 0.0 when their key is absent, so a missing figure cannot be told
		 * apart from a real zero.
		 */
		private double qtaBalInKB;
		private double qtaConsumedInKB;
		private double qtaValInKB;
		private double addOnQtaValInKB;

		public String getTextEng() {
			return textEng;
		}

		public String getTextChi() {
			return textChi;
		}

		public String getShowWarningIcon() {
			return showWarningIcon;
		}

		public String getQtaConsumed() {
			return qtaConsumed;
		}

		public String getQtaVal() {
			return qtaVal;
		}

		public String getAddOnQtaVal() {
			return addOnQtaVal;
		}

		public String getMaxCarryFwd() {
			return maxCarryFwd;
		}

		public String getAddOnMaxCarryFwd() {
			return addOnMaxCarryFwd;
		}

		public int getTextColorR() {
			return textColorR;
		}

		public int getTextColorG() {
			return textColorG;
		}

		public int getTextColorB() {
			return textColorB;
		}

		public double getQtaBalInKB() {
			return qtaBalInKB;
		}

		public double getQtaConsumedInKB() {
			return qtaConsumedInKB;
		}

		public double getQtaValInKB() {
			return qtaValInKB;
		}

		public double getAddOnQtaValInKB() {
			return addOnQtaValInKB;
		}
	}

	/**
	 * The usage bar: barPercent is the remaining share (0-100), drawn in the given RGB colour.
	 */
	public static class UsageBar implements Serializable {
		/**
		 * A text flag, not a boolean; null when absent.
		 */
		private String showBar;
		/**
		 * An int, so a missing key reads as 0, an empty bar; 75 means three quarters remain.
		 */
		private int barPercent;
		private int colorR;
		private int colorG;
		private int colorB;

		public String getShowBar() {
			return showBar;
		}

		public int getBarPercent() {
			return barPercent;
		}

		public int getColorR() {
			return colorR;
		}

		public int getColorG() {
			return colorG;
		}

		public int getColorB() {
			return colorB;
		}
	}

	/**
	 * Parameters for topping up the quota: its name, the validity period code (M, D, R or C) and
	 * the initial quota in KB.
	 */
	public static class QuotaTopupInfo implements Serializable {
		private String topupQuotaName;
		private String quotaValidityPeriod;
		/**
		 * A double in KB that stays 0.0 when absent; for example, 1048576.0 divided by 1024 twice
		 * is 1 GB.
		 */
		private double initialQuotaInKB;

		public String getTopupQuotaName() {
			return topupQuotaName;
		}

		public String getQuotaValidityPeriod() {
			return quotaValidityPeriod;
		}

		public double getInitialQuotaInKB() {
			return initialQuotaInKB;
		}
	}

	/**
	 * Validity of a rollover add-on; both dates are dd/MM/yyyy and may be null.
	 */
	public static class RolloverVASInfo implements Serializable {
		/**
		 * Test each date for null before parsing it with a dd/MM/yyyy pattern.
		 */
		private String effStartDate;
		private String effEndDate;

		public String getEffStartDate() {
			return effStartDate;
		}

		public String getEffEndDate() {
			return effEndDate;
		}
	}
}
