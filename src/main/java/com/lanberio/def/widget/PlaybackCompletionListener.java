/*
 * Media-player completion listener that only sets the offline player's playComplete flag; it does
 * not stop or reset anything.
 */
package com.lanberio.def.widget;

import com.lanberio.third.mediaplayer.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final DefOfflinePlaybackPlayer offlinePlayer;

    PlaybackCompletionListener(DefOfflinePlaybackPlayer offlinePlayer) {
        this.offlinePlayer = offlinePlayer;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        offlinePlayer.playComplete = true;
    }


}
