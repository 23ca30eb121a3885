/*
 * Serializable envelope of return code, message and one CardInfoWSDTO. It holds no logic, and
 * every field stays null until set.
 */
package com.obmemex.mobile.prepaid.data.cardinfo;

import java.io.Serializable;

public class CardInformationResponse implements Serializable{

	private String returnCd;
	private String returnMsg;
	/**
	 * CardInfoWSDTO is Serializable, so it is written along with this response.
	 */
	private CardInfoWSDTO cardInfoWSDTO;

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

	public CardInfoWSDTO getCardInfoWSDTO() {
		return cardInfoWSDTO;
	}

	public void setCardInfoWSDTO(CardInfoWSDTO cardInfoWSDTO) {
		this.cardInfoWSDTO = cardInfoWSDTO;
	}
}
