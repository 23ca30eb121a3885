/*
 * Holds one account's login details and display data as a Serializable value. The constructor
 * fixes the name, number, login, domain and save indicator, while the password, last bill,
 * nickname and large-account flag can still be changed through setters. Values are stored exactly
 * as passed, nulls included.
 */
package com.obmemex.mobile.data;

import java.io.Serializable;

public class AccountDTO implements Serializable {

	private String acctName;
	private String number;
	private String login;
	private String pwd;
	private String domain;
	private String saveInd;
	private String lastBill;
	private String nickname;
	/**
	 * The constructor does not set this, so it reads false until setLargeAccount is called.
	 */
	private boolean largeAccount;
	
	/**
	 * Every argument is stored as given with no checks, and the first parameter becomes acctName.
	 */
	public AccountDTO(String accountName,String number,String login,String pwd,String domain,String saveInd, String lastBill, String nickname){
	
		this.acctName=accountName;
		this.number=number;
		this.login=login;
		this.pwd=pwd;
		this.domain = domain;
		this.saveInd = saveInd;
		this.lastBill = lastBill;
		this.nickname = nickname;
		
	}
	
	
	public boolean isLargeAccount(){
		return largeAccount;
	}
	
	public void setLargeAccount(boolean flag){
		this.largeAccount=flag;
	}
	
	public String getAcctName(){
		return this.acctName;
	}
	
	public String getNumber(){
		return this.number;
	}
	
	public String getLogin(){
		return this.login;
	}
	
	public String getPwd(){
		return this.pwd;
	}
	
	public void setPwd(String pwd){
		this.pwd=pwd;
	}

	public String getDomain() {
		return domain;
	}
	
	public String getSaveInd(){
		return this.saveInd;
	}
	
	public void setLastBill(String amt){
		this.lastBill = amt;
	}
	
	public String getLastBill(){
		return this.lastBill;
	}
	
	public void setNickname(String nick){
		this.nickname = nick;
	}
	
	public String getNickname(){
		return this.nickname;
	}
	
}
