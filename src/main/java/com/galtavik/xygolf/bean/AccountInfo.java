/*
 * A plain holder pairing an account name with its password.
 */
package com.galtavik.xygolf.bean;

/**
 * 保存在 "account" 配置中的帐号信息
 */
public class AccountInfo {
	private String account;
	private String passWord;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}
}
