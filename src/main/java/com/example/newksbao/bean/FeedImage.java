/*
 * Pairs an image's Base64 content with its file path; both fields are filled only through setters.
 */
package com.example.newksbao.bean;

/**
 * 意见反馈的图片，以 JSON 交给页面
 */
public class FeedImage {
	private String base64Image;
	private String path;

	public void setBase64Image(String base64Image) {
		this.base64Image = base64Image;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
