/*
 * Seek-complete listener that hands the follow-up work to a new thread running
 * PlaybackSeekProcessTask, so doSeekProcess runs off the thread that delivered the callback.
 */
package com.lanberio.def.widget;

import com.lanberio.third.mediaplayer.MediaPlayer;

class PlaybackSeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
    final DefOfflinePlaybackPlayer offlinePlayer;

    PlaybackSeekCompleteListener(DefOfflinePlaybackPlayer offlinePlayer) {
        this.offlinePlayer = offlinePlayer;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        new Thread(new PlaybackSeekProcessTask(this)).start();
    }


}
