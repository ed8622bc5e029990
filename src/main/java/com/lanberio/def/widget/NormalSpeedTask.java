/*
 * Runnable that, when run, sets the player's sdk back to a play speed of 1.0.
 */
package com.lanberio.def.widget;

class NormalSpeedTask implements Runnable {
    final DefPlaybackPlayer player;

    NormalSpeedTask(DefPlaybackPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        this.player.sdk.setPlaySpeed(1.0F);
    }
}
