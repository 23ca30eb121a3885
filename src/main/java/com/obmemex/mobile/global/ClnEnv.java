/*
 * Holds the login number and password in static fields through plain getters and setters. Both
 * start null, and every caller shares the one copy.
 */
package com.obmemex.mobile.global;

import java.io.Serializable;

public class ClnEnv implements Serializable {

	/**
	 * Every field is static, so serializing an instance writes none of this state.
	 */
	private static final long serialVersionUID = -2670333678427845275L;

	private static String loginMsisdn;
	private static String loginPassword;
	
	public static String getLoginMsisdn(){
		return loginMsisdn;
	}
	public static void setLoginMsisdn(String loginMsisdn){
		ClnEnv.loginMsisdn = loginMsisdn;
	}

	public static String getLoginPassword(){
		return loginPassword;
	}	
	public static void setLoginPassword(String loginPassword){
		ClnEnv.loginPassword = loginPassword;
	}
}
