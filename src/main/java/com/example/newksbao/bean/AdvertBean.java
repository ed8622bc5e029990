/*
 * Data holder for one advert's title, image address and link address; it declares no accessors.
 */
package com.example.newksbao.bean;

/**
 * 广告
 */
public class AdvertBean {
	private String title;
	private String imgUrl;
	private String linkUrl;
}
