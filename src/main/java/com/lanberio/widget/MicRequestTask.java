/*
 * Background task that sends one microphone on or off request to the live SDK, using the state
 * fixed when the task was built.
 */
package com.lanberio.widget;

class MicRequestTask implements Runnable {
	private final LivePlayer livePlayer;
	private final boolean state;
	
	MicRequestTask(LivePlayer livePlayer, boolean state) {
		this.livePlayer = livePlayer;
		this.state = state;
	}
	
	@Override
	public void run() {
		livePlayer.sdk.sendMicReq(state);
	}

}
