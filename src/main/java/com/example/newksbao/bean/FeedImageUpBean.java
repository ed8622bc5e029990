package com.example.newksbao.bean;

import java.util.List;

/**
 * 页面 upImag 传来的反馈图片
 */
public class FeedImageUpBean {
	/**
	 * There are no accessors, so the list can be filled or read only through reflection, such as
	 * JSON mapping.
	 */
	private List<String> paths;
}
