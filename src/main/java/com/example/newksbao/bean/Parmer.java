/*
 * Groups the uploaded recordings for one flagged question in three parallel lists. Index i in
 * audios, audiosLocal and time describes the same recording, so callers must add to and remove
 * from all three together. The getters return the live lists as raw List, unchecked.
 */
package com.example.newksbao.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 已上传的录音：服务器地址、本地路径和时长（秒）一一对应，flag 为题目的标记
 */
public class Parmer {
	private String flag;
	private List<String> audios = new ArrayList<String>();
	private List<String> audiosLocal = new ArrayList<String>();
	private List<String> time = new ArrayList<String>();

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public List getAudios() {
		return audios;
	}

	public List getAudiosLocal() {
		return audiosLocal;
	}

	public List getTime() {
		return time;
	}
}
