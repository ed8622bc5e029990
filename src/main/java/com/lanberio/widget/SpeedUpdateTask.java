/*
 * Applies the player's speed to the SDK, reading it when the task runs rather than when the task
 * is created.
 */
package com.lanberio.widget;

class SpeedUpdateTask implements Runnable {

    final PlaybackPlayer player;

    SpeedUpdateTask(PlaybackPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        player.sdk.setPlaySpeed(player.speed);
    }
}
