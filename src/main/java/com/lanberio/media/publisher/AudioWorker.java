/*
 * Runnable that raises its thread to audio priority and then runs AudioPublisher's capture loop
 * until that loop returns.
 */
package com.lanberio.media.publisher;

import android.os.Process;

/**
 * Runs audio capture on a high-priority thread.
 */
class AudioWorker implements Runnable {

	final AudioPublisher mPublisher;

	AudioWorker(AudioPublisher publisher) {

		this.mPublisher = publisher;
	}

	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);
		mPublisher.startAudio();

	}
}
