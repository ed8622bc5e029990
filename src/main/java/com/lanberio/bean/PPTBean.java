/*
 * Plain holder for a slide deck's uuid, total page count and current page, with a getter and
 * setter for each; it has no logic and does not check the page values.
 */
package com.lanberio.bean;

/**
 * The deck shown: its uuid, page count and current page.
 */
public class PPTBean {
	private String uuid;
	private int totalPage;
	private int currentPage;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
}
