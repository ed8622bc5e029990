/*
 * Holds the data for one playback: an audio URL, start, end and duration values, an audio start
 * time, a list of JSON events and a PPTBean, with a getter and a setter for each.
 */
package com.lanberio.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PlayInfoBean {
	/**
	 * These defaults are replaced at once, because the only constructor assigns all seven fields.
	 */
	private String audioUrl = "";
	private long startTime = 0;
	private long endTime = 0;
	private long duration = 0;
	private long audioStartTime = 0;
	/**
	 * The constructor and setEventList store the caller's list itself, and getEventList returns
	 * that same list, so changes made through one reference are seen through the other.
	 */
	private List<JSONObject> eventList = new ArrayList<JSONObject>();
	private PPTBean pptBean;
	
    public PlayInfoBean(String audioUrl, long startTime, long endTime,
			long duration, long audioStartTime, List<JSONObject> eventList,
			PPTBean pptBean) {
		super();
		this.audioUrl = audioUrl;
		this.startTime = startTime;
		this.endTime = endTime;
		this.duration = duration;
		this.audioStartTime = audioStartTime;
		this.eventList = eventList;
		this.pptBean = pptBean;
	}
	public PPTBean getPPTBean() {
		return pptBean;
	}
	public void setPPTBean(PPTBean pptBean) {
		this.pptBean = pptBean;
	}

	public List<JSONObject> getEventList() {
		return eventList;
	}

	public void setEventList(List<JSONObject> eventList) {
		this.eventList = eventList;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public long getAudioStartTime() {
		return audioStartTime;
	}

	public void setAudioStartTime(long audioStartTime) {
		this.audioStartTime = audioStartTime;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}
	
	
}
