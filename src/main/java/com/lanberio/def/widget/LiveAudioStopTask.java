/*
 * Runnable that stops both audio players of a DefLivePlayer, skipping any that is null; it keeps
 * no state beyond the player reference.
 */
package com.lanberio.def.widget;

class LiveAudioStopTask implements Runnable {
    final DefLivePlayer livePlayer;

    LiveAudioStopTask(DefLivePlayer livePlayer) {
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
    }


}
