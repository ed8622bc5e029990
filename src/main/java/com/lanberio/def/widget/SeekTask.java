/*
 * Runnable that asks the sdk to seek to position and reports through sendMessage2Main: what 32
 * with the result when it is zero or more, what 41 when it is negative.
 */
package com.lanberio.def.widget;

class SeekTask implements Runnable {
    final DefPlaybackPlayer player;
    final int position;

    SeekTask(DefPlaybackPlayer player, int position) {
        this.player = player;
        this.position = position;
    }

    @Override
    public void run() {
        int seekToValue = this.player.sdk.seekTo(this.position);
        if (seekToValue >= 0) {
            this.player.sendMessage2Main(32, seekToValue, 0, null);
        } else {
            this.player.sendMessage2Main(41, seekToValue, 0, null);
        }
    }
}
