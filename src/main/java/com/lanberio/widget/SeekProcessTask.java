/*
 * Runnable that reaches the offline player through the seek listener and runs its doSeekProcess.
 */
package com.lanberio.widget;

class SeekProcessTask implements Runnable {
	private final SeekCompleteListener seekListener;
	
	SeekProcessTask(SeekCompleteListener seekListener) {
		this.seekListener = seekListener;
	}
	
	@Override
	public void run() {
		seekListener.offlinePlayer.doSeekProcess();
	}

}
