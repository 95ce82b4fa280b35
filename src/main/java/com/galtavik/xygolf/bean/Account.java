/*
 * A plain holder for one saved login row. Both flags are ints holding 1 or 0 rather than booleans,
 * so the is-getters return int and callers must compare them with 1.
 */
package com.galtavik.xygolf.bean;

/**
 * 本地保存的登录帐号 (表 accounts)
 */
public class Account {
	private String account;
	private String password;
	/** 是否记住密码 1 是 0 否 */
	private int rememberPd;
	/** 是否最后登录的帐号 1 是 0 否 */
	private int lastLogin;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int isRememberPd() {
		return rememberPd;
	}

	public void setRememberPd(int rememberPd) {
		this.rememberPd = rememberPd;
	}

	public int isLastLogin() {
		return lastLogin;
	}

	public void setLastLogin(int lastLogin) {
		this.lastLogin = lastLogin;
	}
}
