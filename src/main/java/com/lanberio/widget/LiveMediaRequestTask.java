/*
 * Background task that asks the SDK to turn on camera and microphone, but only outside one-to-many
 * mode.
 */
package com.lanberio.widget;

class LiveMediaRequestTask implements Runnable {
	private final LivePlayer livePlayer;
	
	LiveMediaRequestTask(LivePlayer livePlayer) {
		this.livePlayer = livePlayer;
	}
	
	@Override
	public void run() {
        if (!livePlayer.isOne2More) {
        	livePlayer.sdk.sendCamReq(true);
        	livePlayer.sdk.sendMicReq(true);
        }

	}

}
