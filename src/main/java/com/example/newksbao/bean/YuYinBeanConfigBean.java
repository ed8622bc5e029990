/*
 * Read-aloud settings: voice defaults to 0 and speed to 5. The setters accept any int without
 * range checks.
 */
package com.example.newksbao.bean;

/**
 * 语音朗读的设置：发音人和语速（默认 5）
 */
public class YuYinBeanConfigBean {
	private int voice;
	private int speed = 5;

	public int getVoice() {
		return voice;
	}

	public void setVoice(int voice) {
		this.voice = voice;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}
}
