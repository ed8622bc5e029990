/*
 * Captures 16 kHz mono 16-bit PCM from the microphone and passes it to an AudioCallback in fixed
 * 640-byte frames. startPublishAudio starts a thread whose AudioWorker calls startAudio, which
 * creates the recorder and loops on blocking reads. stopPublishAudio interrupts and joins that
 * thread, then stops and releases the recorder. The mic field is therefore created on the worker
 * thread and released on the caller's thread.
 */
package com.lanberio.media.publisher;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.util.Arrays;

/**
 * 音频发布
 */
public class AudioPublisher {

	private final static String TAG = "AudioPublisher";

	private static final int SAMPLERATE = 16000;
	private static final int CHANNEL = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	private static final int AUDIOFORMAT = AudioFormat.ENCODING_PCM_16BIT;
	/**
	 * Bytes per 20 ms of audio: 16000 samples/s × 20 / 1000 = 320 samples, × 16 bits × 1 channel /
	 * 8 = 640 bytes.
	 */
	private static final int PUSH_AUDIO_LENGTH = SAMPLERATE * 20 / 1000 * 16 * 1 / 8;

	private Thread aworker;
	private boolean aloop = false;
	private AudioRecord mic;
	private AudioCallback audioCallback;

	public void setAudioCallback(AudioCallback audioCallback) {
		this.audioCallback = audioCallback;
	}

	public void startPublishAudio(){
		aworker = new Thread(new AudioWorker(this));
		// The flag is set before start so the worker's loop condition already holds when it
		// begins.
		aloop = true;
		aworker.start();
	}

	public void startAudio() {
		if (mic == null) {
			int minSize = AudioRecord.getMinBufferSize(SAMPLERATE, CHANNEL, AUDIOFORMAT);

			mic = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLERATE, CHANNEL, AUDIOFORMAT, minSize);

			mic.startRecording();
			int sizeRead = 0;
			byte[] buffer = new byte[minSize];
			// An interrupt from stopPublishAudio is seen here once the current read returns.
			while (aloop && !Thread.interrupted()) {
				sizeRead = mic.read(buffer, 0, buffer.length);
				if (sizeRead == AudioRecord.ERROR_INVALID_OPERATION || sizeRead == AudioRecord.ERROR_BAD_VALUE || sizeRead == AudioRecord.ERROR) {
					return;
				}
				if (audioCallback != null) {

					// Only whole frames are sent: with sizeRead 1000, one frame covers bytes 0–639
					// and the remaining 360 bytes are not delivered.
					for (int i = 0; i <= sizeRead - PUSH_AUDIO_LENGTH; i += PUSH_AUDIO_LENGTH) {
						byte[] frame = Arrays.copyOfRange(buffer, i, i + PUSH_AUDIO_LENGTH);
						audioCallback.onGetPcmFrame(frame, frame.length);
					}
				}
			}
		}
	}

	public void stopPublishAudio() {
		if (aworker != null) {
			aworker.interrupt();
			try {
				// Waiting here means the worker has left startAudio before the recorder below is
				// stopped and released.
				aworker.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
				aworker.interrupt();
			}
			aworker = null;
		}

		if (mic != null) {
			mic.setRecordPositionUpdateListener(null);
			mic.stop();
			mic.release();
			mic = null;
		}

	}

	public interface AudioCallback {
		void onGetPcmFrame(byte[] data, int size);
	}
}
