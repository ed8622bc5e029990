/*
 * When the media player reports it is prepared, this builds the UI, starts audio, marks the player
 * started and seeks to the recorded audio start time. It then launches a new EventThread and tells
 * the callback that loading finished.
 */
package com.lanberio.def.widget;

import com.lanberio.third.mediaplayer.MediaPlayer;

class PlaybackPreparedListener implements MediaPlayer.OnPreparedListener {
    final DefOfflinePlaybackPlayer offlinePlayer;

    PlaybackPreparedListener(DefOfflinePlaybackPlayer offlinePlayer) {
        this.offlinePlayer = offlinePlayer;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        offlinePlayer.initUI();
        offlinePlayer.mediaPlayer.start();
        offlinePlayer.isPlayerStart = true;
        offlinePlayer.mediaPlayer.seekTo((int) offlinePlayer.playInfoBean.getAudioStartTime());
        offlinePlayer.eventThread = offlinePlayer.new EventThread();
        new Thread(offlinePlayer.eventThread).start();
        offlinePlayer.cb.loadFinish();
    }


}
