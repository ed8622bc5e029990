/*
 * Starts a playback session through the SDK and posts the returned code to the main-thread handler
 * as code 24, with the code in arg1; that handler interprets the result. Mode 1 opens the session
 * by URL, and any other mode opens it by user, room and role.
 */
package com.lanberio.widget;

class PlaybackStartTask implements Runnable {

    final PlaybackPlayer player;
    final int mode;

    PlaybackStartTask(PlaybackPlayer player, int mode) {
        this.player = player;
        this.mode = mode;
    }

    @Override
    public void run() {
        int errcode;
        if (mode == 1)
            errcode = player.sdk.startDBYPBURL(player.playbackBean.jurl, player.playbackBean.path, player.playbackBean.playMod, player.playbackBean.timeOut);
        else
            errcode = player.sdk.startDBYPB(player.playbackBean.juid, player.playbackBean.jnickname, player.playbackBean.jroomId, player.playbackBean.path, player.playbackBean.playMod, player.playbackBean.jrole, player.playbackBean.timeOut);
        player.sendMessage2Main(24, errcode, 0, null);
    }
}
