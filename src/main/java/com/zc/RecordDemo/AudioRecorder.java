/*
 * Holds at most one MediaRecorder at a time. startRecord ends any running recording, then writes
 * AMR-NB from the microphone to a new file named by the current time, in a folder on external
 * storage. stop and reset only call stopRecord, which releases the recorder and tells the
 * listener.
 */
package com.zc.RecordDemo;

import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 用 MediaRecorder 把麦克风录到文件，开始和结束时通知 RecordListener
 */
public class AudioRecorder {
	public interface RecordListener {
		void onStart();

		void onFinish();
	}

	/**
	 * Null whenever no recording is running, which makes stopRecord do nothing.
	 */
	private MediaRecorder mediaRecorder;
	private RecordListener listener;
	protected File file;

	public void setRecordListener(RecordListener listener) {
		this.listener = listener;
	}

	/** 录音文件所在的目录 */
	protected File folder() {
		File dir = new File(Environment.getExternalStorageDirectory(), "ksbao_record");
		// Nothing happens when the folder already exists; the result of mkdirs is not checked.
		dir.mkdirs();
		return dir;
	}

	public void startRecord() {
		stopRecord();
		file = new File(folder(), System.currentTimeMillis() + ".amr");
		mediaRecorder = new MediaRecorder();
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mediaRecorder.setOutputFile(file.getAbsolutePath());
		try {
			mediaRecorder.prepare();
			mediaRecorder.start();
		} catch (IOException e) {
			e.printStackTrace();
			// A failed prepare or start releases the recorder and returns without onStart, while
			// file still names the planned file.
			mediaRecorder.release();
			mediaRecorder = null;
			return;
		}
		if (listener != null) {
			listener.onStart();
		}
	}

	public void stopRecord() {
		if (mediaRecorder == null) {
			return;
		}
		try {
			// stop throws when nothing was recorded, and the recorder is released either way.
			mediaRecorder.stop();
		} catch (RuntimeException e) {
			// 录音时间太短时没有数据
			e.printStackTrace();
		}
		mediaRecorder.release();
		mediaRecorder = null;
		if (listener != null) {
			listener.onFinish();
		}
	}

	public void stop() {
		stopRecord();
	}

	public void reset() {
		stopRecord();
	}
}
