/*
 * Background task that stops both live audio players, skipping any that is null, then calls
 * destroyPcmPlayer with -1 on the LivePlayer.
 */
package com.lanberio.widget;

class StopAudioPlayersTask implements Runnable {
	private final LivePlayer livePlayer;
	
	StopAudioPlayersTask(LivePlayer livePlayer) {
		this.livePlayer = livePlayer;
	}
	
	@Override
	public void run() {
		 if (livePlayer.audioPlayer0 != null) {
         	livePlayer.audioPlayer0.stopPlayer();
         }
         if (livePlayer.audioPlayer1 != null) {
         	livePlayer.audioPlayer1.stopPlayer();
         }
         livePlayer.destroyPcmPlayer(-1);
	}

}
