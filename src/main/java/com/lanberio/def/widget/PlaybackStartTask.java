/*
 * Runnable that starts playback through the player's sdk and reports the outcome. Any playType
 * other than 1 starts from the uid, nickname, room and role fields; both branches pass the bean's
 * path, playMod and timeOut. The returned code is handed to sendMessage2Main under what 24, with 0
 * and null for the rest.
 */
package com.lanberio.def.widget;

class PlaybackStartTask implements Runnable {
    final DefPlaybackPlayer player;
    final int playType;

    PlaybackStartTask(DefPlaybackPlayer player, int playType) {
        this.player = player;
        this.playType = playType;
    }

    @Override
    public void run() {
        int code = 0;
        // play type 1 starts playback from a URL
        if (this.playType == 1) {
            code = this.player.sdk.startDBYPBURL(this.player.playbackBean.jurl, this.player.playbackBean.path, this.player.playbackBean.playMod, this.player.playbackBean.timeOut);
        } else {
            code = this.player.sdk.startDBYPB(this.player.playbackBean.juid, this.player.playbackBean.jnickname, this.player.playbackBean.jroomId,
                    this.player.playbackBean.path, this.player.playbackBean.playMod, this.player.playbackBean.jrole, this.player.playbackBean.timeOut);
        }
        this.player.sendMessage2Main(24, code, 0, null);
    }
}
