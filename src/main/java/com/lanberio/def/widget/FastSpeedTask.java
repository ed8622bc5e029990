/*
 * Runnable that, when run, asks the player's sdk to play at a speed of 1.5.
 */
package com.lanberio.def.widget;

class FastSpeedTask implements Runnable {
    final DefPlaybackPlayer player;

    FastSpeedTask(DefPlaybackPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        this.player.sdk.setPlaySpeed(1.5F);
    }
}
