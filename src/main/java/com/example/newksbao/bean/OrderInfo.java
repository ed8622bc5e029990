/*
 * Payment order with id, name, duration, money and a buyWay code. id and name are read-only,
 * duration and money are readable and writable, and buyWay can only be set.
 */
package com.example.newksbao.bean;

/**
 * 支付订单
 */
public class OrderInfo {
	private String id;
	private String name;
	private String duration;
	private String money;
	private int buyWay;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setBuyWay(int buyWay) {
		this.buyWay = buyWay;
	}
}
