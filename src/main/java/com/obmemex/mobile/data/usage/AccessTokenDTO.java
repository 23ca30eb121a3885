/*
 * Gson fills token by field name; a response without the key leaves it null.
 */
package com.obmemex.mobile.data.usage;

import java.io.Serializable;

/**
 * The e-care access token, read with Gson inside AccessTokenWS.
 */
public class AccessTokenDTO implements Serializable {

	private String token;

	public String getToken() {
		return token;
	}
}
