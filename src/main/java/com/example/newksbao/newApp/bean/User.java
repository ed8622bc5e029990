/*
 * Immutable user name and password pair, saved after a successful login.
 */
package com.example.newksbao.newApp.bean;

/**
 * 登录的用户
 */
public class User {
	private String userName;
	private String password;

	public User(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}
}
