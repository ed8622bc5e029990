/*
 * Runnable that keeps a LivePlayer reference and does nothing when run.
 */
package com.lanberio.widget;

class EmptyTask implements Runnable {
	private final LivePlayer livePlayer;
	
	EmptyTask(LivePlayer livePlayer) {
		this.livePlayer = livePlayer;
	}

	@Override
	public void run() {

	}

}
