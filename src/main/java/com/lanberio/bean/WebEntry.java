package com.lanberio.bean;

/**
 * A courseware page to open: the slide's uuid and its URL.
 */
public class WebEntry {
	/**
	 * Both fields stay null until the setters run.
	 */
	private String uuid;
	private String slideUrl;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getSlideUrl() {
		return slideUrl;
	}

	public void setSlideUrl(String slideUrl) {
		this.slideUrl = slideUrl;
	}
}
