/*
 * Local paths of feedback images. getPaths returns the stored list itself, which is null if it was
 * never filled.
 */
package com.example.newksbao.bean;

import java.util.List;

/**
 * 要上传的反馈图片（本地路径）
 */
public class UpFeedImage {
	private List<String> paths;

	public List<String> getPaths() {
		return paths;
	}
}
