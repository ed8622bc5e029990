/*
 * Adds a call that creates the recording folder ahead of time, and a getter for the output file.
 */
package com.zc.RecordDemo;

import java.io.File;

/**
 * 新主页面用的录音机
 */
public class Recorder extends AudioRecorder {

	/** 准备好录音目录 */
	public void prepare() {
		folder();
	}

	public File getOutput() {
		return file;
	}
}
