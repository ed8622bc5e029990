/*
 * Immutable pair of a quality name and its video url; the constructor takes the name first.
 */
package com.example.newksbao.gsyvideoplayer.video.model;

/**
 * 一种清晰度：名称和地址
 */
public class SwitchVideoModel {
    private String url;
    private String name;

    public SwitchVideoModel(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }
}
