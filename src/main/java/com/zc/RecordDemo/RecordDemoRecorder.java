/*
 * Exposes the last recording's file, which is null before any startRecord.
 */
package com.zc.RecordDemo;

import java.io.File;

/**
 * 主页面用的录音机
 */
public class RecordDemoRecorder extends AudioRecorder {

	public File getRecordFile() {
		return file;
	}
}
