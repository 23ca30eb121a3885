/*
 * Serializable envelope pairing a return code and message with one AccumulativeChrgSumyDTO. The
 * DTO reference is stored and returned as is and is null when unset.
 */
package com.obmemex.mobile.prepaid.data.cardinfo;

import java.io.Serializable;

public class AccumulativeChrgSumyResponse implements Serializable{

	private String returnCd;
	private String returnMsg;
	/**
	 * Serializing the response also serializes this object, which works because
	 * AccumulativeChrgSumyDTO is Serializable.
	 */
	private AccumulativeChrgSumyDTO accumulativeChrgSumyDTO;

	public String getReturnCode() {
		return returnCd;
	}

	public void setReturnCode(String returnCd) {
		this.returnCd = returnCd;
	}

	public String getReturnMsg() {
		return returnMsg;
	}

	public void setReturnMsg(String returnMsg) {
		this.returnMsg = returnMsg;
	}

	public AccumulativeChrgSumyDTO getAccumulativeChrgSumyDTO() {
		return accumulativeChrgSumyDTO;
	}

	public void setAccumulativeChrgSumyDTO(
			AccumulativeChrgSumyDTO accumulativeChrgSumyDTO) {
		this.accumulativeChrgSumyDTO = accumulativeChrgSumyDTO;
	}
	
}
