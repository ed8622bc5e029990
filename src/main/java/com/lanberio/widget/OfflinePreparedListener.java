/*
 * Runs when the offline media player is prepared. It builds the UI, starts playback and marks the
 * player started, then seeks to the recording's audio start time. Finally it launches the player's
 * EventLoop on a new thread and reports loadFinish to the callback.
 */
package com.lanberio.widget;

import com.lanberio.third.mediaplayer.MediaPlayer;

class OfflinePreparedListener implements MediaPlayer.OnPreparedListener {
	private final OfflinePlaybackPlayer offlinePlayer;
	
	OfflinePreparedListener(OfflinePlaybackPlayer offlinePlayer) {
		this.offlinePlayer = offlinePlayer;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		offlinePlayer.initUI();
		offlinePlayer.mediaPlayer.start();
		offlinePlayer.isPlayerStart = true;
        
    	
    	// 跳到回放的起始位置
    	offlinePlayer.mediaPlayer.seekTo((int)offlinePlayer.playInfoBean.getAudioStartTime()); 
    	
    	
    	// Only the runnable is kept in eventThread; the Thread object itself is not stored.
    	offlinePlayer.eventThread = offlinePlayer.new EventLoop();
    	Thread thread = new Thread(offlinePlayer.eventThread);
    	thread.start();
    	offlinePlayer.cb.loadFinish();
	}

}
