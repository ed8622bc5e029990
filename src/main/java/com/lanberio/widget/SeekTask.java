/*
 * Seeks the SDK to the given position and posts the result, carried in arg1, as code 32 when it is
 * zero or positive, or as code 41 when it is negative.
 */
package com.lanberio.widget;

class SeekTask implements Runnable {

    final PlaybackPlayer player;
    final int position;

    SeekTask(PlaybackPlayer player, int pos) {
        this.player = player;
        this.position = pos;
    }

    @Override
    public void run() {
        int error = player.sdk.seekTo(position);
        if (error >= 0) {
            player.sendMessage2Main(32, error, 0, null);
        } else {
            player.sendMessage2Main(41, error, 0, null);
        }
    }
}
