/*
 * Download record stored through DbUtils. DownloadManager saves one per videoMD5 and rewrites its
 * state, progress and length as the download callback fires.
 */
package com.example.newksbao.utils;

import com.lidroid.xutils.http.HttpHandler;

/**
 * 一条视频下载记录（数据库实体），videoMD5 为知识点 id
 */
public class DownloadInfo {
	private int id;
	/**
	 * Key the manager uses both to delete older rows and to target updates. Its delete-then-save
	 * leaves one row per value.
	 */
	private String videoMD5;
	private String downloadUrl;
	private String fileSavePath;
	/**
	 * Progress and length are the current and total values from onLoading; e.g. 250000 of 1000000
	 * prints as progress=250000/1000000 in toString.
	 */
	private long progress;
	private long fileLength;
	private HttpHandler.State state;

	public DownloadInfo() {
	}

	public DownloadInfo(String videoMD5, String downloadUrl, String fileSavePath) {
		this.videoMD5 = videoMD5;
		this.downloadUrl = downloadUrl;
		this.fileSavePath = fileSavePath;
		// A new record starts as WAITING until the download's onStart moves it to STARTED.
		this.state = HttpHandler.State.WAITING;
	}

	public long getFileLength() {
		return fileLength;
	}

	public void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}

	public long getProgress() {
		return progress;
	}

	public void setProgress(long progress) {
		this.progress = progress;
	}

	public HttpHandler.State getState() {
		return state;
	}

	public void setState(HttpHandler.State state) {
		this.state = state;
	}

	public String getFileSavePath() {
		return fileSavePath;
	}

	public void setFileSavePath(String fileSavePath) {
		this.fileSavePath = fileSavePath;
	}

	@Override
	public String toString() {
		return "DownloadInfo{videoMD5=" + videoMD5 + ", state=" + state + ", progress=" + progress + "/" + fileLength
				+ ", fileSavePath=" + fileSavePath + "}";
	}
}
