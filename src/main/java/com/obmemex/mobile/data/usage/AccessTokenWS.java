/*
 * Pairs an access-token DTO with a ReturnDto in one plain holder; both fields stay null until
 * their setters run, and each getter returns the stored reference.
 */
package com.obmemex.mobile.data.usage;

/**
 * AccessTokenWS object.
 */
public class AccessTokenWS {
	
	private AccessTokenDTO accessTokenDTO;
	private ReturnDto returnDto;

	public AccessTokenDTO getAccessTokenDTO() {
		return accessTokenDTO;
	}

	public void setAccessTokenDTO(AccessTokenDTO accessTokenDTO) {
		this.accessTokenDTO = accessTokenDTO;
	}

	public ReturnDto getReturnDto() {
		return returnDto;
	}

	public void setReturnDto(ReturnDto returnDto) {
		this.returnDto = returnDto;
	}
}
